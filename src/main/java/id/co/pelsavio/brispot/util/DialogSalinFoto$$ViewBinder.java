/*
 * Connects DialogSalinFoto's ListBtn and back fields to the views with ids list_view and btn_back
 * inside the given source. It clears both fields again on unbind; findRequiredView fails when
 * either view is absent.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogSalinFoto$$ViewBinder<T extends DialogSalinFoto> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ListBtn = finder.castView(
        (View) finder.findRequiredView(source, R.id.list_view, "field 'ListBtn'"),
        R.id.list_view,
        "field 'ListBtn'");
    target.back = finder.castView(
        (View) finder.findRequiredView(source, R.id.btn_back, "field 'back'"), R.id.btn_back, "field 'back'");
  }

  /**
   * Nulling the fields drops the target's references to the dialog's views.
   */
  @Override public void unbind(T target) {
    target.ListBtn = null;
    target.back = null;
  }
}
