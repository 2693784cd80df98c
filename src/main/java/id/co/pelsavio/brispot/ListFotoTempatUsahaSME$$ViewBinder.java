/*
 * Connects the three @Bind fields of ListFotoTempatUsahaSME to their views. bind looks up each id
 * in source as a required view, casts it to the field's type and assigns it to target; unbind sets
 * the same three fields back to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ListFotoTempatUsahaSME$$ViewBinder<T extends id.co.pelsavio.brispot.ListFotoTempatUsahaSME> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field name is what
    // its error message reports.
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.list_view, "field 'ListLKN'");
    target.ListLKN = finder.castView(view, id.co.pelsavio.brispot.R.id.list_view, "field 'ListLKN'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, id.co.pelsavio.brispot.R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, id.co.pelsavio.brispot.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Call only after the layout is gone; any later use of these fields on target finds null.
   */
  @Override public void unbind(T target) {
    target.ListLKN = null;
    target.pb = null;
    target.swipeRefreshLayout = null;
  }
}
