/*
 * Builds and edits a table of mash pauses inside a fragment. Each row holds a pause-name spinner,
 * a heat spinner, a temperature field and a time field, all created in code and added to a
 * TableLayout found in the activity's layout. The add and delete buttons append or drop the last
 * row, and load_recipe_pause rebuilds the rows from stored arrays. On onPause, fill_pause copies
 * every row into the recipe_ arrays and hands them to the container's context through
 * OnFragmentInteractionListener.remember_pause. Water volumes are stored by update_water and shown
 * by fill_volume; the table methods reach views through getActivity(), so they need the fragment
 * attached after onCreateView.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;

/**
 * Mash pause table with at most 10 rows. The field pause_i is the index of the last row, or -1
 * when the table is empty. The row widget arrays and the recipe_ arrays are indexed by the same row
 * number.
 */
public class pause_calc_fragment extends Fragment {
    /**
     * Set in onCreateView by casting the container's context, so that context must implement the
     * interface or the cast throws ClassCastException; update_pause relies on it having been set.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Snapshot written by fill_pause for rows 0..recipe_pause_i: the String arrays hold the
     * selected item text and the _position arrays the selected index of each spinner.
     */
    String[] recipe_pause_name = new String[10];
    int[] recipe_pause_name_position = new int[10];
    String[] recipe_pause_heat= new String[10];
    int[] recipe_pause_heat_position= new int[10];
    float[] recipe_pause_temp= new float[10];
    float[] recipe_pause_time= new float[10];
    int recipe_pause_i;

    LinearLayout[] liner;
    int pause_i;
    Spinner[] spinner_name;
    Spinner[] spinner_heat;
    EditText[] pause_time;
    EditText[] pause_temp;

    /**
     * Boxed values stay null until update_water runs; String.format then prints the text "null" in
     * fill_volume.
     */
    Float recipe_promiv_water;
    Float recipe_zator_water;
    Float recipe_all_water;

