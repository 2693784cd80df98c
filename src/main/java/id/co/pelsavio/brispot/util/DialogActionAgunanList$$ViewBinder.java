/*
 * Binds the list view and back button of DialogActionAgunanList from the dialog's content, and
 * clears both references again in unbind.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogActionAgunanList$$ViewBinder<T extends DialogActionAgunanList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The description string names the field in the error that findRequiredView raises when the id
    // is absent from the source.
    view = finder.findRequiredView(source, R.id.list_view, "field 'ListBtn'");
    target.ListBtn = finder.castView(view, R.id.list_view, "field 'ListBtn'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
    target.back = finder.castView(view, R.id.btn_back, "field 'back'");
  }

  /**
   * Nulls both views so the target stops holding the dialog's views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.ListBtn = null;
    target.back = null;
  }
}
