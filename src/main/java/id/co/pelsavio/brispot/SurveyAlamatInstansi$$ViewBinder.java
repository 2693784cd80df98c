/*
 * Attaches SurveyAlamatInstansi's @Bind fields to the views in its inflated layout and detaches
 * them again. bind looks up each id with findRequiredView, which fails at bind time, citing the
 * quoted field description, if the view is absent. castView then converts the view to the type of
 * the field it is assigned to. unbind clears the same fields so the activity no longer holds
 * references to them.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The bound T lets this binder serve any subclass of the activity.
 */
public class SurveyAlamatInstansi$$ViewBinder<T extends SurveyAlamatInstansi> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each lookup is independent, so their order does not
    // matter.
    View view;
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
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
  }

  /**
   * Must name the same fields as bind; a field left out here keeps its view reference after
   * unbinding.
   */
  @Override
  public void unbind(T target) {
    target.alamat = null;
    target.rt = null;
    target.rw = null;
    target.pos = null;
    target.dati2_dom = null;
    target.provinsi = null;
    target.kota = null;
    target.kecamatan = null;
    target.kelurahan = null;
    target.simpan = null;
  }
}
