/*
 * Fills the title text, image and edit and delete buttons of FotoDokumentasiKredit from a source
 * by layout id, and nulls them on unbind. Each view is required: findRequiredView fails with the
 * quoted field name when the id is absent, and castView converts the found view to the field's
 * type.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class FotoDokumentasiKredit$$ViewBinder<T extends FotoDokumentasiKredit> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.judul, "field 'judul'");
    target.judul = finder.castView(view, R.id.judul, "field 'judul'");
    view = finder.findRequiredView(source, R.id.foto, "field 'foto'");
    target.foto = finder.castView(view, R.id.foto, "field 'foto'");
    view = finder.findRequiredView(source, R.id.bEdit, "field 'edit'");
    target.edit = finder.castView(view, R.id.bEdit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.bHapus, "field 'hapus'");
    target.hapus = finder.castView(view, R.id.bHapus, "field 'hapus'");
  }

  @Override public void unbind(T target) {
    target.judul = null;
    target.foto = null;
    target.edit = null;
    target.hapus = null;
  }
}
