/*
 * Fills the six view fields of a ListAgunanSME from the views found in source, and clears them
 * again on unbind. ButterKnife calls bind once the layout is set. Each findRequiredView looks its
 * id up and throws when the id is absent, naming the field from the quoted description. castView
 * then converts the view to the field's declared type. unbind sets the same six fields back to
 * null, so the target keeps no views after it.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ListAgunanSME$$ViewBinder<T extends ListAgunanSME> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.term, "field 'term'");
    target.term = finder.castView(view, R.id.term, "field 'term'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, R.id.clear_btn, "field 'clear_btn'");
    // The list_view id is stored in the field named ListAgunan, and the description uses that name
    // so an error points at the right field.
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListAgunan'");
    target.ListAgunan = finder.castView(view, R.id.list_view, "field 'ListAgunan'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.term = null;
    target.search_btn = null;
    target.clear_btn = null;
    target.ListAgunan = null;
    target.pb = null;
    target.swipeRefreshLayout = null;
  }
}
