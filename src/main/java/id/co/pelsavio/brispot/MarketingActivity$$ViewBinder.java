/*
 * Connects the views of the marketing layout to the fields of MarketingActivity that carry @Bind,
 * and lets them go again. ButterKnife.bind(this) in the activity's onCreate calls bind, so the
 * layout must already be set, and every listed id must exist in it. bind and unbind touch the same
 * 24 fields in the same order, so a field added to one side must also be added to the other. The
 * fields are package-private in the activity, which lets this class, in the same package, assign
 * them directly.
 */
package id.co.pelsavio.brispot;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

/**
 * T may be MarketingActivity or any subclass of it; the fields written are always the ones
 * MarketingActivity declares.
 */
public class MarketingActivity$$ViewBinder<T extends MarketingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pot, "field 'pot'");
    target.pot = finder.castView(view, R.id.pot, "field 'pot'");
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.draft, "field 'draft'");
    target.draft = finder.castView(view, R.id.draft, "field 'draft'");
    view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.simpan, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.cbexistInd, "field 'cbexistInd'");
    target.cbexistInd = finder.castView(view, R.id.cbexistInd, "field 'cbexistInd'");
    view = finder.findRequiredView(source, R.id.cbexistInst, "field 'cbexistInst'");
    target.cbexistInst = finder.castView(view, R.id.cbexistInst, "field 'cbexistInst'");
    view = finder.findRequiredView(source, R.id.cbRem, "field 'cbRem'");
    target.cbRem = finder.castView(view, R.id.cbRem, "field 'cbRem'");
    view = finder.findRequiredView(source, R.id.typeCust, "field 'typeCust'");
    target.typeCust = finder.castView(view, R.id.typeCust, "field 'typeCust'");
    view = finder.findRequiredView(source, R.id.til_nik, "field 'til_nik'");
    target.til_nik = finder.castView(view, R.id.til_nik, "field 'til_nik'");
    view = finder.findRequiredView(source, R.id.lat, "field 'lat'");
    target.lat = finder.castView(view, R.id.lat, "field 'lat'");
    view = finder.findRequiredView(source, R.id.lon, "field 'lon'");
    target.lon = finder.castView(view, R.id.lon, "field 'lon'");
    view = finder.findRequiredView(source, R.id.sekon, "field 'sekon'");
    target.sekon = finder.castView(view, R.id.sekon, "field 'sekon'");
    view = finder.findRequiredView(source, R.id.sekon_hide, "field 'sekon_hide'");
    target.sekon_hide = finder.castView(view, R.id.sekon_hide, "field 'sekon_hide'");
    view = finder.findRequiredView(source, R.id.alamat, "field 'alamat'");
    target.alamat = finder.castView(view, R.id.alamat, "field 'alamat'");
    view = finder.findRequiredView(source, R.id.tgl, "field 'tgl'");
    target.tgl = finder.castView(view, R.id.tgl, "field 'tgl'");
    view = finder.findRequiredView(source, R.id.jam, "field 'jam'");
    target.jam = finder.castView(view, R.id.jam, "field 'jam'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.nik, "field 'nik'");
    target.nik = finder.castView(view, R.id.nik, "field 'nik'");
    view = finder.findRequiredView(source, R.id.nama, "field 'nama'");
    target.nama = finder.castView(view, R.id.nama, "field 'nama'");
    view = finder.findRequiredView(source, R.id.telp, "field 'telp'");
    target.telp = finder.castView(view, R.id.telp, "field 'telp'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    // img_ktp is the preview the activity draws a captured photo into, and bfoto_ktp is the button
    // whose click opens the camera.
    view = finder.findRequiredView(source, R.id.img_ktp, "field 'img_ktp'");
    target.img_ktp = finder.castView(view, R.id.img_ktp, "field 'img_ktp'");
    view = finder.findRequiredView(source, R.id.bfoto_ktp, "field 'bfoto_ktp'");
    target.bfoto_ktp = finder.castView(view, R.id.bfoto_ktp, "field 'bfoto_ktp'");
  }

  @Override
  public void unbind(T target) {
    // Every bound field is set back to null so the activity no longer holds its views; after this,
    // any handler that reads one of these fields sees null.
    target.pot = null;
    target.map = null;
    target.pic = null;
    target.draft = null;
    target.simpan = null;
    target.cbexistInd = null;
    target.cbexistInst = null;
    target.cbRem = null;
    target.typeCust = null;
    target.til_nik = null;
    target.lat = null;
    target.lon = null;
    target.sekon = null;
    target.sekon_hide = null;
    target.alamat = null;
    target.tgl = null;
    target.jam = null;
    target.type = null;
    target.nik = null;
    target.nama = null;
    target.telp = null;
    target.email = null;
    target.img_ktp = null;
    target.bfoto_ktp = null;
  }
}
