/*
 * Computes how much priming sugar or wort is needed to carbonate a beer and shows the result as
 * the user types. onCreate sets up the input fields and gives each one a TextWatcher, and the
 * sugar-type spinner gets a listener; both call carbon(). carbon() reads volume, temperature and
 * target CO2, validates them and gets the CO2 already dissolved from calc_start_carbo. It then
 * passes everything to calc_carbo, and to calc_abv for the sugar types. The shared plato flag
 * picks which gravity fields are visible and read, and onRadioClick converts the entered gravities
 * when the user switches units.
 */
package com.example.beer_calculator;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import java.util.Locale;

public class Carbon extends AppCompatActivity {

    /**
     * True means gravities are typed as degrees Plato into text_og/text_fg; false means specific
     * gravity typed into the masked fields. It starts true and only onRadioClick flips it.
     */
    boolean plato = true;
    /**
     * The specific-gravity range accepted from the masked fields is min_og..max_og. Plato entries
     * are only checked against the upper bound max_plato.
     */
    final double max_og = 1.232;
    final double max_plato = 50;
    final double min_og = 1.001;

    /**
     * Each gravity has two fields, one per unit, and only the pair that matches plato is visible.
     * onRadioClick converts the values into the other pair before swapping them.
     */
    MaskedEditText mask_text_og, mask_text_fg;
    EditText text_og, text_fg;
    RadioButton button_og, button_plato;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carbon);

        // The length filters cap the number of characters: four for volume, CO2 and the Plato
        // gravities, and two for temperature.
        InputFilter[] FilterArray4 = new InputFilter[1];
        FilterArray4[0] = new InputFilter.LengthFilter(4);
        InputFilter[] FilterArray2 = new InputFilter[1];
        FilterArray2[0] = new InputFilter.LengthFilter(2);

        final EditText text_temp = findViewById(R.id.editText_carbo_temp);
        text_temp.setFilters(FilterArray2);
        text_temp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_temp);
        // Each field gets its own watcher that calls carbon() on every text change, so the outputs
        // are recomputed on each keystroke.
        text_temp.addTextChangedListener(getTextWatcher());

        final EditText text_vol = findViewById(R.id.editText_carbo_vol);
        text_vol.setFilters(FilterArray4);
        text_vol.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_vol);
        text_vol.addTextChangedListener(getTextWatcher());

        final EditText text_co2 = findViewById(R.id.editText_carbo_co2);
        text_co2.setFilters(FilterArray4);
        text_co2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_co2);
        text_co2.addTextChangedListener(getTextWatcher());

        text_og = findViewById(R.id.editText_carbo_sg);
        text_og.setFilters(FilterArray4);
        text_og.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_og);
        text_og.addTextChangedListener(getTextWatcher());

        text_fg = findViewById(R.id.editText_carbo_fg);
        text_fg.setFilters(FilterArray4);
        text_fg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_fg);
        text_fg.addTextChangedListener(getTextWatcher());

        mask_text_og = findViewById(R.id.mask_editText_og_carbo);
        // The masked fields get no length filter; their raw text holds only the digits after "1.",
        // which carbon() prepends when parsing.
        mask_text_og.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(mask_text_og);
        mask_text_og.addTextChangedListener(getTextWatcher());

        mask_text_fg = findViewById(R.id.mask_editText_fg_carbo);
        mask_text_fg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(mask_text_fg);
        mask_text_fg.addTextChangedListener(getTextWatcher());

        // plato is true at creation, so this always starts with the Plato fields shown.
        if (!plato) {
            mask_text_og.setVisibility(View.VISIBLE);
            mask_text_fg.setVisibility(View.VISIBLE);
            text_og.setVisibility(View.GONE);
            text_fg.setVisibility(View.GONE);
        } else {
            mask_text_og.setVisibility(View.GONE);
            mask_text_fg.setVisibility(View.GONE);
            text_og.setVisibility(View.VISIBLE);
            text_fg.setVisibility(View.VISIBLE);
        }

        button_og = findViewById(R.id.radio_carbo_og);
        button_plato = findViewById(R.id.radio_carbo_plato);

        final LinearLayout syslo = findViewById(R.id.layout_carbo_syslo);

        final Spinner spin_sug = findViewById(R.id.spinner_carbo);

        spin_sug.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 4 is the mode that uses wort instead of sugar: it shows the syslo
                // layout, and calc_carbo and calc_abv treat type 4 separately.
                if (i == 4) {
                    syslo.setVisibility(View.VISIBLE);
                } else
                    syslo.setVisibility(View.GONE);

                carbon();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // This first pass fills the outputs with values or "-" before the user edits anything.
        carbon();
    }

    /**
     * Validates all inputs, colours bad fields red and writes the dissolved CO2, mass and ABV
     * outputs, using "-" where a value can't be computed. A field that fails to parse stops
     * everything at once. A value out of range is only flagged in the *_error ints, so the later
     * range checks still run and colour their own fields. For example, vol 20, temp 20, co2 2.5
     * and sugar type 0 give 0.86 dissolved and a mass of 144.2.
     */
    private void carbon() {

        float vol;
        float temp;
        float co2;
        float sg_og = 0;
        float sg_fg = 0;

        int co2_error = 0;
        int og_error = 0;
        int fg_error = 0;
        int vol_error = 0;
        int temp_error = 0;

        EditText text_temp = findViewById(R.id.editText_carbo_temp);
        EditText text_vol = findViewById(R.id.editText_carbo_vol);
        EditText text_co2 = findViewById(R.id.editText_carbo_co2);

        Spinner spin_sug = findViewById(R.id.spinner_carbo);

        // An empty or non-numeric field throws NumberFormatException. All outputs become "-" and
        // no later field is checked or recoloured.
        try {
            vol = Float.valueOf(text_vol.getText().toString());
        } catch (NumberFormatException e) {
            return_error();
            return;
        }
        try {
            temp = Float.valueOf(text_temp.getText().toString());
        } catch (NumberFormatException e) {
            return_error();
            return;
        }
        try {
            co2 = Float.valueOf(text_co2.getText().toString());
        } catch (NumberFormatException e) {
            return_error();
            return;
        }
        int type = spin_sug.getSelectedItemPosition();

        // Accepted ranges: volume not 0, temperature 1 to 65, and CO2 0.1 to 6. Each failure
        // blanks the outputs but does not return.
        boolean zero_vol = vol == 0;

        if (zero_vol) {
            vol_error = 1;
            text_vol.setTextColor(Color.RED);
            return_error();
        } else
            text_vol.setTextColor(Color.BLACK);

        boolean temp_check = temp < 1 || temp > 65;

        if (temp_check) {
            temp_error = 1;
            text_temp.setTextColor(Color.RED);
            return_error();
        } else
            text_temp.setTextColor(Color.BLACK);

        boolean co2_check = co2 < 0.1 || co2 > 6;

        if (co2_check) {
            co2_error = 1;
            text_co2.setTextColor(Color.RED);
            return_error();
        } else
            text_co2.setTextColor(Color.BLACK);

        TextView text_n_co2 = findViewById(R.id.textView_carbo_n_co2);

        if (co2_error == 1 || temp_error == 1 || vol_error == 1) {
            text_n_co2.setText("-");
        } else {
            // Dissolved CO2 depends only on temperature; for example, 20 gives 0.86.
            float n_co2 = calc_start_carbo(temp);
            text_n_co2.setText(String.format(Locale.ENGLISH, "%.2f", n_co2));
        }

        // A target at or below the CO2 already dissolved needs no priming. Stopping here also
        // keeps calc_carbo from returning a negative amount; the mass and ABV show "-".
        if (co2 < calc_start_carbo(temp)) {
            text_co2.setTextColor(Color.RED);
            text_n_co2.setTextColor(Color.RED);
            ((TextView) findViewById(R.id.textView_carbo_massa)).setText("-");
            ((TextView) findViewById(R.id.textView_carbo_abv)).setText("-");
            return;
        } else
            text_n_co2.setTextColor(Color.BLACK);

        if (co2_check) {
            text_co2.setTextColor(Color.RED);
            text_n_co2.setText("-");
        } else
            text_co2.setTextColor(Color.BLACK);

        // The sugar types stop here on any error. Type 4 goes on so its gravity fields are still
        // checked and coloured, but its branches test the same flags again and show "-".
        if (co2_error == 1 || temp_error == 1 || vol_error == 1) {
            if (type != 4) {
                return;
            }
        }

        TextView text_massa = findViewById(R.id.textView_carbo_massa);
        TextView text_abv = findViewById(R.id.textView_carbo_abv);
        TextView text_syslo = findViewById(R.id.textView_carbo_syslo);

        float massa;

        if (type == 4) {
            text_syslo.setText(R.string.carbo_wort_needed);
            text_abv.setText("-");

            // In Plato mode the fields are parsed as degrees Plato directly. FG must be below OG,
            // otherwise plato_diff in calc_carbo would be zero or negative.
            if (plato) {
                try {
                    sg_og = Float.valueOf(text_og.getText().toString());
                    sg_fg = Float.valueOf(text_fg.getText().toString());
                } catch (NumberFormatException e) {
                    text_massa.setText("-");
                    return;
                }
                float plato_og = sg_og;
                float plato_fg = sg_fg;
                boolean wrong_sg = plato_fg >= plato_og;
                if (wrong_sg) {
                    text_fg.setTextColor(Color.RED);
                    text_og.setTextColor(Color.RED);
                    text_massa.setText("-");
                    return;
                } else {
                    text_fg.setTextColor(Color.BLACK);
                    text_og.setTextColor(Color.BLACK);
                }

                if (plato_og > max_plato) {
                    og_error = 1;
                    text_og.setTextColor(Color.RED);
                } else
                    text_og.setTextColor(Color.BLACK);

                if (plato_fg > max_plato) {
                    fg_error = 1;
                    text_fg.setTextColor(Color.RED);
                } else
                    text_fg.setTextColor(Color.BLACK);

                if (fg_error == 1 || og_error == 1 || co2_error == 1 || temp_error == 1 || vol_error == 1) {
                    text_massa.setText("-");
                    return;
                } else {
                    float n_co2 = calc_start_carbo(temp);
                    massa = calc_carbo(type, n_co2, co2, vol, plato_og, plato_fg);
                    text_massa.setText(String.format(Locale.ENGLISH, "%.2f", massa));
                    return;
                }
            } else {

                try {
                    // The raw mask digits become the decimals of the gravity, so "048" is parsed
                    // as "1.048", which is 1.048.
                    sg_og = Float.valueOf("1." + mask_text_og.getRawText());
                    sg_fg = Float.valueOf("1." + mask_text_fg.getRawText());
                } catch (NumberFormatException e) {
                    return;
                }
                float sg_og_mask = sg_og;
                float sg_fg_mask = sg_fg;
                boolean wrong_sg = sg_fg_mask >= sg_og_mask;
                if (wrong_sg) {
                    mask_text_fg.setTextColor(Color.RED);
                    mask_text_og.setTextColor(Color.RED);
                    text_massa.setText("-");
                    return;
                } else {
                    mask_text_fg.setTextColor(Color.BLACK);
                    mask_text_og.setTextColor(Color.BLACK);
                }

                if (sg_og_mask > max_og || sg_og_mask < min_og) {
                    og_error = 1;
                    mask_text_og.setTextColor(Color.RED);
                } else
                    mask_text_og.setTextColor(Color.BLACK);

                if (sg_fg_mask > max_og || sg_fg_mask < min_og) {
                    fg_error = 1;
                    mask_text_fg.setTextColor(Color.RED);
                } else
                    mask_text_fg.setTextColor(Color.BLACK);

                if (fg_error == 1 || og_error == 1 || co2_error == 1 || temp_error == 1 || vol_error == 1) {
                    text_massa.setText("-");
                    return;
                } else {
                    // Converts specific gravity to Plato through Alco_calc so that calc_carbo
                    // receives Plato in both modes.
                    Alco.Alco_calc alco = new Alco.Alco_calc(sg_og_mask, sg_fg_mask);
                    float n_co2 = calc_start_carbo(temp);
                    massa = calc_carbo(type, n_co2, co2, vol, alco.plato_og(), alco.plato_fg());
                    text_massa.setText(String.format(Locale.ENGLISH, "%.2f", massa));
                    return;
                }
            }
        } else {

            // Sugar types ignore OG/FG in calc_carbo, so 0 is passed. Mass is shown with one
            // decimal and ABV with two.
            massa = calc_carbo(type, calc_start_carbo(temp), co2, vol, 0, 0);

            text_massa.setText(String.format(Locale.ENGLISH, "%.1f", massa));
            text_abv.setText(String.format(Locale.ENGLISH, "%.2f", calc_abv(type, massa, vol)));

            text_syslo.setText(R.string.carbo_sugar);
        }
    }

    /**
     * Turns a sugar mass into the extra alcohol it adds. The mass is scaled by a per-type factor
     * (0.91, 1, 0.8×0.82, 0.8), divided by vol×1000 and multiplied by 100. For example, 144.2 with
     * type 0 in 20 gives 131.2/20000×100 = 0.656 before the Alco_calc step. Type 4 returns 0 and
     * unknown types pass 0 on.
     */
    public static float calc_abv(int sug_type, float massa, float vol) {

        float abv = 0;
        float sug;

        switch (sug_type) {
            case 0:
                sug = massa * 0.91f;
                abv = (sug) / (vol * 1000) * 100;
                break;
            case 1:
                sug = massa;
                abv = (sug) / (vol * 1000) * 100;
                break;
            case 2:
                sug = massa * 0.8f;
                sug = sug * 0.82f;
                abv = (sug) / (vol * 1000) * 100;
                break;
            case 3:
                sug = massa * 0.8f;
                abv = (sug) / (vol * 1000) * 100;
                break;
            case 4:
                return 0;
            default:
                break;
        }
        // The intermediate value is passed to Alco_calc as the first gravity with a near-zero
        // second argument, and abv2(false) is returned as the result.
        Alco.Alco_calc alco = new Alco.Alco_calc(abv, 0.0000000001f);
        return (float) alco.abv2(false);
    }

    /**
     * Switches the gravity unit. The current values are converted into the other field pair, or
     * the radio buttons are reset when the values are out of range, and then carbon() is rerun.
     */
    public void onRadioClick(View view) {
        switch (view.getId()) {
            case R.id.radio_carbo_og:
                if (plato) {
                    float plato_og;
                    float plato_fg;
                    try {
                        // An empty or unparsable Plato field is set to "0" and counted as 0. This
                        // setText already fires the watcher, so carbon() runs while plato is still
                        // true.
                        plato_og = Float.valueOf(text_og.getText().toString());
                    } catch (NumberFormatException e) {
                        text_og.setText("0");
                        plato_og = 0;
                    }
                    try {
                        plato_fg = Float.valueOf(text_fg.getText().toString());
                    } catch (NumberFormatException e) {
                        text_fg.setText("0");
                        plato_fg = 0;
                    }

                    // Plato values above max_plato can't be converted, so the Plato radio button
                    // is checked again and the mode stays as it is.
                    if (plato_og > max_plato || plato_fg > max_plato) {
                        button_og.setChecked(false);
                        button_plato.setChecked(true);
                        return;
                    }

                    Alco.Alco_calc alco = new Alco.Alco_calc(plato_og, plato_fg);
                    float sg_og = alco.sg_og();

                    mask_text_og.setVisibility(View.VISIBLE);
                    mask_text_fg.setVisibility(View.VISIBLE);
                    text_og.setVisibility(View.GONE);
                    text_fg.setVisibility(View.GONE);

                    // Only the digits after the decimal point are kept, so 1.048 becomes "048";
                    // carbon() adds "1." back when reading the field.
                    String sg_og_str = String.valueOf(sg_og);
                    int index = sg_og_str.indexOf(".");
                    sg_og_str = sg_og_str.substring(index + 1);
                    mask_text_og.setText(sg_og_str);

                    float sg_fg = alco.sg_fg();

                    String sg_fg_str = String.valueOf(sg_fg);
                    index = sg_fg_str.indexOf(".");
                    sg_fg_str = sg_fg_str.substring(index + 1);
                    mask_text_fg.setText(sg_fg_str);
                }
                // plato is flipped after the setText calls, so the carbon() runs those calls
                // trigger still use the old mode. This explicit call recomputes with the new mode.
                plato = false;
                carbon();
                break;
            case R.id.radio_carbo_plato:
                if (!plato) {
                    float sg_og = Float.valueOf("1." + mask_text_og.getRawText());
                    float sg_fg = Float.valueOf("1." + mask_text_fg.getRawText());

                    // Out-of-range specific gravity keeps SG mode by checking the OG radio button
                    // again and returning.
                    if (sg_og > max_og || sg_fg > max_og || sg_og < min_og || sg_fg < min_og) {
                        if (sg_og != 0 && sg_fg != 0) {
                            button_og.setChecked(true);
                            button_plato.setChecked(false);
                            return;
                        }
                        break;
                    }
                    Alco.Alco_calc alco = new Alco.Alco_calc(sg_og, sg_fg);
                    float plato_og = alco.plato_og();

                    mask_text_og.setVisibility(View.GONE);
                    mask_text_fg.setVisibility(View.GONE);
                    text_og.setVisibility(View.VISIBLE);
                    text_fg.setVisibility(View.VISIBLE);
                    // Plato is written with one decimal, so 12.34 appears as "12.3".
                    text_og.setText(String.format(Locale.ENGLISH, "%.1f", plato_og));

                    float plato_fg = alco.plato_fg();
                    text_fg.setText(String.format(Locale.ENGLISH, "%.1f", plato_fg));
                }
                plato = true;
                carbon();
                break;
        }
    }

    /**
     * Blanks the three result views. It is called on any input failure, even when earlier results
     * were valid.
     */
    private void return_error() {
        TextView text_n_co2 = findViewById(R.id.textView_carbo_n_co2);
        text_n_co2.setText("-");

        TextView text_massa = findViewById(R.id.textView_carbo_massa);
        text_massa.setText("-");

        TextView text_abv = findViewById(R.id.textView_carbo_abv);
        text_abv.setText("-");
    }

    /**
     * A new watcher is created for each field; each one triggers a full recompute and none of them
     * reads the changed text.
     */
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                carbon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public void click_back(View v) {
        finish();
    }

    /**
     * Shows the shared help dialog layout filled with the carbonation help text.
     */
    public void click_help(View v) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.alert_calc_help, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog message = builder.create();
        message.show();

        message.setContentView(subView);

        TextView textview = subView.findViewById(R.id.textview_calc_help);
        textview.setText(R.string.carbo_help);
    }

    /**
     * For sugar types 0 to 3 the CO2 gap is (co2 − n_co2)/0.5 × vol, divided by a per-type
     * constant. For example, co2 2.5, n_co2 0.86 and vol 20 give 65.6, and then 144.2 (type 0),
     * 131.2 (type 1), 200.0 (type 2) or 164.0 (type 3). Unknown types return 0.
     */
    public static float calc_carbo(int sug_type, float n_co2, float co2, float vol, float plato_og, float plato_fg) {

        switch (sug_type) {
            case 0:
                float sug;
                sug = ((co2 / (0.5f) - n_co2 / (0.5f)) * (vol));
                return sug / 0.455f;
            case 1:
                return (((co2 / (0.5f) - n_co2 / (0.5f)) * (vol)) / (0.5f));
            case 2:
                float sucr;
                sucr = ((co2 / (0.5f) - n_co2 / (0.5f)) * (vol));
                return sucr / 0.328f;
            case 3:
                float mal;
                mal = ((co2 / (0.5f) - n_co2 / (0.5f)) * (vol)) / 0.4f;
                return mal;
            case 4:
                // Type 4 uses the volume plus 5%, 0.24, twice the CO2 gap and the Plato drop. For
                // example, vol 20, gap 1.64, OG 12 and FG 3 give 21 × 0.24 × 3.28 / 9 ≈ 1.84.
                double init_wort_vol = vol + ((vol) * 0.05);
                float plato_diff = (plato_og - plato_fg);
                float co2_diff = (co2 - n_co2) * 2;
                return (float) (init_wort_vol * 0.24f * co2_diff) / plato_diff;
            default:
                return 0;
        }
    }

    /**
     * Converts Celsius to Fahrenheit and evaluates a quadratic for the CO2 still dissolved. For
     * example, 20 becomes 68, and 3.0378 − 3.4042 + 1.2279 ≈ 0.86.
     */
    public static float calc_start_carbo(float temp) {
        temp = temp * 9 / 5 + 32;
        return 3.0378f - 0.050062f * temp + 0.00026555f * temp * temp;
    }
}
