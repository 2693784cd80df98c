/*
 * Binds the pager, the two navigation buttons and the position indicator of the LKN input screen
 * to their layout views, and releases them. bind looks up each required view by id and casts it to
 * the field's type. unbind sets the same four fields back to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;

public class LknArkActivity$$ViewBinder<T extends LknArkActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.content_pager, "field 'content_pager'");
    target.content_pager = finder.castView(view, id.co.pelsavio.brispot.R.id.content_pager, "field 'content_pager'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.btn_previous, "field 'btn_previous'");
    target.btn_previous = finder.castView(view, id.co.pelsavio.brispot.R.id.btn_previous, "field 'btn_previous'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.btn_next, "field 'btn_next'");
    target.btn_next = finder.castView(view, id.co.pelsavio.brispot.R.id.btn_next, "field 'btn_next'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.btn_possition, "field 'btn_possition'");
    target.btn_possition = finder.castView(view, id.co.pelsavio.brispot.R.id.btn_possition, "field 'btn_possition'");
  }

  /**
   * Must clear exactly the fields that bind sets, so the activity no longer holds those views
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.content_pager = null;
    target.btn_previous = null;
    target.btn_next = null;
    target.btn_possition = null;
  }
}
