/*
 * Looks up each required view in the source by its resource id and assigns it, cast to the field's
 * type, to the matching field of a DialogDailyDone target. unbind sets the same five fields back
 * to null.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogDailyDone$$ViewBinder<T extends id.co.pelsavio.brispot.util.DialogDailyDone> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// A missing id makes findRequiredView throw with the quoted field text, so the dialog
		// layout must contain all five ids.
		view = finder.findRequiredView(source, R.id.tgl_plan, "field 'tv_tgl_plan'");
		target.tv_tgl_plan = finder.castView(view, R.id.tgl_plan, "field 'tv_tgl_plan'");
		view = finder.findRequiredView(source, R.id.ket_plan, "field 'tv_ket_plan'");
		target.tv_ket_plan = finder.castView(view, R.id.ket_plan, "field 'tv_ket_plan'");
		view = finder.findRequiredView(source, R.id.tgl_done, "field 'tv_tgl_done'");
		target.tv_tgl_done = finder.castView(view, R.id.tgl_done, "field 'tv_tgl_done'");
		view = finder.findRequiredView(source, R.id.ket_done, "field 'tv_ket_done'");
		target.tv_ket_done = finder.castView(view, R.id.ket_done, "field 'tv_ket_done'");
		view = finder.findRequiredView(source, R.id.btn_cancel, "field 'batal'");
		target.batal = finder.castView(view, R.id.btn_cancel, "field 'batal'");
	}

	@Override public void unbind(T target) {
		target.tv_tgl_plan = null;
		target.tv_ket_plan = null;
		target.tv_tgl_done = null;
		target.tv_ket_done = null;
		target.batal = null;
	}
}
