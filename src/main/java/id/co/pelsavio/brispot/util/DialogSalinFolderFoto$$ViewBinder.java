/*
 * Looks up the list view and the back button of a DialogSalinFolderFoto by id in the given source
 * and assigns them to its fields. unbind sets both fields back to null.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogSalinFolderFoto$$ViewBinder<T extends DialogSalinFolderFoto> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListBtn'");
    target.ListBtn = finder.castView(view, R.id.list_view, "field 'ListBtn'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = finder.castView(view, R.id.btn_back, "field 'back'");
  }

  @Override public void unbind(T target) {
    target.ListBtn = null;
    target.back = null;
  }
}
