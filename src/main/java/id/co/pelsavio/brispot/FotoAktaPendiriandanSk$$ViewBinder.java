/*
 * Binds the four view fields of FotoAktaPendiriandanSk to the views with matching ids and clears
 * them all in unbind. bind fails with an error naming the field when a required view is missing.
 * ButterKnife.bind on the activity runs bind, so the fields can be used only after that call.
 */
package id.co.pelsavio.brispot;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FotoAktaPendiriandanSk$$ViewBinder<T extends FotoAktaPendiriandanSk> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bCapture, "field 'bfoto'");
    target.bfoto = finder.castView(view, R.id.bCapture, "field 'bfoto'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.view_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.pos, "field 'navigator'");
    target.navigator = finder.castView(view, R.id.pos, "field 'navigator'");
    view = finder.findRequiredView(source, R.id.hapus, "field 'btnHapus'");
    target.btnHapus = finder.castView(view, R.id.hapus, "field 'btnHapus'");
  }

  @Override public void unbind(T target) {
    target.bfoto = null;
    target.pager = null;
    target.navigator = null;
    target.btnHapus = null;
  }
}
