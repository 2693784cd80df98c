/*
 * Connects each view-bound field of UsahaBRIGUNAActivity to its view when ButterKnife.bind runs in
 * onCreate, and clears those references again on unbind. bind looks every ID up with
 * findRequiredView, then casts the result to the field's declared type with castView; the quoted
 * field name is used only in the failure message. Because every lookup is required, a layout
 * missing one of these IDs, or holding a view of another type, makes bind fail instead of leaving
 * a field null. unbind sets each of the same fields to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The type parameter lets one binder serve UsahaBRIGUNAActivity and any subclass, since every
 * target field is reached through T.
 */
public class UsahaBRIGUNAActivity$$ViewBinder<T extends UsahaBRIGUNAActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides how views are searched for in source; for ButterKnife.bind(this) in the
   * activity, both come from the activity itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each value is consumed by the cast on the
    // next line before it is overwritten.
    View view;
    // Each pair of lines touches a single field, so the order does not matter for correctness, but
    // the first missing ID stops the binding of every later field.
    view = finder.findRequiredView(source, R.id.error_layout, "field 'error_layout'");
    target.error_layout = finder.castView(view, R.id.error_layout, "field 'error_layout'");
    view = finder.findRequiredView(source, R.id.pribadi_layout, "field 'pribadi_layout'");
    target.pribadi_layout = finder.castView(view, R.id.pribadi_layout, "field 'pribadi_layout'");
    view = finder.findRequiredView(source, R.id.pribadi_btn_layout, "field 'pribadi_btn_layout'");
    target.pribadi_btn_layout = finder.castView(view, R.id.pribadi_btn_layout, "field 'pribadi_btn_layout'");
    view = finder.findRequiredView(source, R.id.suplesi_layout, "field 'suplesi_layout'");
    target.suplesi_layout = finder.castView(view, R.id.suplesi_layout, "field 'suplesi_layout'");
    view = finder.findRequiredView(source, R.id.error_text, "field 'error_text'");
    target.error_text = finder.castView(view, R.id.error_text, "field 'error_text'");
    view = finder.findRequiredView(source, R.id.dok, "field 'dok'");
    target.dok = finder.castView(view, R.id.dok, "field 'dok'");
    view = finder.findRequiredView(source, R.id.transaksi_harian, "field 'transaksi_harian'");
    target.transaksi_harian = finder.castView(view, R.id.transaksi_harian, "field 'transaksi_harian'");
    view = finder.findRequiredView(source, R.id.fitur_produk, "field 'fitur_produk'");
    target.fitur_produk = finder.castView(view, R.id.fitur_produk, "field 'fitur_produk'");
    view = finder.findRequiredView(source, R.id.payroll, "field 'payroll'");
    target.payroll = finder.castView(view, R.id.payroll, "field 'payroll'");
    view = finder.findRequiredView(source, R.id.usia_mpp, "field 'usia_mpp'");
    target.usia_mpp = finder.castView(view, R.id.usia_mpp, "field 'usia_mpp'");
    view = finder.findRequiredView(source, R.id.tgl_mulai_kerja, "field 'tgl_mulai_kerja'");
    target.tgl_mulai_kerja = finder.castView(view, R.id.tgl_mulai_kerja, "field 'tgl_mulai_kerja'");
    view = finder.findRequiredView(source, R.id.tgl_pensiun, "field 'tgl_pensiun'");
    target.tgl_pensiun = finder.castView(view, R.id.tgl_pensiun, "field 'tgl_pensiun'");
    view = finder.findRequiredView(source, R.id.switch_suplesi, "field 'switch_suplesi'");
    target.switch_suplesi = finder.castView(view, R.id.switch_suplesi, "field 'switch_suplesi'");
    view = finder.findRequiredView(source, R.id.jenis_suplesi, "field 'jenis_suplesi'");
    target.jenis_suplesi = finder.castView(view, R.id.jenis_suplesi, "field 'jenis_suplesi'");
    view = finder.findRequiredView(source, R.id.gaji_lay, "field 'gaji_lay'");
    target.gaji_lay = finder.castView(view, R.id.gaji_lay, "field 'gaji_lay'");
    view = finder.findRequiredView(source, R.id.gaji, "field 'gaji'");
    target.gaji = finder.castView(view, R.id.gaji, "field 'gaji'");
    view = finder.findRequiredView(source, R.id.gaji_pensiun_lay, "field 'gaji_pensiun_lay'");
    target.gaji_pensiun_lay = finder.castView(view, R.id.gaji_pensiun_lay, "field 'gaji_pensiun_lay'");
    view = finder.findRequiredView(source, R.id.gaji_pensiun, "field 'gaji_pensiun'");
    target.gaji_pensiun = finder.castView(view, R.id.gaji_pensiun, "field 'gaji_pensiun'");
    view = finder.findRequiredView(source, R.id.pendapatan_profesi_lay, "field 'pendapatan_profesi_lay'");
    target.pendapatan_profesi_lay = finder.castView(view, R.id.pendapatan_profesi_lay, "field 'pendapatan_profesi_lay'");
    view = finder.findRequiredView(source, R.id.pendapatan_profesi, "field 'pendapatan_profesi'");
    target.pendapatan_profesi = finder.castView(view, R.id.pendapatan_profesi, "field 'pendapatan_profesi'");
    // The field and the ID differ here: pendapatan_total is bound to pendapatan_total_text, and
    // potongan_total below is bound to potongan_total_text.
    view = finder.findRequiredView(source, R.id.pendapatan_total_text, "field 'pendapatan_total'");
    target.pendapatan_total = finder.castView(view, R.id.pendapatan_total_text, "field 'pendapatan_total'");
    view = finder.findRequiredView(source, R.id.potongan_lay, "field 'potongan_lay'");
    target.potongan_lay = finder.castView(view, R.id.potongan_lay, "field 'potongan_lay'");
    view = finder.findRequiredView(source, R.id.potongan, "field 'potongan'");
    target.potongan = finder.castView(view, R.id.potongan, "field 'potongan'");
    view = finder.findRequiredView(source, R.id.angsuran_lain_lay, "field 'angsuran_lain_lay'");
    target.angsuran_lain_lay = finder.castView(view, R.id.angsuran_lain_lay, "field 'angsuran_lain_lay'");
    view = finder.findRequiredView(source, R.id.angsuran_lain, "field 'angsuran_lain'");
    target.angsuran_lain = finder.castView(view, R.id.angsuran_lain, "field 'angsuran_lain'");
    view = finder.findRequiredView(source, R.id.potongan_total_text, "field 'potongan_total'");
    target.potongan_total = finder.castView(view, R.id.potongan_total_text, "field 'potongan_total'");
    view = finder.findRequiredView(source, R.id.rpc_text, "field 'rpc_text'");
    target.rpc_text = finder.castView(view, R.id.rpc_text, "field 'rpc_text'");
    // plafon_eks is likewise bound from the ID plafond_eks, so renaming either side needs the
    // other kept in step.
    view = finder.findRequiredView(source, R.id.plafond_eks, "field 'plafon_eks'");
    target.plafon_eks = finder.castView(view, R.id.plafond_eks, "field 'plafon_eks'");
    view = finder.findRequiredView(source, R.id.angsuran_eks, "field 'angsuran_eks'");
    target.angsuran_eks = finder.castView(view, R.id.angsuran_eks, "field 'angsuran_eks'");
    // The activity attaches its click listeners to these two buttons only after binding, which
    // needs both fields non-null.
    view = finder.findRequiredView(source, R.id.hitung_rpc, "field 'hitung_rpc'");
    target.hitung_rpc = finder.castView(view, R.id.hitung_rpc, "field 'hitung_rpc'");
    view = finder.findRequiredView(source, R.id.rpc_notes, "field 'rpc_notes'");
    target.rpc_notes = finder.castView(view, R.id.rpc_notes, "field 'rpc_notes'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
  }

  /**
   * Clears exactly the fields set in bind, so no view stays reachable from the target; code that
   * runs afterwards, such as the activity's listeners, would find these fields null.
   */
  @Override public void unbind(T target) {
    target.error_layout = null;
    target.pribadi_layout = null;
    target.pribadi_btn_layout = null;
    target.suplesi_layout = null;
    target.error_text = null;
    target.dok = null;
    target.transaksi_harian = null;
    target.fitur_produk = null;
    target.payroll = null;
    target.usia_mpp = null;
    target.tgl_mulai_kerja = null;
    target.tgl_pensiun = null;
    target.switch_suplesi = null;
    target.jenis_suplesi = null;
    target.gaji_lay = null;
    target.gaji = null;
    target.gaji_pensiun_lay = null;
    target.gaji_pensiun = null;
    target.pendapatan_profesi_lay = null;
    target.pendapatan_profesi = null;
    target.pendapatan_total = null;
    target.potongan_lay = null;
    target.potongan = null;
    target.angsuran_lain_lay = null;
    target.angsuran_lain = null;
    target.potongan_total = null;
    target.rpc_text = null;
    target.plafon_eks = null;
    target.angsuran_eks = null;
    target.hitung_rpc = null;
    target.rpc_notes = null;
    target.submit = null;
  }
}
