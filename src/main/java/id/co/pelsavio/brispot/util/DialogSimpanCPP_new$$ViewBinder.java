/*
 * Binds the seven view fields of DialogSimpanCPP_new to views found in a source by layout id, and
 * clears them again. bind() looks each view up as required and then casts it to the field's
 * declared type, while unbind() sets every field back to null so the target keeps no view
 * references.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogSimpanCPP_new$$ViewBinder<T extends DialogSimpanCPP_new> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps, a required lookup by id and then a cast; the quoted field name
   * only labels the failure raised when a view is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.btn_ok, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'batal'");
    target.batal = finder.castView(view, R.id.btn_cancel, "field 'batal'");
    view = finder.findRequiredView(source, R.id.rg_alasan, "field 'alasan'");
    target.alasan = finder.castView(view, R.id.rg_alasan, "field 'alasan'");
    view = finder.findRequiredView(source, R.id.alasan_1, "field 'alasan1'");
    target.alasan1 = finder.castView(view, R.id.alasan_1, "field 'alasan1'");
    view = finder.findRequiredView(source, R.id.alasan_2, "field 'alasan2'");
    target.alasan2 = finder.castView(view, R.id.alasan_2, "field 'alasan2'");
    view = finder.findRequiredView(source, R.id.alasan_3, "field 'alasan3'");
    target.alasan3 = finder.castView(view, R.id.alasan_3, "field 'alasan3'");
    view = finder.findRequiredView(source, R.id.keterangan, "field 'keterangan'");
    target.keterangan = finder.castView(view, R.id.keterangan, "field 'keterangan'");
  }

  /**
   * Clears exactly the seven fields that bind() sets.
   */
  @Override public void unbind(T target) {
    target.simpan = null;
    target.batal = null;
    target.alasan = null;
    target.alasan1 = null;
    target.alasan2 = null;
    target.alasan3 = null;
    target.keterangan = null;
  }
}
