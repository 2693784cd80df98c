/*
 * Fills and clears the four view fields of a CrossSell screen. bind finds each id in the source,
 * failing with the quoted field name if the view is absent, then casts it to the field's type;
 * unbind sets the same fields back to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class CrossSell$$ViewBinder<T extends CrossSell> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.kirim, "field 'kirim'");
    target.kirim = finder.castView(view, R.id.kirim, "field 'kirim'");
  }

  /**
   * Must null every field that bind assigns, so that no view is still held after unbinding.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.pb = null;
    target.swipeRefreshLayout = null;
    target.kirim = null;
  }
}
