/*
 * Binds the four views that ListLightTouchActivity marks with @Bind. bind looks up each required
 * view by id in the source and casts it into the matching field. unbind sets those same fields
 * back to null. ButterKnife.bind(this) in the activity leads to bind, so the fields are filled
 * only after that call.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class ListLightTouchActivity$$ViewBinder<T extends ListLightTouchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.term, "field 'term'");
    target.term = finder.castView(view, R.id.term, "field 'term'");
    view = finder.findRequiredView(source, R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, R.id.clear_btn, "field 'clear_btn'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity no longer holds views through them
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.pb = null;
    target.term = null;
    target.clear_btn = null;
    target.swipeRefreshLayout = null;
  }
}
