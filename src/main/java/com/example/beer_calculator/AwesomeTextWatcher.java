/*
 * Callback contract for AwesomeEditText: the three TextWatcher events, each also receiving the
 * EditText that raised it.
 */
package com.example.beer_calculator;

import android.text.Editable;
import android.widget.EditText;

public interface AwesomeTextWatcher {
	void beforeTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2);
	void afterTextChanged(EditText editText, Editable editable);
	void onTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2);
}
