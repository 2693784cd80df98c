/*
 * Connects four views of a PICActivity to its fields. bind looks up each layout id in the given
 * source through the ButterKnife finder and casts the view into term, search_btn, clear_btn or pb,
 * and unbind sets the same four fields back to null. findRequiredView raises an error when an id
 * is missing, so the layout must contain all four views.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PICActivity$$ViewBinder<T extends id.co.pelsavio.brispot.PICActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.term, "field 'term'");
    target.term = finder.castView(view, id.co.pelsavio.brispot.R.id.term, "field 'term'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, id.co.pelsavio.brispot.R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, id.co.pelsavio.brispot.R.id.clear_btn, "field 'clear_btn'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, id.co.pelsavio.brispot.R.id.linear_progress_bar, "field 'pb'");
  }

  @Override public void unbind(T target) {
    target.term = null;
    target.search_btn = null;
    target.clear_btn = null;
    target.pb = null;
  }
}
