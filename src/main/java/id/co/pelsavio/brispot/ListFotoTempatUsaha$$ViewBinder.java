/*
 * Binds the three views that ListFotoTempatUsaha marks with @Bind. bind looks up the list, the
 * progress bar and the swipe layout by id, failing if any of them is absent, and casts each one
 * into the matching field of the target. unbind clears those same fields, so the activity no
 * longer holds its views.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ListFotoTempatUsaha$$ViewBinder<T extends ListFotoTempatUsaha> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the error message raised when the id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListLKN'");
    target.ListLKN = finder.castView(view, R.id.list_view, "field 'ListLKN'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.ListLKN = null;
    target.pb = null;
    target.swipeRefreshLayout = null;
  }
}
