/*
 * Binds the six views ListAgunan declares with @Bind: each id is fetched from source with
 * findRequiredView, which demands that the view exist, then cast to the field's type and assigned
 * on the target. The root dialog view and the floating button are not handled here; the activity
 * looks them up itself. unbind sets all six fields to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class ListAgunan$$ViewBinder<T extends ListAgunan> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.term, "field 'term'");
    target.term = finder.castView(view, R.id.term, "field 'term'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, R.id.clear_btn, "field 'clear_btn'");
    // The description strings for listView and progressBar are 'ListAgunan' and 'pb', so a failed
    // lookup reports those names rather than the Java field names.
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListAgunan'");
    target.listView = finder.castView(view, R.id.list_view, "field 'ListAgunan'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.progressBar = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Clears every field bind set, so the views are not used after unbinding.
   */
  @Override public void unbind(T target) {
    target.term = null;
    target.search_btn = null;
    target.clear_btn = null;
    target.listView = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
  }
}
