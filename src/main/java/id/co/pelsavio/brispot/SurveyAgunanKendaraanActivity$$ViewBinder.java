/*
 * Attaches the fields of the SurveyAgunanKendaraanActivity screen to views in its layout, and
 * later detaches them. bind resolves each field through the ButterKnife Finder: it looks up the
 * view by resource id in the source, casts it to the field's declared type and assigns it to the
 * target. unbind nulls the same fields again. The target's fields are only usable between a bind
 * call and the next unbind.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

/**
 * ButterKnife locates this binder by appending $$ViewBinder to the activity's class name. T
 * accepts the activity or a subclass. Because fields are written directly, none of them may be
 * private.
 */
public class SurveyAgunanKendaraanActivity$$ViewBinder<T extends SurveyAgunanKendaraanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * If an id is missing from the source, or a view has the wrong type for its field, the Finder
   * throws with the quoted field description, and any fields not yet reached stay unassigned.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.id_agunan_las = finder.castView((View) finder.findRequiredView(source, R.id.id_agunan_las, "field 'id_agunan_las'"), R.id.id_agunan_las, "field 'id_agunan_las'");
    target.tipe_agunan = finder.castView((View) finder.findRequiredView(source, R.id.tipe_agunan, "field 'tipe_agunan'"), R.id.tipe_agunan, "field 'tipe_agunan'");
    target.deskripsi_agunan = finder.castView((View) finder.findRequiredView(source, R.id.deskripsi_agunan, "field 'deskripsi_agunan'"), R.id.deskripsi_agunan, "field 'deskripsi_agunan'");
    target.atas_nama = finder.castView((View) finder.findRequiredView(source, R.id.atas_nama, "field 'atas_nama'"), R.id.atas_nama, "field 'atas_nama'");
    // The field tgl_bukti_kepemilikan is filled from the view with id tgl_pasangan, not from an id
    // of the same name, so both sides must change together.
    target.tgl_bukti_kepemilikan = finder.castView((View) finder.findRequiredView(source, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"), R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'");
    target.klasifikasi_kendaraan = finder.castView((View) finder.findRequiredView(source, R.id.klasifikasi_kendaraan, "field 'klasifikasi_kendaraan'"), R.id.klasifikasi_kendaraan, "field 'klasifikasi_kendaraan'");
    // The classification and its id are two separate views, each with its own resource id, and
    // both are required.
    target.id_klasifikasi_kendaraan = finder.castView((View) finder.findRequiredView(source, R.id.id_klasifikasi_kendaraan, "field 'id_klasifikasi_kendaraan'"), R.id.id_klasifikasi_kendaraan, "field 'id_klasifikasi_kendaraan'");
    target.merk = finder.castView((View) finder.findRequiredView(source, R.id.merk, "field 'merk'"), R.id.merk, "field 'merk'");
    target.jenis = finder.castView((View) finder.findRequiredView(source, R.id.jenis, "field 'jenis'"), R.id.jenis, "field 'jenis'");
    target.status_agunan = finder.castView((View) finder.findRequiredView(source, R.id.status_agunan, "field 'status_agunan'"), R.id.status_agunan, "field 'status_agunan'");
    target.warna = finder.castView((View) finder.findRequiredView(source, R.id.warna, "field 'warna'"), R.id.warna, "field 'warna'");
    target.tahun_pembuatan = finder.castView((View) finder.findRequiredView(source, R.id.tahun_pembuatan, "field 'tahun_pembuatan'"), R.id.tahun_pembuatan, "field 'tahun_pembuatan'");
    target.no_mesin = finder.castView((View) finder.findRequiredView(source, R.id.no_mesin, "field 'no_mesin'"), R.id.no_mesin, "field 'no_mesin'");
    target.no_chassis = finder.castView((View) finder.findRequiredView(source, R.id.no_chassis, "field 'no_chassis'"), R.id.no_chassis, "field 'no_chassis'");
    target.no_bukti_kepemilikan = finder.castView((View) finder.findRequiredView(source, R.id.no_bukti_kepemilikan, "field 'no_bukti_kepemilikan'"), R.id.no_bukti_kepemilikan, "field 'no_bukti_kepemilikan'");
    target.alamat_pemilik = finder.castView((View) finder.findRequiredView(source, R.id.alamat_pemilik, "field 'alamat_pemilik'"), R.id.alamat_pemilik, "field 'alamat_pemilik'");
    target.kode_pos = finder.castView((View) finder.findRequiredView(source, R.id.kode_pos, "field 'kode_pos'"), R.id.kode_pos, "field 'kode_pos'");
    target.kode_dati2 = finder.castView((View) finder.findRequiredView(source, R.id.kode_dati2, "field 'kode_dati2'"), R.id.kode_dati2, "field 'kode_dati2'");
    target.provinsi = finder.castView((View) finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'"), R.id.provinsi, "field 'provinsi'");
    target.kabupaten = finder.castView((View) finder.findRequiredView(source, R.id.kabupaten, "field 'kabupaten'"), R.id.kabupaten, "field 'kabupaten'");
    target.kecamatan = finder.castView((View) finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'"), R.id.kecamatan, "field 'kecamatan'");
    target.kelurahan = finder.castView((View) finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'"), R.id.kelurahan, "field 'kelurahan'");
    target.nilai_likuidasi = finder.castView((View) finder.findRequiredView(source, R.id.nilai_likuidasi, "field 'nilai_likuidasi'"), R.id.nilai_likuidasi, "field 'nilai_likuidasi'");
    // This screen has a single liquidation percentage field, where the building screen has
    // separate land and building percentages, so the ids in the layout must match this set.
    target.persentase_nilai_likuidasi = finder.castView((View) finder.findRequiredView(source, R.id.persentase_nilai_likuidasi, "field 'persentase_nilai_likuidasi'"), R.id.persentase_nilai_likuidasi, "field 'persentase_nilai_likuidasi'");
    target.nilai_pasar_wajar = finder.castView((View) finder.findRequiredView(source, R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"), R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'");
    // Only simpan is bound as an action button here; this binder assigns no kirim field.
    target.simpan = finder.castView((View) finder.findRequiredView(source, R.id.simpan, "field 'simpan'"), R.id.simpan, "field 'simpan'");
    // These fields are bound under ids that differ from their names: bfoto from bCapture, pager
    // from view_pager, navigator from pos and btnHapus from hapus.
    target.bfoto = finder.castView((View) finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'"), R.id.bCapture, "field 'bfoto'");
    target.pager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'pager'"), R.id.view_pager, "field 'pager'");
    target.navigator = finder.castView((View) finder.findRequiredView(source, R.id.pos, "field 'navigator'"), R.id.pos, "field 'navigator'");
    target.btnHapus = finder.castView((View) finder.findRequiredView(source, R.id.hapus, "field 'btnHapus'"), R.id.hapus, "field 'btnHapus'");
    target.cbSesuai_KTP = finder.castView((View) finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'"), R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
  }

  /**
   * Nulls each field that bind assigned, in the same order, so the activity holds no view
   * references after unbinding. Adding a binding above calls for a matching null here.
   */
  @Override public void unbind(T target) {
    target.id_agunan_las = null;
    target.tipe_agunan = null;
    target.deskripsi_agunan = null;
    target.atas_nama = null;
    target.tgl_bukti_kepemilikan = null;
    target.klasifikasi_kendaraan = null;
    target.id_klasifikasi_kendaraan = null;
    target.merk = null;
    target.jenis = null;
    target.status_agunan = null;
    target.warna = null;
    target.tahun_pembuatan = null;
    target.no_mesin = null;
    target.no_chassis = null;
    target.no_bukti_kepemilikan = null;
    target.alamat_pemilik = null;
    target.kode_pos = null;
    target.kode_dati2 = null;
    target.provinsi = null;
    target.kabupaten = null;
    target.kecamatan = null;
    target.kelurahan = null;
    target.nilai_likuidasi = null;
    target.persentase_nilai_likuidasi = null;
    target.nilai_pasar_wajar = null;
    target.simpan = null;
    target.bfoto = null;
    target.pager = null;
    target.navigator = null;
    target.btnHapus = null;
    target.cbSesuai_KTP = null;
  }
}
