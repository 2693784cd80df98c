/*
 * Binds the hot-prospect screen's progress bar, clear label and refresh layout by id, and nulls
 * them on unbind; the activity looks up its inputs and layouts itself with findViewById.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class LknHotProspekAcivity$$ViewBinder<T extends LknHotProspekAcivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with the quoted field name if the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
        target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
        view = finder.findRequiredView(source, R.id.clear_btn, "field 'clear_btn'");
        target.clear_btn = finder.castView(view, R.id.clear_btn, "field 'clear_btn'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.pb = null;
        target.clear_btn = null;
        target.swipeRefreshLayout = null;
    }
}
