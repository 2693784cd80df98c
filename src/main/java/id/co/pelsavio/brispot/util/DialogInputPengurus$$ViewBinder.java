/*
 * Generated ButterKnife binder for DialogInputPengurus. bind looks up each of the twenty annotated
 * views in the given source. It casts each view to the field's declared type and stores it in the
 * matching package-private field. unbind sets those same fields back to null.
 * ButterKnife.bind(this, dialog) in DialogInputPengurus.show reaches this class, so the dialog's
 * content view must already be set when it runs.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogInputPengurus$$ViewBinder<T extends DialogInputPengurus> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the twenty lookups in a fixed order. findRequiredView raises an error carrying the
   * description text when an id is absent from source, so a layout missing any of these ids fails
   * at bind time instead of leaving a field null.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nama, "field 'nama'");
    target.nama = finder.castView(view, R.id.nama, "field 'nama'");
    view = finder.findRequiredView(source, R.id.nik, "field 'nik'");
    target.nik = finder.castView(view, R.id.nik, "field 'nik'");
    view = finder.findRequiredView(source, R.id.npwp, "field 'npwp'");
    target.npwp = finder.castView(view, R.id.npwp, "field 'npwp'");
    view = finder.findRequiredView(source, R.id.jabatan, "field 'jabatan'");
    target.jabatan = finder.castView(view, R.id.jabatan, "field 'jabatan'");
    view = finder.findRequiredView(source, R.id.kode_pos, "field 'kode_pos'");
    target.kode_pos = finder.castView(view, R.id.kode_pos, "field 'kode_pos'");
    view = finder.findRequiredView(source, R.id.provinsi, "field 'provinsi'");
    target.provinsi = finder.castView(view, R.id.provinsi, "field 'provinsi'");
    view = finder.findRequiredView(source, R.id.alamat, "field 'alamat'");
    target.alamat = finder.castView(view, R.id.alamat, "field 'alamat'");
    view = finder.findRequiredView(source, R.id.kota, "field 'kota'");
    target.kota = finder.castView(view, R.id.kota, "field 'kota'");
    view = finder.findRequiredView(source, R.id.kecamatan, "field 'kecamatan'");
    target.kecamatan = finder.castView(view, R.id.kecamatan, "field 'kecamatan'");
    view = finder.findRequiredView(source, R.id.kelurahan, "field 'kelurahan'");
    target.kelurahan = finder.castView(view, R.id.kelurahan, "field 'kelurahan'");
    view = finder.findRequiredView(source, R.id.dati2, "field 'dati2'");
    target.dati2 = finder.castView(view, R.id.dati2, "field 'dati2'");
    view = finder.findRequiredView(source, R.id.jenis_kel, "field 'jenis_kel'");
    target.jenis_kel = finder.castView(view, R.id.jenis_kel, "field 'jenis_kel'");
    view = finder.findRequiredView(source, R.id.share_kepemilikan, "field 'share_kepemilikan'");
    target.share_kepemilikan = finder.castView(view, R.id.share_kepemilikan, "field 'share_kepemilikan'");
    // For the buttons, the field name drops the btn_ prefix of the id. The description therefore
    // names the field (kembali), not the id (btn_kembali), and the same holds for the next four
    // buttons.
    view = finder.findRequiredView(source, R.id.btn_kembali, "field 'kembali'");
    target.kembali = finder.castView(view, R.id.btn_kembali, "field 'kembali'");
    view = finder.findRequiredView(source, R.id.btn_simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.btn_simpan, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.btn_simpan2, "field 'simpan2'");
    target.simpan2 = finder.castView(view, R.id.btn_simpan2, "field 'simpan2'");
    view = finder.findRequiredView(source, R.id.btn_kembali2, "field 'kembali2'");
    target.kembali2 = finder.castView(view, R.id.btn_kembali2, "field 'kembali2'");
    view = finder.findRequiredView(source, R.id.btn_hapus, "field 'hapus'");
    target.hapus = finder.castView(view, R.id.btn_hapus, "field 'hapus'");
    // show() hides ll_bot in mode 0 and ll_top in every other mode, so both ids must exist in the
    // layout for either mode to work.
    view = finder.findRequiredView(source, R.id.ll_top, "field 'll_top'");
    target.ll_top = finder.castView(view, R.id.ll_top, "field 'll_top'");
    view = finder.findRequiredView(source, R.id.ll_bot, "field 'll_bot'");
    target.ll_bot = finder.castView(view, R.id.ll_bot, "field 'll_bot'");
  }

  /**
   * Clears exactly the twenty fields that bind set, so the target no longer holds references to
   * the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.nama = null;
    target.nik = null;
    target.npwp = null;
    target.jabatan = null;
    target.kode_pos = null;
    target.provinsi = null;
    target.alamat = null;
    target.kota = null;
    target.kecamatan = null;
    target.kelurahan = null;
    target.dati2 = null;
    target.jenis_kel = null;
    target.share_kepemilikan = null;
    target.kembali = null;
    target.simpan = null;
    target.simpan2 = null;
    target.kembali2 = null;
    target.hapus = null;
    target.ll_top = null;
    target.ll_bot = null;
  }
}
