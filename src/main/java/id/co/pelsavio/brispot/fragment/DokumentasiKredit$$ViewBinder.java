/*
 * Binds two views into a DokumentasiKredit instance and clears them on unbind. Here the ids differ
 * from the field names, with foto going to img and bCapture to bfoto, and the error descriptions
 * name the field.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DokumentasiKredit$$ViewBinder<T extends DokumentasiKredit> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.foto, "field 'img'");
    target.img = finder.castView(view, R.id.foto, "field 'img'");
    view = finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'");
    target.bfoto = finder.castView(view, R.id.bCapture, "field 'bfoto'");
  }

  @Override public void unbind(T target) {
    target.img = null;
    target.bfoto = null;
  }
}
