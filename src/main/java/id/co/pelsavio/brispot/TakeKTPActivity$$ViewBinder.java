/*
 * Connects the widget fields of a TakeKTPActivity to views looked up by id in the source passed to
 * bind, and later releases them. bind finds each id as a required view and casts it to the field's
 * declared type, filling all nine fields in one pass; unbind sets the same nine fields back to
 * null so the activity stops holding the views.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class TakeKTPActivity$$ViewBinder<T extends TakeKTPActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking any of these ids fails here with the quoted
    // field name in the message rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.img_ktp, "field 'img_ktp'");
    target.img_ktp = finder.castView(view, R.id.img_ktp, "field 'img_ktp'");
    view = finder.findRequiredView(source, R.id.bfoto_ktp, "field 'bfoto_ktp'");
    target.bfoto_ktp = finder.castView(view, R.id.bfoto_ktp, "field 'bfoto_ktp'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
    target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
    view = finder.findRequiredView(source, R.id.tag_lokasi, "field 'tag_lokasi'");
    target.tag_lokasi = finder.castView(view, R.id.tag_lokasi, "field 'tag_lokasi'");
    view = finder.findRequiredView(source, R.id.vlatitude, "field 'viewLatitude'");
    target.viewLatitude = finder.castView(view, R.id.vlatitude, "field 'viewLatitude'");
    view = finder.findRequiredView(source, R.id.vlongitude, "field 'viewLongitude'");
    target.viewLongitude = finder.castView(view, R.id.vlongitude, "field 'viewLongitude'");
    view = finder.findRequiredView(source, R.id.longlat_override_note, "field 'viewOverrideLonglat'");
    target.viewOverrideLonglat = finder.castView(view, R.id.longlat_override_note, "field 'viewOverrideLonglat'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'viewMap'");
    target.viewMap = finder.castView(view, R.id.mapView, "field 'viewMap'");
    view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
    target.loader = finder.castView(view, R.id.loader, "field 'loader'");
  }

  /**
   * Clears exactly the fields bind assigned; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.img_ktp = null;
    target.bfoto_ktp = null;
    target.next_btn = null;
    target.tag_lokasi = null;
    target.viewLatitude = null;
    target.viewLongitude = null;
    target.viewOverrideLonglat = null;
    target.viewMap = null;
    target.loader = null;
  }
}
