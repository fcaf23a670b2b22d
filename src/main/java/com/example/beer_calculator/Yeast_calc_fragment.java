/*
 * Manages a table of up to six yeast rows (a name picked from a SQLite yeast list, a spinner
 * choice, a temperature and an attenuation percentage) and derives the recipe's final gravity and
 * ABV from them. The hosting activity must implement OnFragmentInteractionListener. update_sg
 * feeds in gravity, volume, efficiency and the malt list. calc_fg runs on every edit of a
 * temperature or attenuation field and on each list pick, and sends FG and ABV back through
 * remember_fg_abv. Row views live in parallel arrays indexed 0..yeast_index, and fill_yeast copies
 * their contents into the recipe_yeast_* arrays on pause so the activity can later rebuild the
 * table with load_recipe_yeast.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Yeast_calc_fragment extends Fragment{

    private BeerDBHelper mDBHelper;
    private SQLiteDatabase mDb;

    private OnFragmentInteractionListener mListener;
    /**
     * Index of the last table row, -1 when the table is empty; every loop over rows runs
     * 0..yeast_index, and add_yeast builds the row at this slot, so it must be incremented before
     * add_yeast is called.
     */
    int yeast_index;
    Context thiscontext;
    View dialogView;

    //value coming from malt calc fragment
    float recipe_sg, recipe_sg_ferment, recipe_effect, recipe_vol;
    /**
     * Ingredient list set by update_sg; calc_fg walks it to sum each ingredient's remaining
     * gravity.
     */
    ArrayList<Malt> malt_recipe = new ArrayList<Malt>();

    //values to send out
    float recipe_fg;
    Double recipe_abv;

    //arrays to save and pass
    int recipe_yeast_i;
    /**
     * Per-row copies filled by fill_yeast, with type and form set by the list pick; they have ten
     * slots, while calc_add_yeast stops at six rows.
     */
    String[] recipe_yeast_name = new String[10];
    String[] recipe_yeast_vnes = new String[10];
    float[] recipe_yeast_temp = new float[10];
    float[] recipe_yeast_atten = new float[10];
    String[] recipe_yeast_type = new String[10];
    String[] recipe_yeast_forma = new String[10];
    int[] recipe_yeast_spin_position = new int[10];

    /**
     * Views of each table row, slot i belonging to row i of the table.
     */
    LinearLayout [] liner;
    TextView[] name_yeast;
    Spinner[] spinner_yeast;
    EditText[] yeast_temp, yeast_atten;

    //variable for listviews
    ArrayList<HashMap<String, String>> arrayList;

    //fragment interface to pass values back to activity
    interface OnFragmentInteractionListener {
        /**
         * Receives FG and ABV each time calc_fg finishes.
         */
        void remember_fg_abv(Float recipe_fg, Double recipe_abv);
        /**
         * Receives the row data and the last row index saved by fill_yeast.
         */
        void remember_yeast(String[] recipe_yeast_name, int[] recipe_yeast_spin_position, String[] recipe_yeast_vnes, float[] recipe_yeast_temp, float[] recipe_yeast_atten, String[] recipe_yeast_type, String[] recipe_yeast_forma, int recipe_yeast_i);
        /**
         * Its answer decides whether deleting a row or picking a yeast runs calc_fg.
         */
        boolean ask_frag_carbo();
        /**
         * Told the new last row index after a row is deleted.
         */
        void ask_carbo_cansel(int recipe_yeast_i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calc_yeast, container, false);
        // This context builds every row view and the picker dialog.
        thiscontext = container.getContext();

        yeast_index = -1;
        liner = new LinearLayout[10];
        name_yeast = new TextView[10];
        spinner_yeast = new Spinner[10];
        yeast_temp = new EditText[10];
        yeast_atten = new EditText[10];
        arrayList = new ArrayList<HashMap<String, String>>();

        //button listener
        TextView calc_yeast_add = view.findViewById(R.id.button_calc_yeast_add);
        calc_yeast_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calc_add_yeast();
            }
        });

        //button listener
        TextView calc_yeast_dell = view.findViewById(R.id.button_calc_yeast_dell);
        calc_yeast_dell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calc_yeast_del();
            }
        });

        // The host activity must implement the interface, or this cast throws ClassCastException.
        mListener = (OnFragmentInteractionListener) thiscontext;
        // save the fragment in memory, so that it does not recrete
        setRetainInstance(true);
        return view;
    }

    //call to activity interface
    public void updateInfo() {
        mListener.remember_fg_abv(recipe_fg, recipe_abv);
    }
    public void update_yeast() {mListener.remember_yeast(recipe_yeast_name, recipe_yeast_spin_position, recipe_yeast_vnes, recipe_yeast_temp, recipe_yeast_atten, recipe_yeast_type, recipe_yeast_forma, recipe_yeast_i);}
    public boolean ask_carbo(){return mListener.ask_frag_carbo();}
    public void ask_carbo_cansel(int recipe_yeast_i){mListener.ask_carbo_cansel(recipe_yeast_i);}

    @Override
    public void onPause() {
        super.onPause();
        // Saves the rows on every pause, so the activity holds the current yeast list even if the
        // views are rebuilt.
        fill_yeast();
    }

    //fill the freshly recreated table from preloaded array
    public void load_recipe_yeast(int recipe_yeast_i, String[] recipe_yeast_name, int[] recipe_yeast_spin_position, float[] recipe_yeast_temp, float[] recipe_yeast_atten, String[] recipe_yeast_type, String[] recipe_yeast_forma){
        //fill the yeast table
        yeast_index = -1;
        ((TableLayout) getActivity().findViewById(R.id.tableLayout_calc_yeast)).removeAllViews();
        // Rebuilds rows 0..recipe_yeast_i in order, with yeast_index following i so add_yeast
        // appends at the right slot; setting the temperature and attenuation text fires the rows'
        // watchers, so calc_fg runs during loading.
        for (int i = 0; i <= recipe_yeast_i; i++ )
        {
            yeast_index++;
            add_yeast();

            //fill in the data
            name_yeast[yeast_index].setText(recipe_yeast_name[yeast_index]);
            spinner_yeast[yeast_index].setSelection(recipe_yeast_spin_position[yeast_index]);
            // Values are shown as whole numbers, e.g. 18.0 becomes "18", which fits the
            // two-character filter.
            yeast_temp[yeast_index].setText(String.format(Locale.ENGLISH, "%.0f", recipe_yeast_temp[yeast_index]));
            yeast_atten[yeast_index].setText(String.format(Locale.ENGLISH, "%.0f", recipe_yeast_atten[yeast_index]));
        }
        // Only type and form are kept from the arguments; the other fields are refreshed from the
        // views by fill_yeast.
        this.recipe_yeast_forma = recipe_yeast_forma;
        this.recipe_yeast_type = recipe_yeast_type;
    }

    // add/delete/clear yeast
    private void calc_add_yeast() {
        // Caps the table at six rows, indices 0 to 5.
        if (yeast_index > 4) return;

        yeast_index++;
        add_yeast();
        // Opens the yeast picker straight away for the new row.
        onCreateDialog(yeast_index);
    }
    private void add_yeast()
    {
        // Both number fields take at most two characters, so temperature and attenuation range
        // from 0 to 99.
        InputFilter[] fil = new InputFilter[1];
        fil[0] = new InputFilter.LengthFilter(2);

        TableLayout tableLayout = getActivity().findViewById(R.id.tableLayout_calc_yeast);

        //create table row
        ViewGroup.LayoutParams tableRowParams= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        TableRow tableRow = new TableRow(thiscontext);
        tableRow.setLayoutParams(tableRowParams);

        name_yeast[yeast_index] = new TextView(thiscontext);
        name_yeast[yeast_index].setBackgroundResource(R.drawable.table_inside);
        name_yeast[yeast_index].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        name_yeast[yeast_index].setPadding(10, 10, 10, 10);
        name_yeast[yeast_index].setTextSize(14);
        name_yeast[yeast_index].setText("");
        name_yeast[yeast_index].setSingleLine();
        name_yeast[yeast_index].setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1.3f));
        // Finds the tapped row by comparing view identity, so the dialog edits that row; falls
        // back to 0 if none matches.
        name_yeast[yeast_index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView clicked_name  = (TextView)v;
                int pos = 0;
                for(int i = 0; i <= yeast_index; i++)
                {
                    if(name_yeast[i] == clicked_name) pos = i;
                }
                onCreateDialog(pos);
            }
        });

        spinner_yeast[yeast_index] = new Spinner(thiscontext);
        String [] yeast_spin = getResources().getStringArray(R.array.yeast_spin);
        ArrayAdapter<String> arrayAdapter_spin = new ArrayAdapter<String>(thiscontext, android.R.layout.simple_spinner_item, yeast_spin);
        arrayAdapter_spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_yeast[yeast_index].setAdapter(arrayAdapter_spin);

        spinner_yeast[yeast_index].setBackgroundResource(R.drawable.table_inside);
        spinner_yeast[yeast_index].setPadding(10, 10, 10, 10);
        spinner_yeast[yeast_index].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        spinner_yeast[yeast_index].setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1.1f));

        yeast_temp[yeast_index] = new EditText(thiscontext);
        yeast_temp[yeast_index].setBackgroundResource(R.drawable.table_inside);
        yeast_temp[yeast_index].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        yeast_temp[yeast_index].setPadding(10, 10, 10, 10);
        yeast_temp[yeast_index].setTextSize(14);
        // Default 18; calc_fg shows values above 30 in red.
        yeast_temp[yeast_index].setText("18");
        yeast_temp[yeast_index].setSingleLine();
        yeast_temp[yeast_index].addTextChangedListener(getTextWatcher());
        yeast_temp[yeast_index].setInputType(InputType.TYPE_CLASS_NUMBER);
        // Clears a "0" when the field is focused and restores "0" when it is left empty.
        checkAll.setOnFocusChangeListener(yeast_temp[yeast_index]);
        yeast_temp[yeast_index].setFilters(fil);
        yeast_temp[yeast_index].setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 0.9f));

        yeast_atten[yeast_index] = new EditText(thiscontext);
        yeast_atten[yeast_index].setBackgroundResource(R.drawable.table_inside);
        yeast_atten[yeast_index].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        yeast_atten[yeast_index].setPadding(10, 10, 10, 10);
        yeast_atten[yeast_index].setTextSize(14);
        // Set before the watcher is attached, so creating a row does not itself run calc_fg.
        yeast_atten[yeast_index].setText("0");
        yeast_atten[yeast_index].setSingleLine();
        yeast_atten[yeast_index].addTextChangedListener(getTextWatcher());
        yeast_atten[yeast_index].setInputType(InputType.TYPE_CLASS_NUMBER);
        checkAll.setOnFocusChangeListener(yeast_atten[yeast_index]);
        yeast_atten[yeast_index].setFilters(fil);
        yeast_atten[yeast_index].setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 0.9f));

        tableRow.addView(name_yeast[yeast_index],0);
        tableRow.addView(spinner_yeast[yeast_index],1);
        tableRow.addView(yeast_temp[yeast_index],2);
        tableRow.addView(yeast_atten[yeast_index],3);
        // A row's position in the table equals its array index; this holds because rows are only
        // appended at yeast_index and only the last one is removed.
        tableLayout.addView(tableRow,yeast_index);
    }
    private void calc_yeast_del() {
        // Removes the last row only; yeast_index is decremented before recalculation so the
        // removed row is no longer counted.
        if (yeast_index >= 0) {
            ((TableLayout) getActivity().findViewById(R.id.tableLayout_calc_yeast)).removeViewAt(yeast_index);
            yeast_index--;
            // FG is recalculated unless ask_frag_carbo answers true; the activity is then told the
            // new last index, which is -1 after removing the only row.
            if(!ask_carbo()){calc_fg();}
            ask_carbo_cansel(yeast_index);
        }
    }

    // FG calculation
    protected double calc_fg() {

        //if there is no yeast
        if (yeast_index < 0){
            // With no yeast, FG is the converted recipe gravity itself and ABV is 0.
            recipe_fg = new Alco.Alco_calc(recipe_sg, 0f).sg_og();
            recipe_abv=0.0;updateInfo();return 0.0;
        }

        //find most attenuated yeast and pass it on
        float atten = 0, atten_rec = 0;

        // Only the highest attenuation is kept, e.g. rows reading 72 and 78 give 78, which is then
        // applied to every ingredient of type "malt".
        for (int i = 0; i <= yeast_index; i++ ) {
            try {

                if(yeast_atten == null){return 0.0;}//prevent crash

                atten = Float.valueOf(yeast_atten[i].getText().toString());
                if (atten > atten_rec) {
                    atten_rec = atten;
                }
            } catch (NumberFormatException e) {
                // An empty or unreadable row leaves the highest attenuation found so far.
            } catch (NullPointerException e) {return 0.0;}//prevent crash

            //check if yeast temperature is to high
            try {
                // Temperatures above 30 are shown red and others black; an unreadable field keeps
                // its colour.
                if (Float.valueOf(yeast_temp[i].getText().toString()) > 30) {
                    yeast_temp[i].setTextColor(Color.RED);
                } else {
                    yeast_temp[i].setTextColor(Color.BLACK);
                }
            } catch (NumberFormatException e) {}

        }

        //start algorithm
        float abv_fg_gravity = 1, abv_fg_gravity_ = 0;
        // abv_fg_gravity starts at 1 and collects each ingredient's remaining gravity points as
        // (value - 1); with no ingredients FG stays 1.
        for (int i = 0; i < malt_recipe.size(); i++) {

            //calculate real extract contribution in malt to the brew
            float extract_gravity;
            if (malt_recipe.get(i).malt) {
                // E.g. extract 80, mass 5, volume 20, efficiency 75: 80*5*0.01 = 4, /20 = 0.2,
                // *0.96 = 0.192, *75 = 14.4.
                extract_gravity = malt_recipe.get(i).grain_extract * malt_recipe.get(i).grain_massa * 0.01f / recipe_vol * 0.96f * recipe_effect;
            } else {
                extract_gravity = malt_recipe.get(i).grain_extract * malt_recipe.get(i).grain_massa * 0.01f / recipe_vol * 0.96f * 100;//effect=100 for non malt
            }

            //calc how much this extract contributes to brew ABV
            if (extract_gravity == 0f) {
                // Zero extract contributes 1, which adds nothing to the sum.
                abv_fg_gravity_ = 1;
            } else {
                // sg_og turns the extract figure into a gravity whose excess over 1 is what
                // attenuation removes.
                float abv_og_gravity = new Alco.Alco_calc(extract_gravity, 0f).sg_og();

                //fermentable malt
                if (malt_recipe.get(i).ferment_type.equals("malt")) {
                    // E.g. 1.050 at 78% attenuation: 1.050 - 0.050*0.78 = 1.011.
                    abv_fg_gravity_ = abv_og_gravity - ((abv_og_gravity - 1) * (atten_rec / 100));
                }

                //adjuncts
                if (malt_recipe.get(i).ferment_type.equals(getString(R.string.sugar))) {
                    // Sugar ferments fully, leaving exactly 1.
                    abv_fg_gravity_ = abv_og_gravity - ((abv_og_gravity - 1) * 1);
                }

                //other adjuncts
                if (malt_recipe.get(i).ferment_type.equals(getString(R.string.extract))) {
                    // Extract and fruit keep 20% of their points, e.g. 1.020 leaves 1.004.
                    abv_fg_gravity_ = abv_og_gravity - ((abv_og_gravity - 1) * 0.8f);
                }
                if (malt_recipe.get(i).ferment_type.equals(getString(R.string.fruit))) {
                    abv_fg_gravity_ = abv_og_gravity - ((abv_og_gravity - 1) * 0.8f);
                }
            }

            //sum up gravity results
            abv_fg_gravity = abv_fg_gravity + abv_fg_gravity_ - 1;
            // Non-malt ingredients that have mass and whose ferment field is not the "yes" string
            // also add their whole converted gravity points on top.
            if (!malt_recipe.get(i).malt && !(malt_recipe.get(i).ferment.equals(getString(R.string.yes))) && malt_recipe.get(i).grain_massa != 0f) {
                float extract_gravity2 = malt_recipe.get(i).grain_extract * malt_recipe.get(i).grain_massa * 0.01f / recipe_vol * 0.96f * 100;//effect=100 for non malt
                abv_fg_gravity = abv_fg_gravity + new Alco.Alco_calc(extract_gravity2, 0f).sg_og() - 1;
            }
        }

        // With no recipe gravity, FG is reported as 0.
        if (recipe_sg == 0) {
            abv_fg_gravity = 0;
        }
        recipe_fg = abv_fg_gravity;
        float abv_og = new Alco.Alco_calc(recipe_sg, 0f).sg_og();
        Alco.Alco_calc abv_final = new Alco.Alco_calc(abv_og, abv_fg_gravity);

        // abv(false) is used unless it exceeds 8, in which case the value from abv(true) replaces
        // it.
        double abv = abv_final.abv(false);
        if (abv > 8) {
            abv = abv_final.abv(true);
        }
        // Both results reach the activity before the ABV is returned.
        recipe_abv=abv;updateInfo();
        return abv;
    }

    //pass all the info to activity
    protected void fill_yeast()
    {
        // Copies row i into slot i of the recipe arrays; a temperature or attenuation that is not
        // a number is stored as 0.
        for (int i = 0; i <= yeast_index; i++ ) {
            recipe_yeast_name[i] = name_yeast[i].getText().toString();
            // Both the spinner's text and its position are saved; load_recipe_yeast restores the
            // position.
            recipe_yeast_vnes[i] = spinner_yeast[i].getSelectedItem().toString();
            recipe_yeast_spin_position[i] = spinner_yeast[i].getSelectedItemPosition();

            try {recipe_yeast_temp[i] = Float.valueOf(yeast_temp[i].getText().toString());}
            catch (NumberFormatException e) {
                recipe_yeast_temp[i] = 0;
            }
            try{recipe_yeast_atten[i] = Float.valueOf(yeast_atten[i].getText().toString());}
            catch (NumberFormatException e) {
                recipe_yeast_atten[i] = 0;
            }
        }
        // The activity receives the last row index, not a count, so -1 means no yeast.
        recipe_yeast_i = yeast_index;
        update_yeast();
    }


    /**
     * pos is the row that the chosen yeast is written into.
     */
    protected void onCreateDialog(int pos) {
        // setup the alert builder
        View layout = LayoutInflater.from(thiscontext).inflate(R.layout.alert_calc_yeast, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext,R.style.AlertDialogTheme);

        // set the custom layout
        builder.setView(layout);

        LinearLayout linearLayout = layout.findViewById(R.id.layout_ingred_search);
        linearLayout.setVisibility(View.VISIBLE);


        //setup search listener
        dialogView = layout;
        final EditText search_text = dialogView.findViewById(R.id.editText_yeast_search);
        // Every edit of the search box re-runs the query.
        search_text.addTextChangedListener(new TextWatcher() {// listen to editText search box
            public void afterTextChanged(Editable s) {
                read_db();
            }
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        //setup cansel button
        ImageView search_cansel = layout.findViewById(R.id.calc_search_cansel);
        search_cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the search so the full list is shown.
                search_text.setText("");
                read_db();
            }
        });


        //open database; one helper serves every dialog, so its connection is opened only once
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        try {
            // A failure to open the database is rethrown, so the dialog is not shown.
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // create the dialog
        AlertDialog alertDialog = builder.create();

        //set up listview
        ListView listview = layout.findViewById(R.id.listView_yeast);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // arrayList is rebuilt by each read_db, so the tapped position matches the list
                // currently shown.
                HashMap<String, String> selectedFromList = arrayList.get(position);
                String sel = selectedFromList.get("name");
                name_yeast[pos].setText(sel);
                // The attenuation value must be an integer string or Integer.valueOf throws
                // NumberFormatException; setting it fires the row's watcher and so calc_fg.
                yeast_atten[pos].setText(Integer.valueOf(selectedFromList.get("atten")).toString());

                // Type and form go straight into the recipe arrays, since the row has no view for
                // them.
                recipe_yeast_type[pos] = selectedFromList.get("type");
                recipe_yeast_forma[pos] = selectedFromList.get("form");

                alertDialog.dismiss();
                // Runs calc_fg unless ask_frag_carbo answers true.
                if(!ask_carbo()){calc_fg();}
            }
        });

        read_db();


        // Tapping outside does not close the dialog, so it ends only with a pick or Back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                // Back removes the row only when it is the new, still empty last row that the add
                // button opened the dialog for.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pos == yeast_index && name_yeast[pos].length() == 0) calc_yeast_del();
                    alertDialog.dismiss();return true;}
                return false;
            }
        });

        alertDialog.show();
    }

    /**
     * Reloads the list of the most recently opened dialog, sorted by name, from the yeast table.
     */
    public void read_db(){

        ListView listview = dialogView.findViewById(R.id.listView_yeast);
        EditText search_text2 = dialogView.findViewById(R.id.editText_yeast_search);

        Cursor cursor = mDb.rawQuery("SELECT * FROM yeast ORDER BY Name ASC", null);
        // A non-empty search replaces the full query with a bound LIKE pattern, e.g. "ale" becomes
        // "%ale%", matching any name that contains it.
        if(!search_text2.getText().toString().equals("")){
            cursor.close();
            cursor = mDb.rawQuery("SELECT * FROM yeast WHERE Name like ? ORDER BY Name ASC", new String [] {
                    "%" +search_text2.getText().toString()+ "%"
            });
        }
        cursor.moveToFirst();
        arrayList = new ArrayList<HashMap<String, String>>();
        while(!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Columns 1 to 4 are read as name, type, form and attenuation; column 0 is not used.
            map.put("name", cursor.getString(1));

            map.put("type", cursor.getString(2));
            map.put("form", cursor.getString(3));
            map.put("atten", cursor.getString(4));

            arrayList.add(map);
            cursor.moveToNext();
        }
        cursor.close();

        // The keys map in order onto the four text views of each list item.
        SimpleAdapter simpleAdapter1 = new SimpleAdapter(thiscontext, arrayList, R.layout.list_item_calc_yeast,
                new String[]{"name", "type", "form", "atten"},
                new int[]{R.id.textview_calc_yeast_name, R.id.textview_calc_yeast_type, R.id.textview_calc_yeast_form, R.id.textview_calc_yeast_atten});

        listview.setAdapter(simpleAdapter1);
    }

    //text change listener
    private TextWatcher getTextWatcher(){
        // Each field gets its own watcher; any change, including clearing the field, recalculates
        // FG and ABV.
        return new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calc_fg();
            }};
    }

    //process ferment sg coming from Malt fragment
    public void update_sg(float recipe_sg, float recipe_sg_ferment, ArrayList<Malt> malt_recipe, float recipe_vol, float recipe_effect)
    {
        // Only stores the values; FG changes on the next calc_fg call.
        this.recipe_sg = recipe_sg;
        this.recipe_sg_ferment = recipe_sg_ferment;
        this.malt_recipe = malt_recipe;
        this.recipe_vol = recipe_vol;
        this.recipe_effect = recipe_effect;
    }

    //clear yeast calc
    public void clear_yeast()
    {
        ((TableLayout) getActivity().findViewById(R.id.tableLayout_calc_yeast)).removeAllViews();
        // Resets the index after removing the views, so new rows start at 0; the recipe arrays are
        // left as they were.
        yeast_index = -1;
    }
}
