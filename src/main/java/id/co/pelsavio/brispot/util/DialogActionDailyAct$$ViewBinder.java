/*
 * Fills the list and back-button fields of a DialogActionDailyAct by looking up each layout id in
 * the source, where findRequiredView rejects an id that is not present.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogActionDailyAct$$ViewBinder<T extends DialogActionDailyAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListBtn'");
    target.ListBtn = finder.castView(view, R.id.list_view, "field 'ListBtn'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = finder.castView(view, R.id.btn_back, "field 'back'");
  }

  /**
   * Drops both view references so the target no longer holds on to the dialog's views.
   */
  @Override public void unbind(T target) {
    target.ListBtn = null;
    target.back = null;
  }
}
