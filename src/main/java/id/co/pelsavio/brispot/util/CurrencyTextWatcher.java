/*
 * Reformats an EditText as a grouped whole number on every edit, using the default locale's
 * NumberFormat, and keeps the cursor the same distance from the end. beforeTextChanged records
 * that distance and whether a '.' is being removed. afterTextChanged then strips '$', ',' and '.',
 * parses the digits and writes the result back with the watcher detached.
 */
package id.co.pelsavio.brispot.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

public class CurrencyTextWatcher implements TextWatcher {
    private final EditText editText;
    private String lastText = "";
    private boolean decimalTyped;
    private int cursorOffsetFromEnd;

    public CurrencyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // determine where to place the cursor based on whether the user is adding text, or deleting
        if (after > 0) {
            cursorOffsetFromEnd = s.length() - start;
        } else {
            // Deleting at index 1 of "1.234" gives 5 - 1 - 1 = 3, which is the cursor's distance
            // from the end once that character is gone.
            cursorOffsetFromEnd = s.length() - start - 1;
        }

        // check if a period is being removed
        if (count > 0 && s.charAt(start) == '.') {
            decimalTyped = true;
        } else {
            decimalTyped = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newText = s.toString();
        if (!newText.equals(lastText)) {
            editText.removeTextChangedListener(this);

            if (decimalTyped) {
                // if a period was removed, also remove the character before it
                s.delete(s.length() - cursorOffsetFromEnd - 1, s.length() - cursorOffsetFromEnd);
            }

            // Removing every '.' merges any decimal digits into the whole part, so "12.5" is
            // parsed as 125; an empty result gives 0.
            newText = s.toString().replaceAll("[$,.]", "");
            double newDouble;

            if (newText != null && newText.length() > 0) {
                newDouble = Double.parseDouble(newText);
            } else {
                newDouble = 0;
            }

            newText = NumberFormat.getNumberInstance().format(newDouble);
            lastText = newText;
            editText.setText(newText);
            // An offset longer than the new text would give a negative index, so the cursor goes
            // to the end instead.
            if (cursorOffsetFromEnd > newText.length()) {
                editText.setSelection(newText.length());
            } else {
                editText.setSelection(newText.length() - cursorOffsetFromEnd);
            }
            editText.addTextChangedListener(this);
        }
    }
}
