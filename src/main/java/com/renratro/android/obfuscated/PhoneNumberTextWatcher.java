/*
 * Reformats an EditText's digits as "(123) 456-7890" while the user types. beforeTextChanged
 * records the cursor's distance from the end and whether the edit removed characters.
 * afterTextChanged then rebuilds the text from its digits alone and restores the cursor. The
 * isFormatting flag marks the edit made by this watcher's own setText, so that echo is not
 * reformatted. None of the overrides call super, so the parent class's own formatting does not
 * run.
 */
package com.renratro.android.obfuscated;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.widget.EditText;

import androidx.annotation.NonNull;

public class PhoneNumberTextWatcher extends PhoneNumberFormattingTextWatcher {
    public final EditText editText;
    public final Runnable changeCallback;

    public boolean isDeleting = false;
    public boolean isFormatting = false;
    public int cursorOffsetFromEnd;

    public PhoneNumberTextWatcher(@NonNull EditText editText, @NonNull Runnable changeCallback) {
        this.editText = editText;
        this.changeCallback = changeCallback;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^\\d]", "");

        // Skip reformatting for the change caused by our own setText
        if (isFormatting) {
            isFormatting = false;
        } else if (digits.length() >= 6 && !isDeleting) {
            isFormatting = true;
            String formatted = "(" + digits.substring(0, 3) + ") " +
                    digits.substring(3, 6) + "-" + digits.substring(6);
            editText.setText(formatted);
            // Subtracting the saved offset keeps the cursor the same distance from the end after
            // separators are inserted before it.
            editText.setSelection(editText.getText().length() - cursorOffsetFromEnd);
        } else if (digits.length() >= 3 && !isDeleting) {
            isFormatting = true;
            String formatted = "(" + digits.substring(0, 3) + ") " + digits.substring(3);
            editText.setText(formatted);
            editText.setSelection(editText.getText().length() - cursorOffsetFromEnd);
        }

        // Runs on every call, including the nested one triggered by this watcher's own setText, so
        // a single formatted keystroke can run it more than once.
        changeCallback.run();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Save the cursor offset from the end
        cursorOffsetFromEnd = s.length() - editText.getSelectionStart();
        // count > after means more characters were replaced than inserted; a backspace replaces 1
        // character with 0.
        isDeleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing here
    }
}
