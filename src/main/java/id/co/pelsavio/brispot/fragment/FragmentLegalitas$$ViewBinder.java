/*
 * Connects the eight view fields of FragmentLegalitas to its layout: four text inputs, three
 * TextInputLayout wrappers and the next button. bind finds each required view by id through the
 * ButterKnife Finder and casts it to the field's type. unbind nulls all eight fields after the
 * fragment's view is gone.
 */
package id.co.pelsavio.brispot.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class FragmentLegalitas$$ViewBinder<T extends FragmentLegalitas> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.jenis, "field 'jenis'");
        target.jenis = finder.castView(view, R.id.jenis, "field 'jenis'");
        view = finder.findRequiredView(source, R.id.surat_ket, "field 'surat_ket'");
        target.surat_ket = finder.castView(view, R.id.surat_ket, "field 'surat_ket'");
        view = finder.findRequiredView(source, R.id.siup, "field 'siup'");
        target.siup = finder.castView(view, R.id.siup, "field 'siup'");
        view = finder.findRequiredView(source, R.id.ijin_lain, "field 'ijin_lain'");
        target.ijin_lain = finder.castView(view, R.id.ijin_lain, "field 'ijin_lain'");
        // The three layout_* fields are TextInputLayout wrappers whose visibility
        // FragmentLegalitas switches. Their ids must point to views of that type, or the cast in
        // castView fails.
        view = finder.findRequiredView(source, R.id.layout_lain, "field 'layout_lain'");
        target.layout_lain = finder.castView(view, R.id.layout_lain, "field 'layout_lain'");
        view = finder.findRequiredView(source, R.id.layout_siup, "field 'layout_siup'");
        target.layout_siup = finder.castView(view, R.id.layout_siup, "field 'layout_siup'");
        view = finder.findRequiredView(source, R.id.layout_sku, "field 'layout_sku'");
        target.layout_sku = finder.castView(view, R.id.layout_sku, "field 'layout_sku'");
        view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
        target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
    }

    /**
     * Called through ButterKnife.unbind when the fragment's view is destroyed. Every field set in
     * bind is cleared here.
     */
    @Override public void unbind(T target) {
        target.jenis = null;
        target.surat_ket = null;
        target.siup = null;
        target.ijin_lain = null;
        target.layout_lain = null;
        target.layout_siup = null;
        target.layout_sku = null;
        target.next_btn = null;
    }
}
