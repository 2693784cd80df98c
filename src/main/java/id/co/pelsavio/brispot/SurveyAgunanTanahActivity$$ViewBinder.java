/*
 * Connects the view fields of SurveyAgunanTanahActivity to the views in its inflated layout, and
 * later clears them again. bind looks up each view by resource id through the ButterKnife Finder,
 * casts it to the field's declared type and stores it on the target. unbind sets the same fields
 * back to null. The activity calls ButterKnife.bind(this) right after setContentView, so every
 * view already exists when bind runs.
 */
package id.co.pelsavio.brispot;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SurveyAgunanTanahActivity$$ViewBinder<T extends SurveyAgunanTanahActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is missing from source. A layout that lacks any of these
   * ids therefore fails during bind instead of leaving a null field. The quoted description names
   * the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tipe_agunan, "field 'tipe_agunan'");
    // castView casts to the field's type. A view of another class makes it throw, again naming the
    // field.
    target.tipe_agunan = finder.castView(view, R.id.tipe_agunan, "field 'tipe_agunan'");
    view = finder.findRequiredView(source, R.id.deskripsi_agunan, "field 'deskripsi_agunan'");
    target.deskripsi_agunan = finder.castView(view, R.id.deskripsi_agunan, "field 'deskripsi_agunan'");
    view = finder.findRequiredView(source, R.id.atas_nama, "field 'atas_nama'");
    target.atas_nama = finder.castView(view, R.id.atas_nama, "field 'atas_nama'");
    view = finder.findRequiredView(source, R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'");
    target.status_bukti_kepemilikan = finder.castView(view, R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'");
    view = finder.findRequiredView(source, R.id.nomor_sertifikat, "field 'nomor_sertifikat'");
    target.nomor_sertifikat = finder.castView(view, R.id.nomor_sertifikat, "field 'nomor_sertifikat'");
    // The field tgl_bukti_kepemilikan gets the view whose id is tgl_pasangan, matching the @Bind
    // annotation on that field in the activity. The description string carries the field name, not
    // the id.
    view = finder.findRequiredView(source, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'");
    target.tgl_bukti_kepemilikan = finder.castView(view, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'");
    view = finder.findRequiredView(source, R.id.alamat_agunan, "field 'alamat_agunan'");
    target.alamat_agunan = finder.castView(view, R.id.alamat_agunan, "field 'alamat_agunan'");
    view = finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'");
    target.kelurahan = finder.castView(view, R.id.kelurahan, "field 'kelurahan'");
    view = finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'");
    target.kecamatan = finder.castView(view, R.id.kecamatan, "field 'kecamatan'");
    view = finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'");
    target.provinsi = finder.castView(view, R.id.provinsi, "field 'provinsi'");
    view = finder.findRequiredView(source, R.id.kabupaten, "field 'kabupaten'");
    target.kabupaten = finder.castView(view, R.id.kabupaten, "field 'kabupaten'");
    view = finder.findRequiredView(source, R.id.kode_dati2, "field 'kode_dati2'");
    target.kode_dati2 = finder.castView(view, R.id.kode_dati2, "field 'kode_dati2'");
    view = finder.findRequiredView(source, R.id.kode_pos, "field 'kode_pos'");
    target.kode_pos = finder.castView(view, R.id.kode_pos, "field 'kode_pos'");
    view = finder.findRequiredView(source, R.id.luas_tanah, "field 'luas_tanah'");
    target.luas_tanah = finder.castView(view, R.id.luas_tanah, "field 'luas_tanah'");
    view = finder.findRequiredView(source, R.id.harga_tanah_permeter, "field 'harga_tanah_permeter'");
    target.harga_tanah_permeter = finder.castView(view, R.id.harga_tanah_permeter, "field 'harga_tanah_permeter'");
    view = finder.findRequiredView(source, R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'");
    target.nilai_pasar_wajar = finder.castView(view, R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'");
    view = finder.findRequiredView(source, R.id.persentase_likuidasi_tanah, "field 'persentase_likuidasi_tanah'");
    target.persentase_likuidasi_tanah = finder.castView(view, R.id.persentase_likuidasi_tanah, "field 'persentase_likuidasi_tanah'");
    view = finder.findRequiredView(source, R.id.nilai_likuidasi, "field 'nilai_likuidasi'");
    target.nilai_likuidasi = finder.castView(view, R.id.nilai_likuidasi, "field 'nilai_likuidasi'");
    view = finder.findRequiredView(source, R.id.keterangan, "field 'keterangan'");
    target.keterangan = finder.castView(view, R.id.keterangan, "field 'keterangan'");
    view = finder.findRequiredView(source, R.id.status_agunan, "field 'status_agunan'");
    target.status_agunan = finder.castView(view, R.id.status_agunan, "field 'status_agunan'");
    view = finder.findRequiredView(source, R.id.id_agunan_las, "field 'id_agunan_las'");
    target.id_agunan_las = finder.castView(view, R.id.id_agunan_las, "field 'id_agunan_las'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
    // bfoto, pager, btnHapus and navigator likewise use ids that differ from their field names:
    // bCapture, view_pager, hapus and pos.
    view = finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'");
    target.bfoto = finder.castView(view, R.id.bCapture, "field 'bfoto'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.view_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.hapus, "field 'btnHapus'");
    target.btnHapus = finder.castView(view, R.id.hapus, "field 'btnHapus'");
    view = finder.findRequiredView(source, R.id.pos, "field 'navigator'");
    target.navigator = finder.castView(view, R.id.pos, "field 'navigator'");
    // cbSesuai_KTP is bound last here, although the activity declares it earlier. Each lookup is
    // independent, so the order of the pairs does not matter.
    view = finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    target.cbSesuai_KTP = finder.castView(view, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
  }

  /**
   * Clears the same fields that bind set, so the activity stops holding references to its views.
   * Views the activity looks up itself with findViewById are not touched here.
   */
  @Override public void unbind(T target) {
    target.tipe_agunan = null;
    target.deskripsi_agunan = null;
    target.atas_nama = null;
    target.status_bukti_kepemilikan = null;
    target.nomor_sertifikat = null;
    target.tgl_bukti_kepemilikan = null;
    target.alamat_agunan = null;
    target.kelurahan = null;
    target.kecamatan = null;
    target.provinsi = null;
    target.kabupaten = null;
    target.kode_dati2 = null;
    target.kode_pos = null;
    target.luas_tanah = null;
    target.harga_tanah_permeter = null;
    target.nilai_pasar_wajar = null;
    target.persentase_likuidasi_tanah = null;
    target.nilai_likuidasi = null;
    target.keterangan = null;
    target.status_agunan = null;
    target.id_agunan_las = null;
    target.simpan = null;
    target.bfoto = null;
    target.pager = null;
    target.btnHapus = null;
    target.navigator = null;
    target.cbSesuai_KTP = null;
  }
}
