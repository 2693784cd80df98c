/*
 * Shows a details form whose category field is filled from an Intent extra, with a reminder
 * checkbox that opens a date picker. Checking the box opens DatePickerBuilder preset to now,
 * bounded from 100 years back to 7 years ahead; a chosen date becomes the checkbox label as
 * yyyy-MM-dd, cancelling unchecks the box, and unchecking restores the "Reminder" label.
 */
package id.co.pelsavio.brispot;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import id.co.pelsavio.brispot.util.DatePickerBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class KeteranganPembinaanActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Built from the runtime class name and used only as the log tag.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Kept as a field because the click listener and the date picker callbacks update it after
     * onCreate returns.
     */
    private CheckBox remainderCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keterangan_pembinaan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Keterangan");

        Bundle extras = getIntent().getExtras();

        // view
        EditText categoryEditText = (EditText) findViewById(R.id.kategori_et);
        EditText localNameEditText = (EditText) findViewById(R.id.nama_et);
        EditText localNIKEditText = (EditText) findViewById(R.id.nik_et);
        EditText localLongEditText = (EditText) findViewById(R.id.longEt);
        remainderCheckBox = (CheckBox) findViewById(R.id.remainderCb);

        // The other three fields are only looked up here; nothing is written into them.
        if (extras != null) {
            categoryEditText.setText(extras.getString("_param_submenu_pembinaan_category"));
        }

        remainderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // min
                Calendar calendarMin = Calendar.getInstance();
                // The range is recomputed on every click, relative to the moment of the click, so
                // it moves with the current time.
                calendarMin.add(Calendar.YEAR, -100);
                Date minDate = calendarMin.getTime();

                // max
                Calendar calendarMax = Calendar.getInstance();
                calendarMax.add(Calendar.YEAR, 7);
                Date maxDate = calendarMax.getTime();

                // selected
                Calendar calendarSelected = Calendar.getInstance();

                // This "dd MM yyyy" text only goes to the debug log; the label uses a different
                // format.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
                Date d = calendarSelected.getTime();

                Log.d(tag, sdf.format(d));

                // The box has already toggled when the click listener runs, so this branch handles
                // a fresh check and the else branch an uncheck.
                if (remainderCheckBox.isChecked()) {
                    new DatePickerBuilder(KeteranganPembinaanActivity.this, d, minDate, maxDate) {
                        @Override
                        public void onDateSet(Calendar selectedDate) {
                            SimpleDateFormat sdfFinal = new SimpleDateFormat("yyyy-MM-dd");
                            // The label shows year, month and day joined by dashes, replacing the
                            // "Reminder" text.
                            remainderCheckBox.setText(sdfFinal.format(selectedDate.getTime()));
                        }

                        @Override
                        public void onCancel() {
                            // Clearing the check keeps the box from staying checked when no date
                            // was picked.
                            remainderCheckBox.setChecked(false);
                        }
                    }.show();

                } else {
                    // Unchecking drops any date shown by restoring the default label.
                    remainderCheckBox.setText("Reminder");
                }
            }
        });
    }
}
