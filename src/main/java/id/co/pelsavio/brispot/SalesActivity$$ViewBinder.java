/*
 * Binds SalesActivity's listView field to the view with id list_view when ButterKnife.bind runs,
 * and clears that field again on unbind.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class SalesActivity$$ViewBinder<T extends SalesActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup is required: if the layout has no list_view, findRequiredView throws and puts
        // the field description in its message.
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
    }
}
