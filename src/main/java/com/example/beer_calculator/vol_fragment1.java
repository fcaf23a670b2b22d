/*
 * Computes the volume at which a batch of a given volume and original gravity reaches a target
 * gravity, and tells how much water to add or boil off to get there. The volume, OG and FG fields
 * recalculate on every text change, and mark chooses which pair of gravity fields is visible and
 * read: false uses the plain fields in degrees Plato, true uses the masked fields holding the
 * digits after "1." of a specific gravity. The two radio buttons switch modes through
 * onRadioClick, which converts the current pair with calc_sg using Alco.Alco_calc before the other
 * pair is shown. Results go to volTextView and vol_dopTextView, and return_error clears them
 * whenever an input fails to parse or lies out of range.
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

public class vol_fragment1 extends Fragment {
    EditText text_vol_f1;
    EditText text_og_f1;
    EditText text_fg_f1;

    RadioButton button_og;
    RadioButton button_plato;
    MaskedEditText mask_text_og;
    MaskedEditText mask_text_fg;
    /**
     * False means the Plato fields are shown and read, true means the masked gravity fields.
     */
    boolean mark = false;
    boolean ii = true;

    TextView volTextView;
    TextView vol_dopTextView;

    /**
     * glob_vol1 is the entered volume and glob_vol2 the computed result.
     */
    float glob_vol1;
    float glob_vol2;

    /**
     * Gravity must lie between 1.001 and 1.232; Plato has only the upper bound of 50.
     */
    final double max_og = 1.232;
    final double max_plato = 50.0;
    final double min_og = 1.001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vol1, container, false);

        InputFilter[] filterArray = new InputFilter[1];
        // The same four-character limit, for example "12.5", is shared by the volume and both
        // Plato fields; the masked fields get no filter here.
        filterArray[0] = new InputFilter.LengthFilter(4);

        text_vol_f1 = view.findViewById(R.id.editText_vol1_f1);
        text_vol_f1.setFilters(filterArray);
        text_vol_f1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        checkAll.setOnFocusChangeListener(text_vol_f1);
        text_vol_f1.addTextChangedListener(getTextWatcher(text_vol_f1));

        text_og_f1 = view.findViewById(R.id.editText_og_f1);
        text_og_f1.setFilters(filterArray);
        text_og_f1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        checkAll.setOnFocusChangeListener(text_og_f1);
        text_og_f1.addTextChangedListener(getTextWatcher(text_og_f1));

        text_fg_f1 = view.findViewById(R.id.editText_fg_f1);
        text_fg_f1.setFilters(filterArray);
        text_fg_f1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        checkAll.setOnFocusChangeListener(text_fg_f1);
        text_fg_f1.addTextChangedListener(getTextWatcher(text_fg_f1));

        volTextView = view.findViewById(R.id.textView_vol2);
        vol_dopTextView = view.findViewById(R.id.textView_vol_dop);

        button_og = view.findViewById(R.id.radio_vol_SG);
        button_og.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioClick(v);
            }
        });

        button_plato = view.findViewById(R.id.radio_vol_plato);
        button_plato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioClick(v);
            }
        });
        mask_text_og = view.findViewById(R.id.mask_editText_og_f1);
        mask_text_og.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        checkAll.setOnFocusChangeListener(mask_text_og);
        mask_text_og.addTextChangedListener(getTextWatcher(mask_text_og));

        mask_text_fg = view.findViewById(R.id.mask_editText_fg_f1);
        mask_text_fg.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        checkAll.setOnFocusChangeListener(mask_text_fg);
        mask_text_fg.addTextChangedListener(getTextWatcher(mask_text_fg));

        // Chooses the visible pair from mark so a recreated view matches the mode in effect.
        if (mark) {
            mask_text_og.setVisibility(View.VISIBLE);
            mask_text_fg.setVisibility(View.VISIBLE);
            text_og_f1.setVisibility(View.GONE);
            text_fg_f1.setVisibility(View.GONE);
        } else {
            mask_text_og.setVisibility(View.GONE);
            mask_text_fg.setVisibility(View.GONE);
            text_og_f1.setVisibility(View.VISIBLE);
            text_fg_f1.setVisibility(View.VISIBLE);
        }
        // Runs once at creation; if the volume field does not parse, return_error shows 0 and an
        // empty hint.
        calculate_volume();
        return view;
    }

    private void calculate_volume() {
        float og_f;
        float fg_f;

        try {
            // An unparsable volume stops the calculation before any gravity is read.
            glob_vol1 = Float.valueOf(text_vol_f1.getText().toString());
        } catch (NumberFormatException e) {
            glob_vol1 = 0;
            return_error();
            return;
        }

        if (mark) { // плотность
            try {
                // The raw digits are appended to "1.", so raw "048" reads as 1.048; a parse
                // failure returns without touching the result views, leaving the previous result
                // shown.
                og_f = Float.valueOf("1." + mask_text_og.getRawText());
                fg_f = Float.valueOf("1." + mask_text_fg.getRawText());
            } catch (NumberFormatException e) {
                return;
            }

            // The OG check returns first, so an out-of-range FG is only marked red once OG is
            // valid.
            if (og_f > max_og || og_f < min_og) {
                mask_text_og.setTextColor(Color.RED);
                return_error();
                return;
            } else {
                mask_text_og.setTextColor(Color.BLACK);
            }
            if (fg_f > max_og || fg_f < min_og) {
                mask_text_fg.setTextColor(Color.RED);
                return_error();
                return;
            } else {
                mask_text_fg.setTextColor(Color.BLACK);
            }
            if(fg_f==0){
                glob_vol2 = 0;
            }else {
                // Works on gravity points: 20 at 1.060 to 1.040 gives 20 × 0.060 / 0.040 = 30.0,
                // so 10.0 must be added.
                glob_vol2 = glob_vol1 * (og_f - 1) / (fg_f - 1);
            }

        } else {  // плато
            try {
                og_f = Float.valueOf(text_og_f1.getText().toString());
                text_og_f1.setTextColor(Color.BLACK);
            } catch (NumberFormatException e) {
                return_error();
                return;
            }
            try {
                fg_f = Float.valueOf(text_fg_f1.getText().toString());
                text_og_f1.setTextColor(Color.BLACK);
            } catch (NumberFormatException e) {
                return_error();
                return;
            }
            // Plato values are checked only against max_plato; negative values cannot be typed in
            // the number-only fields.
            if (og_f > max_plato) {
                text_og_f1.setTextColor(Color.RED);
                return_error();
                return;
            } else {
                text_og_f1.setTextColor(Color.BLACK);
            }
            if (fg_f > max_plato) {
                text_fg_f1.setTextColor(Color.RED);
                return_error();
                return;
            } else {
                text_fg_f1.setTextColor(Color.BLACK);
            }
            // A zero target would divide by zero, so it is reported as an error instead.
            if(fg_f==0){
                glob_vol2 = 0;
                return_error();
                return;
            }else {
                // Scales by the Plato ratio: 20 at 15 to 10 gives 20 × 15 / 10 = 30.0.
                glob_vol2 = glob_vol1 * og_f / fg_f;
            }
        }

        volTextView.setText(String.format(Locale.ENGLISH, "%.1f", glob_vol2));
        // Equal volumes fall to the boil branch with a difference of 0.
        if (glob_vol2 > glob_vol1) {
            vol_dopTextView.setText(getString(R.string.add_water, glob_vol2 - glob_vol1));
        } else {
            vol_dopTextView.setText(getString(R.string.boil_water, glob_vol1 - glob_vol2));
        }
    }

    private void return_error() {
        volTextView.setText("0");
        vol_dopTextView.setText("");
    }

    /**
     * Converts only when the clicked mode differs from the current one; clicking the already
     * active button just keeps mark as it is.
     */
    private void onRadioClick(View v) {
        float og;
        float fg;
        switch (v.getId()) {
            case R.id.radio_vol_SG:
                if (!mark) {
                    try {
                        og = Float.valueOf(text_og_f1.getText().toString());
                    } catch (NumberFormatException e) {
                        // An unparsable field is replaced by "0" and converted as 0.
                        og = 0;
                        text_og_f1.setText("0");
                    }
                    try {
                        fg = Float.valueOf(text_fg_f1.getText().toString());
                    } catch (NumberFormatException e) {
                        fg = 0;
                        text_fg_f1.setText("0");
                    }
                    // Values above max_plato, which the Plato mode rejects, are not converted.
                    if (og > max_plato || fg > max_plato) {
                        button_og.setChecked(false);
                        button_plato.setChecked(true);
                        return;
                    } else {
                        calc_sg(og, fg);
                    }
                }
                mark = true;
                break;
            case R.id.radio_vol_plato:
                if (mark) {
                    og = Float.valueOf("1." + mask_text_og.getRawText());
                    fg = Float.valueOf("1." + mask_text_fg.getRawText());
                    // An out-of-range gravity returns before mark changes, so the masked fields
                    // stay in use.
                    if (og > max_og || fg > max_og || og < min_og || fg < min_og) {
                        if ((og != 0) && (fg != 0)) {
                            button_og.setChecked(true);
                            button_plato.setChecked(false);
                        }
                        return;
                    } else {
                        calc_sg(og, fg);
                    }
                }
                mark = false;
                break;
        }
    }

    /**
     * The conversion direction comes from the current mode: Plato values become gravity digits,
     * gravity becomes Plato, and mark is flipped to the new mode.
     */
    private void calc_sg(float og, float fg) {
        float og_f;
        float fg_f;
        if (!mark) {
            Alco.Alco_calc c = new Alco.Alco_calc(og, fg);
            og_f = c.sg_og();
            fg_f = c.sg_fg();
            mask_text_og.setVisibility(View.VISIBLE);
            mask_text_fg.setVisibility(View.VISIBLE);
            text_og_f1.setVisibility(View.GONE);
            text_fg_f1.setVisibility(View.GONE);

            // Keeps the digits after the point of the gravity rounded to three decimals, for
            // example 1.0479 becomes "048" for the masked field.
            String rounded_og = String.format(Locale.ENGLISH, "%.3f", og_f);
            int separator_og = rounded_og.indexOf(".");
            String number_og = rounded_og.substring(separator_og + 1);
            mask_text_og.setText(number_og);

            String rounded_fg = String.format(Locale.ENGLISH, "%.3f", fg_f);
            int separator_fg = rounded_fg.indexOf(".");
            String number_fg = rounded_fg.substring(separator_fg + 1);
            mask_text_fg.setText(number_fg);

            mark = true;
        } else {
            Alco.Alco_calc c = new Alco.Alco_calc(og, fg);
            og_f = c.plato_og();
            fg_f = c.plato_fg();
            mask_text_og.setVisibility(View.GONE);
            mask_text_fg.setVisibility(View.GONE);
            text_og_f1.setVisibility(View.VISIBLE);
            text_fg_f1.setVisibility(View.VISIBLE);
            // Plato values are written with one decimal, so they fit the four-character filter for
            // values below 100.
            text_og_f1.setText(String.format(Locale.ENGLISH, "%.1f", og_f));
            text_fg_f1.setText(String.format(Locale.ENGLISH, "%.1f", fg_f));
            mark = false;
        }
    }

    /**
     * Both onTextChanged and afterTextChanged recalculate, so each edit, typed or set by setText
     * in calc_sg, runs calculate_volume twice.
     */
    private TextWatcher getTextWatcher(final EditText edit) {
        // пересчет объема при изменении текста
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate_volume();
            }
            @Override
            public void afterTextChanged(Editable s) {
                calculate_volume();
            }
        };
    }
}
