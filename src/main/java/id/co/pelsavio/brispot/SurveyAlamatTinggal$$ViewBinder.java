/*
 * Attaches SurveyAlamatTinggal's @Bind fields, including the checkbox and the ownership spinner,
 * to the views in its layout, and detaches them. For each id, bind calls findRequiredView, which
 * fails at bind time with the quoted field description when the layout lacks that view. castView
 * then converts the view to the assigned field's type, so a layout view of the wrong type also
 * fails here rather than later. unbind nulls the same fields.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The bound T lets the binder also serve subclasses of the activity.
 */
public class SurveyAlamatTinggal$$ViewBinder<T extends SurveyAlamatTinggal> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The checkbox is bound first, but each lookup stands alone, so reordering these pairs changes
    // nothing.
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
    // The spinner is bound the same way as the text fields. The field's declared Spinner type
    // decides the cast.
    view = finder.findRequiredView(source, R.id.status_kepemilikan, "field 'status_kepemilikan'");
    target.status_kepemilikan = finder.castView(view, R.id.status_kepemilikan, "field 'status_kepemilikan'");
    view = finder.findRequiredView(source, R.id.lama_menetap, "field 'lama_menetap'");
    target.lama_menetap = finder.castView(view, R.id.lama_menetap, "field 'lama_menetap'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
  }

  /**
   * Must clear every field that bind set; one missed here would keep holding its view after
   * unbinding.
   */
  @Override
  public void unbind(T target) {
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
