/*
 * Looks up list_view, ket and title in the source view by id and assigns them to the ListBtn, ket
 * and title fields of a DialogLanjutProspek. A missing id makes findRequiredView throw, with the
 * quoted field name in its message. unbind sets the same three fields back to null.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

/** A view binder that enables injection into instances of {@link DialogLanjutProspek}. */
public class DialogLanjutProspek$$ViewBinder<T extends DialogLanjutProspek>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.ListBtn = finder.castView(finder.findRequiredView(source,
        R.id.list_view,
        "field 'ListBtn'"),
        R.id.list_view,
        "field 'ListBtn'");
    view = finder.findRequiredView(source,
        R.id.ket, "field 'ket'");
    target.ket = finder.castView(view,
        R.id.ket, "field 'ket'");
    view = finder.findRequiredView(source,
        R.id.title, "field 'title'");
    target.title = finder.castView(view,
        R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.ListBtn = null;
    target.ket = null;
    target.title = null;
  }
}
