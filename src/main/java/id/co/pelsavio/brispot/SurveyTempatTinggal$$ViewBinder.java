/*
 * Connects SurveyTempatTinggal's annotated view fields to its layout and later clears them. bind
 * looks up every id in source and casts the view to the field's type, with the field name used in
 * error messages. unbind sets all thirteen fields back to null so the activity no longer holds the
 * views.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class SurveyTempatTinggal$$ViewBinder<T extends SurveyTempatTinggal> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the layout lacks an id, and castView fails when the view has
   * another type. The layout must therefore contain all thirteen ids with matching widget types.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    target.cbSesuai_KTP = finder.castView(view, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    view = finder.findRequiredView(source, R.id.alamat, "field 'alamat'");
    target.alamat = finder.castView(view, R.id.alamat, "field 'alamat'");
    view = finder.findRequiredView(source, R.id.rt, "field 'rt'");
    target.rt = finder.castView(view, R.id.rt, "field 'rt'");
    view = finder.findRequiredView(source, R.id.rw, "field 'rw'");
    target.rw = finder.castView(view, R.id.rw, "field 'rw'");
    view = finder.findRequiredView(source, R.id.pos, "field 'pos'");
    target.pos = finder.castView(view, R.id.pos, "field 'pos'");
    view = finder.findRequiredView(source, R.id.dati2_dom, "field 'dati2_dom'");
    target.dati2_dom = finder.castView(view, R.id.dati2_dom, "field 'dati2_dom'");
    view = finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'");
    target.provinsi = finder.castView(view, R.id.provinsi, "field 'provinsi'");
    view = finder.findRequiredView(source, R.id.kota, "field 'kota'");
    target.kota = finder.castView(view, R.id.kota, "field 'kota'");
    view = finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'");
    target.kecamatan = finder.castView(view, R.id.kecamatan, "field 'kecamatan'");
    view = finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'");
    target.kelurahan = finder.castView(view, R.id.kelurahan, "field 'kelurahan'");
    view = finder.findRequiredView(source, R.id.status_kepemilikan, "field 'status_kepemilikan'");
    target.status_kepemilikan = finder.castView(view, R.id.status_kepemilikan, "field 'status_kepemilikan'");
    view = finder.findRequiredView(source, R.id.lama_menetap, "field 'lama_menetap'");
    target.lama_menetap = finder.castView(view, R.id.lama_menetap, "field 'lama_menetap'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
  }

  /**
   * After this call every bound field is null, so SurveyTempatTinggal handlers that use the fields
   * must not run afterwards.
   */
  @Override public void unbind(T target) {
    target.cbSesuai_KTP = null;
    target.alamat = null;
    target.rt = null;
    target.rw = null;
    target.pos = null;
    target.dati2_dom = null;
    target.provinsi = null;
    target.kota = null;
    target.kecamatan = null;
    target.kelurahan = null;
    target.status_kepemilikan = null;
    target.lama_menetap = null;
    target.simpan = null;
  }
}
