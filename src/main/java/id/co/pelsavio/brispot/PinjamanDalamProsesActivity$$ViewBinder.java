/*
 * Connects the five views of the in-process loan screen to the matching fields of
 * PinjamanDalamProsesActivity and releases them again. bind looks up each id in the source, throws
 * if a required view is missing, and casts the view to the type its field declares. unbind sets
 * the same fields back to null so the activity stops referencing its views.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class PinjamanDalamProsesActivity$$ViewBinder<T extends PinjamanDalamProsesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs when the activity calls ButterKnife.bind(this) after setContentView, so every id must
   * already exist in the inflated layout.
   */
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
    view = finder.findRequiredView(source, R.id.list_view, "field 'lv'");
    target.lv = finder.castView(view, R.id.list_view, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.pb = null;
    target.term = null;
    target.clear_btn = null;
    target.swipeRefreshLayout = null;
    target.lv = null;
  }
}
