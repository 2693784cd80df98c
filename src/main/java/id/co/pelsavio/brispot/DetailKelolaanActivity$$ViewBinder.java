/*
 * Connects DetailKelolaanActivity's six annotated view fields to their views and clears them again
 * under ButterKnife's ViewBinder contract. ButterKnife.bind on the activity calls bind, and unbind
 * drops the references.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DetailKelolaanActivity$$ViewBinder<T extends DetailKelolaanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so an id absent from the layout fails with the quoted
   * field description. castView then converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nik, "field 'nik'");
    target.nik = finder.castView(view, R.id.nik, "field 'nik'");
    view = finder.findRequiredView(source, R.id.nama, "field 'nama'");
    target.nama = finder.castView(view, R.id.nama, "field 'nama'");
    // The field names differ from their ids here: rek is filled from no_rek, and lanjut below from
    // simpan.
    view = finder.findRequiredView(source, R.id.no_rek, "field 'rek'");
    target.rek = finder.castView(view, R.id.no_rek, "field 'rek'");
    view = finder.findRequiredView(source, R.id.telp, "field 'telp'");
    target.telp = finder.castView(view, R.id.telp, "field 'telp'");
    view = finder.findRequiredView(source, R.id.alamat, "field 'alamat'");
    target.alamat = finder.castView(view, R.id.alamat, "field 'alamat'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'lanjut'");
    target.lanjut = finder.castView(view, R.id.simpan, "field 'lanjut'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.nik = null;
    target.nama = null;
    target.rek = null;
    target.telp = null;
    target.alamat = null;
    target.lanjut = null;
  }
}
