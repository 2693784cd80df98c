/*
 * Binds the dialog layout's list_view and btn_back views to the target's ListBtn and back fields,
 * and clears both fields on unbind. findRequiredView throws if either id is missing from the bound
 * layout.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogJenisAgunan$$ViewBinder<T extends DialogJenisAgunan> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each view is looked up by id and then cast to the field's declared type, a ListView and
        // then a Button.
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
