/*
 * Looks up the question list, the close button, the back and save buttons and the title of a
 * DialogPrescreenSME by id in the given source and assigns them to its fields. Each lookup is
 * required, so a layout missing any of these ids makes binding fail. unbind clears all five
 * fields.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogPrescreenSME$$ViewBinder<T extends DialogPrescreenSME> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field listView is bound to list_view_pertanyaan and tutup to close, so field names and
    // ids differ here.
    view = finder.findRequiredView(source, R.id.list_view_pertanyaan, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view_pertanyaan, "field 'listView'");
    view = finder.findRequiredView(source, R.id.close, "field 'tutup'");
    target.tutup = finder.castView(view, R.id.close, "field 'tutup'");
    view = finder.findRequiredView(source, R.id.btn_kembali, "field 'kembali'");
    target.kembali = finder.castView(view, R.id.btn_kembali, "field 'kembali'");
    view = finder.findRequiredView(source, R.id.btn_simpan, "field 'simpan'");
    target.simpan = finder.castView(view, R.id.btn_simpan, "field 'simpan'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.tutup = null;
    target.kembali = null;
    target.simpan = null;
    target.title = null;
  }
}
