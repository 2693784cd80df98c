/*
 * Attaches the fields of the SurveyAgunanBangunanSMEActivity screen to views in its layout, and
 * later detaches them. bind looks up each view in the source by resource id through the
 * ButterKnife Finder, casts it to the declared type of the matching field and stores it on the
 * target. unbind then sets those same fields back to null. bind must run before the activity reads
 * any of these fields, and after unbind they stay null until the next bind.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

/**
 * ButterKnife finds this binder by the activity's class name plus the $$ViewBinder suffix, so the
 * class name has to match exactly. The bound type T may be the activity or any subclass of it.
 * Fields are assigned directly, so each one must be visible from this package.
 */
public class SurveyAgunanBangunanSMEActivity$$ViewBinder<T extends SurveyAgunanBangunanSMEActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every line follows one pattern. findRequiredView throws if source has no view with that id,
   * and castView throws if the view is not of the field's type. The quoted text names the field in
   * that error message. The first failure ends the method, so fields listed after it stay
   * unassigned.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is independent of the others, so the order of these lines does not change the
    // result; it only decides which fields are already set when a lookup fails.
    target.tipe_agunan = finder.castView((View) finder.findRequiredView(source, R.id.tipe_agunan, "field 'tipe_agunan'"), R.id.tipe_agunan, "field 'tipe_agunan'");
    target.deskripsi_agunan = finder.castView((View) finder.findRequiredView(source, R.id.deskripsi_agunan, "field 'deskripsi_agunan'"), R.id.deskripsi_agunan, "field 'deskripsi_agunan'");
    target.atas_nama = finder.castView((View) finder.findRequiredView(source, R.id.atas_nama, "field 'atas_nama'"), R.id.atas_nama, "field 'atas_nama'");
    target.status_bukti_kepemilikan = finder.castView((View) finder.findRequiredView(source, R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'"), R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'");
    target.nomor_sertifikat = finder.castView((View) finder.findRequiredView(source, R.id.nomor_sertifikat, "field 'nomor_sertifikat'"), R.id.nomor_sertifikat, "field 'nomor_sertifikat'");
    // Here the field name and the layout id differ: tgl_bukti_kepemilikan is filled from the view
    // with id tgl_pasangan. A rename on either side must keep this pairing, or bind will throw at
    // runtime.
    target.tgl_bukti_kepemilikan = finder.castView((View) finder.findRequiredView(source, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"), R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'");
    target.alamat_agunan = finder.castView((View) finder.findRequiredView(source, R.id.alamat_agunan, "field 'alamat_agunan'"), R.id.alamat_agunan, "field 'alamat_agunan'");
    target.kelurahan = finder.castView((View) finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'"), R.id.kelurahan, "field 'kelurahan'");
    target.kecamatan = finder.castView((View) finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'"), R.id.kecamatan, "field 'kecamatan'");
    target.provinsi = finder.castView((View) finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'"), R.id.provinsi, "field 'provinsi'");
    target.kabupaten = finder.castView((View) finder.findRequiredView(source, R.id.kabupaten, "field 'kabupaten'"), R.id.kabupaten, "field 'kabupaten'");
    target.kode_dati2 = finder.castView((View) finder.findRequiredView(source, R.id.kode_dati2, "field 'kode_dati2'"), R.id.kode_dati2, "field 'kode_dati2'");
    target.kode_pos = finder.castView((View) finder.findRequiredView(source, R.id.kode_pos, "field 'kode_pos'"), R.id.kode_pos, "field 'kode_pos'");
    target.nilai_pasar_wajar = finder.castView((View) finder.findRequiredView(source, R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"), R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'");
    target.nilai_likuidasi = finder.castView((View) finder.findRequiredView(source, R.id.nilai_likuidasi, "field 'nilai_likuidasi'"), R.id.nilai_likuidasi, "field 'nilai_likuidasi'");
    // The two percentage views, one for land (tanah) and one for building (bangunan), are bound as
    // separate fields, each with its own id.
    target.persentase_nilai_likuidasi_tanah = finder.castView((View) finder.findRequiredView(source, R.id.persentase_nilai_likuidasi_tanah, "field 'persentase_nilai_likuidasi_tanah'"), R.id.persentase_nilai_likuidasi_tanah, "field 'persentase_nilai_likuidasi_tanah'");
    target.persentase_nilai_likuidasi_bangunan = finder.castView((View) finder.findRequiredView(source, R.id.persentase_nilai_likuidasi_bangunan, "field 'persentase_nilai_likuidasi_bangunan'"), R.id.persentase_nilai_likuidasi_bangunan, "field 'persentase_nilai_likuidasi_bangunan'");
    target.luas_tanah = finder.castView((View) finder.findRequiredView(source, R.id.luas_tanah, "field 'luas_tanah'"), R.id.luas_tanah, "field 'luas_tanah'");
    target.harga_tanah_permeter = finder.castView((View) finder.findRequiredView(source, R.id.harga_tanah_permeter, "field 'harga_tanah_permeter'"), R.id.harga_tanah_permeter, "field 'harga_tanah_permeter'");
    target.npw_tanah = finder.castView((View) finder.findRequiredView(source, R.id.npw_tanah, "field 'npw_tanah'"), R.id.npw_tanah, "field 'npw_tanah'");
    target.luas_bangunan = finder.castView((View) finder.findRequiredView(source, R.id.luas_bangunan, "field 'luas_bangunan'"), R.id.luas_bangunan, "field 'luas_bangunan'");
    target.harga_bangunan_permeter = finder.castView((View) finder.findRequiredView(source, R.id.harga_bangunan_permeter, "field 'harga_bangunan_permeter'"), R.id.harga_bangunan_permeter, "field 'harga_bangunan_permeter'");
    target.npw_bangunan = finder.castView((View) finder.findRequiredView(source, R.id.npw_bangunan, "field 'npw_bangunan'"), R.id.npw_bangunan, "field 'npw_bangunan'");
    target.keterangan = finder.castView((View) finder.findRequiredView(source, R.id.keterangan, "field 'keterangan'"), R.id.keterangan, "field 'keterangan'");
    target.status_agunan = finder.castView((View) finder.findRequiredView(source, R.id.status_agunan, "field 'status_agunan'"), R.id.status_agunan, "field 'status_agunan'");
    target.id_agunan_las = finder.castView((View) finder.findRequiredView(source, R.id.id_agunan_las, "field 'id_agunan_las'"), R.id.id_agunan_las, "field 'id_agunan_las'");
    // Both simpan and kirim are required. If a layout lacks either id, binding fails for the whole
    // screen, not just for that view.
    target.simpan = finder.castView((View) finder.findRequiredView(source, R.id.simpan, "field 'simpan'"), R.id.simpan, "field 'simpan'");
    target.kirim = finder.castView((View) finder.findRequiredView(source, R.id.kirim, "field 'kirim'"), R.id.kirim, "field 'kirim'");
    // These fields are bound under ids that differ from their names: bfoto from bCapture, pager
    // from view_pager, btnHapus from hapus and navigator from pos.
    target.bfoto = finder.castView((View) finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'"), R.id.bCapture, "field 'bfoto'");
    target.pager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'pager'"), R.id.view_pager, "field 'pager'");
    target.btnHapus = finder.castView((View) finder.findRequiredView(source, R.id.hapus, "field 'btnHapus'"), R.id.hapus, "field 'btnHapus'");
    target.navigator = finder.castView((View) finder.findRequiredView(source, R.id.pos, "field 'navigator'"), R.id.pos, "field 'navigator'");
    target.cbSesuai_KTP = finder.castView((View) finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'"), R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
  }

  /**
   * Clears every field that bind assigned, so the target no longer holds references to the views.
   * A field added to bind needs a matching line here, or it keeps its view after unbinding.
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
    target.nilai_pasar_wajar = null;
    target.nilai_likuidasi = null;
    target.persentase_nilai_likuidasi_tanah = null;
    target.persentase_nilai_likuidasi_bangunan = null;
    target.luas_tanah = null;
    target.harga_tanah_permeter = null;
    target.npw_tanah = null;
    target.luas_bangunan = null;
    target.harga_bangunan_permeter = null;
    target.npw_bangunan = null;
    target.keterangan = null;
    target.status_agunan = null;
    target.id_agunan_las = null;
    target.simpan = null;
    target.kirim = null;
    target.bfoto = null;
    target.pager = null;
    target.btnHapus = null;
    target.navigator = null;
    target.cbSesuai_KTP = null;
  }
}
