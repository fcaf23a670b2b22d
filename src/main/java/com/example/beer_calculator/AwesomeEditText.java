/*
 * EditText that forwards its three text-change events to one AwesomeTextWatcher and passes itself
 * along, so one watcher can serve several fields. onTextChanged comes from the view's own
 * callback, while before and after come from a listener that setWatcher registers on its first
 * call. The watcher can then be swapped without adding listeners.
 */
package com.example.beer_calculator;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class AwesomeEditText extends EditText implements TextWatcher {

	public void setWatcher(AwesomeTextWatcher watcher) {
		// The first watcher registers the before and after events; onTextChanged below already
		// fires on every change, so it is not registered a second time.
		if (this.watcher == null) {
			addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					AwesomeEditText.this.beforeTextChanged(s, start, count, after);
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					AwesomeEditText.this.afterTextChanged(editable);
				}
			});
		}
		this.watcher = watcher;
	}

	/**
	 * Stays null until setWatcher is called, and every forwarding method checks for null, so
	 * events before that are dropped.
	 */
	private AwesomeTextWatcher watcher;
	public AwesomeEditText(Context context) {
		super(context);
	}

	public AwesomeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AwesomeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		if (watcher != null) {
			watcher.beforeTextChanged(this, charSequence, i, i1, i2);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (watcher != null) {
			watcher.afterTextChanged(this, editable);
		}
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// The superclass call keeps the TextView's own handling, and forwarding follows it.
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (watcher != null) {
			watcher.onTextChanged(this, text, start, lengthBefore, lengthAfter);
		}
	}
}
