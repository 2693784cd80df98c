/*
 * Wires an AccountFragment to its inflated layout: bind looks up the list_view and
 * linear_progress_bar views in source, casts them and stores them in listV and pb, and unbind sets
 * both back to null. findRequiredView fails when a view is absent and names the field in its
 * message.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listV'");
    target.listV = finder.castView(view, R.id.list_view, "field 'listV'");
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'pb'");
    target.pb = finder.castView(view, R.id.linear_progress_bar, "field 'pb'");
  }

  @Override public void unbind(T target) {
    target.listV = null;
    target.pb = null;
  }
}
