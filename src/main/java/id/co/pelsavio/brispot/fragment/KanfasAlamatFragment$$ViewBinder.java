/*
 * Looks up each address field and the simpan button of a KanfasAlamatFragment by resource id in
 * the given source and assigns them to its fields. unbind clears them again. bind has to run after
 * the layout is inflated, and a missing id fails at once instead of leaving a null field.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class KanfasAlamatFragment$$ViewBinder<T extends KanfasAlamatFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The view is fetched and then cast to the field's type. The quoted text names the field in the
   * error raised when the id is absent or the type does not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alamat, "field 'alamat'");
    target.alamat = finder.castView(view, R.id.alamat, "field 'alamat'");
    view = finder.findRequiredView(source, R.id.rt, "field 'rt'");
    target.rt = finder.castView(view, R.id.rt, "field 'rt'");
    view = finder.findRequiredView(source, R.id.rw, "field 'rw'");
    target.rw = finder.castView(view, R.id.rw, "field 'rw'");
    view = finder.findRequiredView(source, R.id.pos, "field 'pos'");
    target.pos = finder.castView(view, R.id.pos, "field 'pos'");
    view = finder.findRequiredView(source, R.id.dati, "field 'dati'");
    target.dati = finder.castView(view, R.id.dati, "field 'dati'");
    view = finder.findRequiredView(source, R.id.prov, "field 'prov'");
    target.prov = finder.castView(view, R.id.prov, "field 'prov'");
    view = finder.findRequiredView(source, R.id.kab, "field 'kab'");
    target.kab = finder.castView(view, R.id.kab, "field 'kab'");
    view = finder.findRequiredView(source, R.id.kec, "field 'kec'");
    target.kec = finder.castView(view, R.id.kec, "field 'kec'");
    view = finder.findRequiredView(source, R.id.kel, "field 'kel'");
    target.kel = finder.castView(view, R.id.kel, "field 'kel'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
  }

  /**
   * Nulls all ten fields that bind set, so the fragment no longer refers to views from a layout
   * that has been torn down.
   */
  @Override public void unbind(T target) {
    target.alamat = null;
    target.rt = null;
    target.rw = null;
    target.pos = null;
    target.dati = null;
    target.prov = null;
    target.kab = null;
    target.kec = null;
    target.kel = null;
    target.simpan = null;
  }
}
