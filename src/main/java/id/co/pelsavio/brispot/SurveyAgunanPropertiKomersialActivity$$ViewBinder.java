/*
 * Connects 32 view fields of SurveyAgunanPropertiKomersialActivity to views in its inflated
 * layout, and unbind clears them all again. bind asks the ButterKnife Finder for each id in the
 * source's view tree, checks the view's class and stores it. That gives 26 EditTexts, two Buttons,
 * a ViewPager, two TextViews and a CheckBox. Many field names and ids repeat those of the vehicle
 * binder, but each binder reads only its own activity's layout. A missing id or a wrong view class
 * stops bind with an exception.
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
 * T is bounded by the activity class so that subclasses can reuse this binder; the fields must be
 * at least package-visible for these direct assignments.
 */
public class SurveyAgunanPropertiKomersialActivity$$ViewBinder<T extends SurveyAgunanPropertiKomersialActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Lookups run in order. An exception leaves the earlier fields assigned and the later ones
   * untouched, so a partly bound activity is possible if a caller catches it.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T activity, Object source)
  {
    // Every line calls findRequiredView and then castView with the same id and field label. The
    // first call rejects an absent view, and the second rejects a view of the wrong class; the
    // label only shapes the error text.
    activity.tipe_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.tipe_agunan, "field 'tipe_agunan'"), R.id.tipe_agunan, "field 'tipe_agunan'"));
    activity.deskripsi_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.deskripsi_agunan, "field 'deskripsi_agunan'"), R.id.deskripsi_agunan, "field 'deskripsi_agunan'"));
    activity.atas_nama = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.atas_nama, "field 'atas_nama'"), R.id.atas_nama, "field 'atas_nama'"));
    activity.status_bukti_kepemilikan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'"), R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'"));
    activity.nomor_sertifikat = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.nomor_sertifikat, "field 'nomor_sertifikat'"), R.id.nomor_sertifikat, "field 'nomor_sertifikat'"));
    // As in the vehicle binder, tgl_bukti_kepemilikan is read from the id tgl_pasangan. The
    // string, the id and the field must stay in step when any of them changes.
    activity.tgl_bukti_kepemilikan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"), R.id.tgl_pasangan, "field 'tgl_bukti_kepemilikan'"));
    activity.alamat_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.alamat_agunan, "field 'alamat_agunan'"), R.id.alamat_agunan, "field 'alamat_agunan'"));
    activity.kelurahan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'"), R.id.kelurahan, "field 'kelurahan'"));
    activity.kecamatan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'"), R.id.kecamatan, "field 'kecamatan'"));
    activity.provinsi = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'"), R.id.provinsi, "field 'provinsi'"));
    activity.kabupaten = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kabupaten, "field 'kabupaten'"), R.id.kabupaten, "field 'kabupaten'"));
    activity.kode_dati2 = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kode_dati2, "field 'kode_dati2'"), R.id.kode_dati2, "field 'kode_dati2'"));
    activity.kode_pos = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.kode_pos, "field 'kode_pos'"), R.id.kode_pos, "field 'kode_pos'"));
    activity.nilai_pasar_wajar = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"), R.id.nilai_pasar_wajar, "field 'nilai_pasar_wajar'"));
    activity.nilai_likuidasi = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.nilai_likuidasi, "field 'nilai_likuidasi'"), R.id.nilai_likuidasi, "field 'nilai_likuidasi'"));
    // There are two percentage fields here, one for tanah and one for bangunan, where the vehicle
    // binder has a single persentase_nilai_likuidasi. Code shared between the two activities
    // cannot rely on the same field set.
    activity.persentase_nilai_likuidasi_tanah = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.persentase_nilai_likuidasi_tanah, "field 'persentase_nilai_likuidasi_tanah'"), R.id.persentase_nilai_likuidasi_tanah, "field 'persentase_nilai_likuidasi_tanah'"));
    activity.persentase_nilai_likuidasi_bangunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.persentase_nilai_likuidasi_bangunan, "field 'persentase_nilai_likuidasi_bangunan'"), R.id.persentase_nilai_likuidasi_bangunan, "field 'persentase_nilai_likuidasi_bangunan'"));
    // luas, harga and npw views are bound as plain EditTexts. Any arithmetic between them happens
    // in the activity, not here.
    activity.luas_tanah = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.luas_tanah, "field 'luas_tanah'"), R.id.luas_tanah, "field 'luas_tanah'"));
    activity.harga_tanah_permeter = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.harga_tanah_permeter, "field 'harga_tanah_permeter'"), R.id.harga_tanah_permeter, "field 'harga_tanah_permeter'"));
    activity.npw_tanah = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.npw_tanah, "field 'npw_tanah'"), R.id.npw_tanah, "field 'npw_tanah'"));
    activity.luas_bangunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.luas_bangunan, "field 'luas_bangunan'"), R.id.luas_bangunan, "field 'luas_bangunan'"));
    activity.harga_bangunan_permeter = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.harga_bangunan_permeter, "field 'harga_bangunan_permeter'"), R.id.harga_bangunan_permeter, "field 'harga_bangunan_permeter'"));
    activity.npw_bangunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.npw_bangunan, "field 'npw_bangunan'"), R.id.npw_bangunan, "field 'npw_bangunan'"));
    activity.keterangan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.keterangan, "field 'keterangan'"), R.id.keterangan, "field 'keterangan'"));
    activity.status_agunan = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.status_agunan, "field 'status_agunan'"), R.id.status_agunan, "field 'status_agunan'"));
    activity.id_agunan_las = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.id_agunan_las, "field 'id_agunan_las'"), R.id.id_agunan_las, "field 'id_agunan_las'"));
    // There is no kirim binding in this class, only simpan and bfoto. Both must be Button views
    // for the cast to pass.
    activity.simpan = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.simpan, "field 'simpan'"), R.id.simpan, "field 'simpan'"));
    // bfoto is filled from the layout id bCapture, not from an id matching its name.
    activity.bfoto = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'"), R.id.bCapture, "field 'bfoto'"));
    activity.pager = ((ViewPager)finder.castView((View)finder.findRequiredView(source, R.id.view_pager, "field 'pager'"), R.id.view_pager, "field 'pager'"));
    // btnHapus is typed as TextView, so the view with id hapus may be a Button or any other
    // TextView subclass. navigator comes from the id pos.
    activity.btnHapus = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.hapus, "field 'btnHapus'"), R.id.hapus, "field 'btnHapus'"));
    activity.navigator = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.pos, "field 'navigator'"), R.id.pos, "field 'navigator'"));
    // This is the last lookup; when it passes, all 32 fields hold non-null views.
    activity.cbSesuai_KTP = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'"), R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'"));
  }

  /**
   * Sets each field bound above back to null in the same order, so the activity drops all view
   * references. It should follow bind. Code that touches these fields after unbind and before the
   * next bind will get null.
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
    // This is the last field cleared. A field added to bind must also get a line here, or its view
    // stays referenced after unbind.
    activity.cbSesuai_KTP = null;
  }
}
