/*
 * Binds the five buttons of BackUpActivity's layout to its fields. bind looks up each view by ID
 * in the source and casts it into the matching field of the target. unbind sets the same fields
 * back to null, so the activity stops holding the views.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

public class BackUpActivity$$ViewBinder<T extends BackUpActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the ID is missing, so
        // every one of these IDs must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.backdb, "field 'backdb'");
        target.backdb = finder.castView(view, R.id.backdb, "field 'backdb'");
        view = finder.findRequiredView(source, R.id.backimg, "field 'backimg'");
        target.backimg = finder.castView(view, R.id.backimg, "field 'backimg'");
        view = finder.findRequiredView(source, R.id.restoreimg, "field 'restoreimg'");
        target.restoreimg = finder.castView(view, R.id.restoreimg, "field 'restoreimg'");
        view = finder.findRequiredView(source, R.id.downloadimg, "field 'downloadimg'");
        target.downloadimg = finder.castView(view, R.id.downloadimg, "field 'downloadimg'");
        view = finder.findRequiredView(source, R.id.uploadimg, "field 'uploadimg'");
        target.uploadimg = finder.castView(view, R.id.uploadimg, "field 'uploadimg'");
    }

    @Override
    public void unbind(T target) {
        target.backdb = null;
        target.backimg = null;
        target.restoreimg = null;
        target.downloadimg = null;
        target.uploadimg = null;
    }
}
