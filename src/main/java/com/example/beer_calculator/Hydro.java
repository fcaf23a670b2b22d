/*
 * Corrects a hydrometer reading for temperature and shows the result as specific gravity or
 * degrees Plato. The plato flag picks the input: text_mg for Plato, or a masked field of the
 * digits after "1." for gravity. Any change to an input reruns calc_sg, which parses the fields,
 * marks out-of-range values in red, turns Plato into gravity through Alco, applies the temperature
 * ratio and prints the result in the chosen unit. The radio buttons convert the current reading
 * between units before switching the visible field.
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

public class Hydro extends Fragment {

    EditText text_mg;
    /**
     * true while the Plato field is in use, false while the masked gravity field is.
     */
    boolean plato = true;
    EditText text_mt;
    EditText text_hc;
    RadioButton button_plato;
    RadioButton button_og;
    TextView sgTextView;

    MaskedEditText mask_text_hydro_mg;

    Toast toast = null;

    /**
     * Gravity must lie in 1.001–1.232; Plato has only an upper bound of 50.
     */
    final double max_og = 1.232;
    final double max_plato = 50;
    final double min_og = 1.001;




    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.hydro_fragment, container, false);

        // One filter of 4 characters, shared by the three plain fields, allows entries such as
        // "12.5". The masked field gets no length filter.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(4);


        text_mg = view.findViewById(R.id.editText_hydro_mg);
        text_mg.setFilters(filterArray);
        text_mg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        checkAll.setOnFocusChangeListener(text_mg);
        text_mg.addTextChangedListener(getTextWatcher(text_mg));// Определение TextWatcher


        text_mt = view.findViewById(R.id.editText_hydro_mt);
        text_mt.setFilters(filterArray);
        text_mt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_mt);
        text_mt.addTextChangedListener(getTextWatcher(text_mt));


        text_hc = view.findViewById(R.id.editText_hydro_hc);
        text_hc.setFilters(filterArray);
        text_hc.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(text_hc);
        text_hc.addTextChangedListener(getTextWatcher(text_hc));


        mask_text_hydro_mg = view.findViewById(R.id.mask_editText_hydro_mg);
        mask_text_hydro_mg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mask_text_hydro_mg.addTextChangedListener(getTextWatcher(mask_text_hydro_mg));

        button_og = view.findViewById(R.id.radio_hydro_SG);
        button_og.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                onRadioClick(v);
            }
        });

        button_plato = view.findViewById(R.id.radio_hydro_plato);
        button_plato.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                onRadioClick(v);
            }
        });


        sgTextView = view.findViewById(R.id.text_hydro);

        // plato starts true, so a fresh view shows the Plato field.
        if(plato == false){
            mask_text_hydro_mg.setVisibility(View.VISIBLE);
            text_mg.setVisibility(View.GONE);
        }else{
            mask_text_hydro_mg.setVisibility(View.GONE);
            text_mg.setVisibility(View.VISIBLE);
        }

        // With empty fields, this clears the result text and returns.
        calc_sg();


        return view;
    }


    /**
     * An unparsable temperature or Plato entry clears the result and returns. An unparsable
     * gravity returns without clearing it. Any value out of range turns red and returns, keeping
     * the previous result text.
     */
    private void calc_sg() {
        double wortExpansion;
        int mg_error = 0;
        int hc_error = 0;
        int mt_error = 0;


        float mg_plato;
        float mg_sg = 0;
        double mg_sg_krect;
        float mt;
        float hc;

        try {
            mt = Float.valueOf(text_mt.getText().toString());
            text_mt.setTextColor(Color.BLACK);
        } catch (NumberFormatException e) {
            sgTextView.setText("");
            return;
        }

        try {
            hc = Float.valueOf(text_hc.getText().toString());
        } catch (NumberFormatException e) {
            sgTextView.setText("");
            return;
        }

        // hc must lie in 10–26 and mt in 1–72.
        if (hc < 10 || hc > 26) {
            text_hc.setTextColor(Color.RED);
            hc_error = 1;
        } else {
            text_hc.setTextColor(Color.BLACK);
            hc_error = 0;
        }

        if (mt > 72 || mt < 1) {
            text_mt.setTextColor(Color.RED);
            mt_error = 1;
        } else {
            text_mt.setTextColor(Color.BLACK);
            mt_error = 0;
        }






        if (plato == true) {
            try {
                mg_plato = Float.valueOf(text_mg.getText().toString());
                text_mg.setTextColor(Color.BLACK);

            } catch (NumberFormatException e) {
                sgTextView.setText("");
                return;
            }

            if (mg_plato > max_plato){
                text_mg.setTextColor(Color.RED);
                mg_error = 1;
            } else{
                text_mg.setTextColor(Color.BLACK);
                mg_error = 0;
            }
            Alco.Alco_calc alco = new Alco.Alco_calc(mg_plato, 0);
            mg_sg = alco.sg_og();
        } else{
            try {
                // Gravity is built from the mask's raw digits, so raw "050" gives 1.050.
                mg_sg = Float.valueOf("1."+mask_text_hydro_mg.getRawText());
                mask_text_hydro_mg.setTextColor(Color.BLACK);

            } catch (NumberFormatException e) {
                return;
            }

            if (mg_sg > max_og || mg_sg < min_og) {
                mask_text_hydro_mg.setTextColor(Color.RED);
                mg_error = 1;
            }
            else{
                mask_text_hydro_mg.setTextColor(Color.BLACK);
                mg_error = 0;
            }

        }


        if (mg_error == 1 || hc_error == 1 ||  mt_error == 1) {
            return;
        }
        // Поправка плотности на разницу температуры измерения и калибровки ареометра
        wortExpansion = (1.00130346 - 0.000134722124 * (32 + 1.8f * mt) + 2.04052596e-6 * Math.pow((32 + 1.8f * mt), 2) - 2.32820948e-9 * Math.pow((32 + 1.8f * mt), 3))
                / (1.00130346 - 0.000134722124 * (32 + 1.8f * hc) + 2.04052596e-6 * Math.pow((32 + 1.8f * hc), 2) - 2.32820948e-9 * Math.pow((32 + 1.8f * hc), 3));


        mg_sg_krect = mg_sg * wortExpansion;

        // The corrected gravity is turned back into Plato with one decimal in Plato mode, or shown
        // with three decimals in gravity mode.
        if (plato == true) {
            final Alco.Alco_calc alco = new Alco.Alco_calc((float) mg_sg_krect, 0);
            mg_plato = alco.plato_og();
            sgTextView.setText(String.format(Locale.ENGLISH, "%.1f",mg_plato) + " °P");
        } else{
            sgTextView.setText(String.format(Locale.ENGLISH, "%.3f",mg_sg_krect));
        }
    }

    /**
     * Moving to gravity converts the Plato entry and keeps only the digits after the point (1.05
     * becomes "05" in the mask), and an unparsable entry is reset to "0". A value out of range
     * puts the radio buttons back and returns, keeping the current mode and skipping the
     * recalculation.
     */
    public void onRadioClick(View view){
        switch (view.getId()){

            case R.id.radio_hydro_SG:
                if(plato == true){
                    float og_plato;
                    try {
                        og_plato = Float.valueOf(text_mg.getText().toString());
                    }catch (NumberFormatException e){
                        text_mg.setText("0");
                        og_plato = 0;
                    }

                    Alco.Alco_calc alco = new Alco.Alco_calc(og_plato,0);

                    if (og_plato > max_plato) {
                        button_og.setChecked(false);
                        button_plato.setChecked(true);
                        return;
                    }
                    else{
                        float sg_og = alco.sg_og();
                        mask_text_hydro_mg.setVisibility(View.VISIBLE);
                        text_mg.setVisibility(View.GONE);

                        String string = String.valueOf(sg_og);
                        int i = string.indexOf( ".");
                        string = string.substring(i+1);

                        mask_text_hydro_mg.setText(string);



                    }

                }
                plato = false;
                break;

            case R.id.radio_hydro_plato:
                if(plato == false){

                    // The mask's raw digits are read as 1.xxx, as in calc_sg.
                    float og_sg = Float.valueOf("1." + mask_text_hydro_mg.getRawText());

                    Alco.Alco_calc alco = new Alco.Alco_calc(og_sg,0);

                    if (og_sg > max_og || og_sg < min_og) {
                        button_og.setChecked(true);
                        button_plato.setChecked(false);
                        return;
                    }
                    else{
                        float plato_og = alco.plato_og();
                        text_mg.setVisibility(View.VISIBLE);
                        mask_text_hydro_mg.setVisibility(View.GONE);
                        // The converted Plato value is written with one decimal.
                        text_mg.setText(String.format(Locale.ENGLISH, "%.1f",plato_og));

                    }


                }
                plato = true;
                break;
        }
        calc_sg();

    }



    /**
     * Only onTextChanged acts, so every keystroke in the field reruns calc_sg.
     */
    private TextWatcher getTextWatcher(final EditText text) {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calc_sg();
            }
        };
    }
}
