/*
 * Connects the fourteen annotated view fields of PreScreeningBrigunaActivity to the views of its
 * inflated layout, and later releases them. bind looks up each view by its resource id in the
 * given source through the ButterKnife finder, treats every one as required, casts it to the
 * field's declared type and stores it in the target. unbind sets the same fourteen fields back to
 * null. bind has to run after the layout is set and before any of these fields is read; the
 * activity calls ButterKnife.bind right after setContentView.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class PreScreeningBrigunaActivity$$ViewBinder<T extends id.co.pelsavio.brispot.PreScreeningBrigunaActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without any one of these ids makes bind fail instead of
   * leaving a null field, and the quoted text names that field in the failure. castView returns
   * the view typed as the target field, so an id that points to a view of another class also fails
   * at this step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prescreen_reload, "field 'prescreen_reload'");
    target.prescreen_reload = finder.castView(view, R.id.prescreen_reload, "field 'prescreen_reload'");
    view = finder.findRequiredView(source, R.id.cbexist, "field 'cbexist'");
    target.cbexist = finder.castView(view, R.id.cbexist, "field 'cbexist'");
    view = finder.findRequiredView(source, R.id.icon_status1, "field 'icon_status1'");
    target.icon_status1 = finder.castView(view, R.id.icon_status1, "field 'icon_status1'");
    view = finder.findRequiredView(source, R.id.icon_status2, "field 'icon_status2'");
    target.icon_status2 = finder.castView(view, R.id.icon_status2, "field 'icon_status2'");
    view = finder.findRequiredView(source, R.id.icon_status3, "field 'icon_status3'");
    target.icon_status3 = finder.castView(view, R.id.icon_status3, "field 'icon_status3'");
    view = finder.findRequiredView(source, R.id.icon_status4, "field 'icon_status4'");
    target.icon_status4 = finder.castView(view, R.id.icon_status4, "field 'icon_status4'");
    view = finder.findRequiredView(source, R.id.icon_status5, "field 'icon_status5'");
    target.icon_status5 = finder.castView(view, R.id.icon_status5, "field 'icon_status5'");
    view = finder.findRequiredView(source, R.id.icon_status6, "field 'icon_status6'");
    target.icon_status6 = finder.castView(view, R.id.icon_status6, "field 'icon_status6'");
    view = finder.findRequiredView(source, R.id.sid_text, "field 'sid_text'");
    target.sid_text = finder.castView(view, R.id.sid_text, "field 'sid_text'");
    view = finder.findRequiredView(source, R.id.sicd_text, "field 'sicd_text'");
    target.sicd_text = finder.castView(view, R.id.sicd_text, "field 'sicd_text'");
    view = finder.findRequiredView(source, R.id.dhnlayout, "field 'dhnlayout'");
    target.dhnlayout = finder.castView(view, R.id.dhnlayout, "field 'dhnlayout'");
    view = finder.findRequiredView(source, R.id.sicdlayout, "field 'sicdlayout'");
    target.sicdlayout = finder.castView(view, R.id.sicdlayout, "field 'sicdlayout'");
    view = finder.findRequiredView(source, R.id.skorlayout, "field 'skorlayout'");
    target.skorlayout = finder.castView(view, R.id.skorlayout, "field 'skorlayout'");
    view = finder.findRequiredView(source, R.id.sidlayout, "field 'sidlayout'");
    target.sidlayout = finder.castView(view, R.id.sidlayout, "field 'sidlayout'");
  }

  /**
   * Clears the same fourteen fields that bind filled, in the same order. Afterwards the target
   * holds no reference to its views, and any later use of them sees null.
   */
  @Override public void unbind(T target) {
    target.prescreen_reload = null;
    target.cbexist = null;
    target.icon_status1 = null;
    target.icon_status2 = null;
    target.icon_status3 = null;
    target.icon_status4 = null;
    target.icon_status5 = null;
    target.icon_status6 = null;
    target.sid_text = null;
    target.sicd_text = null;
    target.dhnlayout = null;
    target.sicdlayout = null;
    target.skorlayout = null;
    target.sidlayout = null;
  }
}
