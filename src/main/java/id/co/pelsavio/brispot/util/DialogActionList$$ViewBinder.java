/*
 * Connects a DialogActionList to its layout. bind finds the list_view and btn_back views in the
 * source, casts them and stores them in ListBtn and back, and unbind sets both fields back to
 * null.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogActionList$$ViewBinder<T extends DialogActionList> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and its message names the
    // field.
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListBtn'");
    target.ListBtn = finder.castView(view, R.id.list_view, "field 'ListBtn'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = finder.castView(view, R.id.btn_back, "field 'back'");
  }

  @Override public void unbind(T target) {
    target.ListBtn = null;
    target.back = null;
  }
}
