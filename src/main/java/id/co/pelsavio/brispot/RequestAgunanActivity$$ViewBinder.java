/*
 * Binds seven views of a RequestAgunanActivity by resource id, each id going to the field of the
 * same name, and nulls those seven fields again in unbind. bind must run after the layout is set,
 * since every view is looked up as required.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class RequestAgunanActivity$$ViewBinder<T extends RequestAgunanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tanggal, "field 'tanggal'");
    target.tanggal = finder.castView(view, R.id.tanggal, "field 'tanggal'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.reff, "field 'reff'");
    target.reff = finder.castView(view, R.id.reff, "field 'reff'");
    view = finder.findRequiredView(source, R.id.nik_nama, "field 'nik_nama'");
    target.nik_nama = finder.castView(view, R.id.nik_nama, "field 'nik_nama'");
    view = finder.findRequiredView(source, R.id.uker, "field 'uker'");
    target.uker = finder.castView(view, R.id.uker, "field 'uker'");
    view = finder.findRequiredView(source, R.id.keterangan, "field 'keterangan'");
    target.keterangan = finder.castView(view, R.id.keterangan, "field 'keterangan'");
    // castView returns the type of the target field, so the view with id simpan must be a Button,
    // while the other six are read as EditText.
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
  }

  @Override public void unbind(T target) {
    target.tanggal = null;
    target.type = null;
    target.reff = null;
    target.nik_nama = null;
    target.uker = null;
    target.keterangan = null;
    target.simpan = null;
  }
}
