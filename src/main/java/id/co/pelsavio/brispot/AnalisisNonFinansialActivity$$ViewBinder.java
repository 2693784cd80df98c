/*
 * Connects the general non-financial analysis screen's five question fields, their hidden code
 * fields and the save button to the layout. bind finds each id in the source view, casts it to
 * EditText or Button and stores it on the target. unbind nulls the same eleven fields.
 */
package id.co.pelsavio.brispot;

public class AnalisisNonFinansialActivity$$ViewBinder<T extends AnalisisNonFinansialActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required: an id missing from the layout stops bind with an error whose
        // text names the field. The lookups run in the order the fields are listed here.
        target.kepercayaan = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.kepercayaan, "field 'kepercayaan'"), R.id.kepercayaan, "field 'kepercayaan'");
        target.kepercayaan_hide = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.kepercayaan_hide, "field 'kepercayaan_hide'"), R.id.kepercayaan_hide, "field 'kepercayaan_hide'");
        // Every question has a pair of fields: the visible one shown to the user and a _hide one
        // holding the selected code, which the activity reads on save.
        target.riwayat_hubungan = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.riwayat_hubungan, "field 'riwayat_hubungan'"), R.id.riwayat_hubungan, "field 'riwayat_hubungan'");
        target.riwayat_hubungan_hide = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.riwayat_hubungan_hide, "field 'riwayat_hubungan_hide'"), R.id.riwayat_hubungan_hide, "field 'riwayat_hubungan_hide'");
        target.prilaku_pribadi = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.prilaku_pribadi, "field 'prilaku_pribadi'"), R.id.prilaku_pribadi, "field 'prilaku_pribadi'");
        target.prilaku_pribadi_hide = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.prilaku_pribadi_hide, "field 'prilaku_pribadi_hide'"), R.id.prilaku_pribadi_hide, "field 'prilaku_pribadi_hide'");
        target.pemasaran = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.pemasaran, "field 'pemasaran'"), R.id.pemasaran, "field 'pemasaran'");
        target.pemasaran_hide = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.pemasaran_hide, "field 'pemasaran_hide'"), R.id.pemasaran_hide, "field 'pemasaran_hide'");
        target.usaha_lainnya = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.usaha_lainnya, "field 'usaha_lainnya'"), R.id.usaha_lainnya, "field 'usaha_lainnya'");
        target.usaha_lainnya_hide = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.usaha_lainnya_hide, "field 'usaha_lainnya_hide'"), R.id.usaha_lainnya_hide, "field 'usaha_lainnya_hide'");
        target.simpan = finder.castView((android.widget.Button) finder.findRequiredView(source, R.id.simpan, "field 'simpan'"), R.id.simpan, "field 'simpan'");
    }

    @Override
    public void unbind(T target) {
        // Any field bound above must be cleared here too, so the target keeps no view references
        // after unbinding.
        target.kepercayaan = null;
        target.kepercayaan_hide = null;
        target.riwayat_hubungan = null;
        target.riwayat_hubungan_hide = null;
        target.prilaku_pribadi = null;
        target.prilaku_pribadi_hide = null;
        target.pemasaran = null;
        target.pemasaran_hide = null;
        target.usaha_lainnya = null;
        target.usaha_lainnya_hide = null;
        target.simpan = null;
    }
}
