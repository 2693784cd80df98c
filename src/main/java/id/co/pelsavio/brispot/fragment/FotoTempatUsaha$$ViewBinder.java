/*
 * Links the three views of FotoTempatUsaha to its fields by resource id when ButterKnife binds,
 * and clears them again on unbind.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class FotoTempatUsaha$$ViewBinder<T extends id.co.pelsavio.brispot.fragment.FotoTempatUsaha> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries the field name, so a view missing from the layout fails with a message
   * that names it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.foto, "field 'img_id'");
    target.img_id = finder.castView(view, R.id.foto, "field 'img_id'");
    view = finder.findRequiredView(source, R.id.bCapture, "field 'bfoto_id'");
    target.bfoto_id = finder.castView(view, R.id.bCapture, "field 'bfoto_id'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
    target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
  }

  /**
   * Dropping the references stops the fragment from keeping its views alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.img_id = null;
    target.bfoto_id = null;
    target.next_btn = null;
  }
}
