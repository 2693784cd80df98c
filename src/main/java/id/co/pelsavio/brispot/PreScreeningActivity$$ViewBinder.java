/*
 * Binds seventeen views of the pre-screening screen to PreScreeningActivity's fields and releases
 * them. bind finds each required id in the source and casts the view to the type its field
 * declares. A missing id or a wrong type stops binding with an exception that names the field.
 * unbind sets the same seventeen fields back to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.view.ProgressWheel;

public class PreScreeningActivity$$ViewBinder<T extends PreScreeningActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called through ButterKnife.bind after the layout is set; source is what the ids are searched
   * in, and target is the activity whose fields receive the views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each field is assigned right after its own lookup,
    // so a failure leaves earlier fields set and later ones still unset.
    View view;
    view = finder.findRequiredView(source, R.id.prescreen_reload, "field 'prescreen_reload'");
    target.prescreen_reload = finder.castView(view, R.id.prescreen_reload, "field 'prescreen_reload'");
    view = finder.findRequiredView(source, R.id.cbexist, "field 'cbexist'");
    target.cbexist = finder.castView(view, R.id.cbexist, "field 'cbexist'");
    // The six icon_status fields are bound in numeric order, each to its own id.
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
    // Each quoted description is used only in the error message when that lookup or cast fails.
    view = finder.findRequiredView(source, R.id.ijin, "field 'ijin'");
    target.ijin = finder.castView(view, R.id.ijin, "field 'ijin'");
    view = finder.findRequiredView(source, R.id.sid_text, "field 'sid_text'");
    target.sid_text = finder.castView(view, R.id.sid_text, "field 'sid_text'");
    view = finder.findRequiredView(source, R.id.sicd_text, "field 'sicd_text'");
    target.sicd_text = finder.castView(view, R.id.sicd_text, "field 'sicd_text'");
    view = finder.findRequiredView(source, R.id.layout_sikp, "field 'layout_sikp'");
    target.layout_sikp = finder.castView(view, R.id.layout_sikp, "field 'layout_sikp'");
    view = finder.findRequiredView(source, R.id.kemenlayout, "field 'kemenlayout'");
    target.kemenlayout = finder.castView(view, R.id.kemenlayout, "field 'kemenlayout'");
    view = finder.findRequiredView(source, R.id.dhnlayout, "field 'dhnlayout'");
    target.dhnlayout = finder.castView(view, R.id.dhnlayout, "field 'dhnlayout'");
    view = finder.findRequiredView(source, R.id.sicdlayout, "field 'sicdlayout'");
    target.sicdlayout = finder.castView(view, R.id.sicdlayout, "field 'sicdlayout'");
    view = finder.findRequiredView(source, R.id.pskrdlayout, "field 'pskrdlayout'");
    target.pskrdlayout = finder.castView(view, R.id.pskrdlayout, "field 'pskrdlayout'");
    view = finder.findRequiredView(source, R.id.sidlayout, "field 'sidlayout'");
    target.sidlayout = finder.castView(view, R.id.sidlayout, "field 'sidlayout'");
  }

  /**
   * Clears every field bound above, in the same order; it must list exactly the fields bind
   * assigns so no view stays referenced after unbinding.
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
    target.ijin = null;
    target.sid_text = null;
    target.sicd_text = null;
    target.layout_sikp = null;
    target.kemenlayout = null;
    target.dhnlayout = null;
    target.sicdlayout = null;
    target.pskrdlayout = null;
    target.sidlayout = null;
  }
}
