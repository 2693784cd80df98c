/*
 * Builds an alert dialog holding a DatePicker, with optional lower and upper date bounds. The
 * picker starts at the given date, or at eighteen years before today when no date is given. The
 * constructor builds the whole dialog, so subclasses only supply onDateSet and onCancel. OK passes
 * the picked day as a Calendar to onDateSet, and Cancel calls onCancel.
 */
package id.co.pelsavio.brispot.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

abstract public class DatePickerBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    private DatePicker datePicker;

    public DatePickerBuilder(Context context, Date selectedDate, Date minDate, Date maxDate) {
        super(context);

        final Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }else{
            // With no preset date, the picker opens at today's month and day, eighteen years back.
            calendar.add(Calendar.YEAR,-18);
        }
        // Boxed Longs let null mean "no bound", so buildPicker leaves that limit unset.
        Long startDate = null;
        Long endDate = null;
        if (minDate != null) {
            startDate = minDate.getTime();
        }
        if (maxDate != null) {
            endDate = maxDate.getTime();
        }
        buildPicker(context, calendar, startDate, endDate);
    }

    private void buildPicker(Context context, Calendar calendar, Long startDate, Long endDate) {

        datePicker = new DatePicker(context);

        if (startDate != null) {
            datePicker.setMinDate(startDate);
        }
        if (endDate != null) {
            datePicker.setMaxDate(endDate);
        }
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        try {
            // No change listener is attached. Any exception from init is swallowed, and the picker
            // keeps the date it already had.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }
        catch (Exception e) {
        }

        setView(datePicker);
        setPositiveButton("OK", this);
        setNegativeButton("Cancel", this);

        create();
    }

    abstract public void onDateSet(Calendar calendar);
    abstract public void onCancel();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button code, such as the neutral button, does nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: {
                onCancel();
                break;
            }
            case DialogInterface.BUTTON_POSITIVE: {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the time fields, so the Calendar passed on holds midnight of the
                // picked day and not the current time of day.
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                onDateSet(calendar);
                break;
            }
        }
    }
}
