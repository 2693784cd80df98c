/*
 * Binds the login screen's five views to the matching fields of a LoginActivity and clears those
 * same fields on unbind. Each view is looked up in the source by id, then cast to the field's
 * declared type. The quoted field name is passed along so that a missing or wrongly typed view can
 * be reported by name.
 */
package id.co.pelsavio.brispot;

import android.view.View;

import butterknife.ButterKnife;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pn, "field 'pn'");
    target.pn = finder.castView(view, R.id.pn, "field 'pn'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.challengecode, "field 'challengecode'");
    target.challengecode = finder.castView(view, R.id.challengecode, "field 'challengecode'");
    view = finder.findRequiredView(source, R.id.token, "field 'token'");
    target.token = finder.castView(view, R.id.token, "field 'token'");
    view = finder.findRequiredView(source, R.id.email_sign_in_button, "field 'email_sign_in_button'");
    target.email_sign_in_button = finder.castView(view, R.id.email_sign_in_button, "field 'email_sign_in_button'");
  }

  /**
   * Clears exactly the five fields that bind assigned, so it is only meaningful on a target that
   * was bound first.
   */
  @Override public void unbind(T target) {
    target.pn = null;
    target.password = null;
    target.challengecode = null;
    target.token = null;
    target.email_sign_in_button = null;
  }
}
