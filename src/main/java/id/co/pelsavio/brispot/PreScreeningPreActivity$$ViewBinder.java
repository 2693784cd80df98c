/*
 * Copies each of thirteen layout views into the matching field of a PreScreeningPreActivity, and
 * clears those fields again on unbind. bind looks every id up through the Finder as a required
 * view, casts it to the field's declared type and assigns it. unbind sets the same thirteen fields
 * to null so the activity stops holding the views. The activity calls ButterKnife.bind(this) in
 * onCreate, and that call runs bind, so the fields can be used only after it.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class PreScreeningPreActivity$$ViewBinder<T extends id.co.pelsavio.brispot.PreScreeningPreActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds a view in source and casts it. findRequiredView fails if the id is absent from
   * the layout already set on the activity, and the quoted text names the field in that failure.
   * So every id listed here must exist in that layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view = finder.findRequiredView(source, R.id.prescreen_reload, "field 'prescreen_reload'");
    target.prescreen_reload = finder.castView(view, R.id.prescreen_reload, "field 'prescreen_reload'");
    view = finder.findRequiredView(source, R.id.cbexist, "field 'cbexist'");
    target.cbexist = finder.castView(view, R.id.cbexist, "field 'cbexist'");
    view = finder.findRequiredView(source, R.id.cb_layout, "field 'cb_layout'");
    target.cb_layout = finder.castView(view, R.id.cb_layout, "field 'cb_layout'");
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
    view = finder.findRequiredView(source, R.id.layout_sikp, "field 'layout_sikp'");
    target.layout_sikp = finder.castView(view, R.id.layout_sikp, "field 'layout_sikp'");
  }

  /**
   * This must clear exactly the fields that bind sets. A field added to bind but not to this list
   * keeps its view after unbind.
   */
  @Override public void unbind(T target) {
    target.next = null;
    target.prescreen_reload = null;
    target.cbexist = null;
    target.cb_layout = null;
    target.icon_status1 = null;
    target.icon_status2 = null;
    target.icon_status3 = null;
    target.icon_status4 = null;
    target.icon_status5 = null;
    target.icon_status6 = null;
    target.sid_text = null;
    target.sicd_text = null;
    target.layout_sikp = null;
  }
}
