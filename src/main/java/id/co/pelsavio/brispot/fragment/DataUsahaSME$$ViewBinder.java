/*
 * Copies views from an inflated layout into 63 fields of a DataUsahaSME instance, and clears them
 * again. bind looks up each view by resource id through the ButterKnife finder and casts it to the
 * declared type of the matching field. unbind sets every one of those fields back to null. Both
 * methods cover the same fields in the same order, so a field added to one must be added to the
 * other. The finder stands between the id and the source object, so this code works with whatever
 * source that finder knows how to search.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

/**
 * The type parameter lets this binder serve DataUsahaSME or any subclass, because it only touches
 * fields declared on DataUsahaSME. Those fields must not be private, since this class writes them
 * directly from the same package.
 */
public class DataUsahaSME$$ViewBinder<T extends DataUsahaSME> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups strictly in sequence, with no rollback. Each assignment happens before the
   * next lookup, so if one id is missing, the fields before it stay set and the rest keep their
   * old values. For example, a layout without ed_tdp leaves the first 39 fields bound and the last
   * 24 untouched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It only carries the found view from findRequiredView
    // into castView on the next line.
    View view;
    // The last argument is only a description for the error the finder raises when source has no
    // view with this id, so it names the field rather than the id.
    view = finder.findRequiredView(source, R.id.identitas_usaha, "field 'identitas_usaha'");
    // The result type comes from the field being assigned, so changing a field's declared type in
    // the target class changes the cast without editing this line. A view of an incompatible class
    // makes this line throw.
    target.identitas_usaha = finder.castView(view, R.id.identitas_usaha, "field 'identitas_usaha'");
    view = finder.findRequiredView(source, R.id.nama_perushaan, "field 'nama_perushaan'");
    target.nama_perushaan = finder.castView(view, R.id.nama_perushaan, "field 'nama_perushaan'");
    view = finder.findRequiredView(source, R.id.npwp_perushaan, "field 'npwp_perushaan'");
    target.npwp_perushaan = finder.castView(view, R.id.npwp_perushaan, "field 'npwp_perushaan'");
    view = finder.findRequiredView(source, R.id.tgl_usaha, "field 'tgl_usaha'");
    target.tgl_usaha = finder.castView(view, R.id.tgl_usaha, "field 'tgl_usaha'");
    // cbSesuai_KTP is bound like every other view. Nothing here attaches listeners, so any
    // reaction to its state has to be wired by the target after bind returns.
    view = finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    target.cbSesuai_KTP = finder.castView(view, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    // address_usaha through kel_usaha come after the checkbox, so a layout missing cbSesuai_KTP
    // leaves all of them unset.
    view = finder.findRequiredView(source, R.id.address_usaha, "field 'address_usaha'");
    target.address_usaha = finder.castView(view, R.id.address_usaha, "field 'address_usaha'");
    view = finder.findRequiredView(source, R.id.rt_usaha, "field 'rt_usaha'");
    target.rt_usaha = finder.castView(view, R.id.rt_usaha, "field 'rt_usaha'");
    view = finder.findRequiredView(source, R.id.rw_usaha, "field 'rw_usaha'");
    target.rw_usaha = finder.castView(view, R.id.rw_usaha, "field 'rw_usaha'");
    view = finder.findRequiredView(source, R.id.pos_usaha, "field 'pos_usaha'");
    target.pos_usaha = finder.castView(view, R.id.pos_usaha, "field 'pos_usaha'");
    view = finder.findRequiredView(source, R.id.dati_usaha, "field 'dati_usaha'");
    target.dati_usaha = finder.castView(view, R.id.dati_usaha, "field 'dati_usaha'");
    view = finder.findRequiredView(source, R.id.prov_usaha, "field 'prov_usaha'");
    target.prov_usaha = finder.castView(view, R.id.prov_usaha, "field 'prov_usaha'");
    view = finder.findRequiredView(source, R.id.kab_usaha, "field 'kab_usaha'");
    target.kab_usaha = finder.castView(view, R.id.kab_usaha, "field 'kab_usaha'");
    view = finder.findRequiredView(source, R.id.kec_usaha, "field 'kec_usaha'");
    target.kec_usaha = finder.castView(view, R.id.kec_usaha, "field 'kec_usaha'");
    view = finder.findRequiredView(source, R.id.kel_usaha, "field 'kel_usaha'");
    target.kel_usaha = finder.castView(view, R.id.kel_usaha, "field 'kel_usaha'");
    // next_btn closes the first block of 15 single fields. From here on the ids come in groups of
    // three per name.
    view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
    target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
    // Layout fields run in eight groups (tdp, siup, situ, siujk, api, ape, ijin_lain and
    // ijin_lain2), each as layout_X, layout_exp_X and layout_next_X. The same eight names reappear
    // below for the ed_ fields.
    view = finder.findRequiredView(source, R.id.layout_tdp, "field 'layout_tdp'");
    target.layout_tdp = finder.castView(view, R.id.layout_tdp, "field 'layout_tdp'");
    view = finder.findRequiredView(source, R.id.layout_exp_tdp, "field 'layout_exp_tdp'");
    target.layout_exp_tdp = finder.castView(view, R.id.layout_exp_tdp, "field 'layout_exp_tdp'");
    view = finder.findRequiredView(source, R.id.layout_next_tdp, "field 'layout_next_tdp'");
    target.layout_next_tdp = finder.castView(view, R.id.layout_next_tdp, "field 'layout_next_tdp'");
    // All three ids of this group must exist in the layout, because findRequiredView offers no
    // optional path.
    view = finder.findRequiredView(source, R.id.layout_siup, "field 'layout_siup'");
    target.layout_siup = finder.castView(view, R.id.layout_siup, "field 'layout_siup'");
    view = finder.findRequiredView(source, R.id.layout_exp_siup, "field 'layout_exp_siup'");
    target.layout_exp_siup = finder.castView(view, R.id.layout_exp_siup, "field 'layout_exp_siup'");
    view = finder.findRequiredView(source, R.id.layout_next_siup, "field 'layout_next_siup'");
    target.layout_next_siup = finder.castView(view, R.id.layout_next_siup, "field 'layout_next_siup'");
    view = finder.findRequiredView(source, R.id.layout_situ, "field 'layout_situ'");
    target.layout_situ = finder.castView(view, R.id.layout_situ, "field 'layout_situ'");
    view = finder.findRequiredView(source, R.id.layout_exp_situ, "field 'layout_exp_situ'");
    target.layout_exp_situ = finder.castView(view, R.id.layout_exp_situ, "field 'layout_exp_situ'");
    view = finder.findRequiredView(source, R.id.layout_next_situ, "field 'layout_next_situ'");
    target.layout_next_situ = finder.castView(view, R.id.layout_next_situ, "field 'layout_next_situ'");
    view = finder.findRequiredView(source, R.id.layout_siujk, "field 'layout_siujk'");
    target.layout_siujk = finder.castView(view, R.id.layout_siujk, "field 'layout_siujk'");
    view = finder.findRequiredView(source, R.id.layout_exp_siujk, "field 'layout_exp_siujk'");
    target.layout_exp_siujk = finder.castView(view, R.id.layout_exp_siujk, "field 'layout_exp_siujk'");
    view = finder.findRequiredView(source, R.id.layout_next_siujk, "field 'layout_next_siujk'");
    target.layout_next_siujk = finder.castView(view, R.id.layout_next_siujk, "field 'layout_next_siujk'");
    // Each group is looked up as main, exp, then next, so a missing layout_exp_api stops binding
    // after layout_api has already been set.
    view = finder.findRequiredView(source, R.id.layout_api, "field 'layout_api'");
    target.layout_api = finder.castView(view, R.id.layout_api, "field 'layout_api'");
    view = finder.findRequiredView(source, R.id.layout_exp_api, "field 'layout_exp_api'");
    target.layout_exp_api = finder.castView(view, R.id.layout_exp_api, "field 'layout_exp_api'");
    view = finder.findRequiredView(source, R.id.layout_next_api, "field 'layout_next_api'");
    target.layout_next_api = finder.castView(view, R.id.layout_next_api, "field 'layout_next_api'");
    view = finder.findRequiredView(source, R.id.layout_ape, "field 'layout_ape'");
    target.layout_ape = finder.castView(view, R.id.layout_ape, "field 'layout_ape'");
    view = finder.findRequiredView(source, R.id.layout_exp_ape, "field 'layout_exp_ape'");
    target.layout_exp_ape = finder.castView(view, R.id.layout_exp_ape, "field 'layout_exp_ape'");
    view = finder.findRequiredView(source, R.id.layout_next_ape, "field 'layout_next_ape'");
    target.layout_next_ape = finder.castView(view, R.id.layout_next_ape, "field 'layout_next_ape'");
    // ijin_lain and ijin_lain2 are two separate groups with distinct ids. Removing one group from
    // the layout also leaves every field after it unbound.
    view = finder.findRequiredView(source, R.id.layout_ijin_lain, "field 'layout_ijin_lain'");
    target.layout_ijin_lain = finder.castView(view, R.id.layout_ijin_lain, "field 'layout_ijin_lain'");
    view = finder.findRequiredView(source, R.id.layout_exp_ijin_lain, "field 'layout_exp_ijin_lain'");
    target.layout_exp_ijin_lain = finder.castView(view, R.id.layout_exp_ijin_lain, "field 'layout_exp_ijin_lain'");
    view = finder.findRequiredView(source, R.id.layout_next_ijin_lain, "field 'layout_next_ijin_lain'");
    target.layout_next_ijin_lain = finder.castView(view, R.id.layout_next_ijin_lain, "field 'layout_next_ijin_lain'");
    view = finder.findRequiredView(source, R.id.layout_ijin_lain2, "field 'layout_ijin_lain2'");
    target.layout_ijin_lain2 = finder.castView(view, R.id.layout_ijin_lain2, "field 'layout_ijin_lain2'");
    view = finder.findRequiredView(source, R.id.layout_exp_ijin_lain2, "field 'layout_exp_ijin_lain2'");
    target.layout_exp_ijin_lain2 = finder.castView(view, R.id.layout_exp_ijin_lain2, "field 'layout_exp_ijin_lain2'");
    view = finder.findRequiredView(source, R.id.layout_next_ijin_lain2, "field 'layout_next_ijin_lain2'");
    target.layout_next_ijin_lain2 = finder.castView(view, R.id.layout_next_ijin_lain2, "field 'layout_next_ijin_lain2'");
    // The ed_ block starts only after all 24 layout fields are set, so a missing ed_ id still
    // leaves every layout field bound.
    view = finder.findRequiredView(source, R.id.ed_tdp, "field 'ed_tdp'");
    target.ed_tdp = finder.castView(view, R.id.ed_tdp, "field 'ed_tdp'");
    view = finder.findRequiredView(source, R.id.ed_exp_tdp, "field 'ed_exp_tdp'");
    target.ed_exp_tdp = finder.castView(view, R.id.ed_exp_tdp, "field 'ed_exp_tdp'");
    view = finder.findRequiredView(source, R.id.ed_next_tdp, "field 'ed_next_tdp'");
    target.ed_next_tdp = finder.castView(view, R.id.ed_next_tdp, "field 'ed_next_tdp'");
    view = finder.findRequiredView(source, R.id.ed_siup, "field 'ed_siup'");
    target.ed_siup = finder.castView(view, R.id.ed_siup, "field 'ed_siup'");
    view = finder.findRequiredView(source, R.id.ed_exp_siup, "field 'ed_exp_siup'");
    target.ed_exp_siup = finder.castView(view, R.id.ed_exp_siup, "field 'ed_exp_siup'");
    view = finder.findRequiredView(source, R.id.ed_next_siup, "field 'ed_next_siup'");
    target.ed_next_siup = finder.castView(view, R.id.ed_next_siup, "field 'ed_next_siup'");
    view = finder.findRequiredView(source, R.id.ed_situ, "field 'ed_situ'");
    target.ed_situ = finder.castView(view, R.id.ed_situ, "field 'ed_situ'");
    view = finder.findRequiredView(source, R.id.ed_exp_situ, "field 'ed_exp_situ'");
    target.ed_exp_situ = finder.castView(view, R.id.ed_exp_situ, "field 'ed_exp_situ'");
    view = finder.findRequiredView(source, R.id.ed_next_situ, "field 'ed_next_situ'");
    target.ed_next_situ = finder.castView(view, R.id.ed_next_situ, "field 'ed_next_situ'");
    // On every line here the field name, the id and the description use the same word, so renaming
    // a view id in the layout means renaming the field and both strings together.
    view = finder.findRequiredView(source, R.id.ed_siujk, "field 'ed_siujk'");
    target.ed_siujk = finder.castView(view, R.id.ed_siujk, "field 'ed_siujk'");
    view = finder.findRequiredView(source, R.id.ed_exp_siujk, "field 'ed_exp_siujk'");
    target.ed_exp_siujk = finder.castView(view, R.id.ed_exp_siujk, "field 'ed_exp_siujk'");
    view = finder.findRequiredView(source, R.id.ed_next_siujk, "field 'ed_next_siujk'");
    target.ed_next_siujk = finder.castView(view, R.id.ed_next_siujk, "field 'ed_next_siujk'");
    view = finder.findRequiredView(source, R.id.ed_api, "field 'ed_api'");
    target.ed_api = finder.castView(view, R.id.ed_api, "field 'ed_api'");
    view = finder.findRequiredView(source, R.id.ed_exp_api, "field 'ed_exp_api'");
    target.ed_exp_api = finder.castView(view, R.id.ed_exp_api, "field 'ed_exp_api'");
    view = finder.findRequiredView(source, R.id.ed_next_api, "field 'ed_next_api'");
    target.ed_next_api = finder.castView(view, R.id.ed_next_api, "field 'ed_next_api'");
    view = finder.findRequiredView(source, R.id.ed_ape, "field 'ed_ape'");
    target.ed_ape = finder.castView(view, R.id.ed_ape, "field 'ed_ape'");
    view = finder.findRequiredView(source, R.id.ed_exp_ape, "field 'ed_exp_ape'");
    target.ed_exp_ape = finder.castView(view, R.id.ed_exp_ape, "field 'ed_exp_ape'");
    view = finder.findRequiredView(source, R.id.ed_next_ape, "field 'ed_next_ape'");
    target.ed_next_ape = finder.castView(view, R.id.ed_next_ape, "field 'ed_next_ape'");
    view = finder.findRequiredView(source, R.id.ed_ijin_lain, "field 'ed_ijin_lain'");
    target.ed_ijin_lain = finder.castView(view, R.id.ed_ijin_lain, "field 'ed_ijin_lain'");
    view = finder.findRequiredView(source, R.id.ed_exp_ijin_lain, "field 'ed_exp_ijin_lain'");
    target.ed_exp_ijin_lain = finder.castView(view, R.id.ed_exp_ijin_lain, "field 'ed_exp_ijin_lain'");
    view = finder.findRequiredView(source, R.id.ed_next_ijin_lain, "field 'ed_next_ijin_lain'");
    target.ed_next_ijin_lain = finder.castView(view, R.id.ed_next_ijin_lain, "field 'ed_next_ijin_lain'");
    view = finder.findRequiredView(source, R.id.ed_ijin_lain2, "field 'ed_ijin_lain2'");
    target.ed_ijin_lain2 = finder.castView(view, R.id.ed_ijin_lain2, "field 'ed_ijin_lain2'");
    view = finder.findRequiredView(source, R.id.ed_exp_ijin_lain2, "field 'ed_exp_ijin_lain2'");
    target.ed_exp_ijin_lain2 = finder.castView(view, R.id.ed_exp_ijin_lain2, "field 'ed_exp_ijin_lain2'");
    // This is the last lookup. When it succeeds, all 63 fields are non-null, which is what code
    // run after bind can rely on.
    view = finder.findRequiredView(source, R.id.ed_next_ijin_lain2, "field 'ed_next_ijin_lain2'");
    target.ed_next_ijin_lain2 = finder.castView(view, R.id.ed_next_ijin_lain2, "field 'ed_next_ijin_lain2'");
  }

  /**
   * Drops every reference set by bind, so the target stops holding the old view tree. It neither
   * checks nor touches the views themselves, and calling it twice is harmless because it only
   * writes null.
   */
  @Override public void unbind(T target) {
    // Fields are cleared in the same order bind set them, which makes a missed field easy to spot.
    // After this, reading any of them gives null until bind runs again.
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
    // The 24 layout group fields are cleared in the same tdp to ijin_lain2 order.
    target.layout_tdp = null;
    target.layout_exp_tdp = null;
    target.layout_next_tdp = null;
    target.layout_siup = null;
    target.layout_exp_siup = null;
    target.layout_next_siup = null;
    target.layout_situ = null;
    target.layout_exp_situ = null;
    target.layout_next_situ = null;
    target.layout_siujk = null;
    target.layout_exp_siujk = null;
    target.layout_next_siujk = null;
    target.layout_api = null;
    target.layout_exp_api = null;
    target.layout_next_api = null;
    target.layout_ape = null;
    target.layout_exp_ape = null;
    target.layout_next_ape = null;
    target.layout_ijin_lain = null;
    target.layout_exp_ijin_lain = null;
    target.layout_next_ijin_lain = null;
    target.layout_ijin_lain2 = null;
    target.layout_exp_ijin_lain2 = null;
    target.layout_next_ijin_lain2 = null;
    // The 24 ed_ fields follow. Anything that reads them after unbind must check for null.
    target.ed_tdp = null;
    target.ed_exp_tdp = null;
    target.ed_next_tdp = null;
    target.ed_siup = null;
    target.ed_exp_siup = null;
    target.ed_next_siup = null;
    target.ed_situ = null;
    target.ed_exp_situ = null;
    target.ed_next_situ = null;
    target.ed_siujk = null;
    target.ed_exp_siujk = null;
    target.ed_next_siujk = null;
    target.ed_api = null;
    target.ed_exp_api = null;
    target.ed_next_api = null;
    target.ed_ape = null;
    target.ed_exp_ape = null;
    target.ed_next_ape = null;
    target.ed_ijin_lain = null;
    target.ed_exp_ijin_lain = null;
    target.ed_next_ijin_lain = null;
    target.ed_ijin_lain2 = null;
    target.ed_exp_ijin_lain2 = null;
    // This is the final field. The list matches bind's 63 assignments one for one.
    target.ed_next_ijin_lain2 = null;
  }
}
