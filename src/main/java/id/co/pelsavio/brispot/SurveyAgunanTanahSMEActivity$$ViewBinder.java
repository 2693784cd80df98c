/*
 * Connects the views of the SurveyAgunanTanahSMEActivity layout to fields of that activity, and
 * later disconnects them. bind resolves each layout id through the ButterKnife Finder against
 * source, casts the view to the field's type and assigns it. unbind nulls the same 28 fields.
 * Unlike the binder for SurveyAgunanTanahRumahTinggalSMEActivity, it binds neither npw_tanah nor
 * any field ending in _bangunan. bind has to run before the activity touches any of these fields.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

/**
 * T may be this activity or a subclass; every assigned field must be non-private, because it is
 * written directly from this class.
 */
public class SurveyAgunanTanahSMEActivity$$ViewBinder<T extends SurveyAgunanTanahSMEActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup throws with the quoted field name if the id is missing or the view has the wrong
     * type, so one absent view aborts the rest of the bindings. luas_tanah and
     * harga_tanah_permeter are bound before nilai_pasar_wajar here; that order only decides which
     * fields are already set when a lookup throws.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tipe_agunan = finder.castView((View) finder.findRequiredView(source, R.id.tipe_agunan, "field 'tipe_agunan'"), R.id.tipe_agunan, "field 'tipe_agunan'");
        target.deskripsi_agunan = finder.castView((View) finder.findRequiredView(source, R.id.deskripsi_agunan, "field 'deskripsi_agunan'"), R.id.deskripsi_agunan, "field 'deskripsi_agunan'");
        target.atas_nama = finder.castView((View) finder.findRequiredView(source, R.id.atas_nama, "field 'atas_nama'"), R.id.atas_nama, "field 'atas_nama'");
        target.status_bukti_kepemilikan = finder.castView((View) finder.findRequiredView(source, R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'"), R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'");
        target.nomor_sertifikat = finder.castView((View) finder.findRequiredView(source, R.id.nomor_sertifikat, "field 'nomor_sertifikat'"), R.id.nomor_sertifikat, "field 'nomor_sertifikat'");
        // The field tgl_bukti_kepemilikan takes the view whose id is tgl_pasangan, so the layout
        // must carry that id rather than one matching the field name.
        target.tgl_bukti_kepemilikan = finder.castView((View) finder.findRequiredView(source, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"), R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'");
        target.alamat_agunan = finder.castView((View) finder.findRequiredView(source, R.id.alamat_agunan, "field 'alamat_agunan'"), R.id.alamat_agunan, "field 'alamat_agunan'");
        target.kelurahan = finder.castView((View) finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'"), R.id.kelurahan, "field 'kelurahan'");
        target.kecamatan = finder.castView((View) finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'"), R.id.kecamatan, "field 'kecamatan'");
        target.provinsi = finder.castView((View) finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'"), R.id.provinsi, "field 'provinsi'");
        target.kabupaten = finder.castView((View) finder.findRequiredView(source, R.id.kabupaten, "field 'kabupaten'"), R.id.kabupaten, "field 'kabupaten'");
        target.kode_dati2 = finder.castView((View) finder.findRequiredView(source, R.id.kode_dati2, "field 'kode_dati2'"), R.id.kode_dati2, "field 'kode_dati2'");
        target.kode_pos = finder.castView((View) finder.findRequiredView(source, R.id.kode_pos, "field 'kode_pos'"), R.id.kode_pos, "field 'kode_pos'");
        target.luas_tanah = finder.castView((View) finder.findRequiredView(source, R.id.luas_tanah, "field 'luas_tanah'"), R.id.luas_tanah, "field 'luas_tanah'");
        target.harga_tanah_permeter = finder.castView((View) finder.findRequiredView(source, R.id.harga_tanah_permeter, "field 'harga_tanah_permeter'"), R.id.harga_tanah_permeter, "field 'harga_tanah_permeter'");
        target.nilai_pasar_wajar = finder.castView((View) finder.findRequiredView(source, R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"), R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'");
        // This looks up persentase_likuidasi_tanah, not the persentase_nilai_likuidasi_tanah id
        // the other survey binder expects, so the layout for this activity must use exactly this
        // id.
        target.persentase_likuidasi_tanah = finder.castView((View) finder.findRequiredView(source, R.id.persentase_likuidasi_tanah, "field 'persentase_likuidasi_tanah'"), R.id.persentase_likuidasi_tanah, "field 'persentase_likuidasi_tanah'");
        target.nilai_likuidasi = finder.castView((View) finder.findRequiredView(source, R.id.nilai_likuidasi, "field 'nilai_likuidasi'"), R.id.nilai_likuidasi, "field 'nilai_likuidasi'");
        target.keterangan = finder.castView((View) finder.findRequiredView(source, R.id.keterangan, "field 'keterangan'"), R.id.keterangan, "field 'keterangan'");
        target.status_agunan = finder.castView((View) finder.findRequiredView(source, R.id.status_agunan, "field 'status_agunan'"), R.id.status_agunan, "field 'status_agunan'");
        target.id_agunan_las = finder.castView((View) finder.findRequiredView(source, R.id.id_agunan_las, "field 'id_agunan_las'"), R.id.id_agunan_las, "field 'id_agunan_las'");
        target.simpan = finder.castView((View) finder.findRequiredView(source, R.id.simpan, "field 'simpan'"), R.id.simpan, "field 'simpan'");
        target.kirim = finder.castView((View) finder.findRequiredView(source, R.id.kirim, "field 'kirim'"), R.id.kirim, "field 'kirim'");
        // From here, bfoto, pager, btnHapus and navigator come from ids named bCapture,
        // view_pager, hapus and pos.
        target.bfoto = finder.castView((View) finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'"), R.id.bCapture, "field 'bfoto'");
        target.pager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'pager'"), R.id.view_pager, "field 'pager'");
        target.btnHapus = finder.castView((View) finder.findRequiredView(source, R.id.hapus, "field 'btnHapus'"), R.id.hapus, "field 'btnHapus'");
        target.navigator = finder.castView((View) finder.findRequiredView(source, R.id.pos, "field 'navigator'"), R.id.pos, "field 'navigator'");
        target.cbSesuai_KTP = finder.castView((View) finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'"), R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    }

    /**
     * Nulls the 28 fields in the same order bind assigns them, so the activity keeps no view
     * references after unbinding. It does no lookups and cannot throw on a missing view.
     */
    @Override
    public void unbind(T target) {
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
        target.kirim = null;
        target.bfoto = null;
        target.pager = null;
        target.btnHapus = null;
        target.navigator = null;
        // Last of the 28 fields, mirroring the final assignment in bind; the two lists must stay
        // in step when fields are added or removed.
        target.cbSesuai_KTP = null;
    }
}
