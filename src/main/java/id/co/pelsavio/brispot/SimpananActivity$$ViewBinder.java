/*
 * Connects each @Bind field of SimpananActivity to the view with the matching id in its layout,
 * and clears those fields again. bind runs once per target: for each of the 24 fields it first
 * looks the view up by id in source, then casts it to the field's declared type and stores it on
 * the target. unbind sets the same 24 fields back to null. Both methods follow the order in which
 * the activity declares its @Bind fields.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

/**
 * The bound T lets one binder serve SimpananActivity and any subclass of it. The fields are
 * reached directly through target, so they must not be private in the activity.
 */
public class SimpananActivity$$ViewBinder<T extends SimpananActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in; for an activity that is the activity itself.
   * findRequiredView fails rather than returning null, so once bind returns, every one of the 24
   * fields holds a view. The quoted description names the field in the error message when a view
   * is absent or has a different type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The one local view is reused for each lookup. castView takes the id and description only for
    // its error message. Its generic return type is inferred from the field being assigned, so
    // EditText, CheckBox, LinearLayout and Button fields all follow the same two-step pattern
    // without a written cast.
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.norek, "field 'norek'");
    target.norek = finder.castView(view, id.co.pelsavio.brispot.R.id.norek, "field 'norek'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.nama, "field 'nama'");
    target.nama = finder.castView(view, id.co.pelsavio.brispot.R.id.nama, "field 'nama'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.curr, "field 'curr'");
    target.curr = finder.castView(view, id.co.pelsavio.brispot.R.id.curr, "field 'curr'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.tgl_open, "field 'tgl_open'");
    target.tgl_open = finder.castView(view, id.co.pelsavio.brispot.R.id.tgl_open, "field 'tgl_open'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.tgl_jth_tempo, "field 'tgl_jth_tempo'");
    target.tgl_jth_tempo = finder.castView(view, id.co.pelsavio.brispot.R.id.tgl_jth_tempo, "field 'tgl_jth_tempo'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.bal, "field 'bal'");
    target.bal = finder.castView(view, id.co.pelsavio.brispot.R.id.bal, "field 'bal'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.tipe, "field 'tipe'");
    target.tipe = finder.castView(view, id.co.pelsavio.brispot.R.id.tipe, "field 'tipe'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.no_bukti_milik, "field 'no_bukti_milik'");
    target.no_bukti_milik = finder.castView(view, id.co.pelsavio.brispot.R.id.no_bukti_milik, "field 'no_bukti_milik'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.deskripsi_agunan, "field 'deskripsi_agunan'");
    target.deskripsi_agunan = finder.castView(view, id.co.pelsavio.brispot.R.id.deskripsi_agunan, "field 'deskripsi_agunan'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.atas_nama, "field 'atas_nama'");
    target.atas_nama = finder.castView(view, id.co.pelsavio.brispot.R.id.atas_nama, "field 'atas_nama'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'");
    target.status_bukti_kepemilikan = finder.castView(view, id.co.pelsavio.brispot.R.id.status_bukti_kepemilikan, "field 'status_bukti_kepemilikan'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.alamat_agunan, "field 'alamat_agunan'");
    target.alamat_agunan = finder.castView(view, id.co.pelsavio.brispot.R.id.alamat_agunan, "field 'alamat_agunan'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.kode_pos, "field 'kode_pos'");
    target.kode_pos = finder.castView(view, id.co.pelsavio.brispot.R.id.kode_pos, "field 'kode_pos'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.dati2, "field 'dati2'");
    target.dati2 = finder.castView(view, id.co.pelsavio.brispot.R.id.dati2, "field 'dati2'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.provinsi, "field 'provinsi'");
    target.provinsi = finder.castView(view, id.co.pelsavio.brispot.R.id.provinsi, "field 'provinsi'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.kabupaten, "field 'kabupaten'");
    target.kabupaten = finder.castView(view, id.co.pelsavio.brispot.R.id.kabupaten, "field 'kabupaten'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.kecamatan, "field 'kecamatan'");
    target.kecamatan = finder.castView(view, id.co.pelsavio.brispot.R.id.kecamatan, "field 'kecamatan'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.kelurahan, "field 'kelurahan'");
    target.kelurahan = finder.castView(view, id.co.pelsavio.brispot.R.id.kelurahan, "field 'kelurahan'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.kode_dati2, "field 'kode_dati2'");
    target.kode_dati2 = finder.castView(view, id.co.pelsavio.brispot.R.id.kode_dati2, "field 'kode_dati2'");
    // These four views are bound in the same way. The cast target is the field's type, so a layout
    // view of a different class fails here and not later in the activity.
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    target.cbSesuai_KTP = finder.castView(view, id.co.pelsavio.brispot.R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.detail_rek, "field 'detail_rek'");
    target.detail_rek = finder.castView(view, id.co.pelsavio.brispot.R.id.detail_rek, "field 'detail_rek'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.layout_no_bukti, "field 'layout_no_bukti'");
    target.layout_no_bukti = finder.castView(view, id.co.pelsavio.brispot.R.id.layout_no_bukti, "field 'layout_no_bukti'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.inquiry, "field 'inquiry'");
    target.inquiry = finder.castView(view, id.co.pelsavio.brispot.R.id.inquiry, "field 'inquiry'");
    view = finder.findRequiredView(source, id.co.pelsavio.brispot.R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, id.co.pelsavio.brispot.R.id.simpan, "field 'simpan'");
  }

  /**
   * Drops the target's references to all 24 views that bind set. Any code that reads these fields
   * after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.norek = null;
    target.nama = null;
    target.curr = null;
    target.tgl_open = null;
    target.tgl_jth_tempo = null;
    target.bal = null;
    target.tipe = null;
    target.no_bukti_milik = null;
    target.deskripsi_agunan = null;
    target.atas_nama = null;
    target.status_bukti_kepemilikan = null;
    target.alamat_agunan = null;
    target.kode_pos = null;
    target.dati2 = null;
    target.provinsi = null;
    target.kabupaten = null;
    target.kecamatan = null;
    target.kelurahan = null;
    target.kode_dati2 = null;
    target.cbSesuai_KTP = null;
    target.detail_rek = null;
    target.layout_no_bukti = null;
    target.inquiry = null;
    target.simpan = null;
  }
}
