/*
 * Binds the notification fragment's list, progress bar and pull-to-refresh layout from an inflated
 * view into the fragment's package-private fields, and clears those fields again on unbind.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import id.co.pelsavio.brispot.R;

public class NotifFragment$$ViewBinder<T extends NotifFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each of the three views by id and casts it to the field's type. The quoted field name
   * is used in the error raised when a required view is missing from the layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listV'");
    target.listV = finder.castView(view, R.id.list_view, "field 'listV'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Only drops the references to the views; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.listV = null;
    target.pb = null;
    target.swipeRefreshLayout = null;
  }
}
