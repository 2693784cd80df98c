/*
 * Copies six views of a ReminderActivity into its bound fields by resource id in bind, and sets
 * the same six fields back to null in unbind so the activity stops holding those views. Field
 * names do not always match ids: tgl goes to term and list_view goes to ListDaily.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class ReminderActivity$$ViewBinder<T extends ReminderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so the layout
    // must contain all six ids before bind runs.
    view = finder.findRequiredView(source, R.id.tgl, "field 'term'");
    target.term = finder.castView(view, R.id.tgl, "field 'term'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, R.id.clear_btn, "field 'clear_btn'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListDaily'");
    target.ListDaily = finder.castView(view, R.id.list_view, "field 'ListDaily'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.term = null;
    target.search_btn = null;
    target.clear_btn = null;
    target.ListDaily = null;
    target.pb = null;
    target.swipeRefreshLayout = null;
  }
}
