/*
 * Runs a two-section gravity calculator fragment in which every keystroke recomputes results from
 * the fields. Section 1 divides one gravity by a coefficient; section 2 does the same and also
 * evaluates formula_kp and an Alco.Alco_calc ABV. The plato flag picks the input mode: in Plato
 * mode plain EditTexts are shown, and in SG mode MaskedEditTexts holding the digits after "1." are
 * shown. Text watchers call calc_np or calc_kp for their section. The radio buttons go through
 * onRadioClick, which converts the visible values into the other unit, swaps the visible fields,
 * flips plato and recalculates both sections.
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
import android.widget.Toast;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import java.util.Locale;

public class Ref extends Fragment {

    Toast toast = null;
    /**
     * Starts true, so the Plato inputs appear first; onCreateView reads it so that a recreated
     * view shows the fields for the current mode.
     */
    boolean plato = true;
    EditText text_1_np, text_1_kof, text_2_np, text_2_kp, text_2_kof;
    MaskedEditText mask_text_ref1_np, mask_text_ref2_np, mask_text_ref2_kp;
    RadioButton button_og, button_plato;

    TextView textView_1_np, textView_2_final_np, textView_2_final_kp, textView_2_final_abv;

    /**
     * Validation bounds shared by all checks: Plato values must be at most 25 and non-zero, and SG
     * values must lie from 1.001 to 1.105.
     */
    final double max_og = 1.105, max_plato = 25, min_og = 1.001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.ref_fragment, container, false);

        // One shared four-character limit for the plain fields, enough for entries such as "12.5"
        // or "1.05".
        InputFilter[] length = new InputFilter[1];
        length[0] = new InputFilter.LengthFilter(4);

        text_1_np = v.findViewById(R.id.editText_ref_np);
        text_1_np.setFilters(length);
        text_1_np.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_1_np);
        // Watcher id 1 recalculates section 1 (calc_np); any other id recalculates section 2
        // (calc_kp).
        text_1_np.addTextChangedListener(getTextWatcher(1));

        text_1_kof = v.findViewById(R.id.editText_ref_kof);
        text_1_kof.setFilters(length);
        text_1_kof.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_1_kof);
        text_1_kof.addTextChangedListener(getTextWatcher(1));

        text_2_np = v.findViewById(R.id.editText_ref2_np);
        text_2_np.setFilters(length);
        text_2_np.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_2_np);
        text_2_np.addTextChangedListener(getTextWatcher(2));

        text_2_kp = v.findViewById(R.id.editText_ref2_kp);
        text_2_kp.setFilters(length);
        text_2_kp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_2_kp);
        text_2_kp.addTextChangedListener(getTextWatcher(2));

        text_2_kof = v.findViewById(R.id.editText_ref2_kof);
        text_2_kof.setFilters(length);
        text_2_kof.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_2_kof);
        text_2_kof.addTextChangedListener(getTextWatcher(2));

        // The masked fields get no length filter; their raw text is read as the digits after "1.",
        // so raw "048" means 1.048.
        mask_text_ref1_np = v.findViewById(R.id.maskText_ref1_np);
        mask_text_ref1_np.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mask_text_ref1_np.addTextChangedListener(getTextWatcher(1));

        mask_text_ref2_np = v.findViewById(R.id.maskText_ref2_np);
        mask_text_ref2_np.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mask_text_ref2_np.addTextChangedListener(getTextWatcher(2));

        mask_text_ref2_kp = v.findViewById(R.id.maskText_ref2_kp);
        mask_text_ref2_kp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mask_text_ref2_kp.addTextChangedListener(getTextWatcher(2));

        button_og = v.findViewById(R.id.radio_ref_SG);
        button_og.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioClick(v);
            }
        });

        button_plato = v.findViewById(R.id.radio_ref_Plato);
        button_plato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioClick(v);
            }
        });


        // Shows exactly one field set per gravity input according to plato; the coefficient fields
        // stay visible in both modes.
        if (!plato){
            mask_text_ref1_np.setVisibility(View.VISIBLE);
            mask_text_ref2_np.setVisibility(View.VISIBLE);
            mask_text_ref2_kp.setVisibility(View.VISIBLE);
            text_1_np.setVisibility(View.GONE);
            text_2_np.setVisibility(View.GONE);
            text_2_kp.setVisibility(View.GONE);
        } else {
            mask_text_ref1_np.setVisibility(View.GONE);
            mask_text_ref2_np.setVisibility(View.GONE);
            mask_text_ref2_kp.setVisibility(View.GONE);
            text_1_np.setVisibility(View.VISIBLE);
            text_2_np.setVisibility(View.VISIBLE);
            text_2_kp.setVisibility(View.VISIBLE);
        }

        // The result views must be assigned before calc_np and calc_kp run below, since both write
        // to them; the first run shows "-" for empty inputs.
        textView_1_np = v.findViewById(R.id.textView_ref_NP);
        textView_2_final_np = v.findViewById(R.id.textView_ref2_np);
        textView_2_final_kp = v.findViewById(R.id.textView_ref2_kp);
        textView_2_final_abv = v.findViewById(R.id.textView_ref2_abv);

        calc_np();
        calc_kp();

        return v;
    }

    /**
     * Rebuilds the SG value as "1." plus the raw mask digits. It returns 0 if that text does not
     * parse and -1 if the value lies outside min_og..max_og. An empty mask parses as 1.0, which is
     * below min_og, so it gives -1.
     */
    private float check_mask(MaskedEditText object){
        float tmp;
        try {
            tmp = Float.valueOf("1." + object.getRawText());
        } catch (NumberFormatException e){
            return 0;
        }
        // Callers treat a negative result as invalid and turn the field red.
        if (tmp > max_og || tmp < min_og) return -1;
        return tmp;
    }


    /**
     * Recomputes section 1. It reads the gravity in the current mode as Plato and the coefficient,
     * marks out-of-range fields red, then shows gravity divided by coefficient. An unparsable
     * entry shows "-" and returns early, leaving later field colours unchanged.
     */
    private void calc_np(){
        float plato_1 = 0, kof_1;
        int error = 0;

        if (plato){
            try {
                plato_1 = Float.valueOf(text_1_np.getText().toString());
            } catch (NumberFormatException e) {
                textView_1_np.setText("-");
                return;
            }

            // Zero is rejected along with values above max_plato, because a zero gravity gives no
            // usable result.
            if (plato_1 > max_plato || plato_1 == 0) {
                error = 1;
                text_1_np.setTextColor(Color.RED);
            }
            else text_1_np.setTextColor(Color.BLACK);
        } else {
            if (check_mask(mask_text_ref1_np) < 0) {
                error = 1;
                mask_text_ref1_np.setTextColor(Color.RED);
            }
            else {
                // Work is done in Plato even in SG mode, so the SG input is converted here and the
                // result is converted back before display.
                plato_1 = sgToplato(check_mask(mask_text_ref1_np));
                mask_text_ref1_np.setTextColor(Color.BLACK);
            }
        }

        try {
            kof_1 = Float.valueOf(text_1_kof.getText().toString());
        } catch (NumberFormatException e) {
            textView_1_np.setText("-");
            return;
        }

        // The coefficient must lie in 0.5..1.5 in both sections; outside that range the result is
        // "-".
        if (kof_1 > 1.5 || kof_1 < 0.5) {
            error = 1;
            text_1_kof.setTextColor(Color.RED);
        }
        else text_1_kof.setTextColor(Color.BLACK);

        if (error == 1){
            textView_1_np.setText("-");
        } else {
            // Example: 12 °P with coefficient 1.2 gives 10.0 °P. In SG mode the same quotient is
            // shown as SG with three decimals.
            float tmp = plato_1/kof_1;
            if (plato) textView_1_np.setText(String.format(Locale.ENGLISH,"%.1f", tmp) + " °P");
            else textView_1_np.setText(String.format(Locale.ENGLISH,"%.3f", platoToSG(tmp)));
        }
    }

    /**
     * Both unit conversions go through Alco.Alco_calc, with the value as the first argument and 0
     * as the second; this one returns sg_og().
     */
    private float platoToSG(float val){
        Alco.Alco_calc tmp = new Alco.Alco_calc(val, 0);
        return tmp.sg_og();
    }

    private float sgToplato(float val){
        Alco.Alco_calc tmp = new Alco.Alco_calc(val, 0);
        return tmp.plato_og();
    }

    /**
     * Recomputes section 2. All three fields are checked and coloured before any result is shown,
     * so every bad field turns red at once. A parse failure instead blanks all three results
     * through error_kp and returns.
     */
    private void calc_kp(){
        float plato_1 = 0, plato_2 = 0, kof_1;
        int error_1 = 0, error_2 = 0, error_3 = 0;

        //Проверка полей плотность пива
        if (plato){
            try {
                plato_1 = Float.valueOf(text_2_np.getText().toString());
            } catch (NumberFormatException e) {
                error_kp();
                return;
            }

            try {
                plato_2 = Float.valueOf(text_2_kp.getText().toString());
            } catch (NumberFormatException e) {
                error_kp();
                return;
            }

            if (plato_1 > max_plato || plato_1 == 0) {
                error_1 = 1;
                text_2_np.setTextColor(Color.RED);
            }
            else text_2_np.setTextColor(Color.BLACK);

            if (plato_2 > max_plato || plato_2 == 0) {
                error_2 = 1;
                text_2_kp.setTextColor(Color.RED);
            }
            else text_2_kp.setTextColor(Color.BLACK);

        } else {
            if (check_mask(mask_text_ref2_np) < 0) {
                error_1 = 1;
                mask_text_ref2_np.setTextColor(Color.RED);
            }
            else {
                plato_1 = sgToplato(check_mask(mask_text_ref2_np));
                mask_text_ref2_np.setTextColor(Color.BLACK);
            }

            if (check_mask(mask_text_ref2_kp) < 0) {
                error_2 = 1;
                mask_text_ref2_kp.setTextColor(Color.RED);
            }
            else {
                plato_2 = sgToplato(check_mask(mask_text_ref2_kp));
                mask_text_ref2_kp.setTextColor(Color.BLACK);
            }
        }

        //Проверка поля корректировочный коэффициент
        try {
            kof_1 = Float.valueOf(text_2_kof.getText().toString());
        } catch (NumberFormatException e) {
            error_kp();
            return;
        }

        if (kof_1 > 1.5 || kof_1 < 0.5) {
            error_3 = 1;
            text_2_kof.setTextColor(Color.RED);
        }
        else text_2_kof.setTextColor(Color.BLACK);

        //Расчет
        if (error_3 == 1 || error_2 == 1 || error_1 == 1){
            error_kp();
        } else {
            // Example: a gravity of 12 °P with coefficient 1.0 gives 12.00 °P here. formula_kp(12,
            // 3, 1) gives about 0.9904, shown as SG or converted to Plato.
            float tmp = plato_1/kof_1; //Приведенная начальная плотность
            // The calculator gets the divided gravity as SG and the formula_kp value, which is
            // already on the SG scale, and supplies the ABV line.
            Alco.Alco_calc tmp_2 = new Alco.Alco_calc(platoToSG(tmp), formula_kp(plato_1, plato_2,kof_1)); //Создаем калькулятор
            if (plato) {
                textView_2_final_np.setText(String.format(Locale.ENGLISH,"%.2f", tmp) + " °P"); //К СВ
                textView_2_final_kp.setText(String.format(Locale.ENGLISH,"%.2f", sgToplato(formula_kp(plato_1, plato_2, kof_1)))+ " °P"); //К КП
            }
            else {
                textView_2_final_np.setText(String.format(Locale.ENGLISH, "%.3f", platoToSG(tmp)));
                textView_2_final_kp.setText(String.format(Locale.ENGLISH,"%.3f", formula_kp(plato_1, plato_2, kof_1)));
            }
            textView_2_final_abv.setText(String.format(Locale.ENGLISH,"%.2f", tmp_2.abv(false)) + " %"); //АОК
        }
    }

    /**
     * Blanks every section 2 result together, so no partial output remains after an invalid entry.
     */
    private void error_kp(){
        textView_2_final_np.setText("-");
        textView_2_final_kp.setText("-");
        textView_2_final_abv.setText("-");
    }

    /**
     * Converts the values of the mode being left before switching. If any value is out of range,
     * the radio selection is reverted and nothing else changes. Clicking the mode that is already
     * active only recalculates.
     */
    public void onRadioClick(View v){
        switch (v.getId()){
            case R.id.radio_ref_Plato:
                if (!plato){
                    float temp_1 = check_radio_sg(mask_text_ref1_np);
                    float temp_2 = check_radio_sg(mask_text_ref2_np);
                    float temp_3 = check_radio_sg(mask_text_ref2_kp);
                    // Reverting the checked state by hand keeps the radios in agreement with
                    // plato, which is still unchanged at this point.
                    if (temp_1 < 0 || temp_2 < 0 || temp_3 < 0){
                        button_og.setChecked(true);
                        button_plato.setChecked(false);
                        return;
                    }

                    mask_text_ref1_np.setVisibility(View.GONE);
                    mask_text_ref2_np.setVisibility(View.GONE);
                    mask_text_ref2_kp.setVisibility(View.GONE);
                    text_1_np.setVisibility(View.VISIBLE);
                    text_2_np.setVisibility(View.VISIBLE);
                    text_2_kp.setVisibility(View.VISIBLE);

                    temp_1 = sgToplato(temp_1);
                    temp_2 = sgToplato(temp_2);
                    temp_3 = sgToplato(temp_3);

                    // These setText calls fire the text watchers while plato still holds the old
                    // mode, so the calc_np and calc_kp calls at the end are needed to produce
                    // results in the new mode.
                    text_1_np.setText(String.format(Locale.ENGLISH, "%.1f", temp_1));
                    text_2_np.setText(String.format(Locale.ENGLISH, "%.1f", temp_2));
                    text_2_kp.setText(String.format(Locale.ENGLISH, "%.1f", temp_3));
                }
                plato = true;
                break;

            case R.id.radio_ref_SG:
                if (plato) {
                    float temp_1 = check_radio_plato(text_1_np);
                    float temp_2 = check_radio_plato(text_2_np);
                    float temp_3 = check_radio_plato(text_2_kp);
                    if (temp_1 < 0 || temp_2 < 0 || temp_3 < 0){
                        button_og.setChecked(false);
                        button_plato.setChecked(true);
                        return;
                    }

                    mask_text_ref1_np.setVisibility(View.VISIBLE);
                    mask_text_ref2_np.setVisibility(View.VISIBLE);
                    mask_text_ref2_kp.setVisibility(View.VISIBLE);
                    text_1_np.setVisibility(View.GONE);
                    text_2_np.setVisibility(View.GONE);
                    text_2_kp.setVisibility(View.GONE);

                    temp_1 = platoToSG(temp_1);
                    temp_2 = platoToSG(temp_2);
                    temp_3 = platoToSG(temp_3);

                    // Keeps only the digits after the decimal point of the converted SG, because
                    // the mask already supplies "1."; for example 1.048 becomes "048".
                    int index = String.valueOf(temp_1).indexOf(".");
                    String tmp_str = String.valueOf(temp_1).substring(index + 1);
                    mask_text_ref1_np.setText(tmp_str);

                    index = String.valueOf(temp_2).indexOf(".");
                    tmp_str = String.valueOf(temp_2).substring(index + 1);
                    mask_text_ref2_np.setText(tmp_str);

                    index = String.valueOf(temp_3).indexOf(".");
                    tmp_str = String.valueOf(temp_3).substring(index + 1);
                    mask_text_ref2_kp.setText(tmp_str);
                }
                plato = false;
                break;
            default:
                break;
        }
        // Runs after plato is updated, so results reflect the new mode.
        calc_np();
        calc_kp();
    }

    //Проверка для ареометра
    private float check_radio_plato(EditText object){
        // Reads a Plato field for a mode switch. Empty or unparsable text gives 0, which lets the
        // switch proceed; a value above max_plato is marked red and gives -1. Unlike calc_np, zero
        // is not rejected here.
        float temp;
        try {
            temp = Float.valueOf(object.getText().toString());
            object.setTextColor(Color.BLACK);
        } catch (NumberFormatException e) {
            return 0;
        }

        if (temp > max_plato) {
            object.setTextColor(Color.RED);
            return -1;
        }
        else object.setTextColor(Color.BLACK);

        return temp;
    }

    //Проверка для плотномера
    private float check_radio_sg(MaskedEditText object){
        // Reads a masked SG field for a mode switch using the same range as check_mask, but it
        // marks the field red itself.
        float tmp = Float.valueOf("1." + object.getRawText());
        // An empty field reads as 1.0, which is 0 °P: it converts as 0, as an empty Plato field
        // does in check_radio_plato, rather than blocking the switch.
        if (tmp == 1) return 0;
        if (tmp > max_og || tmp < min_og) {
            object.setTextColor(Color.RED);
            return -1;
        } else object.setTextColor(Color.BLACK);

        return tmp;
    }

    /**
     * Each plain and masked gravity field and each coefficient field gets its own watcher, and
     * recalculation happens in onTextChanged on every edit.
     */
    private TextWatcher getTextWatcher(final int id){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (id == 1) calc_np();
                else calc_kp();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Divides both gravities by the coefficient, then evaluates a cubic polynomial in each. The
     * result is on the SG scale: calc_kp shows it directly in SG mode and converts it to Plato
     * otherwise.
     */
    private float formula_kp(float sv, float kp, float pkf){
        sv = sv/pkf;    //приведенный СВ
        kp = kp/pkf;    //приведенный КП
        // Example: sv = 12, kp = 3, pkf = 1 gives 1.001843 − 0.027822 − 0.001120 − 0.000059 +
        // 0.017220 + 0.000301 + 0.000002 ≈ 0.990366.
        return (float) (1.001843 - 0.002318474*sv - 0.000007775*sv*sv - 0.000000034*sv*sv*sv + 0.00574*kp + 0.00003344*kp*kp + 0.000000086*kp*kp*kp);
    }
}
