/*
 * Looks up each view of RescheduleDailyActivity by its resource id, casts it to the field's type
 * and stores it in the matching field of the target, then sets those fields back to null on
 * unbind. bind uses findRequiredView, so a layout lacking any of the nine ids fails at bind time
 * with a message that names the field.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RescheduleDailyActivity$$ViewBinder<T extends RescheduleDailyActivity> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.map_layout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.map_layout, "field 'map_layout'"), R.id.map_layout, "field 'map_layout'");
        target.judul = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.judul, "field 'judul'"), R.id.judul, "field 'judul'");
        target.keterangan = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.keterangan, "field 'keterangan'"), R.id.keterangan, "field 'keterangan'");
        target.tgl = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.tgl, "field 'tgl'"), R.id.tgl, "field 'tgl'");
        target.jam = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.jam, "field 'jam'"), R.id.jam, "field 'jam'");
        // The id btn_simpan fills the field simpan; the text passed along names the field, not the
        // id.
        target.simpan = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_simpan, "field 'simpan'"), R.id.btn_simpan, "field 'simpan'");
        target.pengikut = (Button) finder.castView((View) finder.findRequiredView(source, R.id.pengikut, "field 'pengikut'"), R.id.pengikut, "field 'pengikut'");
        target.reset = (Button) finder.castView((View) finder.findRequiredView(source, R.id.reset, "field 'reset'"), R.id.reset, "field 'reset'");
        target.cb = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb, "field 'cb'"), R.id.cb, "field 'cb'");
    }

    /**
     * Clears every field that bind sets, one for one, so the target keeps no views; a field added
     * to bind needs a matching line here.
     */
    public void unbind(T target) {
        target.map_layout = null;
        target.judul = null;
        target.keterangan = null;
        target.tgl = null;
        target.jam = null;
        target.simpan = null;
        target.pengikut = null;
        target.reset = null;
        target.cb = null;
    }
}
