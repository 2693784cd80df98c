/*
 * Connects the six view fields of ListPenagihanActivity to views in its layout and detaches them
 * again. bind looks up each view by resource id, casts it to the field's type and stores it on the
 * target; unbind sets the same six fields back to null, so bind has to run before any of them is
 * used.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ListPenagihanActivity$$ViewBinder<T extends ListPenagihanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string names the field in the error ButterKnife raises when an id is missing
   * from the layout or the view cannot be cast. A layout that lacks any of these ids therefore
   * fails here, at bind time, rather than later.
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
   * Nulling the fields drops the target's references to its views; the target must not use them
   * after this call.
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
