/*
 * Connects the three views of TakeUsahaActivity to its fields by id and clears them again. bind
 * looks up each view with findRequiredView, which fails naming the quoted field when the id is
 * missing from the layout, then casts it to the field's type; unbind sets all three fields to
 * null.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class TakeUsahaActivity$$ViewBinder<T extends id.co.pelsavio.brispot.TakeUsahaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
