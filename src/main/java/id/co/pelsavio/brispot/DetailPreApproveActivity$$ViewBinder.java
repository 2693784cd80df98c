/*
 * Connects DetailPreApproveActivity's view fields to its layout. bind looks up each id in source
 * as a required view, casts it to the field's type and assigns it. unbind sets the same fields
 * back to null. The field list must match the activity's @Bind fields, so a new bound field needs
 * an entry in both methods.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class DetailPreApproveActivity$$ViewBinder<T extends DetailPreApproveActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when the layout lacks that id, so a missing
   * view stops binding instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear_progress_bar, "field 'linear_progress_bar'");
    target.linear_progress_bar = finder.castView(view, R.id.linear_progress_bar, "field 'linear_progress_bar'");
    view = finder.findRequiredView(source, R.id.preapprove_layout, "field 'preapprove_layout'");
    target.preapprove_layout = finder.castView(view, R.id.preapprove_layout, "field 'preapprove_layout'");
    view = finder.findRequiredView(source, R.id.nama, "field 'nama'");
    target.nama = finder.castView(view, R.id.nama, "field 'nama'");
    view = finder.findRequiredView(source, R.id.nik, "field 'nik'");
    target.nik = finder.castView(view, R.id.nik, "field 'nik'");
    view = finder.findRequiredView(source, R.id.baki, "field 'baki'");
    target.baki = finder.castView(view, R.id.baki, "field 'baki'");
    view = finder.findRequiredView(source, R.id.crs, "field 'crs'");
    target.crs = finder.castView(view, R.id.crs, "field 'crs'");
    view = finder.findRequiredView(source, R.id.crs_grade, "field 'crs_grade'");
    target.crs_grade = finder.castView(view, R.id.crs_grade, "field 'crs_grade'");
    view = finder.findRequiredView(source, R.id.crs_def, "field 'crs_def'");
    target.crs_def = finder.castView(view, R.id.crs_def, "field 'crs_def'");
    view = finder.findRequiredView(source, R.id.cut_off, "field 'cut_off'");
    target.cut_off = finder.castView(view, R.id.cut_off, "field 'cut_off'");
    view = finder.findRequiredView(source, R.id.pasangan, "field 'pasangan'");
    target.pasangan = finder.castView(view, R.id.pasangan, "field 'pasangan'");
    view = finder.findRequiredView(source, R.id.nik_pasangan, "field 'nik_pasangan'");
    target.nik_pasangan = finder.castView(view, R.id.nik_pasangan, "field 'nik_pasangan'");
    view = finder.findRequiredView(source, R.id.reff, "field 'reff'");
    target.reff = finder.castView(view, R.id.reff, "field 'reff'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
  }

  /**
   * After this runs, any access to these fields, such as from a task still finishing, finds null.
   */
  @Override public void unbind(T target) {
    target.linear_progress_bar = null;
    target.preapprove_layout = null;
    target.nama = null;
    target.nik = null;
    target.baki = null;
    target.crs = null;
    target.crs_grade = null;
    target.crs_def = null;
    target.cut_off = null;
    target.pasangan = null;
    target.nik_pasangan = null;
    target.reff = null;
    target.next = null;
  }
}
