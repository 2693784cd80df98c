/*
 * Binds the list_view, ket and title views of the bound source to the target's ListBtn, ket and
 * title fields, and sets all three back to null on unbind. findRequiredView throws if any of those
 * ids is missing from the layout, so the bound layout must contain all three.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogLanjutAgunan$$ViewBinder<T extends DialogLanjutAgunan> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_view, "field 'ListBtn'");
        target.ListBtn = finder.castView(view, R.id.list_view, "field 'ListBtn'");
        view = finder.findRequiredView(source, R.id.ket, "field 'ket'");
        target.ket = finder.castView(view, R.id.ket, "field 'ket'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
    }

    @Override public void unbind(T target) {
        target.ListBtn = null;
        target.ket = null;
        target.title = null;
    }
}
