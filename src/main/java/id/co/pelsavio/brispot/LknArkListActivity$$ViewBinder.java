/*
 * Binds the LKN ARK list screen's views by resource id into the activity's fields, and clears them
 * again. ButterKnife.bind on the activity runs bind, so the fields can be used only after that
 * call.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class LknArkListActivity$$ViewBinder<T extends LknArkListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the layout lacks the id, so a
        // renamed id shows up at bind time instead of as a later null field.
        view = finder.findRequiredView(source, R.id.title_page, "field 'title_page'");
        target.title_page = finder.castView(view, R.id.title_page, "field 'title_page'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'ListDaily'");
        target.ListDaily = finder.castView(view, R.id.list_view, "field 'ListDaily'");
        view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
        target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the view tree be collected once the activity is unbound.
        target.title_page = null;
        target.ListDaily = null;
        target.pb = null;
        target.swipeRefreshLayout = null;
    }
}
