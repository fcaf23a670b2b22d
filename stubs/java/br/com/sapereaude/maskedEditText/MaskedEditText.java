/*
 * Stand-in for the MaskedEditText library (br.com.sapereaude.maskedEditText), which no registry
 * here serves; written from this app's callers alone. A mask such as "1.###" shows its leading
 * literal part ("1.") and takes one digit in each '#' slot; the raw text is the digits in the
 * slots. The mask comes from setMask or from the XML attribute "mask" (stubs/res/values/attrs.xml).
 */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {

    private String mask;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        String xmlMask = array.getString(R.styleable.MaskedEditText_mask);
        array.recycle();
        // Added first, so whatever is typed or set is put back into the mask's form.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                applyMask(editable);
            }
        });
        if (xmlMask != null) {
            setMask(xmlMask);
        }
    }

    public void setMask(String mask) {
        this.mask = mask;
        applyMask(getText());
    }

    /**
     * The digits in the slots: text given without the mask's literal prefix ("048") is read the
     * same as the shown text ("1.048"); digits past the last slot and other characters are left out.
     */
    public String getRawText() {
        String text = getText().toString();
        String prefix = prefix();
        if (text.startsWith(prefix)) {
            text = text.substring(prefix.length());
        }
        int slots = mask == null ? Integer.MAX_VALUE : mask.length() - mask.replace("#", "").length();
        StringBuilder raw = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9' && raw.length() < slots) {
                raw.append(c);
            }
        }
        return raw.toString();
    }

    private String prefix() {
        return mask == null || mask.indexOf('#') < 0 ? "" : mask.substring(0, mask.indexOf('#'));
    }

    private void applyMask(Editable editable) {
        String shown = prefix() + getRawText();
        if (!shown.contentEquals(editable)) {
            editable.replace(0, editable.length(), shown);
        }
    }
}
