/*
 * Binds the photo ImageView and the capture and save buttons of a TakeDokumentasiActivity by id,
 * and nulls them on unbind. The quoted names are the target's field names and are used in
 * ButterKnife's error text.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class TakeDokumentasiActivity$$ViewBinder<T extends TakeDokumentasiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.foto, "field 'img_ktp'");
    target.img_ktp = finder.castView(view, R.id.foto, "field 'img_ktp'");
    view = finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'");
    target.bfoto = finder.castView(view, R.id.bCapture, "field 'bfoto'");
    view = finder.findRequiredView(source, R.id.bSave, "field 'bSave'");
    target.bSave = finder.castView(view, R.id.bSave, "field 'bSave'");
  }

  /**
   * Clears each bound field, so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.img_ktp = null;
    target.bfoto = null;
    target.bSave = null;
  }
}
