/*
 * Shows a dialog that lists one photo source option, picked by sourceType. Choosing a row copies
 * every image from one per-customer folder under the app's files directory into another, records
 * each copy in the database, closes the dialog and recreates the host Activity. show must run
 * before dismiss, because the Dialog is created there. ButterKnife.bind fills ListBtn and back
 * only after setContentView. copyPhotos relies on filesDir, customerId and sourceType, which the
 * constructor sets.
 */
package id.co.pelsavio.brispot.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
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
import id.co.pelsavio.brispot.model.FotoItem;
import id.co.pelsavio.brispot.model.HomePhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DialogSalinFoto {
  @Bind(R.id.list_view) ListView ListBtn;
  @Bind(R.id.btn_back) Button back;

  private List<PhotoSourceItem> photoOptions;
  private Dialog dialog;
  private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animationAdapter;
  private ListDialogAdapter adapter;
  private Context context;

  /**
   * The click handler sets sourceDir and destDir just before each copyPhotos call. filesDir is the
   * app-private files directory, read once in the constructor.
   */
  private String sourceDir,destDir,filesDir;

  /**
   * customerId names the per-customer folder, and copyPhotos copies nothing when it is empty. A
   * sourceType of "tmp_tgl", in any case, selects the home-photo option and the HomePhoto records.
   */
  String customerId="",sourceType="";

  /**
   * context must be an Activity, because the click handler casts it in order to call recreate.
   */
  public DialogSalinFoto(Context context,String nopeng,String dari) {
    this.context = context;
    this.customerId = nopeng;
    this.sourceType = dari;
    filesDir = context.getFilesDir().toString();
  }

  public void show() {
    // One Dialog is reused across repeated show calls, while the content view is set and the views
    // are rebound each time.
    if (dialog == null) {
      dialog = new Dialog(context, R.style.CustomDialogTheme);
    }
    dialog.setContentView(R.layout.dialog_action);
    dialog.setCancelable(true);
    dialog.show();

    // Binding has to follow setContentView, or list_view and btn_back could not be found in the
    // dialog.
    ButterKnife.bind(this, dialog);

    photoOptions = new ArrayList<>();
    photoOptions = buildOptions(photoOptions,sourceType);

    adapter = new ListDialogAdapter(context,dialog,photoOptions);
    // Wraps the adapter so rows fade in once it is attached to ListBtn, with the first row delayed
    // by 300 ms.
    animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
    animationAdapter.setAbsListView(ListBtn);
    assert animationAdapter.getViewAnimator() != null;
    animationAdapter.getViewAnimator().setInitialDelayMillis(300);

    ListBtn.setClipToPadding(false);
    ListBtn.setDivider(null);
    // The gap is 8dp; on a density-2.0 screen that gives 16px.
    int marginPx =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,context.getResources().getDisplayMetrics());
    ListBtn.setDividerHeight(marginPx);
    ListBtn.setFadingEdgeLength(0);
    ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    ListBtn.setClipToPadding(false);
    ListBtn.setDivider(null);
    ListBtn.setDividerHeight(marginPx);
    ListBtn.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    ListBtn.setAdapter(animationAdapter);
    ListBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position,
          long arg3) {

        // For "tmp_tgl" the destination is the home folder and the source is the business folder;
        // otherwise the direction is reversed.
        if(sourceType.equalsIgnoreCase("tmp_tgl")) {
          switch (position){
            case 0:
              // For example, with filesDir F and customerId 123, the source is
              // F/BRISpot/123/foto_tempat_usaha/ and the destination is
              // F/BRISpot/123/foto_tempat_tinggal/.
              sourceDir= filesDir+"/BRISpot/"+customerId+"/foto_tempat_usaha/";
              destDir= filesDir+"/BRISpot/"+customerId+"/foto_tempat_tinggal/";
              copyPhotos(sourceDir,destDir);
              // The dialog is closed first, and recreate then rebuilds the Activity after the
              // copy.
              dismiss();
              ((Activity)context).recreate();
              break;
            case 1:
              sourceDir= filesDir+"/BRISpot/"+customerId+"/agunan/";
              destDir= filesDir+"/BRISpot/"+customerId+"/foto_tempat_tinggal/";
              copyPhotos(sourceDir,destDir);
              dismiss();
              ((Activity)context).recreate();
              break;
            // Any other position only closes the dialog and copies nothing.
            default:
              dismiss();
          }
        }else{
          switch (position){
            case 0:
              sourceDir= filesDir+"/BRISpot/"+customerId+"/foto_tempat_tinggal/";
              destDir= filesDir+"/BRISpot/"+customerId+"/foto_tempat_usaha/";
              copyPhotos(sourceDir,destDir);
              dismiss();
              ((Activity)context).recreate();
              break;
            case 1:
              sourceDir= filesDir+"/BRISpot/"+customerId+"/agunan/";
              destDir= filesDir+"/BRISpot/"+customerId+"/foto_tempat_tinggal/";
              copyPhotos(sourceDir,destDir);
              dismiss();
              ((Activity)context).recreate();
              break;
            default:
              dismiss();
          }
        }

      }
    });

    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  // Re-encodes every image of the source folder as JPEG into dest and records each copy. A file
  // that cannot be copied is counted as failed and the next one is copied.
  public void copyPhotos(String fileString,String dest){

    int noOfImages = 0, failed = 0;
    try {
      final File filePath = new File(fileString);
      final File targetPath = new File(dest);
      File[] fileList = filePath.listFiles();

      // listFiles gives null for a missing or unreadable folder, and an empty customerId is also
      // skipped; neither case shows a toast. A folder that exists but is empty shows the toast
      // below.
      if (fileList != null && !customerId.equalsIgnoreCase("")) {
        if (fileList.length > 0) {

          for (File fileItem : fileList) {
            try {
            // out keeps the source file name inside dest, so a.jpg in the source becomes
            // dest/a.jpg.
            final File in = new File(filePath, fileItem.getName());
            final File out = new File(dest, fileItem.getName());
            Uri uri = Uri.fromFile(in);
            // Decodes the file through the content resolver. A file that cannot be turned into a
            // bitmap ends in the catch below and is counted as failed.
            final Bitmap b = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            // A file with the same name in dest is deleted first, so the new write replaces it.
            if (out.exists()) {
              deleteFile(out);
            }

            // mkdirs runs for each file and simply returns false once dest already exists.
            targetPath.mkdirs();

            final FileOutputStream fOut = new FileOutputStream(out);
            try {
            // The output is always JPEG at quality 100, whatever the source format, while the file
            // name is kept. The finally block closes the stream even if compress or flush throws.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            } finally {
              fOut.close();
            }
            // Frees the bitmap's pixel memory before the next file is decoded.
            b.recycle();
            noOfImages++;

            // fotoId is the file name with ".jpg" removed, so "IMG_1.jpg" gives "IMG_1". replace
            // removes every occurrence of ".jpg", not only the suffix.
            String fotoId=fileItem.getName().toString().replace(".jpg","");
            DatabaseHelper dbHelper =new DatabaseHelper(context);
            // The record type follows sourceType: "tmp_tgl" adds a HomePhoto, and any other value
            // adds a FotoItem.
            if (sourceType.equalsIgnoreCase("tmp_tgl")){
              HomePhoto homePhoto=new HomePhoto(fotoId,customerId,fileItem.getName().toString());
              dbHelper.addHomePhoto(homePhoto);
            }else {
              FotoItem fotoItem=new FotoItem(fotoId,customerId,fileItem.getName().toString());
              dbHelper.addFotoItem(fotoItem);
            }
            } catch (Exception ex) {
              ex.printStackTrace();
              failed++;
            }

          }
        } else {
          Toast.makeText(context, "Sumber foto tidak tersedia", Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Toast.makeText(context, "Gagal menyalin gambar.", Toast.LENGTH_SHORT).show();
    }

    // Both counts can be reported, so 3 copied and 1 failed gives two toasts in a row.
    if (noOfImages > 0) {
      Toast.makeText(context, "Berhasil menyalin " + noOfImages + " gambar.", Toast.LENGTH_SHORT).show();
    }
    if (failed > 0) {
      Toast.makeText(context, "Gagal menyalin " + failed + " gambar.", Toast.LENGTH_SHORT).show();
    }

  }


  /**
   * Returns true only when the file existed and was deleted; copyPhotos does not use the result.
   */
  private boolean deleteFile(File file) {
    if (file.exists()){
      return file.delete();
    }
    return false;
  }


  /**
   * Adds exactly one labelled option to the given list and returns that same list, so the dialog
   * shows a single row at position 0.
   */
  private List<PhotoSourceItem> buildOptions(List<PhotoSourceItem> options,String dari) {

    if(dari.equalsIgnoreCase("tmp_tgl")){
      PhotoSourceItem item = new PhotoSourceItem();
      item.label = "Dari Usaha";
      options.add(item);
    }else {
      PhotoSourceItem item = new PhotoSourceItem();
      item.label = "Dari Tempat Tinggal";
      options.add(item);
    }

    return options;
  }


  /**
   * Shows each PhotoSourceItem label in a list_dialog_btn_item row and recycles rows through a
   * ViewHolder kept in the view's tag.
   */
  public static class ListDialogAdapter extends BaseAdapter {
    private List<PhotoSourceItem> items;

    private Dialog dialog;
    private LayoutInflater inflater;
    private SessionManager imageHelper;

    private static class ViewHolder {
      public TextView title;
    }

    public ListDialogAdapter(Context context, Dialog dialog, List<PhotoSourceItem> items) {
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      imageHelper = new SessionManager(context);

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
      // Every row reports id 0, and the click handler goes by position instead.
      return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
      final ViewHolder holder;

      // A row is inflated only when no recycled view is passed in. Otherwise the holder saved in
      // its tag is reused, which avoids another findViewById.
      if (view == null) {
        view = inflater.inflate(R.layout.list_dialog_btn_item, viewGroup, false);
        holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      final PhotoSourceItem item = this.items.get(position);
      holder.title.setText(item.label);

      return view;
    }
  }

  private static class PhotoSourceItem {
    String label;
  }

  /**
   * show must have run first, since dialog stays null until then.
   */
  public void dismiss() {
    dialog.dismiss();
  }
}
