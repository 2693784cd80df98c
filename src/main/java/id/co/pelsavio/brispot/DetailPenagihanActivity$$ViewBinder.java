/*
 * Connects DetailPenagihanActivity's seven annotated fields for ButterKnife: the account and
 * result EditTexts, the result panel layout, and the cek and next buttons. It clears them all on
 * unbind.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class DetailPenagihanActivity$$ViewBinder<T extends DetailPenagihanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: a missing id fails with the quoted field description, and castView
   * converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.norek, "field 'norek'");
    target.norek = finder.castView(view, R.id.norek, "field 'norek'");
    // lay_res is the container that InquiryTask makes visible on a successful inquiry, so it must
    // bind as a LinearLayout.
    view = finder.findRequiredView(source, R.id.lay_res, "field 'lay_res'");
    target.lay_res = finder.castView(view, R.id.lay_res, "field 'lay_res'");
    view = finder.findRequiredView(source, R.id.nama, "field 'nama'");
    target.nama = finder.castView(view, R.id.nama, "field 'nama'");
    view = finder.findRequiredView(source, R.id.curr, "field 'curr'");
    target.curr = finder.castView(view, R.id.curr, "field 'curr'");
    view = finder.findRequiredView(source, R.id.saldo, "field 'saldo'");
    target.saldo = finder.castView(view, R.id.saldo, "field 'saldo'");
    view = finder.findRequiredView(source, R.id.cek, "field 'cek'");
    target.cek = finder.castView(view, R.id.cek, "field 'cek'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
  }

  /**
   * Nulls each field that bind set, so the views are no longer referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.norek = null;
    target.lay_res = null;
    target.nama = null;
    target.curr = null;
    target.saldo = null;
    target.cek = null;
    target.next = null;
  }
}
