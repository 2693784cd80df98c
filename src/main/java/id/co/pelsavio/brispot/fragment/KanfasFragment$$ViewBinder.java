/*
 * Copies each widget of the inflated form layout into the matching package-visible field of a
 * KanfasFragment, and clears those fields again on unbind. bind looks up each id in turn through
 * the finder, which fails on a missing view and names the quoted field in its error, then casts
 * the view to the field's declared type. unbind sets the same nineteen fields back to null. The
 * fragment calls ButterKnife.bind(this, view) right after inflating its layout, so the fields are
 * only usable after that call and until unbind runs.
 */
package id.co.pelsavio.brispot.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

/**
 * T is bounded by KanfasFragment so that bind and unbind can assign its fields directly; those
 * fields must therefore stay non-private.
 */
public class KanfasFragment$$ViewBinder<T extends KanfasFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root view passed to ButterKnife.bind; every lookup is required, so a layout
     * missing any of these ids stops binding at that id instead of leaving a null field behind.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The single local view is reused for every lookup, because each result is cast and stored
        // before the next lookup runs.
        view = finder.findRequiredView(source, R.id.cbexistInd, "field 'cbexistInd'");
        target.cbexistInd = finder.<CheckBox>castView(view, R.id.cbexistInd, "field 'cbexistInd'");
        view = finder.findRequiredView(source, R.id.cbexistInst, "field 'cbexistInst'");
        target.cbexistInst = finder.<CheckBox>castView(view, R.id.cbexistInst, "field 'cbexistInst'");
        // type is bound as an EditText, not a label, because the fragment writes the active
        // variant into it and saveData reads it back as text.
        view = finder.findRequiredView(source, R.id.type, "field 'type'");
        target.type = finder.<EditText>castView(view, R.id.type, "field 'type'");
        view = finder.findRequiredView(source, R.id.lo_individu, "field 'lo_individu'");
        target.lo_individu = finder.<LinearLayout>castView(view, R.id.lo_individu, "field 'lo_individu'");
        view = finder.findRequiredView(source, R.id.lo_instansi, "field 'lo_instansi'");
        target.lo_instansi = finder.<LinearLayout>castView(view, R.id.lo_instansi, "field 'lo_instansi'");
        view = finder.findRequiredView(source, R.id.til_nik, "field 'til_nik'");
        target.til_nik = finder.<TextInputLayout>castView(view, R.id.til_nik, "field 'til_nik'");
        // nik is bound separately from its wrapper til_nik: the fragment changes the hint on the
        // wrapper and reads the text from this field.
        view = finder.findRequiredView(source, R.id.nik, "field 'nik'");
        target.nik = finder.<EditText>castView(view, R.id.nik, "field 'nik'");
        view = finder.findRequiredView(source, R.id.nama, "field 'nama'");
        target.nama = finder.<EditText>castView(view, R.id.nama, "field 'nama'");
        view = finder.findRequiredView(source, R.id.sekon, "field 'sekon'");
        target.sekon = finder.<EditText>castView(view, R.id.sekon, "field 'sekon'");
        // sekon_hide is bound as its own field because saveData stores its text, not the text of
        // the visible sekon field.
        view = finder.findRequiredView(source, R.id.sekon_hide, "field 'sekon_hide'");
        target.sekon_hide = finder.<EditText>castView(view, R.id.sekon_hide, "field 'sekon_hide'");
        view = finder.findRequiredView(source, R.id.tgl_lahir, "field 'tgl_lahir'");
        target.tgl_lahir = finder.<EditText>castView(view, R.id.tgl_lahir, "field 'tgl_lahir'");
        view = finder.findRequiredView(source, R.id.tmp_lahir, "field 'tmp_lahir'");
        target.tmp_lahir = finder.<EditText>castView(view, R.id.tmp_lahir, "field 'tmp_lahir'");
        view = finder.findRequiredView(source, R.id.tgl_akta_awal, "field 'tgl_akta_awal'");
        target.tgl_akta_awal = finder.<EditText>castView(view, R.id.tgl_akta_awal, "field 'tgl_akta_awal'");
        view = finder.findRequiredView(source, R.id.nomor_akta, "field 'nomor_akta'");
        target.nomor_akta = finder.<EditText>castView(view, R.id.nomor_akta, "field 'nomor_akta'");
        view = finder.findRequiredView(source, R.id.tgl_akta_akhir, "field 'tgl_akta_akhir'");
        target.tgl_akta_akhir = finder.<EditText>castView(view, R.id.tgl_akta_akhir, "field 'tgl_akta_akhir'");
        view = finder.findRequiredView(source, R.id.nomor_akta_akhir, "field 'nomor_akta_akhir'");
        target.nomor_akta_akhir = finder.<EditText>castView(view, R.id.nomor_akta_akhir, "field 'nomor_akta_akhir'");
        view = finder.findRequiredView(source, R.id.telp, "field 'telp'");
        target.telp = finder.<EditText>castView(view, R.id.telp, "field 'telp'");
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = finder.<EditText>castView(view, R.id.email, "field 'email'");
        // simpan is bound last; the fragment attaches its save listener only after all of these
        // fields are set.
        view = finder.findRequiredView(source, R.id.simpan, "field 'simpan'");
        target.simpan = finder.<Button>castView(view, R.id.simpan, "field 'simpan'");
    }

    /**
     * Clears every field assigned in bind, so the fragment stops holding views of a destroyed
     * layout; any field added to bind has to be cleared here as well.
     */
    @Override public void unbind(T target) {
        target.cbexistInd = null;
        target.cbexistInst = null;
        target.type = null;
        target.lo_individu = null;
        target.lo_instansi = null;
        target.til_nik = null;
        target.nik = null;
        target.nama = null;
        target.sekon = null;
        target.sekon_hide = null;
        target.tgl_lahir = null;
        target.tmp_lahir = null;
        target.tgl_akta_awal = null;
        target.nomor_akta = null;
        target.tgl_akta_akhir = null;
        target.nomor_akta_akhir = null;
        target.telp = null;
        target.email = null;
        target.simpan = null;
    }
}
