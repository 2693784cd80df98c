/*
 * Connects 32 view fields of SurveyAgunanKendaraanSMEActivity to views in its inflated layout, and
 * later lets them go. ButterKnife calls bind with a Finder and a source object, and bind fills the
 * fields: 25 EditTexts, three Buttons, a ViewPager, two TextViews and a CheckBox. unbind sets the
 * same 32 fields back to null. Because the fields are assigned directly from this class, none of
 * them can be private. bind must run after the layout holding these ids exists, or the first
 * missing id stops binding.
 */
package id.co.pelsavio.brispot;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The bound on T lets this binder serve the activity and any subclass of it, since every
 * assignment goes through the static type SurveyAgunanKendaraanSMEActivity.
 */
public class SurveyAgunanKendaraanSMEActivity$$ViewBinder<T extends SurveyAgunanKendaraanSMEActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * The source is the object whose view tree is searched, and the finder knows how to search it.
   * Fields are assigned top to bottom. If a lookup throws, the fields above it stay set and the
   * ones below stay as they were.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T activity, Object source)
  {
    // Each line follows the same pattern. findRequiredView fails with an exception if the id is
    // absent, so none of these fields can end up null after a successful bind. castView checks the
    // view's class, and the quoted text names the field in either error message.
    activity.id_agunan_las = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.id_agunan_las, "field 'id_agunan_las'"), R.id.id_agunan_las, "field 'id_agunan_las'"));
    activity.tipe_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.tipe_agunan, "field 'tipe_agunan'"), R.id.tipe_agunan, "field 'tipe_agunan'"));
    activity.deskripsi_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.deskripsi_agunan, "field 'deskripsi_agunan'"), R.id.deskripsi_agunan, "field 'deskripsi_agunan'"));
    activity.atas_nama = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.atas_nama, "field 'atas_nama'"), R.id.atas_nama, "field 'atas_nama'"));
    // The layout id here is tgl_pasangan, not a name matching the field, so renaming either the
    // field or the layout id means editing both strings and the R.id constant on this line.
    activity.tgl_bukti_kepemilikan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"), R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"));
    activity.klasifikasi_kendaraan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.klasifikasi_kendaraan, "field 'klasifikasi_kendaraan'"), R.id.klasifikasi_kendaraan, "field 'klasifikasi_kendaraan'"));
    activity.id_klasifikasi_kendaraan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.id_klasifikasi_kendaraan, "field 'id_klasifikasi_kendaraan'"), R.id.id_klasifikasi_kendaraan, "field 'id_klasifikasi_kendaraan'"));
    activity.merk = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.merk, "field 'merk'"), R.id.merk, "field 'merk'"));
    activity.jenis = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.jenis, "field 'jenis'"), R.id.jenis, "field 'jenis'"));
    activity.status_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.status_agunan, "field 'status_agunan'"), R.id.status_agunan, "field 'status_agunan'"));
    activity.warna = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.warna, "field 'warna'"), R.id.warna, "field 'warna'"));
    activity.tahun_pembuatan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.tahun_pembuatan, "field 'tahun_pembuatan'"), R.id.tahun_pembuatan, "field 'tahun_pembuatan'"));
    activity.no_mesin = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.no_mesin, "field 'no_mesin'"), R.id.no_mesin, "field 'no_mesin'"));
    activity.no_chassis = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.no_chassis, "field 'no_chassis'"), R.id.no_chassis, "field 'no_chassis'"));
    activity.no_bukti_kepemilikan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.no_bukti_kepemilikan, "field 'no_bukti_kepemilikan'"), R.id.no_bukti_kepemilikan, "field 'no_bukti_kepemilikan'"));
    activity.alamat_pemilik = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.alamat_pemilik, "field 'alamat_pemilik'"), R.id.alamat_pemilik, "field 'alamat_pemilik'"));
    activity.kode_pos = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kode_pos, "field 'kode_pos'"), R.id.kode_pos, "field 'kode_pos'"));
    activity.kode_dati2 = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kode_dati2, "field 'kode_dati2'"), R.id.kode_dati2, "field 'kode_dati2'"));
    activity.provinsi = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'"), R.id.provinsi, "field 'provinsi'"));
    activity.kabupaten = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kabupaten, "field 'kabupaten'"), R.id.kabupaten, "field 'kabupaten'"));
    activity.kecamatan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'"), R.id.kecamatan, "field 'kecamatan'"));
    activity.kelurahan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'"), R.id.kelurahan, "field 'kelurahan'"));
    activity.nilai_likuidasi = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.nilai_likuidasi, "field 'nilai_likuidasi'"), R.id.nilai_likuidasi, "field 'nilai_likuidasi'"));
    activity.persentase_nilai_likuidasi = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.persentase_nilai_likuidasi, "field 'persentase_nilai_likuidasi'"), R.id.persentase_nilai_likuidasi, "field 'persentase_nilai_likuidasi'"));
    activity.nilai_pasar_wajar = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"), R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"));
    // simpan and kirim must be Button views or a subclass of Button in the layout; a plain
    // TextView there would fail the cast.
    activity.simpan = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.simpan, "field 'simpan'"), R.id.simpan, "field 'simpan'"));
    activity.kirim = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.kirim, "field 'kirim'"), R.id.kirim, "field 'kirim'"));
    // The field bfoto is filled from the layout id bCapture, so the two names differ.
    activity.bfoto = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'"), R.id.bCapture, "field 'bfoto'"));
    // The ViewPager comes from the support library, so the layout must use
    // android.support.v4.view.ViewPager or a subclass for the cast to pass.
    activity.pager = ((ViewPager)finder.castView((View)finder.findRequiredView(source, R.id.view_pager, "field 'pager'"), R.id.view_pager, "field 'pager'"));
    // navigator and btnHapus are typed only as TextView. The layout may therefore use a Button or
    // any other TextView subclass for the ids pos and hapus.
    activity.navigator = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.pos, "field 'navigator'"), R.id.pos, "field 'navigator'"));
    activity.btnHapus = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.hapus, "field 'btnHapus'"), R.id.hapus, "field 'btnHapus'"));
    activity.cbSesuai_KTP = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'"), R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'"));
  }

  /**
   * Releases every view bound above so the activity stops holding them. After this call, any use
   * of these fields before a new bind gets null. The activity must not read them again until bind
   * runs once more.
   */
  @Override
  public void unbind(T activity)
  {
    // The order matches bind one for one, which makes it easy to check that a field added there is
    // also cleared here.
    activity.id_agunan_las = null;
    activity.tipe_agunan = null;
    activity.deskripsi_agunan = null;
    activity.atas_nama = null;
    activity.tgl_bukti_kepemilikan = null;
    activity.klasifikasi_kendaraan = null;
    activity.id_klasifikasi_kendaraan = null;
    activity.merk = null;
    activity.jenis = null;
    activity.status_agunan = null;
    activity.warna = null;
    activity.tahun_pembuatan = null;
    activity.no_mesin = null;
    activity.no_chassis = null;
    activity.no_bukti_kepemilikan = null;
    activity.alamat_pemilik = null;
    activity.kode_pos = null;
    activity.kode_dati2 = null;
    activity.provinsi = null;
    activity.kabupaten = null;
    activity.kecamatan = null;
    activity.kelurahan = null;
    activity.nilai_likuidasi = null;
    activity.persentase_nilai_likuidasi = null;
    activity.nilai_pasar_wajar = null;
    activity.simpan = null;
    activity.kirim = null;
    activity.bfoto = null;
    activity.pager = null;
    activity.navigator = null;
    activity.btnHapus = null;
    activity.cbSesuai_KTP = null;
  }
}
