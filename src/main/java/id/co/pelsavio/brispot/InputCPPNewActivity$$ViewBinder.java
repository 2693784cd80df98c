/*
 * Wires the four views InputCPPNewActivity marks with @Bind: each id is looked up in source with
 * findRequiredView, which demands that the view exist, then cast to the field's type and stored on
 * the target. The quoted field names are the descriptions used if a lookup or cast fails. unbind
 * sets the same four fields back to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class InputCPPNewActivity$$ViewBinder<T extends InputCPPNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_pager, "field 'content_pager'");
    target.content_pager = finder.castView(view, R.id.content_pager, "field 'content_pager'");
    view = finder.findRequiredView(source, R.id.btn_previous, "field 'btn_previous'");
    target.btn_previous = finder.castView(view, R.id.btn_previous, "field 'btn_previous'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view = finder.findRequiredView(source, R.id.btn_possition, "field 'btn_possition'");
    target.btn_possition = finder.castView(view, R.id.btn_possition, "field 'btn_possition'");
  }

  /**
   * After this runs the fields are null, so no listener or method may touch them afterwards.
   */
  @Override public void unbind(T target) {
    target.content_pager = null;
    target.btn_previous = null;
    target.btn_next = null;
    target.btn_possition = null;
  }
}
