/*
 * Date picker dialog that opens on today's date and writes the chosen date as yyyy-MM-dd into the
 * activity's EditText with id tgl.
 */
package id.co.pelsavio.brispot.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import id.co.pelsavio.brispot.R;

import java.util.Calendar;

public class BirthDateFragment extends android.support.v4.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

    private EditText dateField;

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
     * DatePicker months are zero-based, hence month + 1. Month and day are both zero-padded, so
     * month 0 and day 5 give "-01-05".
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
            String dateValue = String.valueOf(year) + "-"
                    + String.format("%02d", month + 1) + "-"
                    + String.format("%02d", day);
            // The field is looked up in the hosting activity's layout, not the dialog's, so that
            // activity must contain R.id.tgl.
            dateField = (EditText) getActivity().findViewById(R.id.tgl);
            dateField.setText(dateValue);
    }
}
