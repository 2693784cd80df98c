/*
 * Copies each of the seven widget fields of a SendPreApproveActivity from the view with the
 * matching id in the source, and clears them again on unbind. bind has to run before the activity
 * touches any of these fields.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SendPreApproveActivity$$ViewBinder<T extends SendPreApproveActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView throws when the id is absent from source, and castView throws when the view
    // is not the declared widget type; both name the field in the message.
    target.crs = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.crs, "field 'crs'"), R.id.crs, "field 'crs'");
    target.crs_grade = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.crs_grade, "field 'crs_grade'"), R.id.crs_grade, "field 'crs_grade'");
    target.crs_def = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.crs_def, "field 'crs_def'"), R.id.crs_def, "field 'crs_def'");
    target.cut_off = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.cut_off, "field 'cut_off'"), R.id.cut_off, "field 'cut_off'");
    target.notif = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.notif, "field 'notif'"), R.id.notif, "field 'notif'");
    target.send = finder.<Button>castView(finder.<View>findRequiredView(source, R.id.send, "field 'send'"), R.id.send, "field 'send'");
    target.batal = finder.<Button>castView(finder.<View>findRequiredView(source, R.id.batal, "field 'batal'"), R.id.batal, "field 'batal'");
  }

  @Override
  public void unbind(T target) {
    // Every field goes back to null, so any use after unbind throws a NullPointerException.
    target.crs = null;
    target.crs_grade = null;
    target.crs_def = null;
    target.cut_off = null;
    target.notif = null;
    target.send = null;
    target.batal = null;
  }
}
