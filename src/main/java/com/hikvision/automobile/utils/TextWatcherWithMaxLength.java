package com.hikvision.automobile.utils;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText at most maxLength characters: whatever goes past it is cut off.
 * Subclasses that override afterTextChanged call super first.
 */
public class TextWatcherWithMaxLength implements TextWatcher {

    @NonNull
    private final EditText mEditText;

    private final int mMaxLength;

    public TextWatcherWithMaxLength(@NonNull EditText editText, int maxLength) {
        mEditText = editText;
        mMaxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > mMaxLength) {
            // delete() calls this watcher again with the shortened text.
            s.delete(mMaxLength, s.length());
            mEditText.setSelection(s.length());
        }
    }
}
