/*
 * Connects a DialogCrossSell to its layout. bind finds the title, content and kembali views in the
 * source, casts each one to its field's type and assigns it, and unbind clears all three fields.
 * findRequiredView fails when an id is absent from the layout, and its message names the field.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogCrossSell$$ViewBinder<T extends DialogCrossSell> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.kembali, "field 'kembali'");
    target.kembali = finder.castView(view, R.id.kembali, "field 'kembali'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.content = null;
    target.kembali = null;
  }
}
