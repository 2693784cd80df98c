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
            // Checks the existing text with the new text appended. Edits made mid-text or
            // deletions are judged as if at the end, and empty input is refused.
            int input = Integer.parseInt(dest.toString() + source.toString());
            if(isInRange(min, max, input))
                return null;
        } catch (NumberFormatException e) { }

        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
