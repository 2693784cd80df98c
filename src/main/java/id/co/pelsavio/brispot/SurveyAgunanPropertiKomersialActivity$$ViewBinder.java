package id.co.pelsavio.brispot;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binds the commercial-property collateral survey screen into
 * SurveyAgunanPropertiKomersialActivity. All 32 views are required, so the layout passed as source
 * must contain every id below with a compatible view type. There is no kirim binding here, unlike
 * the vehicle screen.
 */
public class SurveyAgunanPropertiKomersialActivity$$ViewBinder<T extends SurveyAgunanPropertiKomersialActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Any absent id makes findRequiredView throw, and any type mismatch makes castView throw. Either
   * way the field name in quotes appears in the error, and binding stops at that view.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T activity, Object source)
  {
    activity.tipe_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.tipe_agunan, "field 'tipe_agunan'"), R.ViewIds.tipe_agunan, "field 'tipe_agunan'"));
    activity.deskripsi_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.deskripsi_agunan, "field 'deskripsi_agunan'"), R.ViewIds.deskripsi_agunan, "field 'deskripsi_agunan'"));
    activity.atas_nama = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.atas_nama, "field 'atas_nama'"), R.ViewIds.atas_nama, "field 'atas_nama'"));
    activity.status_bukti_kepemilikan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'"), R.ViewIds.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'"));
    activity.nomor_sertifikat = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.nomor_sertifikat, "field 'nomor_sertifikat'"), R.ViewIds.nomor_sertifikat, "field 'nomor_sertifikat'"));
    // tgl_bukti_kepemilikan is filled from the view with id tgl_pasangan. The field and the id
    // must be kept paired if either is renamed.
    activity.tgl_bukti_kepemilikan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"), R.ViewIds.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"));
    activity.alamat_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.alamat_agunan, "field 'alamat_agunan'"), R.ViewIds.alamat_agunan, "field 'alamat_agunan'"));
    activity.kelurahan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.kelurahan, "field 'kelurahan'"), R.ViewIds.kelurahan, "field 'kelurahan'"));
    activity.kecamatan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.kecamatan, "field 'kecamatan'"), R.ViewIds.kecamatan, "field 'kecamatan'"));
    activity.provinsi = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.provinsi, "field 'provinsi'"), R.ViewIds.provinsi, "field 'provinsi'"));
    activity.kabupaten = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.kabupaten, "field 'kabupaten'"), R.ViewIds.kabupaten, "field 'kabupaten'"));
    activity.kode_dati2 = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.kode_dati2, "field 'kode_dati2'"), R.ViewIds.kode_dati2, "field 'kode_dati2'"));
    activity.kode_pos = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.kode_pos, "field 'kode_pos'"), R.ViewIds.kode_pos, "field 'kode_pos'"));
    activity.nilai_pasar_wajar = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"), R.ViewIds.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"));
    activity.nilai_likuidasi = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.nilai_likuidasi, "field 'nilai_likuidasi'"), R.ViewIds.nilai_likuidasi, "field 'nilai_likuidasi'"));
    // The land and building parts each have their own percentage, area, price-per-metre and npw
    // fields. All of these must exist in the layout even if only one part is used.
    activity.persentase_nilai_likuidasi_tanah = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.persentase_nilai_likuidasi_tanah, "field 'persentase_nilai_likuidasi_tanah'"), R.ViewIds.persentase_nilai_likuidasi_tanah, "field 'persentase_nilai_likuidasi_tanah'"));
    activity.persentase_nilai_likuidasi_bangunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.persentase_nilai_likuidasi_bangunan, "field 'persentase_nilai_likuidasi_bangunan'"), R.ViewIds.persentase_nilai_likuidasi_bangunan, "field 'persentase_nilai_likuidasi_bangunan'"));
    activity.luas_tanah = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.luas_tanah, "field 'luas_tanah'"), R.ViewIds.luas_tanah, "field 'luas_tanah'"));
    activity.harga_tanah_permeter = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.harga_tanah_permeter, "field 'harga_tanah_permeter'"), R.ViewIds.harga_tanah_permeter, "field 'harga_tanah_permeter'"));
    activity.npw_tanah = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.npw_tanah, "field 'npw_tanah'"), R.ViewIds.npw_tanah, "field 'npw_tanah'"));
    activity.luas_bangunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.luas_bangunan, "field 'luas_bangunan'"), R.ViewIds.luas_bangunan, "field 'luas_bangunan'"));
    activity.harga_bangunan_permeter = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.harga_bangunan_permeter, "field 'harga_bangunan_permeter'"), R.ViewIds.harga_bangunan_permeter, "field 'harga_bangunan_permeter'"));
    activity.npw_bangunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.npw_bangunan, "field 'npw_bangunan'"), R.ViewIds.npw_bangunan, "field 'npw_bangunan'"));
    activity.keterangan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.keterangan, "field 'keterangan'"), R.ViewIds.keterangan, "field 'keterangan'"));
    activity.status_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.status_agunan, "field 'status_agunan'"), R.ViewIds.status_agunan, "field 'status_agunan'"));
    // id_agunan_las is bound last here but first in the vehicle binder. The order has no effect,
    // because each assignment stands alone.
    activity.id_agunan_las = ((EditText)finder.castView((View)finder.findRequiredView(source, R.ViewIds.id_agunan_las, "field 'id_agunan_las'"), R.ViewIds.id_agunan_las, "field 'id_agunan_las'"));
    // simpan and bfoto are cast to Button. bfoto comes from the view with id bCapture.
    activity.simpan = ((Button)finder.castView((View)finder.findRequiredView(source, R.ViewIds.simpan, "field 'simpan'"), R.ViewIds.simpan, "field 'simpan'"));
    activity.bfoto = ((Button)finder.castView((View)finder.findRequiredView(source, R.ViewIds.bCapture, "field 'bfoto'"), R.ViewIds.bCapture, "field 'bfoto'"));
    // pager must be a support-library ViewPager, because a framework or other pager class would
    // fail the cast.
    activity.pager = ((ViewPager)finder.castView((View)finder.findRequiredView(source, R.ViewIds.view_pager, "field 'pager'"), R.ViewIds.view_pager, "field 'pager'"));
    // btnHapus is typed as TextView and bound to id hapus. navigator is bound to id pos.
    activity.btnHapus = ((TextView)finder.castView((View)finder.findRequiredView(source, R.ViewIds.hapus, "field 'btnHapus'"), R.ViewIds.hapus, "field 'btnHapus'"));
    activity.navigator = ((TextView)finder.castView((View)finder.findRequiredView(source, R.ViewIds.pos, "field 'navigator'"), R.ViewIds.pos, "field 'navigator'"));
    activity.cbSesuai_KTP = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.ViewIds.cbSesuai_KTP, "field 'cbSesuai_KTP'"), R.ViewIds.cbSesuai_KTP, "field 'cbSesuai_KTP'"));
  }

  /**
   * Nulls every field set in bind, releasing the view references once the activity is unbound.
   * These fields must not be read after this call. A field added to bind needs a matching line
   * here, or its view stays referenced.
   */
  @Override
  public void unbind(T activity)
  {
    activity.tipe_agunan = null;
    activity.deskripsi_agunan = null;
    activity.atas_nama = null;
    activity.status_bukti_kepemilikan = null;
    activity.nomor_sertifikat = null;
    activity.tgl_bukti_kepemilikan = null;
    activity.alamat_agunan = null;
    activity.kelurahan = null;
    activity.kecamatan = null;
    activity.provinsi = null;
    activity.kabupaten = null;
    activity.kode_dati2 = null;
    activity.kode_pos = null;
    activity.nilai_pasar_wajar = null;
    activity.nilai_likuidasi = null;
    activity.persentase_nilai_likuidasi_tanah = null;
    activity.persentase_nilai_likuidasi_bangunan = null;
    activity.luas_tanah = null;
    activity.harga_tanah_permeter = null;
    activity.npw_tanah = null;
    activity.luas_bangunan = null;
    activity.harga_bangunan_permeter = null;
    activity.npw_bangunan = null;
    activity.keterangan = null;
    activity.status_agunan = null;
    activity.id_agunan_las = null;
    activity.simpan = null;
    activity.bfoto = null;
    activity.pager = null;
    activity.btnHapus = null;
    activity.navigator = null;
    activity.cbSesuai_KTP = null;
  }
}
