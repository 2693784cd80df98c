/*
 * Connects ProfileActivity's five profile text fields to their views by id and releases them
 * again. bind throws if an id is absent or its view cannot be cast to EditText, the declared type
 * of all five fields. unbind sets the five fields back to null.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Invoked by ButterKnife.bind(this) in ProfileActivity.onCreate, after the content view is set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nama, "field 'nama'");
    target.nama = finder.castView(view, R.id.nama, "field 'nama'");
    view = finder.findRequiredView(source, R.id.pn, "field 'pn'");
    target.pn = finder.castView(view, R.id.pn, "field 'pn'");
    view = finder.findRequiredView(source, R.id.branch, "field 'branch'");
    target.branch = finder.castView(view, R.id.branch, "field 'branch'");
    view = finder.findRequiredView(source, R.id.segmen, "field 'segmen'");
    target.segmen = finder.castView(view, R.id.segmen, "field 'segmen'");
    view = finder.findRequiredView(source, R.id.jabatan, "field 'jabatan'");
    target.jabatan = finder.castView(view, R.id.jabatan, "field 'jabatan'");
  }

  @Override public void unbind(T target) {
    target.nama = null;
    target.pn = null;
    target.branch = null;
    target.segmen = null;
    target.jabatan = null;
  }
}
