package id.co.pelsavio.brispot.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import id.co.pelsavio.brispot.R;

/**
 * View holder for one photo entry: title, image, and edit and delete buttons.
 */
public class FotoDokumentasiKredit {
    @Bind(R.ViewIds.judul)
    TextView judul;

    @Bind(R.ViewIds.foto)
    ImageView foto;

    @Bind(R.ViewIds.bEdit)
    Button edit;

    @Bind(R.ViewIds.bHapus)
    Button hapus;
}
