/*
 * Binds img_ktp, bfoto_ktp and next_btn of a FragmentTakeKTP from the inflated source by resource
 * id. unbind nulls those three fields again. A missing id makes findRequiredView raise an error
 * that names the quoted field.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class FragmentTakeKTP$$ViewBinder<T extends FragmentTakeKTP> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_ktp, "field 'img_ktp'");
    target.img_ktp = finder.castView(view, R.id.img_ktp, "field 'img_ktp'");
    view = finder.findRequiredView(source, R.id.bfoto_ktp, "field 'bfoto_ktp'");
    target.bfoto_ktp = finder.castView(view, R.id.bfoto_ktp, "field 'bfoto_ktp'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
    target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
  }

  @Override public void unbind(T target) {
    target.img_ktp = null;
    target.bfoto_ktp = null;
    target.next_btn = null;
  }
}
