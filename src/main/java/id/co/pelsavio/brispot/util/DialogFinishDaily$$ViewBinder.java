/*
 * Binds a DialogFinishDaily to its views. The note field and the ok and cancel buttons are found
 * by resource id, cast and assigned, and unbind sets these three fields to null. A missing id
 * makes findRequiredView throw with the quoted field text.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogFinishDaily$$ViewBinder<T extends id.co.pelsavio.brispot.util.DialogFinishDaily> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.catatan, "field 'catatan'");
		target.catatan = finder.castView(view, R.id.catatan, "field 'catatan'");
		view = finder.findRequiredView(source, R.id.btn_ok, "field 'simpan'");
		target.simpan = finder.castView(view, R.id.btn_ok, "field 'simpan'");
		view = finder.findRequiredView(source, R.id.btn_cancel, "field 'batal'");
		target.batal = finder.castView(view, R.id.btn_cancel, "field 'batal'");
	}

	@Override public void unbind(T target) {
		target.catatan = null;
		target.simpan = null;
		target.batal = null;
	}
}
