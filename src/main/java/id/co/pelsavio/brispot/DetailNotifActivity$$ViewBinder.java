/*
 * Connects DetailNotifActivity's six annotated fields (five EditTexts and the simpan button) to
 * their views for ButterKnife, and nulls them on unbind.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

public class DetailNotifActivity$$ViewBinder<T extends DetailNotifActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id fails with the quoted field description. castView then turns each found view into
   * the field's EditText or Button type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nama, "field 'nama'");
    target.nama = finder.castView(view, R.id.nama, "field 'nama'");
    view = finder.findRequiredView(source, R.id.nik, "field 'nik'");
    target.nik = finder.castView(view, R.id.nik, "field 'nik'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.dateTv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.dateTv, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.cond, "field 'cond'");
    target.cond = finder.castView(view, R.id.cond, "field 'cond'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
  }

  /**
   * Clears every reference that bind assigned, so the activity stops holding views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.nama = null;
    target.nik = null;
    target.type = null;
    target.dateTv = null;
    target.cond = null;
    target.simpan = null;
  }
}
