package id.co.pelsavio.brispot.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Class untuk membatasi input dari EditText dengan range nilai tertentu
 */

public class NumericRangeFilter implements InputFilter {
    private int min, max;

    public NumericRangeFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Checks the text as it would be after the edit, also accepting a value that
            // can still grow into the range by typing more digits; empty input is refused.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int input = Integer.parseInt(result);
            if(isInRange(min, max, input) || canReachRange(min, max, input))
                return null;
        } catch (NumberFormatException e) { }

        return "";
    }

    private boolean canReachRange(int min, int max, int value) {
        long lo = Math.min(min, max), hi = Math.max(min, max);
        long from = value, to = value;
        while (value > 0 && from <= hi) {
            if (to >= lo)
                return true;
            from = from * 10;
            to = to * 10 + 9;
        }
        return false;
    }

    private boolean isInRange(int min, int max, int value) {
        return max > min ? value >= min && value <= max : value >= max && value <= min;
    }
}
