/*
 * Binds the DataUsaha screen's views to that fragment's fields and clears them again. bind looks
 * up each of 21 view ids in the given source, casts each view to the field's declared type and
 * stores it on the target. unbind sets the same 21 fields back to null. bind can only succeed
 * against a view tree that already holds these ids, and its field list mirrors the @Bind fields
 * declared on DataUsaha one for one.
 */
package id.co.pelsavio.brispot.fragment;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

/**
 * T is bounded by DataUsaha because the binder writes the fields directly, which works since they
 * are package-private in the same package.
 */
public class DataUsaha$$ViewBinder<T extends DataUsaha> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required. findRequiredView fails with a message naming the field, such as
     * "field 'siup'", when the id is absent from source. castView uses the same text when the view
     * has the wrong type, so one missing or mismatched view in the layout aborts the whole bind.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.identitas_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.identitas_usaha, "field 'identitas_usaha'"), R.id.identitas_usaha, "field 'identitas_usaha'");
        target.nama_perushaan = (EditText) finder.castView(finder.findRequiredView(source, R.id.nama_perushaan, "field 'nama_perushaan'"), R.id.nama_perushaan, "field 'nama_perushaan'");
        target.npwp_perushaan = (EditText) finder.castView(finder.findRequiredView(source, R.id.npwp_perushaan, "field 'npwp_perushaan'"), R.id.npwp_perushaan, "field 'npwp_perushaan'");
        target.tgl_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.tgl_usaha, "field 'tgl_usaha'"), R.id.tgl_usaha, "field 'tgl_usaha'");
        target.cbSesuai_KTP = (CheckBox) finder.castView(finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'"), R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
        target.address_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.address_usaha, "field 'address_usaha'"), R.id.address_usaha, "field 'address_usaha'");
        target.rt_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.rt_usaha, "field 'rt_usaha'"), R.id.rt_usaha, "field 'rt_usaha'");
        target.rw_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.rw_usaha, "field 'rw_usaha'"), R.id.rw_usaha, "field 'rw_usaha'");
        target.pos_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.pos_usaha, "field 'pos_usaha'"), R.id.pos_usaha, "field 'pos_usaha'");
        target.dati_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.dati_usaha, "field 'dati_usaha'"), R.id.dati_usaha, "field 'dati_usaha'");
        target.prov_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.prov_usaha, "field 'prov_usaha'"), R.id.prov_usaha, "field 'prov_usaha'");
        target.kab_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.kab_usaha, "field 'kab_usaha'"), R.id.kab_usaha, "field 'kab_usaha'");
        target.kec_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.kec_usaha, "field 'kec_usaha'"), R.id.kec_usaha, "field 'kec_usaha'");
        target.kel_usaha = (EditText) finder.castView(finder.findRequiredView(source, R.id.kel_usaha, "field 'kel_usaha'"), R.id.kel_usaha, "field 'kel_usaha'");
        // next_btn is the only Button and cbSesuai_KTP the only CheckBox here. The three layout_
        // fields are containers whose visibility DataUsaha switches between the licence types.
        target.next_btn = (Button) finder.castView(finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'"), R.id.next_btn, "field 'next_btn'");
        target.layout_sku = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.layout_sku, "field 'layout_sku'"), R.id.layout_sku, "field 'layout_sku'");
        target.layout_siup = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.layout_siup, "field 'layout_siup'"), R.id.layout_siup, "field 'layout_siup'");
        target.layout_lain = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.layout_lain, "field 'layout_lain'"), R.id.layout_lain, "field 'layout_lain'");
        target.surat_ket = (EditText) finder.castView(finder.findRequiredView(source, R.id.surat_ket, "field 'surat_ket'"), R.id.surat_ket, "field 'surat_ket'");
        target.siup = (EditText) finder.castView(finder.findRequiredView(source, R.id.siup, "field 'siup'"), R.id.siup, "field 'siup'");
        target.ijin_lain = (EditText) finder.castView(finder.findRequiredView(source, R.id.ijin_lain, "field 'ijin_lain'"), R.id.ijin_lain, "field 'ijin_lain'");
    }

    /**
     * Resets exactly the fields bind set, in the same order. Afterwards every view field on the
     * target is null, so code touching them must only run while bound.
     */
    @Override public void unbind(T target) {
        target.identitas_usaha = null;
        target.nama_perushaan = null;
        target.npwp_perushaan = null;
        target.tgl_usaha = null;
        target.cbSesuai_KTP = null;
        target.address_usaha = null;
        target.rt_usaha = null;
        target.rw_usaha = null;
        target.pos_usaha = null;
        target.dati_usaha = null;
        target.prov_usaha = null;
        target.kab_usaha = null;
        target.kec_usaha = null;
        target.kel_usaha = null;
        target.next_btn = null;
        target.layout_sku = null;
        target.layout_siup = null;
        target.layout_lain = null;
        target.surat_ket = null;
        target.siup = null;
        target.ijin_lain = null;
    }
}
