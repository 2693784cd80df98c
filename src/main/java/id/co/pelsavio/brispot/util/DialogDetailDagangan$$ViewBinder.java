/*
 * Wires a DialogDetailDagangan to its views. bind looks up seven required views by resource id,
 * casts each to its field's type and stores it on the target. unbind sets those seven fields to
 * null, so the target stops holding the views until it is bound again.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogDetailDagangan$$ViewBinder<T extends id.co.pelsavio.brispot.util.DialogDetailDagangan> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// A missing id makes findRequiredView throw with the quoted field text. The dialog layout
		// must therefore contain list_view, btn_simpan, btn_back and the four input ids.
		view = finder.findRequiredView(source, R.id.list_view, "field 'mList'");
		target.mList = finder.castView(view, R.id.list_view, "field 'mList'");
		view = finder.findRequiredView(source, R.id.jenis_dagangan_jafd, "field 'jenis_dagangan_jafd'");
		target.jenis_dagangan_jafd = finder.castView(view, R.id.jenis_dagangan_jafd, "field 'jenis_dagangan_jafd'");
		view = finder.findRequiredView(source, R.id.jml_dagangan_jafd, "field 'jml_dagangan_jafd'");
		target.jml_dagangan_jafd = finder.castView(view, R.id.jml_dagangan_jafd, "field 'jml_dagangan_jafd'");
		view = finder.findRequiredView(source, R.id.harga_jual_jafd, "field 'harga_jual_jafd'");
		target.harga_jual_jafd = finder.castView(view, R.id.harga_jual_jafd, "field 'harga_jual_jafd'");
		view = finder.findRequiredView(source, R.id.hpp_jual_jafd, "field 'hpp_jual_jafd'");
		target.hpp_jual_jafd = finder.castView(view, R.id.hpp_jual_jafd, "field 'hpp_jual_jafd'");
		view = finder.findRequiredView(source, R.id.btn_simpan, "field 'simpan'");
		target.simpan = finder.castView(view, R.id.btn_simpan, "field 'simpan'");
		view = finder.findRequiredView(source, R.id.btn_back, "field 'back'");
		target.back = finder.castView(view, R.id.btn_back, "field 'back'");
	}

	/**
	 * After this the target's view fields are null, so it must be bound again before its views are
	 * used.
	 */
	@Override public void unbind(T target) {
		target.mList = null;
		target.jenis_dagangan_jafd = null;
		target.jml_dagangan_jafd = null;
		target.harga_jual_jafd = null;
		target.hpp_jual_jafd = null;
		target.simpan = null;
		target.back = null;
	}
}
