/*
 * Date picker dialog that begins on today's date and fills the activity's EditText with id
 * tgl_pasangan with the chosen date as yyyy-MM-dd.
 */
package id.co.pelsavio.brispot.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import id.co.pelsavio.brispot.R;

import java.util.Calendar;

public class SpouseDateFragment extends android.support.v4.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

    private EditText spouseDateField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        dialog.getDatePicker();
        // Create a new instance of DatePickerDialog and return it
        return dialog;

    }

    /**
     * The picker's month index starts at 0, so one is added. Each part gets two digits; for
     * example, month 0 and day 5 yield "01" and "05".
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String dateValue = String.valueOf(year) + "-"
                + String.format("%02d", month + 1) + "-"
                + String.format("%02d", day);
        // Found through the hosting activity rather than the dialog, so that activity must contain
        // R.id.tgl_pasangan.
        spouseDateField = (EditText) getActivity().findViewById(R.id.tgl_pasangan);
        spouseDateField.setText(dateValue);
    }
}
