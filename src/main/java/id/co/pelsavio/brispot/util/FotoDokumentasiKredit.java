/*
 * Holds a title label, an image, and edit and delete buttons, which
 * FotoDokumentasiKredit$$ViewBinder fills by layout id.
 */
package id.co.pelsavio.brispot.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import id.co.pelsavio.brispot.R;

public class FotoDokumentasiKredit {
    @Bind(R.id.judul)
    TextView judul;

    @Bind(R.id.foto)
    ImageView foto;

    @Bind(R.id.bEdit)
    Button edit;

    @Bind(R.id.bHapus)
    Button hapus;
}
