/*
 * Date picker dialog that opens on today's date. It sends the chosen date, formatted yyyy-MM-dd,
 * back to its target fragment instead of writing it into a view.
 */
package id.co.pelsavio.brispot.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateResultFragment extends android.support.v4.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

    private String selectedDate = "";
    private int pendingRequest = 0;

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

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // month is zero-based and both parts are zero-padded, so month 0 and day 5 end in
        // "-01-05".
        selectedDate = String.valueOf(year) + "-"
                + String.format("%02d", month + 1) + "-"
                + String.format("%02d", day);

        // Result code 101 is passed on to the target fragment together with the date.
        sendResult(101);
    }

    private void sendResult(int resultCode){
        Intent i = new Intent();
        i.putExtra("date", selectedDate);

        // Calls the target fragment's onActivityResult directly, with the request code it was
        // registered under and the date in the "date" extra. setTargetFragment must therefore be
        // called before the picker is shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

}
