/*
 * Looks up the list view, the description text and the title of a DialogLanjutFixProspek by id in
 * the given source and assigns them to its fields. findRequiredView fails when an id is absent
 * from the layout.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogLanjutFixProspek$$ViewBinder<T extends DialogLanjutFixProspek> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListBtn'");
    target.ListBtn = finder.castView(view, R.id.list_view, "field 'ListBtn'");
    view = finder.findRequiredView(source, R.id.ket, "field 'ket'");
    target.ket = finder.castView(view, R.id.ket, "field 'ket'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  /**
   * Clears the same three fields that bind set, so the target no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.ListBtn = null;
    target.ket = null;
    target.title = null;
  }
}
