/*
 * Binds the four view fields of the pre-approve list screen to their layout views and releases
 * them again. bind looks up each view by id through findRequiredView, which fails when the view is
 * absent, and casts it to the field's declared type. unbind sets the same four fields back to
 * null.
 */
package id.co.pelsavio.brispot;

import android.view.View;

public class ListPreApproveActivity$$ViewBinder<T extends ListPreApproveActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, id.co.pelsavio.brispot.R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.term, "field 'term'");
    target.term = finder.castView(view, id.co.pelsavio.brispot.R.id.term, "field 'term'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, id.co.pelsavio.brispot.R.id.clear_btn, "field 'clear_btn'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, id.co.pelsavio.brispot.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Must clear exactly the fields that bind sets; a field added to bind but not here would stay
   * referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.pb = null;
    target.term = null;
    target.clear_btn = null;
    target.swipeRefreshLayout = null;
  }
}
