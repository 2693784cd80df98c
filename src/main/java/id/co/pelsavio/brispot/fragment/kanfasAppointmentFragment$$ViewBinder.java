/*
 * Binds each of the fragment's eleven widget fields to the view with the matching id in the given
 * source, and clears those same fields again on unbind, so the fragment only holds views while
 * they are bound.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class kanfasAppointmentFragment$$ViewBinder<T extends kanfasAppointmentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up in turn; findRequiredView throws with the quoted field description
   * when the id is not in the source. castView then gives the view as the field's declared type,
   * so a layout whose widget type differs from the field fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alamat, "field 'alamat'");
    target.alamat = finder.castView(view, R.id.alamat, "field 'alamat'");
    view = finder.findRequiredView(source, R.id.lat, "field 'lat'");
    target.lat = finder.castView(view, R.id.lat, "field 'lat'");
    view = finder.findRequiredView(source, R.id.lon, "field 'lon'");
    target.lon = finder.castView(view, R.id.lon, "field 'lon'");
    view = finder.findRequiredView(source, R.id.tgl_plan, "field 'tgl_plan'");
    target.tgl_plan = finder.castView(view, R.id.tgl_plan, "field 'tgl_plan'");
    view = finder.findRequiredView(source, R.id.jam_plan, "field 'jam_plan'");
    target.jam_plan = finder.castView(view, R.id.jam_plan, "field 'jam_plan'");
    view = finder.findRequiredView(source, R.id.prod, "field 'prod'");
    target.prod = finder.castView(view, R.id.prod, "field 'prod'");
    view = finder.findRequiredView(source, R.id.ket, "field 'ket'");
    target.ket = finder.castView(view, R.id.ket, "field 'ket'");
    view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
    target.cb = finder.castView(view, R.id.cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.pengikut, "field 'pengikut'");
    target.pengikut = finder.castView(view, R.id.pengikut, "field 'pengikut'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
  }

  /**
   * Sets every field that bind assigned back to null, in the same order, so the fragment keeps no
   * reference to views after its layout is released.
   */
  @Override public void unbind(T target) {
    target.alamat = null;
    target.lat = null;
    target.lon = null;
    target.tgl_plan = null;
    target.jam_plan = null;
    target.prod = null;
    target.ket = null;
    target.cb = null;
    target.pengikut = null;
    target.simpan = null;
    target.map = null;
  }
}
