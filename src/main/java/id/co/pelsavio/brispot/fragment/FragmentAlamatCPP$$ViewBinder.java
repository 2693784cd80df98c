/*
 * Binds the twenty views of FragmentAlamatCPP to its fields by resource id and releases them on
 * unbind. bind runs one findRequiredView and castView pair per field, and unbind sets each of the
 * same fields back to null. Both lists must stay in step with the fragment's @Bind fields.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

public class FragmentAlamatCPP$$ViewBinder<T extends id.co.pelsavio.brispot.fragment.FragmentAlamatCPP> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the inflated view given to ButterKnife.bind. Every lookup is required, so a
   * layout missing any of these ids fails the whole bind; castView converts each found view to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // KTP address fields, including dati2_cpp, which both postal-code dialogs in the fragment
    // share.
    view = finder.findRequiredView(source, R.id.address_cpp, "field 'address_cpp'");
    target.address_cpp = finder.castView(view, R.id.address_cpp, "field 'address_cpp'");
    view = finder.findRequiredView(source, R.id.rt_cpp, "field 'rt_cpp'");
    target.rt_cpp = finder.castView(view, R.id.rt_cpp, "field 'rt_cpp'");
    view = finder.findRequiredView(source, R.id.rw_cpp, "field 'rw_cpp'");
    target.rw_cpp = finder.castView(view, R.id.rw_cpp, "field 'rw_cpp'");
    view = finder.findRequiredView(source, R.id.pos_cpp, "field 'pos_cpp'");
    target.pos_cpp = finder.castView(view, R.id.pos_cpp, "field 'pos_cpp'");
    view = finder.findRequiredView(source, R.id.dati2_cpp, "field 'dati2_cpp'");
    target.dati2_cpp = finder.castView(view, R.id.dati2_cpp, "field 'dati2_cpp'");
    view = finder.findRequiredView(source, R.id.prov_cpp, "field 'prov_cpp'");
    target.prov_cpp = finder.castView(view, R.id.prov_cpp, "field 'prov_cpp'");
    view = finder.findRequiredView(source, R.id.kab_cpp, "field 'kab_cpp'");
    target.kab_cpp = finder.castView(view, R.id.kab_cpp, "field 'kab_cpp'");
    view = finder.findRequiredView(source, R.id.kec_cpp, "field 'kec_cpp'");
    target.kec_cpp = finder.castView(view, R.id.kec_cpp, "field 'kec_cpp'");
    view = finder.findRequiredView(source, R.id.kel_cpp, "field 'kel_cpp'");
    target.kel_cpp = finder.castView(view, R.id.kel_cpp, "field 'kel_cpp'");
    // Domicile address fields, which have no dati2 counterpart of their own.
    view = finder.findRequiredView(source, R.id.address_dom_cpp, "field 'address_dom_cpp'");
    target.address_dom_cpp = finder.castView(view, R.id.address_dom_cpp, "field 'address_dom_cpp'");
    view = finder.findRequiredView(source, R.id.rt_dom_cpp, "field 'rt_dom_cpp'");
    target.rt_dom_cpp = finder.castView(view, R.id.rt_dom_cpp, "field 'rt_dom_cpp'");
    view = finder.findRequiredView(source, R.id.rw_dom_cpp, "field 'rw_dom_cpp'");
    target.rw_dom_cpp = finder.castView(view, R.id.rw_dom_cpp, "field 'rw_dom_cpp'");
    view = finder.findRequiredView(source, R.id.pos_dom_cpp, "field 'pos_dom_cpp'");
    target.pos_dom_cpp = finder.castView(view, R.id.pos_dom_cpp, "field 'pos_dom_cpp'");
    view = finder.findRequiredView(source, R.id.prov_dom_cpp, "field 'prov_dom_cpp'");
    target.prov_dom_cpp = finder.castView(view, R.id.prov_dom_cpp, "field 'prov_dom_cpp'");
    view = finder.findRequiredView(source, R.id.kab_dom_cpp, "field 'kab_dom_cpp'");
    target.kab_dom_cpp = finder.castView(view, R.id.kab_dom_cpp, "field 'kab_dom_cpp'");
    view = finder.findRequiredView(source, R.id.kec_dom_cpp, "field 'kec_dom_cpp'");
    target.kec_dom_cpp = finder.castView(view, R.id.kec_dom_cpp, "field 'kec_dom_cpp'");
    view = finder.findRequiredView(source, R.id.kel_dom_cpp, "field 'kel_dom_cpp'");
    target.kel_dom_cpp = finder.castView(view, R.id.kel_dom_cpp, "field 'kel_dom_cpp'");
    // dom_lo is the container that the checkbox listener shows or hides, and next_btn triggers the
    // save and the page move.
    view = finder.findRequiredView(source, R.id.dom_lo, "field 'dom_lo'");
    target.dom_lo = finder.castView(view, R.id.dom_lo, "field 'dom_lo'");
    view = finder.findRequiredView(source, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    target.cbSesuai_KTP = finder.castView(view, R.id.cbSesuai_KTP, "field 'cbSesuai_KTP'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
    target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
  }

  /**
   * Clears the same fields that bind set, in the same order; after this, a listener that still ran
   * would find these fields null.
   */
  @Override public void unbind(T target) {
    target.address_cpp = null;
    target.rt_cpp = null;
    target.rw_cpp = null;
    target.pos_cpp = null;
    target.dati2_cpp = null;
    target.prov_cpp = null;
    target.kab_cpp = null;
    target.kec_cpp = null;
    target.kel_cpp = null;
    target.address_dom_cpp = null;
    target.rt_dom_cpp = null;
    target.rw_dom_cpp = null;
    target.pos_dom_cpp = null;
    target.prov_dom_cpp = null;
    target.kab_dom_cpp = null;
    target.kec_dom_cpp = null;
    target.kel_dom_cpp = null;
    target.dom_lo = null;
    target.cbSesuai_KTP = null;
    target.next_btn = null;
  }
}
