/*
 * Connects a DialogDailyActionList to its layout. bind finds list_view and btn_back in the source,
 * casts them and sets ListBtn and back, and unbind sets both to null. The ids match those bound
 * for DialogActionList.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogDailyActionList$$ViewBinder<T extends DialogDailyActionList> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
