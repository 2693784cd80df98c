/*
 * Generated ButterKnife binder that fills the view fields of DialogPreApproveAction when show()
 * calls ButterKnife.bind(this, dialog). bind looks up each required view by id in the source,
 * casts it to the field's type and assigns it. unbind clears the same nine fields so the views can
 * be released. Field and id names differ in two places: ListBtn comes from list_view, and back
 * comes from btn_back.
 */
package id.co.pelsavio.brispot.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class DialogPreApproveAction$$ViewBinder<T extends DialogPreApproveAction> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent, so every id here must exist in the
        // dialog_action layout that the dialog holds at bind time. The quoted string is the field
        // description used in that error.
        target.ListBtn = finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'ListBtn'"), R.id.list_view, "field 'ListBtn'");
        target.eksposur_lay = finder.castView((View) finder.findRequiredView(source, R.id.eksposur_lay, "field 'eksposur_lay'"), R.id.eksposur_lay, "field 'eksposur_lay'");
        target.topup_lay = finder.castView((View) finder.findRequiredView(source, R.id.topup_lay, "field 'topup_lay'"), R.id.topup_lay, "field 'topup_lay'");
        target.eksposur = finder.castView((View) finder.findRequiredView(source, R.id.eksposur, "field 'eksposur'"), R.id.eksposur, "field 'eksposur'");
        target.amount = finder.castView((View) finder.findRequiredView(source, R.id.amount, "field 'amount'"), R.id.amount, "field 'amount'");
        target.waktu = finder.castView((View) finder.findRequiredView(source, R.id.waktu, "field 'waktu'"), R.id.waktu, "field 'waktu'");
        target.btn_send = finder.castView((View) finder.findRequiredView(source, R.id.btn_send, "field 'btn_send'"), R.id.btn_send, "field 'btn_send'");
        target.btn_send_topup = finder.castView((View) finder.findRequiredView(source, R.id.btn_send_topup, "field 'btn_send_topup'"), R.id.btn_send_topup, "field 'btn_send_topup'");
        target.back = finder.castView((View) finder.findRequiredView(source, R.id.btn_back, "field 'back'"), R.id.btn_back, "field 'back'");
    }

    @Override
    public void unbind(T target) {
        target.ListBtn = null;
        target.eksposur_lay = null;
        target.topup_lay = null;
        target.eksposur = null;
        target.amount = null;
        target.waktu = null;
        target.btn_send = null;
        target.btn_send_topup = null;
        target.back = null;
    }
}
