/*
 * Copies seven views from a layout into the matching Button fields of a ProduktivFragment and
 * clears them again. bind finds each view by id in the source and casts it into its field, and
 * unbind sets the same seven fields back to null.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class ProduktivFragment$$ViewBinder<T extends ProduktivFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when its id is absent from the source, and its message names
   * the quoted field, so the layout must hold all seven ids. castView then converts the found view
   * to the field's type, Button here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_in, "field 'check_in'");
    target.check_in = finder.castView(view, R.id.check_in, "field 'check_in'");
    view = finder.findRequiredView(source, R.id.presensi, "field 'presensi'");
    target.presensi = finder.castView(view, R.id.presensi, "field 'presensi'");
    view = finder.findRequiredView(source, R.id.daily_act, "field 'daily_act'");
    target.daily_act = finder.castView(view, R.id.daily_act, "field 'daily_act'");
    view = finder.findRequiredView(source, R.id.prakarsa, "field 'prakarsa'");
    target.prakarsa = finder.castView(view, R.id.prakarsa, "field 'prakarsa'");
    view = finder.findRequiredView(source, R.id.remind, "field 'remind'");
    target.remind = finder.castView(view, R.id.remind, "field 'remind'");
    view = finder.findRequiredView(source, R.id.sales_kit, "field 'sales_kit'");
    target.sales_kit = finder.castView(view, R.id.sales_kit, "field 'sales_kit'");
    view = finder.findRequiredView(source, R.id.agunan_brins_nonbrins, "field 'agunanBrinsNonBrins'");
    target.agunanBrinsNonBrins = finder.castView(view, R.id.agunan_brins_nonbrins, "field 'agunanBrinsNonBrins'");
  }

  @Override public void unbind(T target) {
    target.check_in = null;
    target.presensi = null;
    target.daily_act = null;
    target.prakarsa = null;
    target.remind = null;
    target.sales_kit = null;
    target.agunanBrinsNonBrins = null;
  }
}
