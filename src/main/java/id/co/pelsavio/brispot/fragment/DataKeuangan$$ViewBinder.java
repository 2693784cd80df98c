/*
 * Connects the views of a layout to matching fields of a DataKeuangan instance, and later clears
 * those fields again. bind is called with a Finder and a source object. For each of 46 fields, it
 * looks up the view with the matching R.id constant, casts it to the field's declared type and
 * stores it on the target. unbind sets the same 46 fields back to null. This class keeps no state
 * of its own, and all results live on the target's fields.
 */
package id.co.pelsavio.brispot.fragment;

import android.view.View;

import butterknife.ButterKnife;

import id.co.pelsavio.brispot.R;

/**
 * Generic over T, so one binder serves DataKeuangan and any subclass of it. Because the fields are
 * written directly from this separate class, none of the bound fields on the target may be
 * private.
 */
public class DataKeuangan$$ViewBinder<T extends DataKeuangan> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in the order written, and each one writes its field at once. If a required view is
   * absent, findRequiredView throws. Every field before that point is then already assigned, while
   * later fields keep whatever value they held before.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It only carries the found view from findRequiredView
    // to castView for the same id, so nothing from one pair leaks into the next.
    View view;
    // The quoted description goes into the error message when the id is missing or the view has
    // the wrong type, so it must name the field being bound. The same id is passed again to
    // castView so a type error can report it.
    view = finder.findRequiredView(source, R.id.status_kepemilikan, "field 'status_kepemilikan'");
    // castView infers its return type from the field being assigned. Changing a field's declared
    // view type therefore needs no edit here. The view in the layout must then actually be of that
    // type, or binding fails at runtime rather than at compile time.
    target.status_kepemilikan = finder.castView(view, R.id.status_kepemilikan, "field 'status_kepemilikan'");
    view = finder.findRequiredView(source, R.id.trx_harian, "field 'trx_harian'");
    target.trx_harian = finder.castView(view, R.id.trx_harian, "field 'trx_harian'");
    // The ids from omzet_non_tani through rpc_non_tani form one run of fields sharing the
    // _non_tani suffix. None of the lookups here is optional, so the layout given as source must
    // contain every one of them.
    view = finder.findRequiredView(source, R.id.omzet_non_tani, "field 'omzet_non_tani'");
    target.omzet_non_tani = finder.castView(view, R.id.omzet_non_tani, "field 'omzet_non_tani'");
    view = finder.findRequiredView(source, R.id.biaya_hpp_non_tani, "field 'biaya_hpp_non_tani'");
    target.biaya_hpp_non_tani = finder.castView(view, R.id.biaya_hpp_non_tani, "field 'biaya_hpp_non_tani'");
    view = finder.findRequiredView(source, R.id.biaya_pajak_non_tani, "field 'biaya_pajak_non_tani'");
    target.biaya_pajak_non_tani = finder.castView(view, R.id.biaya_pajak_non_tani, "field 'biaya_pajak_non_tani'");
    view = finder.findRequiredView(source, R.id.biaya_pertenaga_non_tani, "field 'biaya_pertenaga_non_tani'");
    target.biaya_pertenaga_non_tani = finder.castView(view, R.id.biaya_pertenaga_non_tani, "field 'biaya_pertenaga_non_tani'");
    view = finder.findRequiredView(source, R.id.jml_tenaga_non_tani, "field 'jml_tenaga_non_tani'");
    target.jml_tenaga_non_tani = finder.castView(view, R.id.jml_tenaga_non_tani, "field 'jml_tenaga_non_tani'");
    view = finder.findRequiredView(source, R.id.biaya_tenaga_kerja_non_tani, "field 'biaya_tenaga_kerja_non_tani'");
    target.biaya_tenaga_kerja_non_tani = finder.castView(view, R.id.biaya_tenaga_kerja_non_tani, "field 'biaya_tenaga_kerja_non_tani'");
    view = finder.findRequiredView(source, R.id.biaya_sewa_tempat_usaha_non_tani, "field 'biaya_sewa_tempat_usaha_non_tani'");
    target.biaya_sewa_tempat_usaha_non_tani = finder.castView(view, R.id.biaya_sewa_tempat_usaha_non_tani, "field 'biaya_sewa_tempat_usaha_non_tani'");
    view = finder.findRequiredView(source, R.id.biaya_listrik_non_tani, "field 'biaya_listrik_non_tani'");
    target.biaya_listrik_non_tani = finder.castView(view, R.id.biaya_listrik_non_tani, "field 'biaya_listrik_non_tani'");
    view = finder.findRequiredView(source, R.id.biaya_rumah_tangga_non_tani, "field 'biaya_rumah_tangga_non_tani'");
    target.biaya_rumah_tangga_non_tani = finder.castView(view, R.id.biaya_rumah_tangga_non_tani, "field 'biaya_rumah_tangga_non_tani'");
    view = finder.findRequiredView(source, R.id.angsuran_pinjaman_non_tani, "field 'angsuran_pinjaman_non_tani'");
    target.angsuran_pinjaman_non_tani = finder.castView(view, R.id.angsuran_pinjaman_non_tani, "field 'angsuran_pinjaman_non_tani'");
    view = finder.findRequiredView(source, R.id.biaya_lain_non_tani, "field 'biaya_lain_non_tani'");
    target.biaya_lain_non_tani = finder.castView(view, R.id.biaya_lain_non_tani, "field 'biaya_lain_non_tani'");
    view = finder.findRequiredView(source, R.id.pendapatan_netto_non_tani, "field 'pendapatan_netto_non_tani'");
    target.pendapatan_netto_non_tani = finder.castView(view, R.id.pendapatan_netto_non_tani, "field 'pendapatan_netto_non_tani'");
    view = finder.findRequiredView(source, R.id.pendapatan_sampingan_non_tani, "field 'pendapatan_sampingan_non_tani'");
    target.pendapatan_sampingan_non_tani = finder.castView(view, R.id.pendapatan_sampingan_non_tani, "field 'pendapatan_sampingan_non_tani'");
    view = finder.findRequiredView(source, R.id.laba_rugi_non_tani, "field 'laba_rugi_non_tani'");
    target.laba_rugi_non_tani = finder.castView(view, R.id.laba_rugi_non_tani, "field 'laba_rugi_non_tani'");
    view = finder.findRequiredView(source, R.id.rpc_non_tani, "field 'rpc_non_tani'");
    target.rpc_non_tani = finder.castView(view, R.id.rpc_non_tani, "field 'rpc_non_tani'");
    // bHitung is bound exactly like the other fields. This binder attaches no click listener to
    // it, so any handler has to be set by the target after bind returns.
    view = finder.findRequiredView(source, R.id.bHitung, "field 'bHitung'");
    target.bHitung = finder.castView(view, R.id.bHitung, "field 'bHitung'");
    // The three _jafh fields and det_dagang use the same required lookup. The order of the pairs
    // changes nothing in the final result; it only decides which fields are already set when a
    // lookup throws.
    view = finder.findRequiredView(source, R.id.jml_hari_jafh, "field 'jml_hari_jafh'");
    target.jml_hari_jafh = finder.castView(view, R.id.jml_hari_jafh, "field 'jml_hari_jafh'");
    view = finder.findRequiredView(source, R.id.omzet_hari_jafh, "field 'omzet_hari_jafh'");
    target.omzet_hari_jafh = finder.castView(view, R.id.omzet_hari_jafh, "field 'omzet_hari_jafh'");
    view = finder.findRequiredView(source, R.id.hpp_hari_jafh, "field 'hpp_hari_jafh'");
    target.hpp_hari_jafh = finder.castView(view, R.id.hpp_hari_jafh, "field 'hpp_hari_jafh'");
    view = finder.findRequiredView(source, R.id.det_dagang, "field 'det_dagang'");
    target.det_dagang = finder.castView(view, R.id.det_dagang, "field 'det_dagang'");
    // From here, the fields carry the _jaf_tani suffix, along with total_produksi_jaf. They are
    // bound in the same pass as the _non_tani fields, so the source must contain both groups of
    // ids at the same time for bind to finish.
    view = finder.findRequiredView(source, R.id.luas_lahan_jaf_tani, "field 'luas_lahan_jaf_tani'");
    target.luas_lahan_jaf_tani = finder.castView(view, R.id.luas_lahan_jaf_tani, "field 'luas_lahan_jaf_tani'");
    view = finder.findRequiredView(source, R.id.ukuran_produksi_jaf_tani, "field 'ukuran_produksi_jaf_tani'");
    target.ukuran_produksi_jaf_tani = finder.castView(view, R.id.ukuran_produksi_jaf_tani, "field 'ukuran_produksi_jaf_tani'");
    view = finder.findRequiredView(source, R.id.kilogram_jaf_tani, "field 'kilogram_jaf_tani'");
    target.kilogram_jaf_tani = finder.castView(view, R.id.kilogram_jaf_tani, "field 'kilogram_jaf_tani'");
    view = finder.findRequiredView(source, R.id.ekor_jaf_tani, "field 'ekor_jaf_tani'");
    target.ekor_jaf_tani = finder.castView(view, R.id.ekor_jaf_tani, "field 'ekor_jaf_tani'");
    view = finder.findRequiredView(source, R.id.lainnya_jaf_tani, "field 'lainnya_jaf_tani'");
    target.lainnya_jaf_tani = finder.castView(view, R.id.lainnya_jaf_tani, "field 'lainnya_jaf_tani'");
    view = finder.findRequiredView(source, R.id.produksi_jaf_tani, "field 'produksi_jaf_tani'");
    target.produksi_jaf_tani = finder.castView(view, R.id.produksi_jaf_tani, "field 'produksi_jaf_tani'");
    view = finder.findRequiredView(source, R.id.total_produksi_jaf, "field 'total_produksi_jaf'");
    target.total_produksi_jaf = finder.castView(view, R.id.total_produksi_jaf, "field 'total_produksi_jaf'");
    view = finder.findRequiredView(source, R.id.harga_jual_tani_jaf_tani, "field 'harga_jual_tani_jaf_tani'");
    target.harga_jual_tani_jaf_tani = finder.castView(view, R.id.harga_jual_tani_jaf_tani, "field 'harga_jual_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.pendapatan_tani_jaf_tani, "field 'pendapatan_tani_jaf_tani'");
    target.pendapatan_tani_jaf_tani = finder.castView(view, R.id.pendapatan_tani_jaf_tani, "field 'pendapatan_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.biaya_produksi_jaf_tani, "field 'biaya_produksi_jaf_tani'");
    target.biaya_produksi_jaf_tani = finder.castView(view, R.id.biaya_produksi_jaf_tani, "field 'biaya_produksi_jaf_tani'");
    view = finder.findRequiredView(source, R.id.detail_biaya_jaf_tani, "field 'detail_biaya_jaf_tani'");
    target.detail_biaya_jaf_tani = finder.castView(view, R.id.detail_biaya_jaf_tani, "field 'detail_biaya_jaf_tani'");
    view = finder.findRequiredView(source, R.id.total_biaya_jaf_tani, "field 'total_biaya_jaf_tani'");
    target.total_biaya_jaf_tani = finder.castView(view, R.id.total_biaya_jaf_tani, "field 'total_biaya_jaf_tani'");
    view = finder.findRequiredView(source, R.id.biaya_sewa_tempat_usaha_tani_jaf_tani, "field 'biaya_sewa_tempat_usaha_tani_jaf_tani'");
    target.biaya_sewa_tempat_usaha_tani_jaf_tani = finder.castView(view, R.id.biaya_sewa_tempat_usaha_tani_jaf_tani, "field 'biaya_sewa_tempat_usaha_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.biaya_listrik_tani_jaf_tani, "field 'biaya_listrik_tani_jaf_tani'");
    target.biaya_listrik_tani_jaf_tani = finder.castView(view, R.id.biaya_listrik_tani_jaf_tani, "field 'biaya_listrik_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.biaya_rumah_tangga_tani_jaf_tani, "field 'biaya_rumah_tangga_tani_jaf_tani'");
    target.biaya_rumah_tangga_tani_jaf_tani = finder.castView(view, R.id.biaya_rumah_tangga_tani_jaf_tani, "field 'biaya_rumah_tangga_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.angsuran_pinjaman_tani_jaf_tani, "field 'angsuran_pinjaman_tani_jaf_tani'");
    target.angsuran_pinjaman_tani_jaf_tani = finder.castView(view, R.id.angsuran_pinjaman_tani_jaf_tani, "field 'angsuran_pinjaman_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.biaya_lain_tani_jaf_tani, "field 'biaya_lain_tani_jaf_tani'");
    target.biaya_lain_tani_jaf_tani = finder.castView(view, R.id.biaya_lain_tani_jaf_tani, "field 'biaya_lain_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.pendapatan_netto_tani_jaf_tani, "field 'pendapatan_netto_tani_jaf_tani'");
    target.pendapatan_netto_tani_jaf_tani = finder.castView(view, R.id.pendapatan_netto_tani_jaf_tani, "field 'pendapatan_netto_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.pendapatan_sampingan_tani_jaf_tani, "field 'pendapatan_sampingan_tani_jaf_tani'");
    target.pendapatan_sampingan_tani_jaf_tani = finder.castView(view, R.id.pendapatan_sampingan_tani_jaf_tani, "field 'pendapatan_sampingan_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.laba_rugi_tani_jaf_tani, "field 'laba_rugi_tani_jaf_tani'");
    target.laba_rugi_tani_jaf_tani = finder.castView(view, R.id.laba_rugi_tani_jaf_tani, "field 'laba_rugi_tani_jaf_tani'");
    view = finder.findRequiredView(source, R.id.rpc_tani_jaf_tani, "field 'rpc_tani_jaf_tani'");
    target.rpc_tani_jaf_tani = finder.castView(view, R.id.rpc_tani_jaf_tani, "field 'rpc_tani_jaf_tani'");
    // bHitung_tani has its own id, separate from bHitung, so the two fields hold distinct view
    // references. If the two ids were swapped, each field would silently get the other view, as
    // long as both views have a type the field accepts.
    view = finder.findRequiredView(source, R.id.bHitung_tani, "field 'bHitung_tani'");
    target.bHitung_tani = finder.castView(view, R.id.bHitung_tani, "field 'bHitung_tani'");
    // next_btn and layoutFinansial are the last two lookups. A missing view here surfaces only
    // after the 44 earlier fields have already been assigned on the target.
    view = finder.findRequiredView(source, R.id.next_btn, "field 'next_btn'");
    target.next_btn = finder.castView(view, R.id.next_btn, "field 'next_btn'");
    view = finder.findRequiredView(source, R.id.layoutFinansial, "field 'layoutFinansial'");
    target.layoutFinansial = finder.castView(view, R.id.layoutFinansial, "field 'layoutFinansial'");
  }

  /**
   * Clears every field that bind sets, in the same order, so the target no longer holds references
   * to those views. Reading any of these fields afterwards yields null. A field added to bind
   * needs a matching line here, or it keeps its old view. unbind does not check whether bind ran
   * first; on an unbound target, it simply writes null over whatever the fields hold.
   */
  @Override public void unbind(T target) {
    // Setting the field to null only drops the target's reference. The view object itself is left
    // untouched, including any text or state it carries.
    target.status_kepemilikan = null;
    target.trx_harian = null;
    target.omzet_non_tani = null;
    target.biaya_hpp_non_tani = null;
    target.biaya_pajak_non_tani = null;
    target.biaya_pertenaga_non_tani = null;
    target.jml_tenaga_non_tani = null;
    target.biaya_tenaga_kerja_non_tani = null;
    target.biaya_sewa_tempat_usaha_non_tani = null;
    target.biaya_listrik_non_tani = null;
    target.biaya_rumah_tangga_non_tani = null;
    target.angsuran_pinjaman_non_tani = null;
    target.biaya_lain_non_tani = null;
    target.pendapatan_netto_non_tani = null;
    target.pendapatan_sampingan_non_tani = null;
    target.laba_rugi_non_tani = null;
    target.rpc_non_tani = null;
    // Button fields are cleared like the text fields. A listener that the target set on the button
    // stays attached to the view object itself; only this field's reference to the view is
    // dropped.
    target.bHitung = null;
    target.jml_hari_jafh = null;
    target.omzet_hari_jafh = null;
    target.hpp_hari_jafh = null;
    target.det_dagang = null;
    target.luas_lahan_jaf_tani = null;
    target.ukuran_produksi_jaf_tani = null;
    target.kilogram_jaf_tani = null;
    target.ekor_jaf_tani = null;
    target.lainnya_jaf_tani = null;
    target.produksi_jaf_tani = null;
    target.total_produksi_jaf = null;
    target.harga_jual_tani_jaf_tani = null;
    target.pendapatan_tani_jaf_tani = null;
    target.biaya_produksi_jaf_tani = null;
    // detail_biaya_jaf_tani is cleared along with the rest of the _jaf_tani group, whatever type
    // the target declares for it, since assigning null is valid for any reference type.
    target.detail_biaya_jaf_tani = null;
    target.total_biaya_jaf_tani = null;
    target.biaya_sewa_tempat_usaha_tani_jaf_tani = null;
    target.biaya_listrik_tani_jaf_tani = null;
    target.biaya_rumah_tangga_tani_jaf_tani = null;
    target.angsuran_pinjaman_tani_jaf_tani = null;
    target.biaya_lain_tani_jaf_tani = null;
    target.pendapatan_netto_tani_jaf_tani = null;
    target.pendapatan_sampingan_tani_jaf_tani = null;
    target.laba_rugi_tani_jaf_tani = null;
    target.rpc_tani_jaf_tani = null;
    target.bHitung_tani = null;
    target.next_btn = null;
    // This is the last of the 46 assignments and mirrors the final lookup in bind. Keeping the two
    // lists in the same order makes a missing or extra field easy to spot when comparing them.
    target.layoutFinansial = null;
  }
}
