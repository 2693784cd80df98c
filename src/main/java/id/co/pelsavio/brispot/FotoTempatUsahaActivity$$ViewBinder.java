/*
 * Connects the judul, foto, edit and hapus fields of FotoTempatUsahaActivity to the layout views
 * with ids judul, foto, bEdit and bHapus, and clears them again on unbind.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FotoTempatUsahaActivity$$ViewBinder<T extends FotoTempatUsahaActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id must be present in the layout: findRequiredView fails naming the quoted field when a
   * view is absent, and castView returns it as the field's type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.judul, "field 'judul'");
    target.judul = finder.castView(view, R.id.judul, "field 'judul'");
    view = finder.findRequiredView(source, R.id.foto, "field 'foto'");
    target.foto = finder.castView(view, R.id.foto, "field 'foto'");
    view = finder.findRequiredView(source, R.id.bEdit, "field 'edit'");
    target.edit = finder.castView(view, R.id.bEdit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.bHapus, "field 'hapus'");
    target.hapus = finder.castView(view, R.id.bHapus, "field 'hapus'");
  }

  /**
   * Sets each view field back to null so the activity stops referencing its views.
   */
  @Override public void unbind(T target) {
    target.judul = null;
    target.foto = null;
    target.edit = null;
    target.hapus = null;
  }
}
