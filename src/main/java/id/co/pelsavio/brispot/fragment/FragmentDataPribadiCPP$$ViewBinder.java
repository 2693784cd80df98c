/*
 * Connects the seven widget fields of FragmentDataPribadiCPP to views in its inflated layout and
 * clears them again. bind looks up each view by resource id through the ButterKnife Finder, which
 * fails if a required view is missing, and casts it to the field's declared type. unbind nulls the
 * same fields so the fragment no longer holds views after its view is destroyed.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class FragmentDataPribadiCPP$$ViewBinder<T extends FragmentDataPribadiCPP> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.nik_cpp, "field 'nik_cpp'");
        target.nik_cpp = finder.castView(view, R.id.nik_cpp, "field 'nik_cpp'");
        view = finder.findRequiredView(source, R.id.nama_cpp, "field 'nama_cpp'");
        target.nama_cpp = finder.castView(view, R.id.nama_cpp, "field 'nama_cpp'");
        view = finder.findRequiredView(source, R.id.klmn_cpp, "field 'klmn_cpp'");
        target.klmn_cpp = finder.castView(view, R.id.klmn_cpp, "field 'klmn_cpp'");
        view = finder.findRequiredView(source, R.id.klmn_cpp_hide, "field 'klmn_cpp_hide'");
        target.klmn_cpp_hide = finder.castView(view, R.id.klmn_cpp_hide, "field 'klmn_cpp_hide'");
        view = finder.findRequiredView(source, R.id.tmp_lhr_cpp, "field 'tmp_lhr_cpp'");
        target.tmp_lhr_cpp = finder.castView(view, R.id.tmp_lhr_cpp, "field 'tmp_lhr_cpp'");
        // The field tgl_lhr_cpp is looked up under the id tgl_lahir, not an id matching its name,
        // so a layout change must keep that id.
        view = finder.findRequiredView(source, R.id.tgl_lahir, "field 'tgl_lhr_cpp'");
        target.tgl_lhr_cpp = finder.castView(view, R.id.tgl_lahir, "field 'tgl_lhr_cpp'");
        view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
        target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
    }

    /**
     * Runs through ButterKnife.unbind(this) in the fragment's onDestroyView, and must clear every
     * field that bind set.
     */
    @Override public void unbind(T target) {
        target.nik_cpp = null;
        target.nama_cpp = null;
        target.klmn_cpp = null;
        target.klmn_cpp_hide = null;
        target.tmp_lhr_cpp = null;
        target.tgl_lhr_cpp = null;
        target.next_btn = null;
    }
}
