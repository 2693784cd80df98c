/*
 * Binds the views of an AllSendBackEndActivity layout to its fields through ButterKnife and clears
 * them again. bind looks up nineteen ids in the given source, casts each view to the type of the
 * field it is stored in, and assigns it. unbind sets the same nineteen fields back to null. bind
 * must run after the layout holding these ids is in place, and the fields must not be used after
 * unbind.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class AllSendBackEndActivity$$ViewBinder<T extends AllSendBackEndActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a view by id and then casts it. findRequiredView fails when the id is
   * not present in source, and the quoted "field '...'" text names the field in that error. A
   * layout missing any one of these ids therefore stops binding there, leaving only the earlier
   * fields set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.crs, "field 'crs'");
    // castView casts to the declared type of target.crs. A view of another class makes it fail,
    // and the error names the same field.
    target.crs = finder.castView(view, R.id.crs, "field 'crs'");
    view = finder.findRequiredView(source, R.id.send, "field 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
    view = finder.findRequiredView(source, R.id.batal, "field 'batal'");
    target.batal = finder.castView(view, R.id.batal, "field 'batal'");
    view = finder.findRequiredView(source, R.id.notif, "field 'notif'");
    target.notif = finder.castView(view, R.id.notif, "field 'notif'");
    view = finder.findRequiredView(source, R.id.ket, "field 'ket'");
    target.ket = finder.castView(view, R.id.ket, "field 'ket'");
    view = finder.findRequiredView(source, R.id.prakarsa_reload, "field 'prakarsa_reload'");
    target.prakarsa_reload = finder.castView(view, R.id.prakarsa_reload, "field 'prakarsa_reload'");
    view = finder.findRequiredView(source, R.id.fin_lo, "field 'fin_lo'");
    target.fin_lo = finder.castView(view, R.id.fin_lo, "field 'fin_lo'");
    view = finder.findRequiredView(source, R.id.nonfin_lo, "field 'nonfin_lo'");
    target.nonfin_lo = finder.castView(view, R.id.nonfin_lo, "field 'nonfin_lo'");
    view = finder.findRequiredView(source, R.id.scree_lo, "field 'scree_lo'");
    target.scree_lo = finder.castView(view, R.id.scree_lo, "field 'scree_lo'");
    // Ten status icon views, each with its own id. Renaming a field or an id means changing both
    // the lookup here and the matching line in unbind.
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
    view = finder.findRequiredView(source, R.id.icon_status7, "field 'icon_status7'");
    target.icon_status7 = finder.castView(view, R.id.icon_status7, "field 'icon_status7'");
    view = finder.findRequiredView(source, R.id.icon_status8, "field 'icon_status8'");
    target.icon_status8 = finder.castView(view, R.id.icon_status8, "field 'icon_status8'");
    view = finder.findRequiredView(source, R.id.icon_status9, "field 'icon_status9'");
    target.icon_status9 = finder.castView(view, R.id.icon_status9, "field 'icon_status9'");
    view = finder.findRequiredView(source, R.id.icon_status10, "field 'icon_status10'");
    target.icon_status10 = finder.castView(view, R.id.icon_status10, "field 'icon_status10'");
  }

  /**
   * Drops every reference set in bind, field for field, so the target holds no views once the
   * layout is gone. Any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.crs = null;
    target.send = null;
    target.batal = null;
    target.notif = null;
    target.ket = null;
    target.prakarsa_reload = null;
    target.fin_lo = null;
    target.nonfin_lo = null;
    target.scree_lo = null;
    target.icon_status1 = null;
    target.icon_status2 = null;
    target.icon_status3 = null;
    target.icon_status4 = null;
    target.icon_status5 = null;
    target.icon_status6 = null;
    target.icon_status7 = null;
    target.icon_status8 = null;
    target.icon_status9 = null;
    target.icon_status10 = null;
  }
}
