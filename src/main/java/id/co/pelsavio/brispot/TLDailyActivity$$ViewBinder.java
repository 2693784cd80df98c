/*
 * Binds the five views of the daily-activity follow-up screen to the matching fields of a
 * TLDailyActivity, and clears them again on unbind. Each bind step looks up a required view by id
 * in the source and then casts it to the field's type. The quoted field name is used in
 * ButterKnife's error text if a view is absent from the layout.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class TLDailyActivity$$ViewBinder<T extends TLDailyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.reset, "field 'reset'");
    target.reset = finder.castView(view, R.id.reset, "field 'reset'");
    view = finder.findRequiredView(source, R.id.reschedule, "field 'reschedule'");
    target.reschedule = finder.castView(view, R.id.reschedule, "field 'reschedule'");
  }

  /**
   * Sets every bound field back to null, so the target no longer holds references to its views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.type = null;
    target.pic = null;
    target.simpan = null;
    target.reset = null;
    target.reschedule = null;
  }
}
