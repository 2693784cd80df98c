/*
 * Connects the four view fields of an LknProspekActivity to views found by id in the given source,
 * and clears them again in unbind. The fields stay null until bind has run.
 */
package id.co.pelsavio.brispot;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class LknProspekActivity$$ViewBinder<T extends LknProspekActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, and castView
    // converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.content_pager, "field 'content_pager'");
    target.content_pager = finder.castView(view, R.id.content_pager, "field 'content_pager'");
    view = finder.findRequiredView(source, R.id.btn_previous, "field 'btn_previous'");
    target.btn_previous = finder.castView(view, R.id.btn_previous, "field 'btn_previous'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view = finder.findRequiredView(source, R.id.btn_possition, "field 'btn_possition'");
    target.btn_possition = finder.castView(view, R.id.btn_possition, "field 'btn_possition'");
  }

  @Override public void unbind(T target) {
    // Setting each field to null drops the activity's references to its views once they are no
    // longer needed.
    target.content_pager = null;
    target.btn_previous = null;
    target.btn_next = null;
    target.btn_possition = null;
  }
}
