/*
 * Recomputes a gravity reading after changing a volume from vol1 to vol2, in either Plato or
 * specific-gravity (SG) units. In Plato mode the result is vol1 * gravity / vol2. In SG mode it is
 * vol1 * (SG - 1) / vol2 + 1. The mark2 flag selects the mode and which of the two gravity fields
 * is visible. The radio buttons convert the current value between units through Alco.Alco_calc and
 * flip mark2. A text watcher on every input field reruns calculate_fg, so the result updates on
 * each edit.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import java.util.Locale;

public class vol_fragment2 extends Fragment {
    /**
     * mark2 true means SG mode, where gravity is typed into the masked field; false means Plato
     * mode, where it is typed into text_og_f2.
     */
    boolean mark2 = false, ii = true;
    String str;
    View rootView;
    EditText text_vol1_f2, text_vol2_f2, text_og_f2;
    RadioButton button_og, button_plato;
    TextView sgTextView;
    MaskedEditText mask_text_og_f2;
    /**
     * Accepted input ranges are SG from 1.001 to 1.232 and Plato up to 50; values outside them are
     * marked red and no result is shown.
     */
    final double max_og = 1.232, max_plato = 50, min_og = 1.001;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View  rootView = inflater.inflate(R.layout.fragment_vol2, container, false);

        // The same four-character length filter is shared by the three plain EditTexts; the masked
        // field does not get it.
        InputFilter[] FilterArray = { new InputFilter.LengthFilter(4) };

        text_vol1_f2 = rootView.findViewById(R.id.editText_vol1_f2);
        text_vol1_f2.setFilters(FilterArray);
        checkAll.setOnFocusChangeListener(text_vol1_f2);
        text_vol1_f2.setInputType( InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        text_vol1_f2.addTextChangedListener(getTextWatcher(text_vol1_f2));

        text_vol2_f2 = rootView.findViewById(R.id.editText_vol2_f2);
        text_vol2_f2.setFilters(FilterArray);
        checkAll.setOnFocusChangeListener(text_vol2_f2);
        text_vol2_f2.setInputType( InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        text_vol2_f2.addTextChangedListener(getTextWatcher(text_vol2_f2));

        text_og_f2 = rootView.findViewById(R.id.editText_og_f2);
        text_og_f2.setFilters(FilterArray);
        checkAll.setOnFocusChangeListener(text_og_f2);
        text_og_f2.setInputType( InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        text_og_f2.addTextChangedListener(getTextWatcher(text_og_f2));

        sgTextView = rootView.findViewById(R.id.textView_sg_f2);

        button_og = rootView.findViewById(R.id.radio_f2_SG);
        button_og.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRadioClick(view);
            }
        });

        button_plato = rootView.findViewById(R.id.radio_f2_plato);
        button_plato.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRadioClick(view);
            }
        });

        mask_text_og_f2 = rootView.findViewById(R.id.mask_editText_og_f2);
        mask_text_og_f2.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(mask_text_og_f2);
        mask_text_og_f2.addTextChangedListener(getTextWatcher(mask_text_og_f2));

        // Visibility follows the current mark2 value, so the matching gravity field reappears when
        // the view is recreated.
        if (mark2) {
            mask_text_og_f2.setVisibility(View.VISIBLE);
            text_og_f2.setVisibility(View.GONE);
        } else {
            mask_text_og_f2.setVisibility(View.GONE);
            text_og_f2.setVisibility(View.VISIBLE);
        }

        // Fills the result for values already present when the view is built.
        calculate_fg();
    return rootView;
    }

    public void onRadioClick(View view)
    {
        Alco.Alco_calc Alco_calc;
        float gravity;
        // Each case converts only when the mode actually changes; clicking the already active unit
        // just reasserts mark2 and recalculates.
        switch (view.getId()) {
            case R.id.radio_f2_SG:
                if (!mark2) {
                    try { gravity = Float.valueOf(text_og_f2.getText().toString());
                    } catch(NumberFormatException e) {
                        text_og_f2.setText("0");
                        gravity=0;
                    }

                    Alco_calc = new Alco.Alco_calc(gravity,0);

                    // A value above 50 cannot be a Plato reading, so the radio selection is
                    // reverted and mark2 stays false.
                    if (gravity>max_plato) {
                        button_og.setChecked(false);
                        button_plato.setChecked(true);
                        return;
                    }

                    gravity = Alco_calc.sg_og();
                    mask_text_og_f2.setVisibility(View.VISIBLE);
                    text_og_f2.setVisibility(View.GONE);
                    String str = String.valueOf(gravity);
                    // Keeps only the digits after the decimal point, because the masked field
                    // holds just the fraction and "1." is prepended when it is read. For example,
                    // 1.048 becomes "048".
                    str = str.substring(str.indexOf(".") + 1);
                    // setText fires the field's watcher, so calculate_fg already runs here before
                    // the call at the end of this method.
                    mask_text_og_f2.setText(str);
                }
                mark2 = true;
                break;

            case R.id.radio_f2_plato:
                if (mark2) {
                    gravity = Float.valueOf("1." + mask_text_og_f2.getRawText());
                    Alco_calc = new Alco.Alco_calc(gravity,0);
                    // The SG value must lie in the valid range before conversion; otherwise the SG
                    // radio is rechecked and the mode is left unchanged.
                    if ((gravity > max_og)||(gravity < min_og)) {
                        button_og.setChecked(true);
                        button_plato.setChecked(false);
                        return;
                    }

                    gravity = Alco_calc.plato_og();
                    mask_text_og_f2.setVisibility(View.GONE);
                    text_og_f2.setVisibility(View.VISIBLE);
                    text_og_f2.setText(String.format(Locale.ENGLISH,"%.1f",gravity));
                }
                mark2 = false;
                break;
        }
        calculate_fg();
    }

    /**
     * Any unparsable field, including an empty one, blanks the result and stops, so partial input
     * never shows a number.
     */
    private void calculate_fg() {
        float vol1, vol2, gravity;
        try {
            vol1 = Float.valueOf(text_vol1_f2.getText().toString());
        }
        catch(NumberFormatException e) {
            sgTextView.setText("");
            return;
        }
        text_vol1_f2.setTextColor(Color.BLACK);

        try {
            vol2 = Float.valueOf(text_vol2_f2.getText().toString());
        }
        catch(NumberFormatException e) {
            sgTextView.setText("");
            return;
        }
        text_vol2_f2.setTextColor(Color.BLACK);

        if (!mark2) {
            try {
                gravity = Float.valueOf(text_og_f2.getText().toString());
            }
            catch(NumberFormatException e) {
                sgTextView.setText("");
                return;
            }
            text_og_f2.setTextColor(Color.BLACK);

            if (gravity > max_plato) {
                text_og_f2.setTextColor(Color.RED);
                sgTextView.setText("");
                return;
            }
            text_og_f2.setTextColor(Color.BLACK);

            // A zero target volume yields 0 instead of dividing by zero. Example: 20 L at 12 Plato
            // brought to 24 L gives 20 * 12 / 24 = 10.0.
            if (vol2 == 0) gravity = 0;
            else gravity = vol1 * gravity / vol2;
        }
        else {
            try {
                // The masked field's raw text is the fraction digits, so raw "050" reads as 1.050.
                gravity = Float.valueOf("1." + mask_text_og_f2.getRawText());
            }
            catch(NumberFormatException e) {
                return;
            }
            mask_text_og_f2.setTextColor(Color.BLACK);

            if (gravity > max_og) {
                mask_text_og_f2.setTextColor(Color.RED);
                sgTextView.setText("");
                return;
            }
            mask_text_og_f2.setTextColor(Color.BLACK);

            if (gravity < min_og) {
                mask_text_og_f2.setTextColor(Color.RED);
                sgTextView.setText("");
                return;
            }
            mask_text_og_f2.setTextColor(Color.BLACK);

            // Only the part above 1 is scaled by volume. Example: 1.050 at 20 L brought to 25 L
            // gives 20 * 0.05 / 25 + 1 = 1.040. A zero volume gives 1.
            if ((vol2 == 0)||(vol1 == 0)) {
                gravity = 1;
            } else gravity = vol1 * (gravity - 1) / vol2 + 1;
        }

        // Plato is shown with one decimal and SG with three. Locale.ENGLISH keeps the decimal
        // separator a dot, whatever the device locale.
        if (!mark2) sgTextView.setText(String.format(Locale.ENGLISH,"%.1f",gravity)); //Вывод со свойствами
        else sgTextView.setText(String.format(Locale.ENGLISH,"%.3f", gravity));
    }

    /**
     * The watcher reacts in onTextChanged by recomputing from all fields, not just the edited one,
     * so the same watcher logic serves every input.
     */
    private TextWatcher getTextWatcher(final EditText text) {
            return new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {calculate_fg();}
            };
        }
    }
