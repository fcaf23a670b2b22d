/*
 * Screen for building a brew from a batch volume, an efficiency, a time, a gidro_mod factor and a
 * list of grain and other fermentable ingredients; it recomputes colour, gravity and water volumes
 * whenever any of them changes. Ingredients are picked in a searchable dialog filled from a SQLite
 * table (onCreateDialog with read_db) and held in the malt list that the RecyclerView adapter
 * shows; adapter callbacks open the edit dialog, delete a row or ask for recalculation. calc_final
 * runs calc_srm, calc_PH and calc_volume in that order, then pushes the recipe_* fields to the
 * host activity through OnFragmentInteractionListener. fill_grain copies the list into 15-slot
 * parallel arrays for the host, and load_recipe_grain rebuilds the list from such arrays.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Vol_calc_fragment extends Fragment {

    /**
     * Created lazily by read_db on its first call and kept for later reads, so read_db needs
     * thiscontext, which onCreateView sets.
     */
    private BeerDBHelper mDBHelper;
    private SQLiteDatabase mDb;

    /**
     * Root view of the ingredient dialog that is currently open; onCreateDialog stores it and
     * read_db looks up the search field, title and list inside it.
     */
    View v;
    Context thiscontext;

    private OnFragmentInteractionListener mListener;

    /**
     * Working ingredient list; every calculation walks it, and fill_grain copies it position by
     * position into the recipe_grain_* arrays.
     */
    ArrayList<Malt> malt = new ArrayList<>();
    /**
     * Twenty-slot arrays handed to the adapter; load_recipe_grain writes formatted masses into the
     * adapter's malt_massa by ingredient index.
     */
    String[] malt_massa = new String[20];
    String[] malt_color = new String[20];
    String[] malt_extra = new String[20];
    String[] fermentableBoilTime = new String[20];

    Malt malt_i;

    RecyclerView malt_RecyclerView;

    MaltAdapter maltAdapter;
    MaltAdapter.MaltClick maltClick;
    MaltAdapter.MaltDelete maltDelete;
    MaltAdapter.MaltCalc maltCalc;

    /**
     * Results and inputs of the last calculation, read back by the update_* methods when they
     * report to the host.
     */
    Float     recipe_sg = 0f,
            recipe_sg_ferment = 0f,
            recipe_vol = 0f,
            recipe_zator_water = 0f,
            recipe_vol_hop = 0f,
            recipe_promiv_water = 0f,
            recipe_all_water = 0f,

            recipe_time = 0f,
            recipe_effect = 0f,
            recipe_modul = 0f;

    Double  recipe_srm = 0d;

    /**
     * Parallel arrays in which slot i describes ingredient i; they are filled by fill_grain and
     * replaced by clear_grain.
     */
    String[] recipe_grain_name = new String[15];

    float[] recipe_grain_color = new float[15],
            recipe_grain_extract = new float[15],
            recipe_grain_percent = new float[15],
            recipe_grain_percent_text = new float[15],
            recipe_grain_massa = new float[15];

    String[] recipe_grain_spinner = new String[15];
    int[] recipe_grain_spinner_position = new int[15];
    String[] recipe_grain_ferment = new String[15];
    String[] recipe_grain_ferment_type = new String[15];
    int[] recipeGrainFermentableBoilTime = new int[15];

    Boolean[] recipe_grain_malt = new Boolean[15];


    /**
     * Index of the last filled slot, which is size minus one, so an empty list gives -1 and
     * load_recipe_grain's loop to it then runs zero times.
     */
    int   recipe_grain_i = 0;

    /**
     * Rows from the latest read_db query; the dialog's click handler indexes it by the tapped list
     * position, so it must match the adapter currently on the ListView.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

    float massa_glob_grain = 0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calc_vol, container, false);

        // Both add buttons go through the same path and differ only in the table name, which
        // read_db also uses as the SQL table.
        ImageView button_calc_grain_add = view.findViewById(R.id.button_calc_grain_add);
        button_calc_grain_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_calc_add_grain(view, "grain");
            }
        });

        ImageView button_calc_fermentables_add = view.findViewById(R.id.button_calc_ferment_add);
        button_calc_fermentables_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_calc_add_grain(view, "fermentables");
            }
        });

        TextView button_grain_support_0 = view.findViewById(R.id.button_calc_grain_0);
        button_grain_support_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_dialog_help(0);//без солода
            }
        });

        TextView button_grain_support_1 = view.findViewById(R.id.button_calc_grain_1);
        button_grain_support_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_dialog_help(1);//гидромодуль
            }
        });

        TextView button_grain_support_2 = view.findViewById(R.id.button_calc_grain_2);
        button_grain_support_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_dialog_help(2);//эффективность
            }
        });

        TextView button_grain_support_3 = view.findViewById(R.id.button_calc_grain_3);
        button_grain_support_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_dialog_help(3);//Время
            }
        });

        TextView button_grain_support_4 = view.findViewById(R.id.button_calc_grain_3);
        button_grain_support_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_dialog_help(3);//Время
            }
        });

        // Each numeric field accepts at most 4 characters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(4);

        //Объем
        EditText volume = view.findViewById(R.id.editText_calc_vol);
        volume.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        volume.setFilters(filterArray);
        checkAll.setOnFocusChangeListener(volume);
        // Every keystroke here reruns the whole calculation chain; the other three fields get the
        // same effect through getTextWatcher(-1, ...), where -1 means no database re-read.
        volume.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calc_final();
            }
        });

        //Эффективность
        EditText effect = view.findViewById(R.id.editText_calc_effect);
        effect.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        effect.setFilters(filterArray);
        checkAll.setOnFocusChangeListener(effect);
        effect.addTextChangedListener(getTextWatcher(-1, null));

        //Время осахривания
        EditText time = view.findViewById(R.id.editText_calc_time);
        time.setInputType(InputType.TYPE_CLASS_NUMBER);
        time.setFilters(filterArray);
        checkAll.setOnFocusChangeListener(time);
        time.addTextChangedListener(getTextWatcher(-1, null));

        //Гидромодуль
        EditText gidro_mod = view.findViewById(R.id.editText_calc_gidro_mod);
        gidro_mod.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        gidro_mod.setFilters(filterArray);
        checkAll.setOnFocusChangeListener(gidro_mod);
        gidro_mod.addTextChangedListener(getTextWatcher(-1, null));


        // The host activity must implement OnFragmentInteractionListener; if it does not, this
        // cast throws ClassCastException.
        thiscontext = container.getContext();
        mListener = (OnFragmentInteractionListener) thiscontext;

        // A retained fragment survives configuration changes, so the malt list and recipe_* fields
        // stay in place when the activity is recreated.
        this.setRetainInstance(true);
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public void onStart() {
        // A new adapter and callbacks are built on each start, and the adapter is given the
        // current malt list and the four string arrays.
        malt_RecyclerView = getActivity().findViewById(R.id.add_malt_RecyclerView);
        malt_RecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // With a pool size of 0 for view type 0, rows are never reused from the shared pool;
        // instead up to 10 off-screen rows stay in the item cache.
        malt_RecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        malt_RecyclerView.setItemViewCacheSize(10);
        malt_RecyclerView.setDrawingCacheEnabled(true);
        malt_RecyclerView.setHasFixedSize(true);

        maltClick = new MaltAdapter.MaltClick() {
            @Override
            public void maltClick(int poc, ArrayList<Malt> malt) {
                // The tapped row's malt flag picks which table the edit dialog searches: grain for
                // malts, fermentables for anything else.
                if (malt.get(poc).malt) onCreateDialog(poc, malt, "grain");
                else onCreateDialog(poc, malt, "fermentables");
            }
        };

        maltDelete = new MaltAdapter.MaltDelete() {
            @Override
            public void maltDelete(int poc) {
                delete_malt(poc);
            }
        };

        maltCalc = new MaltAdapter.MaltCalc() {
            @Override
            public void maltCalc() {
                calc_final();
            }
        };

        maltAdapter = new MaltAdapter(malt, malt_massa, malt_color, malt_extra, fermentableBoilTime, maltClick, maltDelete, maltCalc);

        malt_RecyclerView.setAdapter(maltAdapter);
        super.onStart();
    }

    /**
     * Sends the gravity last stored by calc_PH; recipe_sg_ferment is always 0 at that point.
     */
    public void updateInfo() {
        mListener.remember_sg(recipe_sg, recipe_sg_ferment);
    }

    /**
     * Reports the current snapshot of all recipe fields, including the recipe_grain_* arrays that
     * fill_grain last filled.
     */
    public void update_recipe() {
        mListener.remember_srm(recipe_srm);
        mListener.remember_recipe(recipe_time, recipe_effect, recipe_modul);
        mListener.remember_grain(recipe_grain_name, recipe_grain_massa, recipe_grain_spinner, recipe_grain_spinner_position, recipe_grain_percent, recipe_grain_percent_text, recipe_grain_ferment, recipe_grain_malt, recipe_grain_ferment_type, recipe_grain_i, recipe_grain_color, recipe_grain_extract, recipeGrainFermentableBoilTime, recipe_vol, recipe_effect, recipe_time, recipe_modul);
        mListener.remember_malt(malt);

    }

    public void update_vol() {
        mListener.remember_vol(recipe_vol, recipe_promiv_water, recipe_all_water, recipe_vol_hop, recipe_zator_water);
    }

    /**
     * ok is 1 when the value is within its range. selected is 0 for the colour result from
     * calc_srm and 1 for the gravity result from calc_PH.
     */
    public void update_color(int ok, int selected, String srm_information, double srm_color) {
        mListener.remember_color_srm(ok, selected, srm_information, srm_color);
    }

    public void update_ask_frag() {
        mListener.ask_frag();
    }

    //вышли
    @Override
    public void onPause() {
        // Leaving the screen snapshots the list into the recipe arrays and reports them, so the
        // host holds the latest recipe.
        super.onPause();
        fill_grain();

    }

    /**
     * Implemented by the host activity, which receives every computed value; the fragment only
     * pushes data through it and never reads anything back.
     */
    interface OnFragmentInteractionListener {

        void remember_sg(Float sg, Float sg_ferment);

        void remember_srm(Double srm);

        void remember_recipe(Float time, Float effect, Float modul);

        void remember_vol(Float recipe_vol, Float recipe_promiv_water, Float recipe_all_water, Float recipe_vol_hop, Float recipe_zator_water);

        void remember_grain(String[] recipe_grain_name, float[] recipe_grain_massa, String[] recipe_grain_spinner, int[] recipe_grain_spinner_position, float[] recipe_grain_percent, float[] recipe_grain_percent_text, String[] recipe_grain_ferment, Boolean[] recipe_grain_malt, String[] recipe_grain_ferment_type, int recipe_grain_i, float[] recipe_grain_color, float[] recipe_grain_extract, int[] fermentableBoilTime, float recipe_vol, float effect, float time, float gidro);

        void remember_malt(ArrayList<Malt> malt);

        void remember_color_srm(int ok, int selected, String srm_information, double srm_color);

        void ask_frag();

    }

    /**
     * Rebuilds the screen from stored arrays, whose slots 0 through recipe_grain_i must all be
     * filled. Setting the four fields fires their text watchers, so calc_final already runs
     * against the old list; the call at the end repeats it once the new list is in place.
     */
    public void load_recipe_grain(int recipe_grain_i,
                                  String[] recipe_grain_name,
                                  float[] recipe_grain_massa,
                                  int[] recipe_grain_spin_pos,
                                  float[] recipe_grain_color,
                                  float[] recipe_grain_extract,
                                  float[] recipe_grain_percent,
                                  String[] recipe_grain_spin,
                                  boolean[] recipe_grain_malt,
                                  String[] recipe_grain_ferment,
                                  int[] fermentableBoilTime,
                                  float recipe_vol,
                                  float effect,
                                  float time,
                                  float gidro
    ) {
        //ОбЪем
        EditText et_volume = getActivity().findViewById(R.id.editText_calc_vol);
        EditText et_effect = getActivity().findViewById(R.id.editText_calc_effect);
        EditText et_time = getActivity().findViewById(R.id.editText_calc_time);
        EditText et_gidro = getActivity().findViewById(R.id.editText_calc_gidro_mod);

        et_volume.setText(checkAll.fmt(recipe_vol));
        et_effect.setText(checkAll.fmt(effect));
        et_time.setText(checkAll.fmt(time));
        et_gidro.setText(checkAll.fmt(gidro));

        // The adapter's per-row lists are cleared together with malt so that each stays the same
        // length as the ingredient list.
        malt.clear();
        maltAdapter.liner_malt.clear();
        maltAdapter.percent_color.clear();

        for (int i = 0; i <= recipe_grain_i; i++) {
            // The sixth constructor argument is passed as 0f, while the stored percent goes in as
            // the seventh.
            malt_i = new Malt(recipe_grain_name[i],
                    recipe_grain_massa[i],
                    recipe_grain_color[i],
                    recipe_grain_extract[i],
                    recipe_grain_spin_pos[i],
                    0f,
                    recipe_grain_percent[i],
                    recipe_grain_spin[i],
                    recipe_grain_malt[i],
                    recipe_grain_ferment[i],
                    fermentableBoilTime[i]
            );

            maltAdapter.malt_massa[i] = checkAll.fmt(recipe_grain_massa[i]);

            malt.add(i, malt_i);
            maltAdapter.liner_malt.add(false);
            maltAdapter.percent_color.add(true);
        }

        maltAdapter.notifyDataSetChanged();
        maltAdapter.percent_upd();

        calc_final();
    }

    //Добавить солод
    public void onClick_calc_add_grain(View view, String type) {

        // Adding is allowed only while fewer than 14 ingredients exist, which keeps fill_grain's
        // indexes inside the 15-slot recipe arrays.
        if (malt.size() < 14) {
            add_malt(type);
        }

    }

    //посчитать Цвет
    private void calc_srm() {
        //опрелеление SRM
        float cu = 0f;

        // srm_color starts at 40, the top of the scale, and keeps that value when the result is
        // above it.
        double srm;
        double srm_color = 40d;
        float ebc;

        boolean srm_ok;


        EditText et_volume = getActivity().findViewById(R.id.editText_calc_vol);
        float volume = 0f;
        try {
            // Empty or unparsable text leaves volume at 0, which later forces the result to 0.
            volume = Float.valueOf(et_volume.getText().toString());
        } catch (NumberFormatException e) {
        }

        for (int i = 0; i < malt.size(); i++) {
            // Each ingredient adds mass times 2.2 times an adjusted colour. For example, 5 kg at
            // colour 10 gives (10/1.97 + 0.76)/1.3546 ≈ 4.31, and then 5 × 2.2 × 4.31 ≈ 47.4.
            cu += malt.get(i).grain_massa * 2.2f * ((malt.get(i).grain_color / 1.97f + 0.76f) / 1.3546f);
        }

        if (volume != 0f) {
            // Continuing the example with volume 20: 47.4/(20 × 0.26) ≈ 9.11, raised to 0.6859
            // gives ≈ 4.55, times 1.4922 ≈ 6.8 SRM, which rounds to 7 for the colour scale.
            srm = 1.4922 * Math.pow(cu / (volume * 0.26), 0.6859);
        } else {
            srm = 0;
        }

        // округленное значение для шкалы цвета, не больше 40
        double srm_round = Math.rint(srm);

        // A rounded value above 40 reports ok = 0 and shows the scale colour at 40, while the text
        // still carries the exact SRM.
        if (srm_round > 40) {
            srm_ok = false;
        } else {
            srm_color = srm_round;
            srm_ok = true;
        }

        if (srm_color > 0 && srm_color < 0.5) srm_color = 0d;

        //рассчет EBC
        ebc = (float) (1.97 * srm);

        String srm_information = "";

        srm_information = String.format(Locale.ENGLISH, "%.1f", srm) + " SRM "
                + String.format(Locale.ENGLISH, "%.1f", ebc) + " EBC";

        // The unrounded value is stored for the host through update_recipe.
        recipe_srm = srm;
        update_color((srm_ok) ? 1 : 0, 0, srm_information, srm_color);
    }

    //расчет плотности

    private void calc_PH() {
        EditText et_volume = getActivity().findViewById(R.id.editText_calc_vol);
        float volume = 0.0f;


        //OG расчет
        try {
            volume = Float.valueOf(et_volume.getText().toString());
        } catch (NumberFormatException e) {
        }

        EditText et_effect = getActivity().findViewById(R.id.editText_calc_effect);
        float effect;
        try {
            effect = Float.valueOf(et_effect.getText().toString());
            // recipe_effect changes only when the text parses; a blank field computes with 0 but
            // keeps the previous stored efficiency.
            recipe_effect = effect;
        } catch (NumberFormatException e) {
            effect = 0f;
        }

        // Values above 99 are shown in red; the calculation still uses them.
        et_effect.setTextColor((effect > 99f) ? Color.RED : Color.BLACK);

        float rez = 0f;
        float percent = 100f;

        for (int i = 0; i < malt.size(); i++) {
            // Malts scale by the entered efficiency, while other fermentables use 100. For
            // example, extract 80, 5 kg and volume 20 give 80 × 5 × 0.01/20 × 0.96 = 0.192, times
            // 75 ≈ 14.4 °P for a malt, or 19.2 for a non-malt.
            rez += (malt.get(i).malt) ?
                    malt.get(i).grain_extract * malt.get(i).grain_massa * 0.01f / volume * 0.96f * effect :
                    malt.get(i).grain_extract * malt.get(i).grain_massa * 0.01f / volume * 0.96f * percent;
        }

        // A volume of 0 divides by zero, giving infinity or NaN (0/0 when there are no
        // ingredients); both are reset to 0 here.
        if (rez == Float.POSITIVE_INFINITY | Double.isNaN(rez)) rez = 0f;

        //Плотность для спирта
        Alco.Alco_calc alco;

        // Gravity is capped at 25 °P; above that, the cap is stored and shown with a "> " prefix
        // and ok = 0.
        if (rez > 25) {
            alco = new Alco.Alco_calc(25f, 0f);
            recipe_sg = 25f;
            recipe_sg_ferment = 0f;
            updateInfo();
            update_color(0, 1, "> " + String.format(Locale.ENGLISH, "%.3f", alco.sg_og()) + " (" + String.format(Locale.ENGLISH, "%.1f", 25f) + " °P)", 0d);
        } else {
            alco = new Alco.Alco_calc(rez, 0f);
            recipe_sg = rez;
            recipe_sg_ferment = 0f;
            updateInfo();
            update_color(1, 1, "" + String.format(Locale.ENGLISH, "%.3f", alco.sg_og()) + " (" + String.format(Locale.ENGLISH, "%.1f", rez) + " °P)", 0d);
        }
    }

    //расчет водо
    private void calc_volume() {

        //настройки
        SharedPreferences shared_pref_calc_settings = getActivity().getSharedPreferences(CALC_SETTINGS, Context.MODE_PRIVATE);//если не существует, создает
        float water_isparenie, water_absorb;
        // Both settings default to 0 when the key is absent, so with no saved settings only the
        // batch volume counts toward total water.
        water_isparenie = (shared_pref_calc_settings.contains("Isparenie")) ? shared_pref_calc_settings.getFloat("Isparenie", 0.0f) : 0.0f;
        water_absorb = (shared_pref_calc_settings.contains("Absorb")) ? shared_pref_calc_settings.getFloat("Absorb", 0.0f) : 0.0f;

        //Объем
        EditText et_volume = getActivity().findViewById(R.id.editText_calc_vol);

        float volume = 0.0f;
        try {
            volume = Float.valueOf(et_volume.getText().toString());
        } catch (NumberFormatException e) {
        }

        //Гидромодуль
        EditText et_gidromod = getActivity().findViewById(R.id.editText_calc_gidro_mod);
        float gm = 0.0f;

        try {
            gm = Float.valueOf(et_gidromod.getText().toString());
        } catch (NumberFormatException e) {
        }
        //Вода в зацепилось/поглащение
        float all_grain_massa = 0;

        for (int i = 0; i < malt.size(); i++) {
            if (malt.get(i).malt) {
                all_grain_massa += malt.get(i).grain_massa;
            }
        }

        // Only malts count toward grain mass, so other fermentables take up no water and add no
        // mash water.
        float absorb_water = all_grain_massa * water_absorb;

        // Isparenie is a percentage of the batch volume. With volume 20, Isparenie 10, Absorb 1, 5
        // kg of grain and gidro_mod 3: absorb 5, total 20 + 5 + 2 = 27, mash water 15, remainder
        // 12, and recipe_vol_hop 27 − 5 = 22.
        float all_water = volume + absorb_water + (volume / 100 * water_isparenie);
        float water = all_grain_massa * gm;

        recipe_zator_water = water;
        recipe_promiv_water = all_water - water;
        recipe_all_water = all_water;
        try {
            recipe_vol = Float.valueOf(et_volume.getText().toString());
        } catch (NumberFormatException e) {
            recipe_vol = 0f;
        }

        recipe_vol_hop = all_water - absorb_water;
    }

    /**
     * pos -1 adds a new ingredient, and add_malt passes a null list in that case; any other pos
     * replaces that entry. The new row always goes into the field list this.malt.
     */
    protected void onCreateDialog(final int pos, final ArrayList<Malt> malt, final String type) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.alert_calc_grain, null);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        mBuilder.setView(v);
        AlertDialog dialog = mBuilder.create();

        LinearLayout add_ingred_search = v.findViewById(R.id.layout_ingred_search);
        add_ingred_search.setVisibility(View.VISIBLE);

        EditText et_ingred_name = v.findViewById(R.id.editText_grain_search);

        // pos -2 makes the watcher re-query the table on each edit of the search text before
        // recalculating.
        et_ingred_name.addTextChangedListener(this.getTextWatcher(-2, type));

        ImageView calc_search_cansel = v.findViewById(R.id.calc_search_cansel);
        calc_search_cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_ingred_name.setText("");
                read_db(type);
            }
        });

        // This must be set before the read_db call below, because read_db finds the list, title
        // and search field through this field.
        this.v = v;
        ListView listView = v.findViewById(R.id.listView);

        listView.setOnItemClickListener((parent, listItem, item_position, id) -> {
            HashMap<String, String> item = arrayList.get(item_position);

            String name = item.get("Name"),
                    color = item.get("Color"),
                    extract = item.get("Extract"),
                    percent = item.get("Percent"),
                    fermentable = item.get("Fermentable"),
                    grain_type = item.get("Type");
            // A new entry's malt flag comes from the dialog type. An edited entry keeps its own
            // flag, mass, spinner position and boil time, and takes name, colour, extract, percent
            // and types from the chosen row.
            boolean maltB = type.equals("grain");
            if (pos == -1) {
                malt_i = new Malt(
                        name,
                        0f,
                        Float.valueOf(color),
                        Float.valueOf(extract),
                        0,
                        0f,
                        Float.valueOf(percent),
                        fermentable,
                        maltB,
                        grain_type,
                        0);
                this.malt.add(malt_i);
                // The adapter's per-row lists grow only on add, because a replacement keeps the
                // row count the same.
                maltAdapter.liner_malt.add(false);
                maltAdapter.percent_color.add(true);
            } else {
                malt_i = new Malt(
                        name,
                        malt.get(pos).grain_massa,
                        Float.valueOf(color),
                        Float.valueOf(extract),
                        malt.get(pos).grain_spin_pos,
                        0f,
                        Float.valueOf(percent),
                        fermentable,
                        malt.get(pos).malt,
                        grain_type,
                        malt.get(pos).fermentableBoilTime);
                this.malt.set(pos, malt_i);
            }

            maltAdapter.notifyDataSetChanged();

            dialog.dismiss();
            maltAdapter.percent_upd();
        });

        read_db(type);


        dialog.setCanceledOnTouchOutside(false);

        // Back closes only the dialog and consumes the key, so the activity does not see it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }


    /**
     * The type string is used directly as the table name, so it must be grain or fermentables.
     * Both tables are read by column position: 1 Name, 2 Color, 3 Extract, 4 Percent, and for
     * non-grain tables 5 Fermentable and 6 Type.
     */
    private void read_db(String type) {

        // One helper serves every read, so its connection is opened only once.
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);

        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        ListView listView = v.findViewById(R.id.listView);

        EditText et_ingred_name = v.findViewById(R.id.editText_grain_search);
        String query = "";

        TextView textViewAlertAddIngred = v.findViewById(R.id.textViewAlertAddIngred);

        if (type.equals("grain")) {
            textViewAlertAddIngred.setText(R.string.calc_alert_grain_head);//Категория
        } else {
            textViewAlertAddIngred.setText(R.string.calc_dopIngred_banner);//Категория
        }

        query = "SELECT * FROM " + type + " ORDER BY Name ASC";

        // The unfiltered query runs first. When the search box has text, its cursor is closed and
        // replaced by one whose LIKE pattern wraps the text in % wildcards, bound as a parameter.
        Cursor cursor = mDb.rawQuery(query, null);

        if (!(et_ingred_name.getText().toString().equals(""))) {
            query = "SELECT * FROM " + type + " WHERE Name like ? ORDER BY Name ASC";
            cursor.close();
            cursor = mDb.rawQuery(query, new String[]{"%"+et_ingred_name.getText().toString()+"%"});
        }

        cursor.moveToFirst();

        // A new list replaces the old one, which keeps arrayList in step with the adapter set at
        // the end of this method.
        arrayList = new ArrayList<HashMap<String, String>>();

        while (!cursor.isAfterLast()) {
            HashMap<String, String> datanum = new HashMap<String, String>();
            datanum.put("Name", cursor.getString(1));
            datanum.put("Color", cursor.getString(2));
            datanum.put("Extract", cursor.getString(3));
            datanum.put("Percent", cursor.getString(4));
            // Grain rows have no such columns; they get the localized yes string and the type malt
            // instead.
            if (type.equals("grain")) {
                datanum.put("Fermentable", getString(R.string.yes));
            } else {
                datanum.put("Fermentable", cursor.getString(5));
            }
            if (type.equals("grain")) {
                datanum.put("Type", "malt");
            } else {
                datanum.put("Type", cursor.getString(6));
            }


            arrayList.add(datanum);
            cursor.moveToNext();
        }
        cursor.close();

        SimpleAdapter adapter = new SimpleAdapter(
                thiscontext, arrayList, R.layout.list_item_calc_grain, new String[]{
                "Name",
                "Color",
                "Extract",
                "Percent"
        }, new int[]{
                R.id.textview_calc_grain_name,
                R.id.textview_calc_grain_color,
                R.id.textview_calc_grain_extract,
                R.id.textview_calc_grain_percent
        });

        listView.setAdapter(adapter);
    }

    /**
     * The order matters: calc_PH and calc_volume fill the recipe_* fields that the following
     * update calls report, and calc_srm reports colour through its own call.
     */
    protected void calc_final() {
        //все расчеты при смене ингридиента
        calc_srm();     // считаем srm
        calc_PH();      // считаем плотность
        calc_volume();  // считаем объем
        update_recipe();//обновить данные
        updateInfo();   // передаем плотность
        update_vol();   // передаем объем
        update_ask_frag();
    }

    final String CALC_SETTINGS = "calc_settings";

    /**
     * Blank or invalid fields are stored as 0 rather than keeping earlier values.
     */
    protected void fill_grain() {
        EditText et_volume = getActivity().findViewById(R.id.editText_calc_vol);
        EditText et_time = getActivity().findViewById(R.id.editText_calc_time);
        EditText et_effect = getActivity().findViewById(R.id.editText_calc_effect);
        EditText et_gidro_mod = getActivity().findViewById(R.id.editText_calc_gidro_mod);

        try {
            recipe_vol = Float.valueOf(et_volume.getText().toString()); // Запишем значение о Объеме в рецепт
        } catch (NumberFormatException e) {
            recipe_vol = 0f;
        }

        try {
            recipe_time = Float.valueOf(et_time.getText().toString()); // Запишем значение о Времени в рецепт
        } catch (NumberFormatException e) {
            recipe_time = 0f;
        }

        try {
            recipe_effect = Float.valueOf(et_effect.getText().toString()); // Запишем значение Эффективности в рецепт
        } catch (NumberFormatException e) {
            recipe_effect = 0f;
        }

        try {
            recipe_modul = Float.valueOf(et_gidro_mod.getText().toString()); // Запишем значение Гидромодуля в рецепт
        } catch (NumberFormatException e) {
            recipe_modul = 0f;
        }

        for (int i = 0; i < malt.size(); i++) {
            recipe_grain_name[i] = malt.get(i).get_malt_name();
            recipe_grain_massa[i] = malt.get(i).grain_massa;
            String spinner;
            String tab = "";

            if ((malt.get(i).malt)) {
                // Each ingredient's label is looked up in the string array for its kind. A
                // non-malt at position 0 also shows its boil time in minutes in parentheses.
                spinner = getResources().getStringArray(R.array.calc_vol_array)[malt.get(i).grain_spin_pos];
            } else {
                spinner = getResources().getStringArray(R.array.calc_ferment_array)[malt.get(i).grain_spin_pos];
                if (malt.get(i).grain_spin_pos == 0) tab = " ( " + malt.get(i).fermentableBoilTime + " " + getString(R.string.calc_min) + " )";
            }

            recipe_grain_spinner[i] = spinner + tab;
            recipe_grain_spinner_position[i] = malt.get(i).grain_spin_pos;
            // The entry's grain_percent goes into the _text array, and grain_percent_DB goes into
            // recipe_grain_percent.
            recipe_grain_percent_text[i] = malt.get(i).grain_percent;
            recipe_grain_color[i] = malt.get(i).grain_color;
            recipe_grain_extract[i] = malt.get(i).grain_extract;
            recipe_grain_percent[i] = malt.get(i).grain_percent_DB;
            recipe_grain_ferment[i] = malt.get(i).ferment;
            recipe_grain_malt[i] = malt.get(i).malt;
            recipe_grain_ferment_type[i] = malt.get(i).ferment_type;
            recipeGrainFermentableBoilTime[i] = malt.get(i).fermentableBoilTime;
        }

        // An empty list leaves -1, the marker load_recipe_grain relies on for no ingredients.
        recipe_grain_i = malt.size() - 1;
        update_recipe();
    }

    private TextWatcher getTextWatcher(final int pos, final String type) {
        return (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the dialog search field passes -2, so the main input fields never query the
                // database.
                if (pos == -2) read_db(type);
                calc_final();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * pos 0 to 3 selects one of four help texts; any other value shows the layout unchanged.
     */
    private void create_dialog_help(int pos) {

        View v = LayoutInflater.from(thiscontext).inflate(R.layout.alert_calc_help, null);

        AlertDialog.Builder mybuild = new AlertDialog.Builder(thiscontext);
        AlertDialog alert = mybuild.create();

        // The custom layout is applied after show(), which replaces the content the dialog gets
        // when it is shown.
        alert.show();
        alert.setContentView(v);

        TextView textView_calc_help = v.findViewById(R.id.textview_calc_help);

        switch (pos) {
            case 0:
                textView_calc_help.setText(R.string.vol1);
                break;
            case 1:
                textView_calc_help.setText(R.string.vol2);
                break;
            case 2:
                textView_calc_help.setText(R.string.vol3);
                break;
            case 3:
                textView_calc_help.setText(R.string.vol4);
                break;
            default:
                break;
        }
    }

    public void clear_grain() {
        // The adapter gets new per-row lists and the fragment a new malt list, instead of clearing
        // the existing ones in place.
        maltAdapter.liner_malt = new ArrayList<>();
        maltAdapter.percent_color = new ArrayList<>();
        malt = new ArrayList<>();

        maltAdapter.malt.clear();
        // The adapter shows the new list that later ingredients go into.
        maltAdapter.malt = malt;

        maltAdapter.notifyDataSetChanged();

        // Every recipe array is replaced with empty 15-slot storage, and the final fill_grain call
        // then reports the empty state to the host.
        recipe_grain_name = new String[15];
        recipe_grain_color = new float[15];
        recipe_grain_extract = new float[15];
        recipe_grain_percent = new float[15];
        recipe_grain_percent_text = new float[15];
        recipe_grain_massa = new float[15];
        recipe_grain_spinner = new String[15];
        recipe_grain_spinner_position = new int[15];
        recipe_grain_ferment = new String[15];
        recipe_grain_ferment_type = new String[15];
        recipeGrainFermentableBoilTime = new int[15];
        recipe_grain_malt = new Boolean[15];

        recipe_grain_i = 0;

        fill_grain();
    }

    private void add_malt(String type) {
        onCreateDialog(-1, null, type);
    }


    /**
     * The row is removed from the shared list, and then the adapter is told about the removal, the
     * shifted range and a full change.
     */
    private void delete_malt(int pos) {
        malt.remove(pos);
        maltAdapter.notifyItemRemoved(pos);
        maltAdapter.notifyItemRangeChanged(pos, malt.size());
        maltAdapter.notifyDataSetChanged();
    }



}
