/*
 * Copies references to the views of the activity's inflated layout into the matching fields of a
 * SurveyAgunanBrinsActivity, and clears them again later. bind looks up each view by its resource
 * ID in the given source, casts it to the field's declared type and assigns it; unbind sets the
 * same 53 fields back to null. bind must run before the activity touches any of these fields, and
 * after unbind each field reads as null until the next bind. The string passed with every lookup
 * names the field, and ButterKnife uses it in the error it raises when a view is missing or has
 * the wrong type.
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
 * Generic over the activity type, so the same binder serves SurveyAgunanBrinsActivity and any
 * subclass. ButterKnife.bind(this) in the activity's onCreate resolves to this binder and calls
 * bind with the activity as both target and source.
 */
public class SurveyAgunanBrinsActivity$$ViewBinder<T extends id.co.pelsavio.brispot.SurveyAgunanBrinsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView throws, naming the field, when the ID is absent
   * from the source. castView then checks that the found view fits the field's type. Because every
   * lookup is required, a layout lacking any one of these IDs stops the bind at that point, and
   * the fields after it stay unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as the holder for each lookup result. It only lives until the next findRequiredView
    // overwrites it.
    View view;
    // First lookup of the sequence. If the layout set by setContentView lacks id_agunan_las, the
    // exception here stops the whole bind before any field is set.
    view = finder.findRequiredView(source, R.id.id_agunan_las, "field 'id_agunan_las'");
    // castView returns the view already typed as the field's declared type, EditText here, so no
    // explicit cast appears. A view of another type makes it throw instead of assigning.
    target.id_agunan_las = finder.castView(view, R.id.id_agunan_las, "field 'id_agunan_las'");
    view = finder.findRequiredView(source, R.id.tipe_agunan, "field 'tipe_agunan'");
    target.tipe_agunan = finder.castView(view, R.id.tipe_agunan, "field 'tipe_agunan'");
    // Field name and ID differ here: the view with ID bCapture is stored in bfoto. The description
    // string uses the field name, so error messages point at bfoto rather than the ID.
    view = finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'");
    target.bfoto = finder.castView(view, R.id.bCapture, "field 'bfoto'");
    view = finder.findRequiredView(source, R.id.desk_agunan, "field 'desk_agunan'");
    target.desk_agunan = finder.castView(view, R.id.desk_agunan, "field 'desk_agunan'");
    view = finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    target.cbSesuai_KTP = finder.castView(view, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    view = finder.findRequiredView(source, R.id.lokasi_agunan, "field 'lokasi_agunan'");
    target.lokasi_agunan = finder.castView(view, R.id.lokasi_agunan, "field 'lokasi_agunan'");
    view = finder.findRequiredView(source, R.id.kode_pos, "field 'kode_pos'");
    target.kode_pos = finder.castView(view, R.id.kode_pos, "field 'kode_pos'");
    view = finder.findRequiredView(source, R.id.kode_dati2, "field 'kode_dati2'");
    target.kode_dati2 = finder.castView(view, R.id.kode_dati2, "field 'kode_dati2'");
    view = finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'");
    target.provinsi = finder.castView(view, R.id.provinsi, "field 'provinsi'");
    view = finder.findRequiredView(source, R.id.kabupaten, "field 'kabupaten'");
    target.kabupaten = finder.castView(view, R.id.kabupaten, "field 'kabupaten'");
    view = finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'");
    target.kelurahan = finder.castView(view, R.id.kelurahan, "field 'kelurahan'");
    view = finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'");
    target.kecamatan = finder.castView(view, R.id.kecamatan, "field 'kecamatan'");
    view = finder.findRequiredView(source, R.id.batas_utara, "field 'batas_utara'");
    target.batas_utara = finder.castView(view, R.id.batas_utara, "field 'batas_utara'");
    view = finder.findRequiredView(source, R.id.batas_timur, "field 'batas_timur'");
    target.batas_timur = finder.castView(view, R.id.batas_timur, "field 'batas_timur'");
    view = finder.findRequiredView(source, R.id.batas_barat, "field 'batas_barat'");
    target.batas_barat = finder.castView(view, R.id.batas_barat, "field 'batas_barat'");
    view = finder.findRequiredView(source, R.id.batas_selatan, "field 'batas_selatan'");
    target.batas_selatan = finder.castView(view, R.id.batas_selatan, "field 'batas_selatan'");
    view = finder.findRequiredView(source, R.id.luas_tanah, "field 'luas_tanah'");
    target.luas_tanah = finder.castView(view, R.id.luas_tanah, "field 'luas_tanah'");
    view = finder.findRequiredView(source, R.id.bentuk_tanah, "field 'bentuk_tanah'");
    target.bentuk_tanah = finder.castView(view, R.id.bentuk_tanah, "field 'bentuk_tanah'");
    view = finder.findRequiredView(source, R.id.luas_bangunan, "field 'luas_bangunan'");
    target.luas_bangunan = finder.castView(view, R.id.luas_bangunan, "field 'luas_bangunan'");
    view = finder.findRequiredView(source, R.id.imb_nomor, "field 'imb_nomor'");
    target.imb_nomor = finder.castView(view, R.id.imb_nomor, "field 'imb_nomor'");
    // The view with ID tgl_mulai_usaha fills imb_tanggal. The activity attaches its
    // BusinessStartDateFragment picker to this field.
    view = finder.findRequiredView(source, R.id.tgl_mulai_usaha, "field 'imb_tanggal'");
    target.imb_tanggal = finder.castView(view, R.id.tgl_mulai_usaha, "field 'imb_tanggal'");
    // ID pilihan_bukti_kepimilikan, spelled as in the layout, is bound to the field
    // bukti_kepemilikan.
    view = finder.findRequiredView(source, R.id.pilihan_bukti_kepimilikan, "field 'bukti_kepemilikan'");
    target.bukti_kepemilikan = finder.castView(view, R.id.pilihan_bukti_kepimilikan, "field 'bukti_kepemilikan'");
    // The tgl_pasangan view is the one the activity uses as tgl_bukti_kepemilikan, and it opens a
    // SpouseDateFragment picker from it.
    view = finder.findRequiredView(source, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'");
    target.tgl_bukti_kepemilikan = finder.castView(view, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'");
    view = finder.findRequiredView(source, R.id.atas_nama, "field 'atas_nama'");
    target.atas_nama = finder.castView(view, R.id.atas_nama, "field 'atas_nama'");
    view = finder.findRequiredView(source, R.id.jangka_waktu, "field 'jangka_waktu'");
    target.jangka_waktu = finder.castView(view, R.id.jangka_waktu, "field 'jangka_waktu'");
    // Each Ya/Tidak pair is bound as two independent CheckBoxes. Nothing here links them, and the
    // activity reads each one's checked state separately as "1" or "0".
    view = finder.findRequiredView(source, R.id.cbYa_Apadapatdiperpanjang, "field 'cbYa_Apadapatdiperpanjang'");
    target.cbYa_Apadapatdiperpanjang = finder.castView(view, R.id.cbYa_Apadapatdiperpanjang, "field 'cbYa_Apadapatdiperpanjang'");
    view = finder.findRequiredView(source, R.id.cbTidak_Apadapatdiperpanjang, "field 'cbTidak_Apadapatdiperpanjang'");
    target.cbTidak_Apadapatdiperpanjang = finder.castView(view, R.id.cbTidak_Apadapatdiperpanjang, "field 'cbTidak_Apadapatdiperpanjang'");
    view = finder.findRequiredView(source, R.id.cbYaRoda4, "field 'cbYaRoda4'");
    target.cbYaRoda4 = finder.castView(view, R.id.cbYaRoda4, "field 'cbYaRoda4'");
    view = finder.findRequiredView(source, R.id.cbTidakRoda4, "field 'cbTidakRoda4'");
    target.cbTidakRoda4 = finder.castView(view, R.id.cbTidakRoda4, "field 'cbTidakRoda4'");
    view = finder.findRequiredView(source, R.id.peruntukan_agunan, "field 'peruntukan_agunan'");
    target.peruntukan_agunan = finder.castView(view, R.id.peruntukan_agunan, "field 'peruntukan_agunan'");
    view = finder.findRequiredView(source, R.id.nilai_pasar_wajar_tanah, "field 'nilai_pasar_wajar_tanah'");
    target.nilai_pasar_wajar_tanah = finder.castView(view, R.id.nilai_pasar_wajar_tanah, "field 'nilai_pasar_wajar_tanah'");
    view = finder.findRequiredView(source, R.id.nilai_pasar_wajar_bangunan, "field 'nilai_pasar_wajar_bangunan'");
    target.nilai_pasar_wajar_bangunan = finder.castView(view, R.id.nilai_pasar_wajar_bangunan, "field 'nilai_pasar_wajar_bangunan'");
    view = finder.findRequiredView(source, R.id.total_nilai_tanah_dan_bangunan, "field 'total_nilai_tanah_dan_bangunan'");
    target.total_nilai_tanah_dan_bangunan = finder.castView(view, R.id.total_nilai_tanah_dan_bangunan, "field 'total_nilai_tanah_dan_bangunan'");
    view = finder.findRequiredView(source, R.id.jenis_pengikatan, "field 'jenis_pengikatan'");
    target.jenis_pengikatan = finder.castView(view, R.id.jenis_pengikatan, "field 'jenis_pengikatan'");
    view = finder.findRequiredView(source, R.id.nilai_pengikatan, "field 'nilai_pengikatan'");
    target.nilai_pengikatan = finder.castView(view, R.id.nilai_pengikatan, "field 'nilai_pengikatan'");
    view = finder.findRequiredView(source, R.id.cbYa_FlagAsuransi, "field 'cbYa_FlagAsuransi'");
    target.cbYa_FlagAsuransi = finder.castView(view, R.id.cbYa_FlagAsuransi, "field 'cbYa_FlagAsuransi'");
    view = finder.findRequiredView(source, R.id.cbTidak_FlagAsuransi, "field 'cbTidak_FlagAsuransi'");
    target.cbTidak_FlagAsuransi = finder.castView(view, R.id.cbTidak_FlagAsuransi, "field 'cbTidak_FlagAsuransi'");
    view = finder.findRequiredView(source, R.id.nama_perusahaan_brins_nonbrins, "field 'nama_perusahaan_brins_nonbrins'");
    target.nama_perusahaan_brins_nonbrins = finder.castView(view, R.id.nama_perusahaan_brins_nonbrins, "field 'nama_perusahaan_brins_nonbrins'");
    view = finder.findRequiredView(source, R.id.dari_pusat_kota, "field 'dari_pusat_kota'");
    target.dari_pusat_kota = finder.castView(view, R.id.dari_pusat_kota, "field 'dari_pusat_kota'");
    // The activity writes this checkbox's state under the detail key "pasar" and restores it from
    // that key in edit mode.
    view = finder.findRequiredView(source, R.id.cb_DalamLokasiPasar, "field 'cb_DalamLokasiPasar'");
    target.cb_DalamLokasiPasar = finder.castView(view, R.id.cb_DalamLokasiPasar, "field 'cb_DalamLokasiPasar'");
    view = finder.findRequiredView(source, R.id.nama_pasar, "field 'nama_pasar'");
    target.nama_pasar = finder.castView(view, R.id.nama_pasar, "field 'nama_pasar'");
    view = finder.findRequiredView(source, R.id.kelas, "field 'kelas'");
    target.kelas = finder.castView(view, R.id.kelas, "field 'kelas'");
    view = finder.findRequiredView(source, R.id.kelas_deskripsi, "field 'kelas_deskripsi'");
    target.kelas_deskripsi = finder.castView(view, R.id.kelas_deskripsi, "field 'kelas_deskripsi'");
    view = finder.findRequiredView(source, R.id.okupasi_agunan, "field 'okupasi_agunan'");
    target.okupasi_agunan = finder.castView(view, R.id.okupasi_agunan, "field 'okupasi_agunan'");
    view = finder.findRequiredView(source, R.id.cb_jenis_asuransi_kebakaran, "field 'cb_jenis_asuransi_kebakaran'");
    target.cb_jenis_asuransi_kebakaran = finder.castView(view, R.id.cb_jenis_asuransi_kebakaran, "field 'cb_jenis_asuransi_kebakaran'");
    view = finder.findRequiredView(source, R.id.cb_jenis_asuransi_gempa_bumi, "field 'cb_jenis_asuransi_gempa_bumi'");
    target.cb_jenis_asuransi_gempa_bumi = finder.castView(view, R.id.cb_jenis_asuransi_gempa_bumi, "field 'cb_jenis_asuransi_gempa_bumi'");
    view = finder.findRequiredView(source, R.id.cb_PerluasanAsuransiHuruHara, "field 'cb_PerluasanAsuransiHuruHara'");
    target.cb_PerluasanAsuransiHuruHara = finder.castView(view, R.id.cb_PerluasanAsuransiHuruHara, "field 'cb_PerluasanAsuransiHuruHara'");
    view = finder.findRequiredView(source, R.id.cb_PerluasanAsuransiBanjir, "field 'cb_PerluasanAsuransiBanjir'");
    target.cb_PerluasanAsuransiBanjir = finder.castView(view, R.id.cb_PerluasanAsuransiBanjir, "field 'cb_PerluasanAsuransiBanjir'");
    view = finder.findRequiredView(source, R.id.status_agunan, "field 'status_agunan'");
    target.status_agunan = finder.castView(view, R.id.status_agunan, "field 'status_agunan'");
    // simpan is the Button whose click runs validation and then saving in the activity.
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
    // ID hapus is bound to btnHapus, which the activity declares as a TextView. castView therefore
    // checks only for TextView, even though this view acts as the delete control for the current
    // photo.
    view = finder.findRequiredView(source, R.id.hapus, "field 'btnHapus'");
    target.btnHapus = finder.castView(view, R.id.hapus, "field 'btnHapus'");
    // view_pager becomes pager, the ViewPager that shows the photos stored for the record.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.view_pager, "field 'pager'");
    // pos becomes navigator, the TextView whose text the activity rebuilds as a row of page dots.
    view = finder.findRequiredView(source, R.id.pos, "field 'navigator'");
    target.navigator = finder.castView(view, R.id.pos, "field 'navigator'");
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the activity no longer holds the
   * views. The activity must not read these fields after this runs, because each would yield null.
   */
  @Override public void unbind(T target) {
    target.id_agunan_las = null;
    target.tipe_agunan = null;
    target.bfoto = null;
    target.desk_agunan = null;
    target.cbSesuai_KTP = null;
    target.lokasi_agunan = null;
    target.kode_pos = null;
    target.kode_dati2 = null;
    target.provinsi = null;
    target.kabupaten = null;
    target.kelurahan = null;
    target.kecamatan = null;
    target.batas_utara = null;
    target.batas_timur = null;
    target.batas_barat = null;
    target.batas_selatan = null;
    target.luas_tanah = null;
    target.bentuk_tanah = null;
    target.luas_bangunan = null;
    target.imb_nomor = null;
    target.imb_tanggal = null;
    target.bukti_kepemilikan = null;
    target.tgl_bukti_kepemilikan = null;
    target.atas_nama = null;
    target.jangka_waktu = null;
    target.cbYa_Apadapatdiperpanjang = null;
    target.cbTidak_Apadapatdiperpanjang = null;
    target.cbYaRoda4 = null;
    target.cbTidakRoda4 = null;
    target.peruntukan_agunan = null;
    target.nilai_pasar_wajar_tanah = null;
    target.nilai_pasar_wajar_bangunan = null;
    target.total_nilai_tanah_dan_bangunan = null;
    target.jenis_pengikatan = null;
    target.nilai_pengikatan = null;
    target.cbYa_FlagAsuransi = null;
    target.cbTidak_FlagAsuransi = null;
    target.nama_perusahaan_brins_nonbrins = null;
    target.dari_pusat_kota = null;
    target.cb_DalamLokasiPasar = null;
    target.nama_pasar = null;
    target.kelas = null;
    target.kelas_deskripsi = null;
    target.okupasi_agunan = null;
    target.cb_jenis_asuransi_kebakaran = null;
    target.cb_jenis_asuransi_gempa_bumi = null;
    target.cb_PerluasanAsuransiHuruHara = null;
    target.cb_PerluasanAsuransiBanjir = null;
    target.status_agunan = null;
    target.simpan = null;
    target.btnHapus = null;
    target.pager = null;
    target.navigator = null;
  }
}
