/*
 * Wires four views from the bound layout onto the fields of LanjutPrakarsaKelolaanNew, and nulls
 * them again on unbind. The field simpan comes from btn_ok and batal comes from btn_cancel.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class LanjutPrakarsaKelolaanNew$$ViewBinder<T extends LanjutPrakarsaKelolaanNew> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is not in the layout, and the quoted field name is used in
   * its error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.periode, "field 'periode'");
    target.periode = finder.castView(view, R.id.periode, "field 'periode'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.btn_ok, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'batal'");
    target.batal = finder.castView(view, R.id.btn_cancel, "field 'batal'");
  }

  /**
   * Nulling the fields drops the target's references to the dialog's views.
   */
  @Override public void unbind(T target) {
    target.amount = null;
    target.periode = null;
    target.simpan = null;
    target.batal = null;
  }
}
