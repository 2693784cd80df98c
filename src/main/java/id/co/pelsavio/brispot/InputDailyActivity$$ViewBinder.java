/*
 * Fills the ten view fields of InputDailyActivity from the layout. bind looks up each view id in
 * the source, casts it to the field's type and assigns it; unbind sets the same fields back to
 * null.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class InputDailyActivity$$ViewBinder<T extends InputDailyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails here at bind
   * time instead of leaving a null field. The quoted text names the field in that failure message.
   * The steps do not depend on each other; their order just follows the field declarations.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_layout, "field 'map_layout'");
    target.map_layout = finder.castView(view, R.id.map_layout, "field 'map_layout'");
    view = finder.findRequiredView(source, R.id.judul, "field 'judul'");
    target.judul = finder.castView(view, R.id.judul, "field 'judul'");
    view = finder.findRequiredView(source, R.id.keterangan, "field 'keterangan'");
    target.keterangan = finder.castView(view, R.id.keterangan, "field 'keterangan'");
    view = finder.findRequiredView(source, R.id.tgl, "field 'tgl'");
    target.tgl = finder.castView(view, R.id.tgl, "field 'tgl'");
    view = finder.findRequiredView(source, R.id.jam, "field 'jam'");
    target.jam = finder.castView(view, R.id.jam, "field 'jam'");
    view = finder.findRequiredView(source, R.id.btn_simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.btn_simpan, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.pengikut, "field 'pengikut'");
    target.pengikut = finder.castView(view, R.id.pengikut, "field 'pengikut'");
    view = finder.findRequiredView(source, R.id.reset, "field 'reset'");
    target.reset = finder.castView(view, R.id.reset, "field 'reset'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
    target.cb = finder.castView(view, R.id.cb, "field 'cb'");
  }

  /**
   * Clears the same ten fields that bind set, so the activity keeps no view references after
   * unbinding. Any later use of these fields sees null.
   */
  @Override
  public void unbind(T target) {
    target.map_layout = null;
    target.judul = null;
    target.keterangan = null;
    target.tgl = null;
    target.jam = null;
    target.simpan = null;
    target.pengikut = null;
    target.reset = null;
    target.pb = null;
    target.cb = null;
  }
}
