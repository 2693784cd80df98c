/*
 * Generated ButterKnife binder for ListKelolaanActivity: bind looks up six views by id in the
 * inflated layout and stores them in the activity's package-visible fields, and unbind clears
 * those same six fields. It must run after the layout is set, because each lookup is required.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ListKelolaanActivity$$ViewBinder<T extends id.co.pelsavio.brispot.ListKelolaanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name when an id is absent from the layout.
   * castView then casts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.term, "field 'term'");
    target.term = finder.castView(view, R.id.term, "field 'term'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, R.id.clear_btn, "field 'clear_btn'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.term = null;
    target.search_btn = null;
    target.clear_btn = null;
    target.listView = null;
    target.pb = null;
    target.swipeRefreshLayout = null;
  }
}
