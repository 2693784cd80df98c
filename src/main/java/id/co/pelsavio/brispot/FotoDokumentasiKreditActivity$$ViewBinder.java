/*
 * Assigns the five views of FotoDokumentasiKreditActivity from the layout by id when
 * ButterKnife.bind(this) runs in onCreate, and clears them again on unbind. findRequiredView fails
 * with the quoted field name if an id is missing from the layout.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class FotoDokumentasiKreditActivity$$ViewBinder<T extends FotoDokumentasiKreditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.judul, "field 'judul'");
      target.judul = finder.castView(view, R.id.judul, "field 'judul'");
    view = finder.findRequiredView(source, R.id.foto, "field 'foto'");
      target.foto = finder.castView(view, R.id.foto, "field 'foto'");
    view = finder.findRequiredView(source, R.id.bEdit, "field 'edit'");
      target.edit = finder.castView(view, R.id.bEdit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.bHapus, "field 'hapus'");
      target.hapus = finder.castView(view, R.id.bHapus, "field 'hapus'");
    view = finder.findRequiredView(source, R.id.bSend, "field 'send'");
      target.send = finder.castView(view, R.id.bSend, "field 'send'");
  }

  /**
   * Nulls all five view fields so the activity no longer holds the views; any use of them after
   * unbinding throws NullPointerException.
   */
  @Override public void unbind(T target) {
      target.judul = null;
      target.foto = null;
      target.edit = null;
      target.hapus = null;
      target.send = null;
  }
}
