/*
 * Connects the activity's annotated widget fields to the views of its inflated layout, and later
 * releases them. bind runs once the layout exists: it looks up each of the 24 ids in source and
 * stores the cast view in the matching field of target. unbind sets those same 24 fields back to
 * null. The two methods must list the same fields, so a field added to the activity with @Bind
 * needs a line in each.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class MarketingArkAcitivity$$ViewBinder<T extends MarketingArkAcitivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each line asks finder for a required view. If the id is absent from source the lookup throws,
   * and castView throws when the view found is not of the field's declared type, so one bad id
   * stops the binding and every later field stays unset. The quoted text only names the field in
   * those error messages.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // map, pic and draft are declared as Button in the activity, so these ids must point to Button
    // views or subclasses of it.
    target.map = finder.castView((View) finder.findRequiredView(source, R.id.map, "field 'map'"), R.id.map, "field 'map'");
    target.pic = finder.castView((View) finder.findRequiredView(source, R.id.pic, "field 'pic'"), R.id.pic, "field 'pic'");
    target.draft = finder.castView((View) finder.findRequiredView(source, R.id.draft, "field 'draft'"), R.id.draft, "field 'draft'");
    target.cbexistInd = finder.castView((View) finder.findRequiredView(source, R.id.cbexistInd, "field 'cbexistInd'"), R.id.cbexistInd, "field 'cbexistInd'");
    target.cbexistInst = finder.castView((View) finder.findRequiredView(source, R.id.cbexistInst, "field 'cbexistInst'"), R.id.cbexistInst, "field 'cbexistInst'");
    target.cbRem = finder.castView((View) finder.findRequiredView(source, R.id.cbRem, "field 'cbRem'"), R.id.cbRem, "field 'cbRem'");
    target.typeCust = finder.castView((View) finder.findRequiredView(source, R.id.typeCust, "field 'typeCust'"), R.id.typeCust, "field 'typeCust'");
    target.til_nik = finder.castView((View) finder.findRequiredView(source, R.id.til_nik, "field 'til_nik'"), R.id.til_nik, "field 'til_nik'");
    target.lat = finder.castView((View) finder.findRequiredView(source, R.id.lat, "field 'lat'"), R.id.lat, "field 'lat'");
    target.lon = finder.castView((View) finder.findRequiredView(source, R.id.lon, "field 'lon'"), R.id.lon, "field 'lon'");
    target.sekon = finder.castView((View) finder.findRequiredView(source, R.id.sekon, "field 'sekon'"), R.id.sekon, "field 'sekon'");
    target.sekon_hide = finder.castView((View) finder.findRequiredView(source, R.id.sekon_hide, "field 'sekon_hide'"), R.id.sekon_hide, "field 'sekon_hide'");
    target.alamat = finder.castView((View) finder.findRequiredView(source, R.id.alamat, "field 'alamat'"), R.id.alamat, "field 'alamat'");
    target.tgl = finder.castView((View) finder.findRequiredView(source, R.id.tgl, "field 'tgl'"), R.id.tgl, "field 'tgl'");
    target.jam = finder.castView((View) finder.findRequiredView(source, R.id.jam, "field 'jam'"), R.id.jam, "field 'jam'");
    // The field type is bound to the layout id "type", so renaming either one means updating the
    // @Bind annotation as well as this line.
    target.type = finder.castView((View) finder.findRequiredView(source, R.id.type, "field 'type'"), R.id.type, "field 'type'");
    target.nik = finder.castView((View) finder.findRequiredView(source, R.id.nik, "field 'nik'"), R.id.nik, "field 'nik'");
    target.nama = finder.castView((View) finder.findRequiredView(source, R.id.nama, "field 'nama'"), R.id.nama, "field 'nama'");
    target.telp = finder.castView((View) finder.findRequiredView(source, R.id.telp, "field 'telp'"), R.id.telp, "field 'telp'");
    target.email = finder.castView((View) finder.findRequiredView(source, R.id.email, "field 'email'"), R.id.email, "field 'email'");
    target.jenis_kegiatan = finder.castView((View) finder.findRequiredView(source, R.id.jenis_kegiatan, "field 'jenis_kegiatan'"), R.id.jenis_kegiatan, "field 'jenis_kegiatan'");
    target.data_diri = finder.castView((View) finder.findRequiredView(source, R.id.data_diri, "field 'data_diri'"), R.id.data_diri, "field 'data_diri'");
    // img_ktp must be an ImageView and bfoto_ktp an ImageButton, matching the fields the activity
    // uses to show and capture the KTP photo.
    target.img_ktp = finder.castView((View) finder.findRequiredView(source, R.id.img_ktp, "field 'img_ktp'"), R.id.img_ktp, "field 'img_ktp'");
    target.bfoto_ktp = finder.castView((View) finder.findRequiredView(source, R.id.bfoto_ktp, "field 'bfoto_ktp'"), R.id.bfoto_ktp, "field 'bfoto_ktp'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so target no longer holds references
   * to the layout's views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.map = null;
    target.pic = null;
    target.draft = null;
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
    target.jenis_kegiatan = null;
    target.data_diri = null;
    target.img_ktp = null;
    target.bfoto_ktp = null;
  }
}
