/*
 * Works out the priming sugar mass and the alcohol that carbonation adds to a beer, and reports
 * the results to the hosting activity. The host must implement OnFragmentInteractionListener.
 * onCreateView wires three numeric inputs and a sugar spinner so that any edit reruns calc_carbon,
 * which reads the views, calls the Carbon and Alco helpers, fills the result labels and pushes the
 * ABV back through the listener. The flag carbo_cansel holds the on/off state: true means the
 * panel is off and only the value from remember_carbo_fg is reported. onPause saves the inputs
 * through fill_carbon, load_recipe_carbo restores them, and the update_* setters supply the recipe
 * values the maths relies on.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class Carbo_calc_fragment extends Fragment {

    /**
     * Callbacks the host activity provides. remember_abv_carbo takes either the display text (from
     * update_abv) or the number (from updateInfo). remember_carbo_fg supplies the base value that
     * calc_carbon adds carbonation alcohol to. remember_carbo receives the saved panel state.
     */
    interface OnFragmentInteractionListener {
        void remember_abv_carbo(String str_abv);
        void remember_abv_carbo(Double abv);
        double remember_carbo_fg();
        void remember_carbo(boolean rc, String rtp, int rsp, float rvol, float rtemp,
                            float rco2, float rmassa, float rabv);
    }

    private OnFragmentInteractionListener mListener;
    /**
     * Formatted ABV sent to the host, such as "5.3 %", built with one decimal in calc_carbon.
     */
    String str_abv;
    double recipe_abv;
    /**
     * Recipe values pushed in by update_sg, update_fg, update_vol and update_yeast; they do not
     * trigger a recalculation themselves.
     */
    float recipe_sg;
    float recipe_fg;
    float recipe_vol;
    int recipe_yeast_i;
    boolean recipe_carbon;
    /**
     * Saved state built by fill_carbon and handed over in update_carbo; recipe_carbon mirrors
     * carbo_cansel.
     */
    String recipe_type_sugar;
    int recipe_sugar_position;
    float recipe_carbon_vol;
    float recipe_carbon_temp;
    float recipe_carbon_co2;
    float recipe_carbon_massa;
    float recipe_carbon_abv;

    /**
     * True means carbonation is off; it starts off and is toggled only by carbo_cansel(),
     * load_recipe_carbo and clear_carbo.
     */
    boolean carbo_cansel = true;
    Context thiscontext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calc_carbo, container, false);
        thiscontext = container.getContext();
        // The cast throws ClassCastException if the activity does not implement the listener, so
        // the host must provide it before this view is built.
        mListener = (OnFragmentInteractionListener) thiscontext;

        // Length limits on the raw text: five characters for volume ("20.50"), two for temperature
        // (at most "99"), three for CO2 ("2.5").
        InputFilter[] FilterVol = new InputFilter[1];
        FilterVol[0] = new InputFilter.LengthFilter(5);
        InputFilter[] FilterTemp = new InputFilter[1];
        FilterTemp[0] = new InputFilter.LengthFilter(2);
        InputFilter[] FilterCo = new InputFilter[1];
        FilterCo[0] = new InputFilter.LengthFilter(3);
        EditText edittext_vol = view.findViewById(R.id.edittext_calc_carbo_vol);
        edittext_vol.addTextChangedListener(get_TextWatcher());
        edittext_vol.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edittext_vol.setFilters(FilterVol);
        // Registers focus handling from checkAll on each input; its behaviour lives in that class.
        checkAll.setOnFocusChangeListener(edittext_vol);
        EditText edittext_temp = view.findViewById(R.id.edittext_calc_carbo_temp);
        edittext_temp.addTextChangedListener(get_TextWatcher());
        edittext_temp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edittext_temp.setFilters(FilterTemp);
        checkAll.setOnFocusChangeListener(edittext_temp);
        EditText edittext_co2 = view.findViewById(R.id.edittext_calc_carbo_co);
        edittext_co2.addTextChangedListener(get_TextWatcher());
        edittext_co2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edittext_co2.setFilters(FilterCo);
        checkAll.setOnFocusChangeListener(edittext_co2);

        String[] carbolist = getResources().getStringArray(R.array.carbolist);
        Spinner spinner = view.findViewById(R.id.calc_carbo_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(thiscontext, android.R.layout.simple_spinner_item, carbolist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,  View itemSelectedView, int position, long id) {
                // Each selection, including the one the spinner reports on first layout, refreshes
                // the results.
                calc_carbon();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        TextView button_carbo = view.findViewById(R.id.button_calc_carbo);
        button_carbo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is the on/off toggle for the panel.
                carbo_cansel();
            }
        });

        // Initial pass; with carbo_cansel true it only reports the base ABV to the host.
        calc_carbon();
        // The fragment instance and its fields survive configuration changes, which is why
        // onResume rebuilds the visible state from carbo_cansel.
        setRetainInstance(true);
        return view;
    }

    /**
     * Sends the numeric ABV; calc_carbon calls it only after recipe_abv has been recomputed.
     */
    public void updateInfo(){
        mListener.remember_abv_carbo(recipe_abv);
    }

    public void update_carbo(){
        mListener.remember_carbo( recipe_carbon, recipe_type_sugar, recipe_sugar_position,
                recipe_carbon_vol, recipe_carbon_temp, recipe_carbon_co2, recipe_carbon_massa, recipe_carbon_abv);
    }

    /**
     * Returns the host's value, which calc_carbon treats as the ABV before carbonation.
     */
    public double ask_yeast(){
        return mListener.remember_carbo_fg();
    }

    public void update_abv() {
        mListener.remember_abv_carbo(str_abv);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Saving on pause snapshots the inputs and results into the recipe fields before the views
        // may be lost.
        fill_carbon();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        LinearLayout liner_carbo = getActivity().findViewById(R.id.liner_carbo);
        // Panel, button and label are restored from carbo_cansel, because the layout may be
        // recreated, and it starts in the off state.
        if (!carbo_cansel){
            liner_carbo.setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.button_calc_carbo)).setText("X");
            ((TextView) getActivity().findViewById(R.id.textview_button_calc_carbo)).setText(R.string.calc_carbo_cansel);
        } else {
            liner_carbo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores a saved panel. Each setText fires the text watchers, which run calc_carbon with the
     * old flag; the final call runs after carbo_cansel is set to rbc, so the labels match the
     * restored state.
     */
    public void load_recipe_carbo(int rsp, float rvol, float rtemp, float rco2, boolean rbc) {
        Spinner spinner = getActivity().findViewById(R.id.calc_carbo_spinner);
        EditText edittext_carvo = getActivity().findViewById(R.id.edittext_calc_carbo_vol);
        EditText edittext_temp = getActivity().findViewById(R.id.edittext_calc_carbo_temp);
        EditText edittext_co2 = getActivity().findViewById(R.id.edittext_calc_carbo_co);
        spinner.setSelection(rsp);
        edittext_carvo.setText(checkAll.fmt(rvol));
        // Temperature is rounded to a whole number, for example 12.6 becomes "13".
        edittext_temp.setText(String.format(Locale.ENGLISH, "%.0f", rtemp));
        edittext_co2.setText(String.valueOf(rco2));
        carbo_cansel = rbc;
        calc_carbon();
    }

    /**
     * Toggles carbonation. Turning it off resets the button to "V", hides the panel and blanks the
     * labels. Turning it on is refused with a toast while recipe_yeast_i is negative.
     */
    public void carbo_cansel() {
        TextView button_carbo = getActivity().findViewById(R.id.button_calc_carbo);
        TextView textview_button_calc_carbo = getActivity().findViewById(R.id.textview_button_calc_carbo);
        LinearLayout liner_carbo = getActivity().findViewById(R.id.liner_carbo);
        TextView textView_calc_carbo_n_co2 = getActivity().findViewById(R.id.textView_calc_carbo_n_co2);
        TextView textView_calc_carbo_massa = getActivity().findViewById(R.id.textView_calc_carbo_massa);
        TextView textView_calc_carbo_abv = getActivity().findViewById(R.id.textView_calc_carbo_abv);

        if (!carbo_cansel) {
            button_carbo.setText("V");
            textview_button_calc_carbo.setText(R.string.calc_carbo_ok);
            liner_carbo.setVisibility(View.INVISIBLE);
            textView_calc_carbo_n_co2.setText("-");
            textView_calc_carbo_massa.setText("-");
            textView_calc_carbo_abv.setText("-");
            carbo_cansel = true;
            // Recomputing after switching off sends the base ABV alone back to the host.
            calc_carbon();
        } else {
            if (recipe_yeast_i < 0) {
                Toast.makeText(getActivity(), R.string.calc_carbo_yeast, Toast.LENGTH_SHORT).show();
                return;
            }
            button_carbo.setText("X");
            textview_button_calc_carbo.setText(R.string.calc_carbo_cansel);
            liner_carbo.setVisibility(View.VISIBLE);
            carbo_cansel = false;
            calc_carbon();
        }
    }

    /**
     * Main calculation. When off, it reports remember_carbo_fg as text, for example 5.0 becomes
     * "5.0 %". When on, it reads temperature, sugar type, CO2 target and volume, shows the
     * starting CO2 and sugar mass, and adds the carbonation alcohol to the base value.
     */
    protected void calc_carbon(){
        float carbon_co2 = 0, carbon_vol = 0, carbon_mass = 0, carbon_temp = 0, carbon_platofin = 0, carbon_plato = 0, n_co_2 = 0;
        double carbon_abv = 0;
        int carbon_type = 0;
        if (carbo_cansel) {
            double rfg = ask_yeast();
            str_abv =  String.format(Locale.ENGLISH,"%.1f", rfg) + " %";
            update_abv();
        } else {

            //текущая температура
            EditText edittext_temp = getActivity().findViewById(R.id.edittext_calc_carbo_temp);
            try {
                carbon_temp = Float.valueOf(edittext_temp.getText().toString());
            } catch (NumberFormatException nfe) {
                // An empty or unparsable temperature counts as 0 and the calculation goes on; only
                // a null text stops it here.
                carbon_temp = 0;
            } catch (NullPointerException npe) {
                return;
            }
            n_co_2 = Carbon.calc_start_carbo(carbon_temp);
            TextView textView_calc_carbo_n_co2 = getActivity().findViewById(R.id.textView_calc_carbo_n_co2);
            textView_calc_carbo_n_co2.setText(String.format(Locale.ENGLISH, "%.2f", n_co_2));

            //тип сахара
            Spinner spinner = getActivity().findViewById(R.id.calc_carbo_spinner);
            carbon_type = spinner.getSelectedItemPosition();

            //сколько карбонизировать
            EditText edittext_co2 = getActivity().findViewById(R.id.edittext_calc_carbo_co);
            try {
                carbon_co2 = Float.valueOf(edittext_co2.getText().toString());
            } catch (NumberFormatException nfe) {
                carbon_co2 = 0;
            } catch (NullPointerException npe) {
            }

            //объём в бочке
            EditText edittext_vol = getActivity().findViewById(R.id.edittext_calc_carbo_vol);
            try {
                carbon_vol = Float.valueOf(edittext_vol.getText().toString());
            } catch (NumberFormatException nfe) {
                carbon_vol = 0;
            } catch (NullPointerException npe) {
            }
            // A volume above the recipe volume is shown in red, for example 22 against a recipe of
            // 20.
            if (carbon_vol > recipe_vol) {
                edittext_vol.setTextColor(Color.RED);
            }else {
                edittext_vol.setTextColor(Color.BLACK);
            }

            TextView textView_calc_carbo_massa = getActivity().findViewById(R.id.textView_calc_carbo_massa);
            TextView textView_calc_carbo_abv = getActivity().findViewById(R.id.textView_calc_carbo_abv);
            TextView textView_calc_carbo_syslo = getActivity().findViewById(R.id.textView_calc_carbo_syslo);

            // Spinner position 4 takes the recipe gravities instead of a sugar: it needs recipe_sg
            // above zero, otherwise the mass is 0. No alcohol label is shown for it, and a
            // different caption is used for the mass.
            if (carbon_type == 4){
                carbon_platofin = 0;
                carbon_plato = 0;
                Alco.Alco_calc alco_calc = new Alco.Alco_calc(recipe_sg, recipe_fg);
                if (recipe_sg > 0.0f) {
                    carbon_platofin = alco_calc.plato_fg();
                    carbon_plato = recipe_sg;
                    carbon_mass = Carbon.calc_carbo(carbon_type, n_co_2, carbon_co2, carbon_vol, carbon_plato, carbon_platofin);
                } else {
                    carbon_mass = 0;
                }
                carbon_abv=0;
                textView_calc_carbo_syslo.setText(R.string.carbo_wort_needed);
                textView_calc_carbo_abv.setText("-");
            } else {
                carbon_mass = Carbon.calc_carbo(carbon_type, n_co_2, carbon_co2, carbon_vol, 0 ,0);
                // A zero volume skips Carbon.calc_abv and shows "0".
                if (carbon_vol != 0) {
                    carbon_abv = Carbon.calc_abv(carbon_type, carbon_mass, carbon_vol);
                    textView_calc_carbo_abv.setText(String.format(Locale.ENGLISH, "%.2f", carbon_abv));
                }else {
                    textView_calc_carbo_abv.setText("0");
                }
                textView_calc_carbo_syslo.setText(R.string.carbo_sugar);
        }
        textView_calc_carbo_massa.setText(String.format(Locale.ENGLISH, "%.1f", carbon_mass));

        // The ABV sent to the host is the base value plus Carbon.calc_abv for the current mass and
        // volume, or the base value alone when the volume is 0.
        double rfg = ask_yeast();
        if (carbon_vol == 0){
            recipe_abv = rfg;
        }else{
            recipe_abv = rfg + Carbon.calc_abv(carbon_type, carbon_mass, carbon_vol);
        }
        updateInfo();
        str_abv =  String.format(Locale.ENGLISH,"%.1f", recipe_abv) + " %";
        update_abv();
        }
    }

    /**
     * Builds the saved state. When off, it clears the numbers and leaves recipe_sugar_position
     * unchanged. When on, it reads the inputs back and parses the mass and ABV labels, so they
     * keep the one and two decimals calc_carbon printed; a "-" label parses as 0.
     */
    protected void fill_carbon() {

        Spinner spinner = getActivity().findViewById(R.id.calc_carbo_spinner);
        EditText edittext_carvo = getActivity().findViewById(R.id.edittext_calc_carbo_vol);
        EditText edittext_temp = getActivity().findViewById(R.id.edittext_calc_carbo_temp);
        EditText edittext_co2 = getActivity().findViewById(R.id.edittext_calc_carbo_co);
        TextView textView_calc_carbo_massa = getActivity().findViewById(R.id.textView_calc_carbo_massa);
        TextView textView_calc_carbo_abv = getActivity().findViewById(R.id.textView_calc_carbo_abv);
        if (carbo_cansel){
            recipe_carbon = true;
            recipe_type_sugar = "";
            recipe_carbon_vol = 0;
            recipe_carbon_temp = 0;
            recipe_carbon_co2 = 0;
            recipe_carbon_massa = 0;
            recipe_carbon_abv = 0;
        } else {
            recipe_carbon = false;
            recipe_sugar_position = spinner.getSelectedItemPosition();
            recipe_type_sugar = spinner.getSelectedItem().toString();

            try {
                recipe_carbon_vol = Float.valueOf(edittext_carvo.getText().toString());
            } catch (NumberFormatException nfe) {
                recipe_carbon_vol = 0;
            }
            try {
                recipe_carbon_temp = Float.valueOf(edittext_temp.getText().toString());
            } catch (NumberFormatException nfe) {
                recipe_carbon_temp = 0;
            }
            try {
                recipe_carbon_co2 = Float.valueOf(edittext_co2.getText().toString());
            } catch (NumberFormatException nfe) {
                recipe_carbon_co2 = 0;
            }
            try {
                recipe_carbon_massa = Float.valueOf(textView_calc_carbo_massa.getText().toString());
            } catch (NumberFormatException nfe) {
                recipe_carbon_massa = 0;
            }
            try {
                recipe_carbon_abv = Float.valueOf(textView_calc_carbo_abv.getText().toString());
            } catch (NumberFormatException nfe) {
                recipe_carbon_abv = 0;
            }
        }
        update_carbo();
    }

    /**
     * Each field gets its own watcher that reruns calc_carbon on every character typed or set.
     */
    private TextWatcher get_TextWatcher(){
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { calc_carbon(); }
            @Override
            public void beforeTextChanged(CharSequence s, int start,  int count,  int after){}
            public void afterTextChanged(Editable s) {}

        };
    }

    public void update_sg(float rsg){
        this.recipe_sg = rsg;
    }
    public void update_fg(float rfg){
        this.recipe_fg = rfg;
    }
    public void update_vol(float rvol){
        this.recipe_vol = rvol;
    }
    /**
     * setText triggers the watcher, so a new volume is recalculated at once, unlike update_vol.
     */
    public void update_text_vol(float rvol){
        EditText edittext_vol = getActivity().findViewById(R.id.edittext_calc_carbo_vol);
        edittext_vol.setText(checkAll.fmt(rvol));
    }
    public void update_yeast(int recipe_yeast_i){
        this.recipe_yeast_i = recipe_yeast_i;
    }
    /**
     * Calling onResume directly re-applies the hidden panel without waiting for the lifecycle; the
     * button and label text are not reset here.
     */
    public void clear_carbo(){
        carbo_cansel = true;
        onResume();
    }
}
