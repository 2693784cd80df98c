/*
 * Lets the user copy the photos in a prakarsa's residence or business folder into one of its
 * collateral folders, all under BRISpot inside the app's internal files directory. The constructor
 * stores the prakarsa id and the collateral folder name and takes the base directory. show()
 * builds a dialog with two rows and a back button. Picking a row builds the source and target
 * paths, runs copyPhotos, recreates the hosting Activity and closes the dialog. copyPhotos decodes
 * and re-encodes each file, counting successes and failures for the toasts it shows at the end.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DialogSalinFolderFoto {
    @Bind(R.id.btn_back) Button back;
    @Bind(R.id.list_view) ListView ListBtn;

    private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;

    private Dialog dialog;
    private SessionManager prefs;
    private MenuAdapter menuAdapter;
    private List<MenuItem2> menuItems;
    private Context context;

    String prakarsaId = "";
    /**
     * Name of the collateral subfolder under agunan that receives the copies.
     */
    String agunanFolder = "";
    String baseDir = "";
    /**
     * Target and source paths of the last copy; both are rebuilt on every row click.
     */
    String collateralDir;
    String tempPhotoDir;

    public DialogSalinFolderFoto(Context context, String id_prakarsa, String folder){
        this.context = context;
        this.prakarsaId = id_prakarsa;
        this.agunanFolder = folder;
        this.prefs = new SessionManager(context);
        this.baseDir = context.getFilesDir().toString();
    }

    public void show() {
        // The Dialog is created once and reused on later show() calls.
        if (dialog == null) dialog = new Dialog(context, R.style.CustomDialogTheme);

        dialog.setContentView(R.layout.dialog_action);
        dialog.setCancelable(true);
        dialog.show();
        // Must follow setContentView, so that back and ListBtn are found in the dialog's layout.
        ButterKnife.bind(this, dialog);

        // ListView Adapter
        menuItems = new ArrayList<MenuItem2>();
        menuItems = buildItems(menuItems, "");
        menuAdapter = new MenuAdapter(context, dialog, menuItems);
        animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(menuAdapter);

        animationAdapter.setAbsListView(ListBtn);
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(300);

        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);

        int pxBtn = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        ListBtn.setDividerHeight(pxBtn);
        ListBtn.setFadingEdgeLength(0);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setClipToPadding(false);
        ListBtn.setDivider(null);
        ListBtn.setDividerHeight(pxBtn);
        ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ListBtn.setAdapter(animationAdapter);
        ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 copies from foto_tempat_tinggal and position 1 from
                // foto_tempat_usaha, matching the order in buildItems.
                switch (position) {
                    case 0:
                        // For example, base dir B, prakarsa P1 and folder F give the source
                        // B/BRISpot/P1/foto_tempat_tinggal/ and the target B/BRISpot/P1/agunan/F.
                        tempPhotoDir = baseDir +"/BRISpot/" +prakarsaId +"/foto_tempat_tinggal/";
                        collateralDir = baseDir +"/BRISpot/" +prakarsaId +"/agunan/" +agunanFolder;
                        // copyPhotos shows its own toasts. The cast that follows requires the
                        // context to be an Activity, which is then recreated.
                        copyPhotos(tempPhotoDir, collateralDir);
                        ((Activity)context).recreate();
                        dismiss();
                        break;
                    case 1:
                        tempPhotoDir = baseDir +"/BRISpot/" +prakarsaId +"/foto_tempat_usaha/";
                        collateralDir = baseDir +"/BRISpot/" +prakarsaId +"/agunan/" +agunanFolder;
                        copyPhotos(tempPhotoDir, collateralDir);
                        ((Activity)context).recreate();
                        dismiss();
                        break;
                    default:
                        dismiss();
                        Toast.makeText(context, "Default", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
        // The back button only closes the dialog, without copying.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Nothing is copied when the source folder is missing or unreadable, or when prakarsaId is
     * empty. Each file is decoded and re-encoded as JPEG at quality 100, overwriting any file with
     * the same name. A file that cannot be copied is counted as failed and the next one is copied.
     */
    public void copyPhotos(String sourceDir, String saveDir) {
        // count and failed tally the per-file results. For example, three files with one that
        // fails to decode give a success toast for 2 and a failure toast for 1.
        int count = 0, failed = 0;
        try {
            File source = new File(sourceDir);
            File target = new File(saveDir);

            // listFiles returns null when the source is not a directory or cannot be read, and
            // that case skips copying without any toast.
            File[] f = source.listFiles();
            if(f != null && !prakarsaId.equalsIgnoreCase("")){
                // Only an existing but empty source folder shows the Sumber foto tidak tersedia
                // toast.
                if (f.length > 0) {
                    for (File media : f) {
                        try {
                        File src = new File(source, media.getName());
                        File dst = new File(saveDir, media.getName());

                        Uri uri = Uri.fromFile(src);

                        // Decodes the whole image into memory; a file that cannot be decoded ends
                        // in the inner catch and is counted as failed.
                        Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

                        if (dst.exists()) deleteFile(dst);

                        // Creates the target folder and any missing parents before the first
                        // write; for later files it already exists.
                        target.mkdirs();
                        FileOutputStream fos = new FileOutputStream(dst);
                        // The finally block closes the stream even when compress throws.
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        // Frees the bitmap's pixels before the next file is decoded.
                        bitmap.recycle();

                        count++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            failed++;
                        }
                    }
                }else{
                    Toast.makeText(context, "Sumber foto tidak tersedia", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Errors thrown outside the per-file try land here; the counts gathered so far are
            // still reported below.
            e.printStackTrace();
            Toast.makeText(context, "Gagal menyalin gambar.", Toast.LENGTH_SHORT).show();
        }

        // A success message appears only if at least one file was copied, and a failure message
        // gives the number of files that could not be copied.
        if(count > 0){
            Toast.makeText(context, "Berhasil menyalin " + String.valueOf(count) + " gambar.", Toast.LENGTH_SHORT).show();
        }
        if(failed > 0){
            Toast.makeText(context, "Gagal menyalin " + String.valueOf(failed) + " gambar.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false when the file does not exist; otherwise returns the result of File.delete.
     */
    private boolean deleteFile(File file) {
        return !file.exists() ? false : file.delete();
    }

    /**
     * Adds Dari Tempat Tinggal then Dari Tempat Usaha; this order fixes positions 0 and 1 in the
     * click handler.
     */
    private List<MenuItem2> buildItems(List<MenuItem2> entries, String defaultMenu) {
        MenuItem2 menuItem;

        menuItem = new MenuItem2();
        menuItem.label = "Dari Tempat Tinggal";
        entries.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.label = "Dari Tempat Usaha";
        entries.add(menuItem);

        return entries;
    }

    /**
     * Requires show() to have run, since that is where dialog is assigned.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    // Class for list menu item.
    private static class MenuItem2 {
        String label;
    }

    // Adapter for list item.
    public static class MenuAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<MenuItem2> items;
        private SessionManager prefs;
        private Dialog dialog;

        /**
         * The adapter supplies one row per MenuItem2 with its label in list_dialog_btn_item,
         * recycling rows through a view holder stored in the row's tag. Every row reports id 0.
         */
        public MenuAdapter(Context context, Dialog dialog, List<MenuItem2> items) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = new SessionManager(context);
            this.items = items;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DialogSalinFolderFoto.MenuAdapter.ItemViewHolder holder = null;

            // Inflates a new row only when there is no recycled row to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_dialog_btn_item, parent, false);
                holder = new DialogSalinFolderFoto.MenuAdapter.ItemViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (DialogSalinFolderFoto.MenuAdapter.ItemViewHolder) convertView.getTag();
            }

            DialogSalinFolderFoto.MenuItem2 item = items.get(position);
            holder.titleView.setText(item.label);

            return convertView;
        }

        private static class ItemViewHolder {
            public TextView titleView;
        }
    }
}
