/*
 * Generated ButterKnife binder for the activity's @Bind fields. ButterKnife.bind(this) in onCreate
 * reaches bind, which looks up every view by its id in the inflated layout and assigns it, with a
 * cast, to the matching package-visible field. unbind later clears the same fields. The fields,
 * ids and description strings must stay in step with the @Bind annotations and the layout, because
 * every lookup here is a required one.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * The type parameter is bounded by the activity, so the same binder also serves subclasses, which
 * inherit the annotated fields. The fields it assigns must not be private for this direct access
 * to compile.
 */
public class RekomendasiKreditBrigunaActivity$$ViewBinder<T extends RekomendasiKreditBrigunaActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found and then cast in two steps, reusing one local variable. The order of the
   * pairs has no effect on the result, because each assignment is independent. Every field is
   * filled before bind returns, and the activity's onCreate only touches views after
   * ButterKnife.bind, so no listener sees a null view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so a renamed or removed view shows up as an error at bind time rather than as a later null
    // access.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listExist'");
    // castView converts the found View to the field's declared type and, on a mismatch, reports
    // the same field description. Changing a widget class in the layout therefore requires the
    // field type to change too.
    target.listExist = finder.castView(view, R.id.list_view, "field 'listExist'");
    view = finder.findRequiredView(source, R.id.check_rek_suplesi_btn, "field 'check_rek_suplesi_btn'");
    target.check_rek_suplesi_btn = finder.castView(view, R.id.check_rek_suplesi_btn, "field 'check_rek_suplesi_btn'");
    view = finder.findRequiredView(source, R.id.layout_exist, "field 'layout_exist'");
    target.layout_exist = finder.castView(view, R.id.layout_exist, "field 'layout_exist'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    // The coded lookups are bound as pairs: the visible field and its "_hide" twin come from
    // separate ids and must both exist in the layout.
    view = finder.findRequiredView(source, R.id.jenis_penggunaan_kredit, "field 'jenis_penggunaan_kredit'");
    target.jenis_penggunaan_kredit = finder.castView(view, R.id.jenis_penggunaan_kredit, "field 'jenis_penggunaan_kredit'");
    view = finder.findRequiredView(source, R.id.jenis_penggunaan_kredit_hide, "field 'jenis_penggunaan_kredit_hide'");
    target.jenis_penggunaan_kredit_hide = finder.castView(view, R.id.jenis_penggunaan_kredit_hide, "field 'jenis_penggunaan_kredit_hide'");
    view = finder.findRequiredView(source, R.id.jenis_penggunaan_lbu, "field 'jenis_penggunaan_lbu'");
    target.jenis_penggunaan_lbu = finder.castView(view, R.id.jenis_penggunaan_lbu, "field 'jenis_penggunaan_lbu'");
    view = finder.findRequiredView(source, R.id.jenis_penggunaan_lbu_hide, "field 'jenis_penggunaan_lbu_hide'");
    target.jenis_penggunaan_lbu_hide = finder.castView(view, R.id.jenis_penggunaan_lbu_hide, "field 'jenis_penggunaan_lbu_hide'");
    view = finder.findRequiredView(source, R.id.sifat_kredit, "field 'sifat_kredit'");
    target.sifat_kredit = finder.castView(view, R.id.sifat_kredit, "field 'sifat_kredit'");
    view = finder.findRequiredView(source, R.id.sifat_kredit_hide, "field 'sifat_kredit_hide'");
    target.sifat_kredit_hide = finder.castView(view, R.id.sifat_kredit_hide, "field 'sifat_kredit_hide'");
    view = finder.findRequiredView(source, R.id.jenis_kredit_lbu, "field 'jenis_kredit_lbu'");
    target.jenis_kredit_lbu = finder.castView(view, R.id.jenis_kredit_lbu, "field 'jenis_kredit_lbu'");
    view = finder.findRequiredView(source, R.id.jenis_kredit_lbu_hide, "field 'jenis_kredit_lbu_hide'");
    target.jenis_kredit_lbu_hide = finder.castView(view, R.id.jenis_kredit_lbu_hide, "field 'jenis_kredit_lbu_hide'");
    view = finder.findRequiredView(source, R.id.sifat_kredit_lbu, "field 'sifat_kredit_lbu'");
    target.sifat_kredit_lbu = finder.castView(view, R.id.sifat_kredit_lbu, "field 'sifat_kredit_lbu'");
    view = finder.findRequiredView(source, R.id.sifat_kredit_lbu_hide, "field 'sifat_kredit_lbu_hide'");
    target.sifat_kredit_lbu_hide = finder.castView(view, R.id.sifat_kredit_lbu_hide, "field 'sifat_kredit_lbu_hide'");
    view = finder.findRequiredView(source, R.id.promo, "field 'promo'");
    target.promo = finder.castView(view, R.id.promo, "field 'promo'");
    view = finder.findRequiredView(source, R.id.promo_hide, "field 'promo_hide'");
    target.promo_hide = finder.castView(view, R.id.promo_hide, "field 'promo_hide'");
    view = finder.findRequiredView(source, R.id.loan_type, "field 'loan_type'");
    target.loan_type = finder.castView(view, R.id.loan_type, "field 'loan_type'");
    view = finder.findRequiredView(source, R.id.sandi_stp, "field 'sandi_stp'");
    target.sandi_stp = finder.castView(view, R.id.sandi_stp, "field 'sandi_stp'");
    view = finder.findRequiredView(source, R.id.sektor_ekonomi, "field 'sektor_ekonomi'");
    target.sektor_ekonomi = finder.castView(view, R.id.sektor_ekonomi, "field 'sektor_ekonomi'");
    view = finder.findRequiredView(source, R.id.sektor_ekonomi_hide, "field 'sektor_ekonomi_hide'");
    target.sektor_ekonomi_hide = finder.castView(view, R.id.sektor_ekonomi_hide, "field 'sektor_ekonomi_hide'");
    view = finder.findRequiredView(source, R.id.sekon_sid, "field 'sekon_sid'");
    target.sekon_sid = finder.castView(view, R.id.sekon_sid, "field 'sekon_sid'");
    view = finder.findRequiredView(source, R.id.sekon_lbu, "field 'sekon_lbu'");
    target.sekon_lbu = finder.castView(view, R.id.sekon_lbu, "field 'sekon_lbu'");
    view = finder.findRequiredView(source, R.id.penggunaan_kredit, "field 'penggunaan_kredit'");
    target.penggunaan_kredit = finder.castView(view, R.id.penggunaan_kredit, "field 'penggunaan_kredit'");
    view = finder.findRequiredView(source, R.id.bunga, "field 'bunga'");
    target.bunga = finder.castView(view, R.id.bunga, "field 'bunga'");
    view = finder.findRequiredView(source, R.id.lo_sifat_bunga, "field 'lo_sifat_bunga'");
    target.lo_sifat_bunga = finder.castView(view, R.id.lo_sifat_bunga, "field 'lo_sifat_bunga'");
    // The four spinners bound from here on have their positions mapped to stored text in the
    // activity's onCreate and saveLoanData. The binder only supplies the view objects.
    view = finder.findRequiredView(source, R.id.sifat_bunga, "field 'sifat_bunga'");
    target.sifat_bunga = finder.castView(view, R.id.sifat_bunga, "field 'sifat_bunga'");
    view = finder.findRequiredView(source, R.id.agri, "field 'agri'");
    target.agri = finder.castView(view, R.id.agri, "field 'agri'");
    view = finder.findRequiredView(source, R.id.pengajuan, "field 'pengajuan'");
    target.pengajuan = finder.castView(view, R.id.pengajuan, "field 'pengajuan'");
    view = finder.findRequiredView(source, R.id.tujuan_buka_rek, "field 'tujuan_buka_rek'");
    target.tujuan_buka_rek = finder.castView(view, R.id.tujuan_buka_rek, "field 'tujuan_buka_rek'");
    view = finder.findRequiredView(source, R.id.baki, "field 'baki'");
    target.baki = finder.castView(view, R.id.baki, "field 'baki'");
    // plafon_permohonan is the only field bound as a plain TextView; the activity only writes text
    // into it.
    view = finder.findRequiredView(source, R.id.plafon_permohonan, "field 'plafon_permohonan'");
    target.plafon_permohonan = finder.castView(view, R.id.plafon_permohonan, "field 'plafon_permohonan'");
    view = finder.findRequiredView(source, R.id.plafon_pinjaman, "field 'plafon_pinjaman'");
    target.plafon_pinjaman = finder.castView(view, R.id.plafon_pinjaman, "field 'plafon_pinjaman'");
    view = finder.findRequiredView(source, R.id.angsuran_pinjaman, "field 'angsuran_pinjaman'");
    target.angsuran_pinjaman = finder.castView(view, R.id.angsuran_pinjaman, "field 'angsuran_pinjaman'");
    view = finder.findRequiredView(source, R.id.jangka_waktu, "field 'jangka_waktu'");
    target.jangka_waktu = finder.castView(view, R.id.jangka_waktu, "field 'jangka_waktu'");
    view = finder.findRequiredView(source, R.id.maksimum_plafon_pinjaman, "field 'maksimum_plafon_pinjaman'");
    target.maksimum_plafon_pinjaman = finder.castView(view, R.id.maksimum_plafon_pinjaman, "field 'maksimum_plafon_pinjaman'");
    view = finder.findRequiredView(source, R.id.maksimum_angsuran_pinjaman, "field 'maksimum_angsuran_pinjaman'");
    target.maksimum_angsuran_pinjaman = finder.castView(view, R.id.maksimum_angsuran_pinjaman, "field 'maksimum_angsuran_pinjaman'");
    view = finder.findRequiredView(source, R.id.baki_eksposure, "field 'baki_eksposure'");
    target.baki_eksposure = finder.castView(view, R.id.baki_eksposure, "field 'baki_eksposure'");
    view = finder.findRequiredView(source, R.id.total_eksposure, "field 'total_eksposure'");
    target.total_eksposure = finder.castView(view, R.id.total_eksposure, "field 'total_eksposure'");
    // take_over is cast to Switch, which the activity needs for isChecked and its checked-change
    // listener.
    view = finder.findRequiredView(source, R.id.take_over, "field 'take_over'");
    target.take_over = finder.castView(view, R.id.take_over, "field 'take_over'");
    view = finder.findRequiredView(source, R.id.bank_layout, "field 'bank_layout'");
    target.bank_layout = finder.castView(view, R.id.bank_layout, "field 'bank_layout'");
    view = finder.findRequiredView(source, R.id.bank, "field 'bank'");
    target.bank = finder.castView(view, R.id.bank, "field 'bank'");
    view = finder.findRequiredView(source, R.id.bank_hide, "field 'bank_hide'");
    target.bank_hide = finder.castView(view, R.id.bank_hide, "field 'bank_hide'");
    view = finder.findRequiredView(source, R.id.admin, "field 'admin'");
    target.admin = finder.castView(view, R.id.admin, "field 'admin'");
    view = finder.findRequiredView(source, R.id.profisi, "field 'profisi'");
    target.profisi = finder.castView(view, R.id.profisi, "field 'profisi'");
    view = finder.findRequiredView(source, R.id.asuransi, "field 'asuransi'");
    target.asuransi = finder.castView(view, R.id.asuransi, "field 'asuransi'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.lanjut, "field 'lanjut'");
    target.lanjut = finder.castView(view, R.id.lanjut, "field 'lanjut'");
    view = finder.findRequiredView(source, R.id.hitung, "field 'hitung'");
    target.hitung = finder.castView(view, R.id.hitung, "field 'hitung'");
  }

  /**
   * Clears every bound field so the target holds no views after unbinding. Any later access to
   * these fields through the same target would find null.
   */
  @Override public void unbind(T target) {
    // The fields are cleared in the same order in which bind assigns them, one line per @Bind
    // field.
    target.listExist = null;
    target.check_rek_suplesi_btn = null;
    target.layout_exist = null;
    target.swipeRefreshLayout = null;
    target.jenis_penggunaan_kredit = null;
    target.jenis_penggunaan_kredit_hide = null;
    target.jenis_penggunaan_lbu = null;
    target.jenis_penggunaan_lbu_hide = null;
    target.sifat_kredit = null;
    target.sifat_kredit_hide = null;
    target.jenis_kredit_lbu = null;
    target.jenis_kredit_lbu_hide = null;
    target.sifat_kredit_lbu = null;
    target.sifat_kredit_lbu_hide = null;
    target.promo = null;
    target.promo_hide = null;
    target.loan_type = null;
    target.sandi_stp = null;
    target.sektor_ekonomi = null;
    target.sektor_ekonomi_hide = null;
    target.sekon_sid = null;
    target.sekon_lbu = null;
    target.penggunaan_kredit = null;
    target.bunga = null;
    target.lo_sifat_bunga = null;
    target.sifat_bunga = null;
    target.agri = null;
    target.pengajuan = null;
    target.tujuan_buka_rek = null;
    target.baki = null;
    target.plafon_permohonan = null;
    target.plafon_pinjaman = null;
    target.angsuran_pinjaman = null;
    target.jangka_waktu = null;
    target.maksimum_plafon_pinjaman = null;
    target.maksimum_angsuran_pinjaman = null;
    target.baki_eksposure = null;
    target.total_eksposure = null;
    target.take_over = null;
    target.bank_layout = null;
    target.bank = null;
    target.bank_hide = null;
    target.admin = null;
    target.profisi = null;
    target.asuransi = null;
    target.simpan = null;
    target.lanjut = null;
    target.hitung = null;
  }
}
