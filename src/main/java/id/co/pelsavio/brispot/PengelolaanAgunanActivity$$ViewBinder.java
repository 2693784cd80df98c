/*
 * Generated view binding for PengelolaanAgunanActivity. bind looks up the list, progress bar and
 * swipe layout by resource id and stores them in the activity's fields. unbind clears the same
 * three fields.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class PengelolaanAgunanActivity$$ViewBinder<T extends id.co.pelsavio.brispot.PengelolaanAgunanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the layout has no view with
        // this id, so a missing id stops binding here.
        view = finder.findRequiredView(source, R.id.list_view, "field 'ListAgunan'");
        target.ListAgunan = finder.castView(view, R.id.list_view, "field 'ListAgunan'");
        view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
        target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views after unbinding.
        target.ListAgunan = null;
        target.pb = null;
        target.swipeRefreshLayout = null;
    }
}
