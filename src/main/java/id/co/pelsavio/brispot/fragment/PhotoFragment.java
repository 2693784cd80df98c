/*
 * Displays one image file whose path arrives in the fragment arguments: onCreateView decodes it
 * into a Bitmap through MediaStore, writes it back over the same file as JPEG and shows it in the
 * ImageView. The decoded bitmap is kept in a field so onDestroy can recycle it. Each time the view
 * is created the file is decoded and compressed again.
 */
package id.co.pelsavio.brispot.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import id.co.pelsavio.brispot.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoFragment extends Fragment {

    private static final String ARGUMENT_PICTURE_POSITION = "position";
    private ImageView imageview;
    private int position;
    private Bitmap bitmap;
    private String path;

    /**
     * The path is stored under the literal key "path", which onCreate must read with the same key.
     */
    public static PhotoFragment newInstance(final int imagePosition,String path) {
        final PhotoFragment f = new PhotoFragment();
        final Bundle args = new Bundle();
        args.putInt(ARGUMENT_PICTURE_POSITION, imagePosition);
        args.putString("path",path);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt(ARGUMENT_PICTURE_POSITION);
        path = getArguments().getString("path");
    }

    @Override
    public void onDestroy() {
        // Recycles only a bitmap that has not already been recycled; every branch ends with the
        // field cleared.
        if (null != bitmap){
            if (bitmap.isRecycled() == false){
                bitmap.recycle();
                bitmap = null;
            }else{
                bitmap = null;
            }
        }else{
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.swipe,container,false);
        FileOutputStream out = null;

        imageview = (ImageView) view.findViewById(R.id.imageView);
        // Drops a reference to a bitmap that was already recycled before a new one is decoded.
        if (bitmap != null && bitmap.isRecycled()==true)
        bitmap = null;

        try {
            File file = new File(path);
            if (file==null){
                ViewCompat.setElevation(view, 50);
                return view;
            }
            Uri imageUri = Uri.fromFile(file);

            // An unreadable or missing file throws IOException, which is caught, and the view is
            // returned without an image.
            bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);

            // If decoding yields nothing, the stream is never opened, so the file is left as it is.
            if (bitmap!=null)
             {
                 // the image file is rewritten as a JPEG at quality 60
                 out = new FileOutputStream(file);
                 bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                 imageview.setImageBitmap(bitmap);
             }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null!=out) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // ViewCompat.setElevation takes pixels, so 50 is not scaled for screen density.
        ViewCompat.setElevation(view, 50);
        return view;
    }
}
