/*
 * Wires ButterKnife's four view fields on FotoTempatUsahaSMEActivity. bind looks up each view by
 * id in the source, casts it to the field's type and assigns it. unbind clears the same four
 * fields. Because every lookup is required, bind can run only after the layout holding these ids
 * is in place.
 */
package id.co.pelsavio.brispot;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FotoTempatUsahaSMEActivity$$ViewBinder<T extends FotoTempatUsahaSMEActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, instead
        // of leaving the field null.
        view = (View) finder.findRequiredView(source, R.id.judul, "field 'judul'");
        target.judul = (TextView) finder.castView(view, R.id.judul, "field 'judul'");
        view = (View) finder.findRequiredView(source, R.id.foto, "field 'foto'");
        target.foto = (ImageView) finder.castView(view, R.id.foto, "field 'foto'");
        view = (View) finder.findRequiredView(source, R.id.bEdit, "field 'edit'");
        target.edit = (Button) finder.castView(view, R.id.bEdit, "field 'edit'");
        view = (View) finder.findRequiredView(source, R.id.bHapus, "field 'hapus'");
        target.hapus = (Button) finder.castView(view, R.id.bHapus, "field 'hapus'");
    }

    @Override public void unbind(T target) {
        target.judul = null;
        target.foto = null;
        target.edit = null;
        target.hapus = null;
    }
}
