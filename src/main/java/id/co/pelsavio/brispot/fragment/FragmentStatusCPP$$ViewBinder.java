/*
 * Looks up each view that FragmentStatusCPP binds, by resource id in the given source, and assigns
 * it to the matching field; unbind later clears those same fields. bind has to run after the
 * layout is inflated, since every lookup is a required one.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class FragmentStatusCPP$$ViewBinder<T extends FragmentStatusCPP> implements ButterKnife.ViewBinder<T> {
  /**
   * Each call pair finds the view and then casts it to the field's declared type. The quoted text
   * names the field in the error ButterKnife raises when the id is missing or the view has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nikah_cpp, "field 'nikah_cpp'");
    target.nikah_cpp = finder.castView(view, R.id.nikah_cpp, "field 'nikah_cpp'");
    view = finder.findRequiredView(source, R.id.hp_cpp, "field 'hp_cpp'");
    target.hp_cpp = finder.castView(view, R.id.hp_cpp, "field 'hp_cpp'");
    view = finder.findRequiredView(source, R.id.email_cpp, "field 'email_cpp'");
    target.email_cpp = finder.castView(view, R.id.email_cpp, "field 'email_cpp'");
    view = finder.findRequiredView(source, R.id.sektor_cpp, "field 'sektor_cpp'");
    target.sektor_cpp = finder.castView(view, R.id.sektor_cpp, "field 'sektor_cpp'");
    view = finder.findRequiredView(source, R.id.sektor_cpp_hide, "field 'sektor_cpp_hide'");
    target.sektor_cpp_hide = finder.castView(view, R.id.sektor_cpp_hide, "field 'sektor_cpp_hide'");
    view = finder.findRequiredView(source, R.id.sub_sektor_cpp, "field 'sub_sektor_cpp'");
    target.sub_sektor_cpp = finder.castView(view, R.id.sub_sektor_cpp, "field 'sub_sektor_cpp'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
    target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
    view = finder.findRequiredView(source, R.id.save_btn, "field 'save_btn'");
    target.save_btn = finder.castView(view, R.id.save_btn, "field 'save_btn'");
  }

  /**
   * Nulls all eight fields that bind set, so the fragment stops holding views from a destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.nikah_cpp = null;
    target.hp_cpp = null;
    target.email_cpp = null;
    target.sektor_cpp = null;
    target.sektor_cpp_hide = null;
    target.sub_sektor_cpp = null;
    target.next_btn = null;
    target.save_btn = null;
  }
}
