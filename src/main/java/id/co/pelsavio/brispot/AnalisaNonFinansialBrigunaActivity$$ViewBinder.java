/*
 * Connects the Briguna non-financial analysis screen's fields to its layout views. bind looks up
 * each view id in the source, casts it to EditText or Button and assigns it to the matching field
 * on the target. unbind sets the same seven fields back to null so the target stops holding the
 * views.
 */
package id.co.pelsavio.brispot;

public class AnalisaNonFinansialBrigunaActivity$$ViewBinder<T extends AnalisaNonFinansialBrigunaActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView stops bind with an error naming the field when an id is absent from the
        // layout, so every id bound here must exist in the inflated view.
        target.rekening = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.rekening, "field 'rekening'"), R.id.rekening, "field 'rekening'");
        target.rekening_hide = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.rekening_hide, "field 'rekening_hide'"), R.id.rekening_hide, "field 'rekening_hide'");
        target.riwayat = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.riwayat, "field 'riwayat'"), R.id.riwayat, "field 'riwayat'");
        target.riwayat_hide = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.riwayat_hide, "field 'riwayat_hide'"), R.id.riwayat_hide, "field 'riwayat_hide'");
        target.cash_flow = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.cash_flow, "field 'cash_flow'"), R.id.cash_flow, "field 'cash_flow'");
        target.cash_flow_hide = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.cash_flow_hide, "field 'cash_flow_hide'"), R.id.cash_flow_hide, "field 'cash_flow_hide'");
        target.simpan = finder.castView((android.widget.Button) finder.findRequiredView(source, R.id.simpan, "field 'simpan'"), R.id.simpan, "field 'simpan'");
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind must be cleared here too; a field added to bind needs a
        // matching line.
        target.rekening = null;
        target.rekening_hide = null;
        target.riwayat = null;
        target.riwayat_hide = null;
        target.cash_flow = null;
        target.cash_flow_hide = null;
        target.simpan = null;
    }
}
