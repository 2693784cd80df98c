/*
 * Connects RekomendasiKreditActivity's @Bind fields to their layout views. bind looks up each id
 * in the source, casts the view to the field's type and stores it on the target, and unbind sets
 * every field back to null. Both methods must cover the same fields as the activity's @Bind
 * annotations, with one lookup and one cast per field, so adding or renaming a bound view means
 * changing all three places together.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

/**
 * ButterKnife finds this binder by the activity's class name with $$ViewBinder appended. Its type
 * bound lets it serve subclasses of the activity as well.
 */
public class RekomendasiKreditActivity$$ViewBinder<T extends RekomendasiKreditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused; each lookup overwrites it before the matching cast.
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, so a layout that drops one of these views fails at bind time, in onCreate.
    view = finder.findRequiredView(source, R.id.layout_exist, "field 'layout_exist'");
    // castView converts the view to the field's declared type, here LinearLayout; a view of
    // another type fails with the same description.
    target.layout_exist = finder.castView(view, R.id.layout_exist, "field 'layout_exist'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listExist'");
    target.listExist = finder.castView(view, R.id.list_view, "field 'listExist'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.check_rek_suplesi_btn, "field 'check_rek_suplesi_btn'");
    target.check_rek_suplesi_btn = finder.castView(view, R.id.check_rek_suplesi_btn, "field 'check_rek_suplesi_btn'");
    view = finder.findRequiredView(source, R.id.jenis_penggunaan_kredit, "field 'jenis_penggunaan_kredit'");
    target.jenis_penggunaan_kredit = finder.castView(view, R.id.jenis_penggunaan_kredit, "field 'jenis_penggunaan_kredit'");
    view = finder.findRequiredView(source, R.id.sektor_ekonomi, "field 'sektor_ekonomi'");
    target.sektor_ekonomi = finder.castView(view, R.id.sektor_ekonomi, "field 'sektor_ekonomi'");
    view = finder.findRequiredView(source, R.id.sektor_ekonomi_hide, "field 'sektor_ekonomi_hide'");
    target.sektor_ekonomi_hide = finder.castView(view, R.id.sektor_ekonomi_hide, "field 'sektor_ekonomi_hide'");
    view = finder.findRequiredView(source, R.id.sandi_stp, "field 'sandi_stp'");
    target.sandi_stp = finder.castView(view, R.id.sandi_stp, "field 'sandi_stp'");
    view = finder.findRequiredView(source, R.id.sekon_sid, "field 'sekon_sid'");
    target.sekon_sid = finder.castView(view, R.id.sekon_sid, "field 'sekon_sid'");
    view = finder.findRequiredView(source, R.id.sekon_lbu, "field 'sekon_lbu'");
    target.sekon_lbu = finder.castView(view, R.id.sekon_lbu, "field 'sekon_lbu'");
    view = finder.findRequiredView(source, R.id.penggunaan_kredit, "field 'penggunaan_kredit'");
    target.penggunaan_kredit = finder.castView(view, R.id.penggunaan_kredit, "field 'penggunaan_kredit'");
    view = finder.findRequiredView(source, R.id.maksimum_plafon, "field 'maksimum_plafon'");
    target.maksimum_plafon = finder.castView(view, R.id.maksimum_plafon, "field 'maksimum_plafon'");
    view = finder.findRequiredView(source, R.id.maksimum_angsuran, "field 'maksimum_angsuran'");
    target.maksimum_angsuran = finder.castView(view, R.id.maksimum_angsuran, "field 'maksimum_angsuran'");
    view = finder.findRequiredView(source, R.id.bunga_bulan, "field 'bunga_bulan'");
    target.bunga_bulan = finder.castView(view, R.id.bunga_bulan, "field 'bunga_bulan'");
    view = finder.findRequiredView(source, R.id.eksposur, "field 'eksposur'");
    target.eksposur = finder.castView(view, R.id.eksposur, "field 'eksposur'");
    view = finder.findRequiredView(source, R.id.baki, "field 'baki'");
    target.baki = finder.castView(view, R.id.baki, "field 'baki'");
    view = finder.findRequiredView(source, R.id.plafon_pinjaman, "field 'plafon_pinjaman'");
    target.plafon_pinjaman = finder.castView(view, R.id.plafon_pinjaman, "field 'plafon_pinjaman'");
    view = finder.findRequiredView(source, R.id.jangka_waktu, "field 'jangka_waktu'");
    target.jangka_waktu = finder.castView(view, R.id.jangka_waktu, "field 'jangka_waktu'");
    view = finder.findRequiredView(source, R.id.pola_angsuran, "field 'pola_angsuran'");
    target.pola_angsuran = finder.castView(view, R.id.pola_angsuran, "field 'pola_angsuran'");
    view = finder.findRequiredView(source, R.id.grace, "field 'grace'");
    target.grace = finder.castView(view, R.id.grace, "field 'grace'");
    view = finder.findRequiredView(source, R.id.loan_type, "field 'loan_type'");
    target.loan_type = finder.castView(view, R.id.loan_type, "field 'loan_type'");
    // The take-over Switch and the sifat bunga Spinner are bound the same way as the text fields.
    // Their listeners and reads in the activity work only after this method has run.
    view = finder.findRequiredView(source, R.id.take_over, "field 'take_over'");
    target.take_over = finder.castView(view, R.id.take_over, "field 'take_over'");
    view = finder.findRequiredView(source, R.id.bank_layout, "field 'bank_layout'");
    target.bank_layout = finder.castView(view, R.id.bank_layout, "field 'bank_layout'");
    view = finder.findRequiredView(source, R.id.bank, "field 'bank'");
    target.bank = finder.castView(view, R.id.bank, "field 'bank'");
    view = finder.findRequiredView(source, R.id.bank_hide, "field 'bank_hide'");
    target.bank_hide = finder.castView(view, R.id.bank_hide, "field 'bank_hide'");
    view = finder.findRequiredView(source, R.id.bunga, "field 'bunga'");
    target.bunga = finder.castView(view, R.id.bunga, "field 'bunga'");
    view = finder.findRequiredView(source, R.id.admin, "field 'admin'");
    target.admin = finder.castView(view, R.id.admin, "field 'admin'");
    view = finder.findRequiredView(source, R.id.profisi, "field 'profisi'");
    target.profisi = finder.castView(view, R.id.profisi, "field 'profisi'");
    view = finder.findRequiredView(source, R.id.penalty, "field 'penalty'");
    target.penalty = finder.castView(view, R.id.penalty, "field 'penalty'");
    view = finder.findRequiredView(source, R.id.asuransi, "field 'asuransi'");
    target.asuransi = finder.castView(view, R.id.asuransi, "field 'asuransi'");
    view = finder.findRequiredView(source, R.id.lo_sifat_bunga, "field 'lo_sifat_bunga'");
    target.lo_sifat_bunga = finder.castView(view, R.id.lo_sifat_bunga, "field 'lo_sifat_bunga'");
    view = finder.findRequiredView(source, R.id.sifat_bunga, "field 'sifat_bunga'");
    target.sifat_bunga = finder.castView(view, R.id.sifat_bunga, "field 'sifat_bunga'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.lanjut, "field 'lanjut'");
    target.lanjut = finder.castView(view, R.id.lanjut, "field 'lanjut'");
  }

  /**
   * Drops every view reference. After this the activity's bound fields are null and must not be
   * used.
   */
  @Override public void unbind(T target) {
    target.layout_exist = null;
    target.listExist = null;
    target.swipeRefreshLayout = null;
    target.check_rek_suplesi_btn = null;
    target.jenis_penggunaan_kredit = null;
    target.sektor_ekonomi = null;
    target.sektor_ekonomi_hide = null;
    target.sandi_stp = null;
    target.sekon_sid = null;
    target.sekon_lbu = null;
    target.penggunaan_kredit = null;
    target.maksimum_plafon = null;
    target.maksimum_angsuran = null;
    target.bunga_bulan = null;
    target.eksposur = null;
    target.baki = null;
    target.plafon_pinjaman = null;
    target.jangka_waktu = null;
    target.pola_angsuran = null;
    target.grace = null;
    target.loan_type = null;
    target.take_over = null;
    target.bank_layout = null;
    target.bank = null;
    target.bank_hide = null;
    target.bunga = null;
    target.admin = null;
    target.profisi = null;
    target.penalty = null;
    target.asuransi = null;
    target.lo_sifat_bunga = null;
    target.sifat_bunga = null;
    target.simpan = null;
    target.lanjut = null;
  }
}
