/*
 * Connects SalesKitPreviewActivity's image, desc and titleprev fields to the views with matching
 * ids in its layout, and sets all three back to null on unbind.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SalesKitPreviewActivity$$ViewBinder<T extends SalesKitPreviewActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required: if the layout lacks a view with that id, findRequiredView
        // throws and names the field in its message, so bind stops before any later field is set.
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
        view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
        target.desc = finder.castView(view, R.id.desc, "field 'desc'");
        view = finder.findRequiredView(source, R.id.titleprev, "field 'titleprev'");
        target.titleprev = finder.castView(view, R.id.titleprev, "field 'titleprev'");
    }

    @Override public void unbind(T target) {
        target.image = null;
        target.desc = null;
        target.titleprev = null;
    }
}