    Context thiscontext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_calc_pause, container, false);

        // Kept so that calc_add_pause can construct row widgets after onCreateView has returned.
        thiscontext = container.getContext();

        // Ten slots, matching the recipe_ arrays and the ten-row limit enforced in calc_add_pause.
        spinner_name = new Spinner[10];
        spinner_heat = new Spinner[10];
        pause_time = new EditText[10];
        pause_temp = new EditText[10];

        pause_i=-1;

        final TextView calc_add = view.findViewById(R.id.button_calc_pause_add);
        calc_add.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       calc_add_pause();
                                   }
                               });

        final TextView calc_del = view.findViewById(R.id.button_calc_pause_dell);
        calc_del.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            calc_pause_del();
                                        }
                                    });

        mListener = (OnFragmentInteractionListener) thiscontext;
        // The retained instance keeps its fields across configuration changes, but onCreateView
        // runs again and resets pause_i and the widget arrays for the new view.
        setRetainInstance(true);
        return view;
    }

    /**
     * The recipe_ arrays are passed by reference, not copied here, together with the last filled
     * index.
     */
    public void update_pause(){
        mListener.remember_pause(recipe_pause_name,recipe_pause_heat,recipe_pause_name_position,recipe_pause_heat_position,recipe_pause_temp,recipe_pause_time,recipe_pause_i);
    }
    interface OnFragmentInteractionListener {
        void remember_pause(String[] pause_name_s, String[] pause_heat_s, int[] pause_name_position_i,int[] pause_heat_position_i, float[] pause_temp_f, float[] pause_time_f, int pause_i);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Saving on every onPause gives the listener the current table each time the fragment
        // leaves the foreground.
        fill_pause();
    }

    /**
     * One decimal with Locale.ENGLISH, so 12.25 is shown as "12.3" (half-up) with a point
     * separator whatever the device locale.
     */
    public void fill_volume(){
        ((TextView) getActivity().findViewById(R.id.textview_calc_pause_vol)).setText(String.format(Locale.ENGLISH, "%.1f", recipe_zator_water));
        ((TextView) getActivity().findViewById(R.id.textview_calc_pause_promiv)).setText(String.format(Locale.ENGLISH, "%.1f", recipe_promiv_water));
        ((TextView) getActivity().findViewById(R.id.textview_calc_pause_all_water)).setText(String.format(Locale.ENGLISH, "%.1f", recipe_all_water));
    }

    /**
     * i_max is the index of the last pause, so i_max + 1 rows are built. clear_pause resets pause_i
     * to -1, so after each add pause_i equals f and indexes the source arrays.
     */
    public void load_recipe_pause(int i_max,int[]pause_name_position_i,int[]pause_heat_position_i,float[]pause_temp_f,float[]pause_time_f){
        clear_pause();
        for(int f=0;f<=i_max;f++) {
            calc_add_pause();

            spinner_name[pause_i].setSelection(pause_name_position_i[pause_i]);
            spinner_heat[pause_i].setSelection(pause_heat_position_i[pause_i]);
            // Rounds to whole degrees and minutes, for example 63.6 becomes "64". The fields
            // accept digits only; Locale.ENGLISH writes the ASCII digits that fill_pause reads.
            pause_temp[pause_i].setText(String.format(Locale.ENGLISH, "%.0f", pause_temp_f[pause_i]));
            pause_time[pause_i].setText(String.format(Locale.ENGLISH, "%.0f", pause_time_f[pause_i]));
        }
    }

    /* Функция добавления паузы*/
    private void calc_add_pause() {
        // With pause_i at 9, rows 0..9 already exist, so further add clicks are ignored and the
        // table never exceeds ten rows.
        if (pause_i > 8) {
            return;
        }
        pause_i = pause_i + 1;

        // Temperature accepts at most two characters, so up to 99; time accepts three, so up to
        // 999.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(2);

        InputFilter[] filterArray_time = new InputFilter[1];
        filterArray_time[0] = new InputFilter.LengthFilter(3);

        // The table belongs to the activity's layout, not to the inflated view held here, so it is
        // looked up on each call.
        TableLayout table = getActivity().findViewById(R.id.tableLayout_calc_pause);
        TableRow row = new TableRow(thiscontext);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        spinner_name[pause_i] = new Spinner(thiscontext);
        String[] mash_name_s = getResources().getStringArray(R.array.mash_name);
        ArrayAdapter<String> mash_name = new ArrayAdapter<>(thiscontext, android.R.layout.simple_spinner_item, mash_name_s);
        mash_name.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_name[pause_i].setAdapter(mash_name);
        spinner_name[pause_i].setBackgroundResource(R.drawable.table_inside);
        spinner_name[pause_i].setPadding(10, 10, 10, 10);
        spinner_name[pause_i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Width 0 with weights 1.7, 1.4, 0.7 and 0.9 splits the row proportionally; the name
        // spinner gets 1.7/4.7, about 36 percent.
        spinner_name[pause_i].setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.7));
        spinner_name[pause_i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each spinner gets its own listener, so each keeps its own call count.
            int check=0;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Первый вызов при создании спиннера пропускается
                check=check+1;
                if(check>1) {
                    int i_id = 0;
                    // The listener does not capture its row number, so the row is found by
                    // comparing spinner identity against rows 0..pause_i.
                    for (int find = 0; find <= pause_i; find++) {
                        if (parent == spinner_name[find]) {
                            i_id = find;
                        }
                    }
                    // Температура по умолчанию для выбранной паузы
                    switch (position) {
                        // Positions above 5 leave the temperature text unchanged.
                        case 0:
                            pause_temp[i_id].setText("40");
                            break;
                        case 1:
                            pause_temp[i_id].setText("56");
                            break;
                        case 2:
                            pause_temp[i_id].setText("63");
                            break;
                        case 3:
                            pause_temp[i_id].setText("68");
                            break;
                        case 4:
                            pause_temp[i_id].setText("72");
                            break;
                        case 5:
                            pause_temp[i_id].setText("78");
                            break;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_heat[pause_i] = new Spinner(thiscontext);
        String[] mash_heat_s = getResources().getStringArray(R.array.mash_heat_spin);
        ArrayAdapter<String> mash_heat = new ArrayAdapter<>(thiscontext, android.R.layout.simple_spinner_item, mash_heat_s);
        mash_heat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_heat[pause_i].setAdapter(mash_heat);
        spinner_heat[pause_i].setBackgroundResource(R.drawable.table_inside);
        spinner_heat[pause_i].setPadding(10, 10, 10, 10);
        spinner_heat[pause_i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        spinner_heat[pause_i].setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.4));

        pause_temp[pause_i] = new EditText(thiscontext);
        pause_temp[pause_i].setBackgroundResource(R.drawable.table_inside);
        pause_temp[pause_i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        pause_temp[pause_i].setPadding(10, 10, 10, 10);
        pause_temp[pause_i].setTextSize(14);
        // Starts at "40", the same value the name listener writes for position 0, the spinner's
        // initial selection.
        pause_temp[pause_i].setText("40");
        pause_temp[pause_i].setInputType(InputType.TYPE_CLASS_NUMBER);
        pause_temp[pause_i].setSingleLine();
        checkAll.setOnFocusChangeListener(pause_temp[pause_i]);
        pause_temp[pause_i].setFilters(filterArray);
        pause_temp[pause_i].setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.7));

        pause_time[pause_i] = new EditText(thiscontext);
        pause_time[pause_i].setBackgroundResource(R.drawable.table_inside);
        pause_time[pause_i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        pause_time[pause_i].setPadding(10, 10, 10, 10);
        pause_time[pause_i].setTextSize(14);
        pause_time[pause_i].setText("0");
        pause_time[pause_i].setInputType(InputType.TYPE_CLASS_NUMBER);
        pause_time[pause_i].setSingleLine();
        checkAll.setOnFocusChangeListener(pause_time[pause_i]);
        pause_time[pause_i].setFilters(filterArray_time);
        pause_time[pause_i].setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.9));


        // Fixed child order name, heat, temperature, time, matching the column layout of the
        // table.
        row.addView(spinner_name[this.pause_i], 0);
        row.addView(spinner_heat[this.pause_i], 1);
        row.addView(pause_temp[this.pause_i], 2);
        row.addView(pause_time[this.pause_i], 3);

        // Rows 0..pause_i-1 already exist, so index pause_i appends the row.
        table.addView(row, this.pause_i);

    }

    /* Функция удаления паузы*/
    private void calc_pause_del() {
        // Only the last row is removed. Its stale widgets stay in the arrays, but every reader
        // stops at pause_i.
        if (pause_i >= 0) {
            TableLayout table = getActivity().findViewById(R.id.tableLayout_calc_pause);
            // Rows are always appended in order, so the child at index pause_i is the last row.
            table.removeViewAt(pause_i);
            pause_i = pause_i - 1;
        }
    }
    /* Сохранение данных пауз и передача их слушателю*/
    protected void fill_pause(){
        // With no rows (pause_i = -1) nothing is copied and recipe_pause_i becomes -1. Entries above
        // pause_i keep older values.
        for(int a=0;a<=pause_i;a++) {
            recipe_pause_name[a] = spinner_name[a].getSelectedItem().toString();
            recipe_pause_name_position[a] = spinner_name[a].getSelectedItemPosition();
            recipe_pause_heat[a]= spinner_heat[a].getSelectedItem().toString();
            recipe_pause_heat_position[a]= spinner_heat[a].getSelectedItemPosition();
            try {
                // An empty or non-numeric field throws NumberFormatException and is stored as 0.
                recipe_pause_temp[a] = Float.valueOf(pause_temp[a].getText().toString());
            } catch (NumberFormatException e) {
                recipe_pause_temp[a] = 0;
            }
            try {
                recipe_pause_time[a] = Float.valueOf(pause_time[a].getText().toString());
            } catch (NumberFormatException e) {
                recipe_pause_time[a] = 0;
            }
        }
        // Set before update_pause so the listener receives the count that matches the arrays just
        // filled.
        recipe_pause_i=pause_i;
        update_pause();
    }

    // Обновление данных по объему воды
    public void update_water(float zator,float prom, float full){
        // Only stores the values; fill_volume must be called to show them.
        recipe_zator_water = zator;
        recipe_all_water = full;
        recipe_promiv_water = prom;
    }
    // Очистка таблицы пауз
    public void clear_pause(){
        TableLayout table = getActivity().findViewById(R.id.tableLayout_calc_pause);
        // After clearing, pause_i returns to -1 so the next add builds row 0; old widget
        // references in the arrays are overwritten as rows are added again.
        table.removeAllViews();
        pause_i=-1;
    }
}
