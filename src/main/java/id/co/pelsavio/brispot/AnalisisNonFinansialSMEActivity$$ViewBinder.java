/*
 * Fills the four bound view fields of the activity from its layout in bind, looking up each by id
 * and casting it to the field's type. unbind sets the same four fields back to null, so the
 * activity must call bind before it uses them.
 */
package id.co.pelsavio.brispot;

import butterknife.ButterKnife;

public class AnalisisNonFinansialSMEActivity$$ViewBinder<T extends id.co.pelsavio.brispot.AnalisisNonFinansialSMEActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the layout has no view with this id, and the quoted field
        // description goes into that error message.
        target.content_pager = finder.castView(finder.findRequiredView(source, R.id.content_pager, "field 'content_pager'"), R.id.content_pager, "field 'content_pager'");
        target.btn_previous = finder.castView(finder.findRequiredView(source, R.id.btn_previous, "field 'btn_previous'"), R.id.btn_previous, "field 'btn_previous'");
        target.btn_next = finder.castView(finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'"), R.id.btn_next, "field 'btn_next'");
        target.btn_possition = finder.castView(finder.findRequiredView(source, R.id.btn_possition, "field 'btn_possition'"), R.id.btn_possition, "field 'btn_possition'");
    }

    @Override public void unbind(T target) {
        target.content_pager = null;
        target.btn_previous = null;
        target.btn_next = null;
        target.btn_possition = null;
    }
}
