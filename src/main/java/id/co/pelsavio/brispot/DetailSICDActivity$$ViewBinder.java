/*
 * Connects the six view fields of DetailSICDActivity to the views in its layout, and later lets go
 * of them. bind runs once per binding and fills each field from the view with the matching id.
 * unbind drops every reference again, so the fields must not be used after it until the next bind.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class DetailSICDActivity$$ViewBinder<T extends id.co.pelsavio.brispot.DetailSICDActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.term, "field 'term'");
    target.term = finder.castView(view, id.co.pelsavio.brispot.R.id.term, "field 'term'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, id.co.pelsavio.brispot.R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, id.co.pelsavio.brispot.R.id.clear_btn, "field 'clear_btn'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.list_view, "field 'ListLKN'");
    target.ListLKN = finder.castView(view, id.co.pelsavio.brispot.R.id.list_view, "field 'ListLKN'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, id.co.pelsavio.brispot.R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, id.co.pelsavio.brispot.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.term = null;
    target.search_btn = null;
    target.clear_btn = null;
    target.ListLKN = null;
    target.pb = null;
    target.swipeRefreshLayout = null;
  }
}
