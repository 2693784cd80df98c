/*
 * Binds four views of a ListDailyActivity to its fields and later clears them. bind finds each
 * required view by resource id and casts it to the field's type, and the quoted text names the
 * field in the error message. unbind nulls the same four fields.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ListDailyActivity$$ViewBinder<T extends ListDailyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list_view id fills the field ListDaily, so the error text names the field, not the id.
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListDaily'");
    target.ListDaily = finder.castView(view, R.id.list_view, "field 'ListDaily'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.title_page, "field 'tp'");
    target.tp = finder.castView(view, R.id.title_page, "field 'tp'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Clears every field that bind set, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.ListDaily = null;
    target.pb = null;
    target.tp = null;
    target.swipeRefreshLayout = null;
  }
}
