/*
 * Connects ListPengikutActivity's four ButterKnife-bound fields to their views. bind finds each
 * view by its id in the source and casts it to the field's type. It fails if any of the four views
 * is absent. unbind sets the same four fields back to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ListPengikutActivity$$ViewBinder<T extends ListPengikutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is set through one findRequiredView and castView pair. The string passed with each
   * id names the field, for the error raised when that view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.term, "field 'term'");
    target.term = finder.castView(view, R.id.term, "field 'term'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'search_btn'");
    target.search_btn = finder.castView(view, R.id.search_btn, "field 'search_btn'");
    view = finder.findRequiredView(source, R.id.clear_btn, "field 'clear_btn'");
    target.clear_btn = finder.castView(view, R.id.clear_btn, "field 'clear_btn'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
  }

  /**
   * Clears exactly the fields that bind set, so the target no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.term = null;
    target.search_btn = null;
    target.clear_btn = null;
    target.pb = null;
  }
}
