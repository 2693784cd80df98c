/*
 * Connects the four @Bind fields of KanfasingActivity to their views: findRequiredView fetches
 * each id from source and demands that it exist, castView converts it to the field's type, and the
 * result is stored on the target. The quoted field names are the descriptions reported if either
 * step fails. unbind nulls all four again.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class KanfasingActivity$$ViewBinder<T extends KanfasingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_pager, "field 'content_pager'");
    target.content_pager = finder.castView(view, R.id.content_pager, "field 'content_pager'");
    view = finder.findRequiredView(source, R.id.btn_previous, "field 'btn_previous'");
    target.btn_previous = finder.castView(view, R.id.btn_previous, "field 'btn_previous'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view = finder.findRequiredView(source, R.id.btn_possition, "field 'btn_possition'");
    target.btn_possition = finder.castView(view, R.id.btn_possition, "field 'btn_possition'");
  }

  /**
   * Once unbound the fields are null, so nothing may use them until bind runs again.
   */
  @Override public void unbind(T target) {
    target.content_pager = null;
    target.btn_previous = null;
    target.btn_next = null;
    target.btn_possition = null;
  }
}
