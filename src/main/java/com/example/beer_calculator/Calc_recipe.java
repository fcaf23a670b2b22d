/*
 * An Android activity that lists the brewing recipes stored in a SQLite database and rebuilds that
 * list on start and on every edit of a search field. readDB opens the database into the shared mDb
 * handle and reads each recipe row. For each recipe id the load_ helpers then read the grain,
 * fermentable, other-ingredient, pause, hop and yeast rows from mDb, so readDB must open it before
 * any of them run. The rows are assembled into Recipe objects and handed to a RecipeAdapter, whose
 * click and delete callbacks both open the v_pro dialog. The remaining helpers draw a recipe's
 * ingredients into a given view, rescale its amounts to a new batch volume, or write the whole
 * recipe as flat keys into the "calc_recipe" preferences, and change_lang applies the stored
 * language before the layout is inflated.
 */
package com.example.beer_calculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class Calc_recipe extends AppCompatActivity {

    /**
     * Name of the preferences file that change_lang reads the "lang" and "lang_def" keys from.
     */
    final String CALC_SETTINGS = "calc_settings";
    /**
     * Both fields are set on each change_lang call from the stored language code.
     */
    private Locale locale;
    private String lang;

    /**
     * The helper is created once, on the first readDB call. mDb is reassigned on every readDB and
     * then read by all the load_ methods.
     */
    private BeerDBHelper mDBHelper;
    private SQLiteDatabase mDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale must be applied before setContentView, so the layout and its strings are
        // resolved in the chosen language rather than the device default.
        change_lang();

        setContentView(R.layout.activity_calc_recipe);

        final EditText text_search = findViewById(R.id.editText_recipe_search);
        // The list is re-queried on every character typed or deleted, so each keystroke rebuilds
        // the whole adapter.
        text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This space intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This passes the field's current text, never null. An emptied field therefore
                // searches with the pattern "%%", which matches every recipe whose Name is not
                // NULL.
                readDB(text_search.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This space intentionally left blank
            }
        });

        // The first fill uses null, which selects every row, including rows whose Name is NULL.
        readDB(null);
    }

    /**
     * This is looked up again and given a new layout manager and adapter on every readDB call.
     */
    RecyclerView recipeRecyclerView;

    /**
     * Rebuilds the whole list. A null argument lists every recipe, and any other value filters by
     * a substring of Name. The helper is made on the first call and kept, and mDb is the handle the
     * load_ methods read from.
     */
    private void readDB(String text_search) {

        if (mDBHelper == null) mDBHelper = new BeerDBHelper(this);

        try {
            // Any SQLException is rethrown unchanged, so a failure to open the database propagates
            // out of onCreate or out of the text callback.
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        recipeRecyclerView = findViewById(R.id.recipeRecyclerView);
        recipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A pool limit of 0 for view type 0 means holders of that type that scroll off are not
        // pooled for reuse. Up to 50 detached item views are still kept in the item view cache set
        // on the next line.
        recipeRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recipeRecyclerView.setItemViewCacheSize(50);
        recipeRecyclerView.setDrawingCacheEnabled(true);


        ArrayList<Recipe> recipes = new ArrayList<>();

        Cursor resultSet;
        // A null argument means "no filter". This is distinct from an empty string, which goes
        // through LIKE.
        if(text_search == null) {
            resultSet = mDb.rawQuery("SELECT * FROM recipe", null);
        } else {
            // The search text is bound as a parameter and wrapped in %, so "ale" becomes "%ale%"
            // and matches any Name containing it. SQLite LIKE ignores ASCII case, and a % or _
            // typed by the user acts as a wildcard.
            resultSet = mDb.rawQuery("SELECT * FROM recipe WHERE Name like ?", new String[]{"%" + text_search + "%"});
        }

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and the adapter gets an empty list.
        resultSet.moveToFirst();
        while (resultSet.isAfterLast() == false) {

            // Column 0 holds the recipe id. Each child table is filtered by this id through its
            // id_recipe column.
            int id_recipe = resultSet.getInt(0);

            // Each recipe row costs six more queries: grain, fermentable, other ingredients,
            // pause, hop and yeast. For example, 10 recipes issue 61 queries in total, counting
            // the outer one.
            Grain grain = this.load_grain_recipe(id_recipe);
            ArrayList<OtherIngredient> otherArray = new ArrayList<>(this.loadFromDBOtherIngredient(id_recipe));
            Pause pause = this.load_pause_recipe(id_recipe);
            Hop hop = this.load_hop_recipe(id_recipe);
            Yeast yeast = this.load_yeast_recipe(id_recipe);

            // Only a stored value of exactly 1 counts as true; 0 or any other integer gives false.
            boolean carbo = resultSet.getInt(6) == 1;

            // Columns are read by position from SELECT *, so the order of the recipe table's
            // columns must stay as it is. Arguments must follow the Recipe constructor's parameter
            // order, which is why column 16 is passed before 15. A reordered or added column would
            // shift values silently rather than fail.
            Recipe oneRecipe = new Recipe(
                    resultSet.getString(1),
                    resultSet.getFloat(2),
                    resultSet.getFloat(3),
                    resultSet.getFloat(4),
                    resultSet.getFloat(5),
                    resultSet.getString(11),
                    resultSet.getString(12),
                    resultSet.getString(13),
                    resultSet.getDouble(14),
                    resultSet.getInt(16),
                    resultSet.getString(15),
                    grain.name,
                    grain.massa,
                    grain.color,
                    grain.extract,
                    grain.percent,
                    grain.spin_pos,
                    grain.isFermentable,
                    grain.type,
                    grain.boilTime,
                    otherArray,
                    pause.pause_name_pos,
                    pause.pause_heat_pos,
                    pause.pause_temp,
                    pause.pause_time,
                    hop.name,
                    hop.time,
                    hop.massa,
                    hop.alfa,
                    hop.gran,
                    hop.spin_pos,
                    yeast.name,
                    yeast.spin_pos,
                    yeast.temp,
                    yeast.atten,
                    yeast.type,
                    yeast.forma,
                    carbo,
                    resultSet.getInt(7),
                    resultSet.getFloat(8),
                    resultSet.getFloat(9),
                    resultSet.getFloat(10),
                    resultSet.getString(17)
            );

            recipes.add(oneRecipe);
            resultSet.moveToNext();

        }
        resultSet.close();

        // Both callbacks ignore the recipe they receive and open the same v_pro dialog.
        RecipeAdapter.OnRecipeClickListener onRecipeClickListener = new RecipeAdapter.OnRecipeClickListener() {
            @Override
            public void onRecipeClick(final Recipe recipe) {
                Calc_recipe.this.v_pro();
            }
        };

        RecipeAdapter.OnRecipeDelete onRecipeDelete = new RecipeAdapter.OnRecipeDelete() {
            @Override
            public void onRecipeClick(final Recipe recipe) {
                Calc_recipe.this.v_pro();
            }
        };

        // A new adapter is built on each call and replaces the previous one, so scroll position
        // and any adapter state are not carried over between searches.
        RecipeAdapter adapter = new RecipeAdapter(recipes, onRecipeClickListener, onRecipeDelete);

        recipeRecyclerView.setAdapter(adapter);

    }

    /**
     * Parallel lists: index i in every list describes the same ingredient. Malt rows come first,
     * followed by the rows read from recipe_fermentable.
     */
    public class Grain {
        ArrayList<String> name;
        ArrayList<Float> massa;
        ArrayList<Float> color;
        ArrayList<Float> extract;
        ArrayList<Float> percent;
        ArrayList<Integer> spin_pos;
        ArrayList<String> isFermentable;
        ArrayList<String> type;
        ArrayList<Integer> boilTime;
    }

    /**
     * Builds one Grain holder for a recipe id. All nine lists grow in step, first from
     * recipe_grain and then from recipe_fermentable, so every list ends with the same length.
     */
    private Grain load_grain_recipe(int id) {
        // вычитываем зерно из таблицы
        Grain grain = new Grain();
        grain.name = new ArrayList<String>();
        grain.massa = new ArrayList<Float>();
        grain.color = new ArrayList<Float>();
        grain.extract = new ArrayList<Float>();
        grain.percent = new ArrayList<Float>();
        grain.spin_pos = new ArrayList<Integer>();
        grain.isFermentable = new ArrayList<String>();
        grain.type = new ArrayList<String>();
        grain.boilTime = new ArrayList<Integer>();

        // The id is bound as text. LIKE without wildcards matches only the same text, so id 7
        // matches "7" but not "17".
        Cursor resultSet = mDb.rawQuery("SELECT * FROM recipe_grain WHERE id_recipe like ?", new String[]{String.valueOf(id)});

        resultSet.moveToFirst();
        while (resultSet.isAfterLast() == false) {
            // чтение зерна из таблицы и заполнение массивов
            grain.name.add(resultSet.getString(2));
            grain.massa.add(resultSet.getFloat(3));
            grain.color.add(resultSet.getFloat(4));
            grain.extract.add(resultSet.getFloat(5));
            grain.percent.add(resultSet.getFloat(6));
            grain.spin_pos.add(resultSet.getInt(7));
            // Malt rows have no fermentable, type or boil-time columns. Placeholders "", "malt"
            // and 0 keep the lists aligned, and load_recipe_ok later branches on the "malt" value.
            grain.isFermentable.add("");
            grain.type.add("malt");
            grain.boilTime.add(0);
            resultSet.moveToNext();
        }
        resultSet.close();

        // вычитываем сахар из таблицы для добавления
        loadFromDBFermentable(id,grain);

        return grain;
    }

    /**
     * Appends to the lists of the Grain passed in rather than creating new ones, so the
     * fermentable entries land after the malt entries with matching indexes.
     */
    private void loadFromDBFermentable(int id,Grain grain) {

        Cursor resultSet = mDb.rawQuery("SELECT * FROM recipe_fermentable WHERE id_recipe like ?", new String[]{String.valueOf(id)});

        resultSet.moveToFirst();
        while (resultSet.isAfterLast() == false) {
            // чтение сбраживаемых ингредиентов из таблицы и заполнение массивов
            grain.name.add(resultSet.getString(2));
            grain.massa.add(resultSet.getFloat(3));
            grain.color.add(resultSet.getFloat(4));
            grain.extract.add(resultSet.getFloat(5));
            grain.percent.add(resultSet.getFloat(6));
            grain.spin_pos.add(resultSet.getInt(7));
            grain.isFermentable.add(resultSet.getString(8));
            // The type comes from the table here. A stored type of "malt" would make
            // load_recipe_ok treat that entry like a malt row.
            grain.type.add(resultSet.getString(9));
            grain.boilTime.add(resultSet.getInt(10));
            resultSet.moveToNext();
        }
        resultSet.close();
    }

    /**
     * Renders one row per grain entry, numbered from 1, with its name and its mass as formatted by
     * checkAll.fmt. If there are no entries, it shows a single "no grain" row instead.
     */
    private void fill_grain(View layout, Recipe oneRecipe) {
        // вывести список зерна в  таблицу
        TableLayout tableLayoutGrain = layout.findViewById(R.id.tableLayout_recipe_load_grain);
        // The table is emptied first, so calling this again, for example from recalc after a
        // volume change, replaces the rows instead of stacking new ones under the old.
        tableLayoutGrain.removeAllViewsInLayout();

        int i = 0;
        // вывод иигредиентов из масива
        while (i < oneRecipe.grain_name.size()) {

            TableRow tableRowGrain = new TableRow(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowGrain.setLayoutParams(lp);

            String s = checkAll.fmt(oneRecipe.grain_massa.get(i));
            final TextView textViewGrain = new TextView(this);
            textViewGrain.setText(getString(R.string.calc_open_grain, i + 1, oneRecipe.grain_name.get(i), s));
            textViewGrain.setTextSize(12);
            textViewGrain.setTextColor(this.getResources().getColor(R.color.colorTextView));
            tableRowGrain.addView(textViewGrain, 0);

            // The row is inserted at index i before i advances, so each row is appended after the
            // previous one and i ends equal to the number of rows added.
            tableLayoutGrain.addView(tableRowGrain, i++);
        }
        // если список пуст, выводим строку об отсутствии зерна
        if (oneRecipe.grain_name.size() == 0) {
            TableRow tableRowGrain = new TableRow(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowGrain.setLayoutParams(lp);
            final TextView textViewGrain = new TextView(this);
            textViewGrain.setText(R.string.calc_itog_grain_no);
            textViewGrain.setTextSize(12);
            textViewGrain.setTextColor(this.getResources().getColor(R.color.colorTextView));
            tableRowGrain.addView(textViewGrain, 0);

            tableLayoutGrain.addView(tableRowGrain, i);
        }
    }


    /**
     * Reads the other-ingredient rows for one recipe. Columns 2 to 5 map to the constructor order
     * used in recalc: name, mass, addition spinner position and boil time.
     */
    private ArrayList<OtherIngredient> loadFromDBOtherIngredient(int id) {

        ArrayList<OtherIngredient> otherIngredients = new ArrayList<>();

        int i = 0;

        Cursor resultSet = mDb.rawQuery("SELECT * FROM recipe_otherIngred WHERE id_recipe like ?", new String[]{String.valueOf(id)});

        resultSet.moveToFirst();
        while (resultSet.isAfterLast() == false) {
            // чтение прочих ингредиентов из таблицы и заполнение массива
            otherIngredients.add(i,new OtherIngredient(resultSet.getString(2),resultSet.getFloat(3),resultSet.getInt(4),resultSet.getInt(5)));
            i++;
            resultSet.moveToNext();
        }
        resultSet.close();

        return otherIngredients;
    }

    /**
     * The section label is shown and the rows are rebuilt only when the recipe has other
     * ingredients. An empty list hides the label and leaves the table as it was.
     */
    private void fillOtherIngredient(View layout, Recipe oneRecipe) {

        TextView text = layout.findViewById(R.id.AlertLoadRecipeTextViewOtherIngredient);
        if(oneRecipe.otherIngredientArrayList.size() > 0) {
            text.setVisibility(View.VISIBLE);

            TableLayout tableLayoutOtherIngredient = layout.findViewById(R.id.tableLayoutLoadRecipeOtherIngredient);
            tableLayoutOtherIngredient.removeAllViewsInLayout();

            int i = 0;
            // вывод иигредиентов из масива
            while (i < oneRecipe.otherIngredientArrayList.size()) {

                TableRow tableRowOhterIngredient = new TableRow(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tableRowOhterIngredient.setLayoutParams(lp);

                String s = checkAll.fmt(oneRecipe.otherIngredientArrayList.get(i).massa);
                final TextView textViewOtherIngredient = new TextView(this);
                // The row text uses the calc_open_hop format with the same three arguments,
                // number, name and formatted mass, that the hop table uses.
                textViewOtherIngredient.setText(getString(R.string.calc_open_hop, i + 1, oneRecipe.otherIngredientArrayList.get(i).name, s));
                textViewOtherIngredient.setTextSize(12);
                textViewOtherIngredient.setTextColor(this.getResources().getColor(R.color.colorTextView));
                tableRowOhterIngredient.addView(textViewOtherIngredient, 0);

                tableLayoutOtherIngredient.addView(tableRowOhterIngredient, i++);
            }

        } else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Parallel lists for the mash steps: the entries at the same index form one pause, with its
     * name and heating spinner positions, temperature and duration.
     */
    public class Pause {
        ArrayList<Integer> pause_name_pos;
        ArrayList<Integer> pause_heat_pos;
        ArrayList<Float> pause_temp;
        ArrayList<Float> pause_time;
    }

    /**
     * Reads the recipe_pause rows for one id into a Pause with all four lists the same length. No
     * rows give four empty lists rather than nulls.
     */
    private Pause load_pause_recipe(int id) {

        Pause pause = new Pause();
        pause.pause_name_pos = new ArrayList<Integer>();
        pause.pause_heat_pos = new ArrayList<Integer>();
        pause.pause_temp = new ArrayList<Float>();
        pause.pause_time = new ArrayList<Float>();

        // получение данных паузы по id
        Cursor resultSet = mDb.rawQuery("SELECT * FROM recipe_pause WHERE id_recipe like ?", new String[]{String.valueOf(id)});

        resultSet.moveToFirst();
        while (resultSet.isAfterLast() == false) {
            // чтение из таблицы и заполнение массивов
            pause.pause_name_pos.add(resultSet.getInt(2));
            pause.pause_heat_pos.add(resultSet.getInt(3));
            pause.pause_temp.add(resultSet.getFloat(4));
            pause.pause_time.add(resultSet.getFloat(5));
            resultSet.moveToNext();
        }
        resultSet.close();

        return pause;
    }

    /**
     * Parallel lists with one index per hop addition. gran holds an integer flag that
     * load_recipe_ok turns into a boolean, with 1 meaning true.
     */
    public class Hop {
        ArrayList<String> name;
        ArrayList<Float> time;
        ArrayList<Float> massa;
        ArrayList<Float> alfa;
        ArrayList<Integer> gran;
        ArrayList<Integer> spin_pos;
    }

    /**
     * Reads the recipe_hop rows for one id, columns 2 to 7, into the Hop lists in cursor order.
     */
    private Hop load_hop_recipe(int id) {

        Hop hop = new Hop();
        hop.name = new ArrayList<String>();
        hop.time = new ArrayList<Float>();
        hop.massa = new ArrayList<Float>();
        hop.alfa = new ArrayList<Float>();
        hop.gran = new ArrayList<Integer>();
        hop.spin_pos = new ArrayList<Integer>();

        Cursor resultSet = mDb.rawQuery("SELECT * FROM recipe_hop WHERE id_recipe like ?", new String[]{String.valueOf(id)});

        resultSet.moveToFirst();
        while (resultSet.isAfterLast() == false) {
            // чтение хмеля из таблицы и заполнение массивов
            hop.name.add(resultSet.getString(2));
            hop.time.add(resultSet.getFloat(3));
            hop.massa.add(resultSet.getFloat(4));
            hop.alfa.add(resultSet.getFloat(5));
            hop.gran.add(resultSet.getInt(6));
            hop.spin_pos.add(resultSet.getInt(7));
            resultSet.moveToNext();
        }
        resultSet.close();

        return hop;
    }

    /**
     * Same layout as fill_grain for hops: it clears the table, writes numbered rows with name and
     * formatted mass, or writes a single "no hops" row when the list is empty.
     */
    private void fill_hop(View layout, Recipe oneRecipe) {
        // вывести список хмеля в  таблицу
        TableLayout tableLayoutHops = layout.findViewById(R.id.tableLayout_recipe_load_hop);
        tableLayoutHops.removeAllViewsInLayout();

        int i = 0;
        // вывод иигредиентов из масива
        while (i < oneRecipe.hop_name.size()) {

            TableRow tableRowHop = new TableRow(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowHop.setLayoutParams(lp);

            String s = checkAll.fmt(oneRecipe.hop_massa.get(i));
            final TextView textViewHop = new TextView(this);
            textViewHop.setText(getString(R.string.calc_open_hop, i + 1, oneRecipe.hop_name.get(i), s));
            textViewHop.setTextSize(12);
            textViewHop.setTextColor(this.getResources().getColor(R.color.colorTextView));
            tableRowHop.addView(textViewHop, 0);

            tableLayoutHops.addView(tableRowHop, i++);
        }
        // если список пуст, выводим строку об отсутствии хмеля
        if (oneRecipe.hop_name.size() == 0) {
            TableRow tableRowHop = new TableRow(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowHop.setLayoutParams(lp);
            final TextView textViewHop = new TextView(this);
            textViewHop.setText(R.string.calc_no_hops);
            textViewHop.setTextSize(12);
            textViewHop.setTextColor(this.getResources().getColor(R.color.colorTextView));
            tableRowHop.addView(textViewHop, 0);

            tableLayoutHops.addView(tableRowHop, i);
        }
    }

    /**
     * Parallel lists for the yeasts, one index per yeast. temp and atten are integers here and are
     * stored as floats by load_recipe_ok.
     */
    public class Yeast {
        ArrayList<String> name;
        ArrayList<Integer> spin_pos;
        ArrayList<Integer> temp;
        ArrayList<Integer> atten;
        ArrayList<String> type;
        ArrayList<String> forma;
    }

    /**
     * Reads the recipe_yeast rows for one id. Column 6 goes to type and column 7 to forma, the
     * reverse of the order in which the lists are created above.
     */
    private Yeast load_yeast_recipe(int id) {

        Yeast yeast = new Yeast();
        yeast.name = new ArrayList<String>();
        yeast.spin_pos = new ArrayList<Integer>();
        yeast.temp = new ArrayList<Integer>();
        yeast.atten = new ArrayList<Integer>();
        yeast.forma = new ArrayList<String>();
        yeast.type = new ArrayList<String>();

        Cursor resultSet = mDb.rawQuery("SELECT * FROM recipe_yeast WHERE id_recipe like ?", new String[]{String.valueOf(id)});

        resultSet.moveToFirst();
        while (resultSet.isAfterLast() == false) {
            // чтение из таблицы и заполнение массивов
            yeast.name.add(resultSet.getString(2));
            yeast.spin_pos.add(resultSet.getInt(3));
            yeast.temp.add(resultSet.getInt(4));
            yeast.atten.add(resultSet.getInt(5));
            yeast.type.add(resultSet.getString(6));
            yeast.forma.add(resultSet.getString(7));
            resultSet.moveToNext();
        }
        resultSet.close();

        return yeast;
    }

    /**
     * Writes one numbered row per yeast name, or a single "no yeast" row. Unlike the grain and hop
     * tables, this one is not emptied first, so rows already in the table stay in place.
     */
    private void fill_yeast(View layout, Recipe oneRecipe) {
        // вывести дрожжи в таблицу
        TableLayout tableLayoutYeast = layout.findViewById(R.id.tableLayout_recipe_load_yeast);

        int i = 0;
        // вывод иигредиентов из масива
        while (i < oneRecipe.yeast_name.size()) {

            TableRow tableRowYeast = new TableRow(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowYeast.setLayoutParams(lp);

            final TextView textViewYeast = new TextView(this);
            textViewYeast.setText(getString(R.string.calc_open_yeast, i + 1, oneRecipe.yeast_name.get(i)));
            textViewYeast.setTextSize(12);
            textViewYeast.setTextColor(this.getResources().getColor(R.color.colorTextView));
            tableRowYeast.addView(textViewYeast, 0);

            tableLayoutYeast.addView(tableRowYeast, i++);
        }
        // если список пуст, выводим строку об отсутствии дрожжей
        if (oneRecipe.yeast_name.size() == 0) {
            TableRow tableRowYeast = new TableRow(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowYeast.setLayoutParams(lp);
            final TextView textViewYeast = new TextView(this);
            textViewYeast.setText(R.string.calc_itog_yeast_no);
            textViewYeast.setTextSize(12);
            textViewYeast.setTextColor(this.getResources().getColor(R.color.colorTextView));
            tableRowYeast.addView(textViewYeast, 0);

            tableLayoutYeast.addView(tableRowYeast, i);
        }
    }

    /**
     * Rescales the recipe in place to the volume typed into the view and redraws the grain, hop
     * and other-ingredient tables. For example, a vol of 20 with 25 entered gives koef 1.25, so
     * 4.0 kg of grain becomes 5.0. Text that does not parse as a number, or a value of zero,
     * returns with nothing changed.
     */
    private void recalc(View layout, Recipe oneRecipe) {
        float koef;
        EditText vol = layout.findViewById(R.id.editText_recipe_load_vol);
        Float new_vol;
        try {
            new_vol = Float.valueOf(vol.getText().toString());
        } catch (NumberFormatException e) {
            new_vol = 0.F;
            return;
        }
        if (new_vol.floatValue() == 0) {
            return;
        }
        // пересчет пропорций ингредиентов
        koef = new_vol / oneRecipe.vol;
        for (int ii = 0; ii < oneRecipe.grain_name.size(); ii++) {
            // Grain and fermentable masses are scaled alike, since both share the grain_massa
            // list. Pause and yeast values are left untouched.
            oneRecipe.grain_massa.set(ii, oneRecipe.grain_massa.get(ii) * koef);
        }
        for (int i = 0; i < oneRecipe.otherIngredientArrayList.size(); i++) {
            // Each entry is replaced by a new OtherIngredient with only the mass scaled. Name,
            // spinner position and boil time are copied across unchanged.
            OtherIngredient otherIngredient = new OtherIngredient(
                    oneRecipe.otherIngredientArrayList.get(i).name,
                    oneRecipe.otherIngredientArrayList.get(i).massa * koef,
                    oneRecipe.otherIngredientArrayList.get(i).addSpinPosition,
                    oneRecipe.otherIngredientArrayList.get(i).boilTime
            );
            oneRecipe.otherIngredientArrayList.set(i,otherIngredient);
        }
        for (int ii = 0; ii < oneRecipe.hop_name.size(); ii++) {
            oneRecipe.hop_massa.set(ii, oneRecipe.hop_massa.get(ii) * koef);
        }
        oneRecipe.vol = new_vol;
        // The carbonation volume is scaled by the same factor as the ingredient masses.
        oneRecipe.carbo_vol = oneRecipe.carbo_vol * koef;
        // заполнение таблицы масс ингредиентов
        fill_grain(layout, oneRecipe);
        fill_hop(layout, oneRecipe);
        fillOtherIngredient(layout, oneRecipe);
    }

    /**
     * Replaces the whole "calc_recipe" preferences file with this recipe as flat keys, suffixed
     * with each item's index. Most lists store their last index rather than their size, so 3
     * grains give recipe_grain_i = 2 with keys _0 to _2, and an empty list stores -1.
     */
    private void load_recipe_ok(Recipe onerecipe_fin) {
        // запись рецепта в память
        SharedPreferences preferences = getSharedPreferences("calc_recipe", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() removes every key left from a previous recipe, so stale entries at higher
        // indexes cannot survive when the new lists are shorter.
        editor.clear();
        editor.putString("recipe_name", onerecipe_fin.name);
        editor.putInt("recipe_grain_i", -1);
        editor.putFloat("recipe_vol", onerecipe_fin.vol);
        editor.putFloat("recipe_effect", onerecipe_fin.effect);
        editor.putFloat("recipe_time", onerecipe_fin.time);
        editor.putFloat("recipe_modul", onerecipe_fin.modul);
        editor.putString("dop_info", onerecipe_fin.dop_info);
        int i = 0;
        int count = onerecipe_fin.grain_name.size();
        editor.putInt("recipe_grain_i", count - 1);
        while (i < count) {

            editor.putString("recipe_grain_name_" + i, onerecipe_fin.grain_name.get(i));
            editor.putFloat("recipe_grain_massa_" + i, onerecipe_fin.grain_massa.get(i));
            editor.putFloat("recipe_grain_color_" + i, onerecipe_fin.grain_color.get(i));
            editor.putFloat("recipe_grain_extract_" + i, onerecipe_fin.grain_extract.get(i));
            editor.putFloat("recipe_grain_percent_" + i, onerecipe_fin.grain_percent.get(i));
            editor.putInt("recipe_grain_spinner_pos_" + i, onerecipe_fin.grain_spin_pos.get(i));

            // Non-malt entries also get their fermentable flag, type and boil time. Malt entries
            // get only the malt flag set to true, so readers must check recipe_grain_malt_ before
            // looking for the other three keys.
            if(! onerecipe_fin.grainType.get(i).equals("malt")){

                editor.putString("recipe_grain_fermentable_" + i, onerecipe_fin.grainIsFermentable.get(i));
                editor.putString("recipe_grain_fermentable_type_" + i, onerecipe_fin.grainType.get(i));
                editor.putInt("recipeFermentBoilTime_" + i, onerecipe_fin.grainBoilTime.get(i));
                editor.putBoolean("recipe_grain_malt_" + i, false);
            } else {
                editor.putBoolean("recipe_grain_malt_" + i, true);
            }

            i++;
        }
        // Unlike the other sections, the other-ingredient section stores its element count rather
        // than its last index, so an empty list stores 0.
        editor.putInt("otherIngredientCount",onerecipe_fin.otherIngredientArrayList.size());
        i = 0;
        while (i < onerecipe_fin.otherIngredientArrayList.size()) {

            editor.putString("otherIngredientName_" + i, onerecipe_fin.otherIngredientArrayList.get(i).name);
            editor.putFloat("otherIngredientMassa_" + i, onerecipe_fin.otherIngredientArrayList.get(i).massa);
            editor.putInt("otherIngredientSpinPos_" + i, onerecipe_fin.otherIngredientArrayList.get(i).addSpinPosition);
            editor.putInt("otherIngredientBoilTime_" + i, onerecipe_fin.otherIngredientArrayList.get(i).boilTime);

            i++;
        }
        i = 0;
        count = onerecipe_fin.pause_name_pos.size();
        editor.putInt("recipe_pause_i", count - 1);
        while (i < count) {

            editor.putInt("recipe_pause_name_position_" + i, onerecipe_fin.pause_name_pos.get(i));
            editor.putInt("recipe_pause_heat_position_" + i, onerecipe_fin.pause_heat_pos.get(i));
            editor.putFloat("recipe_pause_temp_" + i, onerecipe_fin.pause_temp.get(i));
            editor.putFloat("recipe_pause_time_" + i, onerecipe_fin.pause_time.get(i));

            i++;
        }
        i = 0;
        count = onerecipe_fin.hop_name.size();
        editor.putInt("recipe_hop_i", count - 1);
        while (i < count) {

            editor.putString("recipe_hop_name_" + i, onerecipe_fin.hop_name.get(i));
            editor.putInt("recipe_hop_spinner_pos_" + i, onerecipe_fin.hop_spin_pos.get(i));
            editor.putFloat("recipe_hop_time_" + i, onerecipe_fin.hop_time.get(i));
            editor.putFloat("recipe_hop_massa_" + i, onerecipe_fin.hop_massa.get(i));
            editor.putFloat("recipe_hop_alfa_" + i, onerecipe_fin.hop_alfa.get(i));
            // Any value other than 1 is stored as false.
            if (onerecipe_fin.hop_gran.get(i) == 1) {
                editor.putBoolean("recipe_hop_gran_" + i, true);
            } else {
                editor.putBoolean("recipe_hop_gran_" + i, false);
            }


            i++;
        }
        i = 0;
        count = onerecipe_fin.yeast_name.size();
        editor.putInt("recipe_yeast_i", count - 1);
        while (i < count) {

            editor.putString("recipe_yeast_name_" + i, onerecipe_fin.yeast_name.get(i));
            editor.putInt("recipe_yeast_spinner_pos_" + i, onerecipe_fin.yeast_spin_pos.get(i));
            // The integer temperature and attenuation are widened to float, so readers must use
            // getFloat for these keys.
            editor.putFloat("recipe_yeast_temp_" + i, onerecipe_fin.yeast_temp.get(i));
            editor.putFloat("recipe_yeast_atten_" + i, onerecipe_fin.yeast_atten.get(i));
            editor.putString("recipe_yeast_type_" + i, onerecipe_fin.yeast_type.get(i));
            editor.putString("recipe_yeast_forma_" + i, onerecipe_fin.yeast_forma.get(i));

            i++;
        }
        editor.putBoolean("recipe_carbo", onerecipe_fin.carbo);
        editor.putInt("recipe_carbo_spinner_pos", onerecipe_fin.carbo_spin_pos);
        editor.putFloat("recipe_carbo_vol", onerecipe_fin.carbo_vol);
        editor.putFloat("recipe_carbo_temp", onerecipe_fin.carbo_temp);
        editor.putFloat("recipe_carbo_co2", onerecipe_fin.carbo_co2);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    //==================================================================================================

    @Override
    public void onBackPressed() {
        /*
        * Обработка нажатия кнопки BACK
        */

        this.finish();
    }

    /**
     * CLEAR_TOP brings an existing Calculator instance in this task to the front and finishes the
     * activities above it, including this one. Otherwise a new Calculator is started.
     */
    public void press_back(View view) {
        Intent intent = new Intent(this, Calculator.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Toggles the search panel between shown and gone. Hiding it does not clear the search text or
     * reset the list.
     */
    public void click_search(View view) {
        LinearLayout layout = findViewById(R.id.layout_recipe_search);
        if(layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void click_search_cansel(View view) {
        EditText text_search = findViewById(R.id.editText_recipe_search);
        // setText fires the TextWatcher, which runs readDB("") first. The explicit readDB(null)
        // that follows rebuilds the list again and also brings back rows whose Name is NULL.
        text_search.setText(null);
        readDB(null);
    }

    public void click_help(View view) {

        // вызов диалогового окна подсказки

        View addressView = LayoutInflater.from(this).inflate(R.layout.alert_calc_help, null);


        // show() is called before setContentView because AlertDialog installs its own content when
        // first shown. Content set earlier would be replaced by that step.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setContentView(addressView);
        TextView textView = addressView.findViewById(R.id.textview_calc_help);
        textView.setText(R.string.calc_open_recipe);
    }

    //<editor-fold desc="Локализация">
    //==================================================================================================
    /*
     * Смена текущей локализации (языка)
     */

    public void change_lang() {
        // чтение данных из меню настроек
        SharedPreferences myPrefs = getSharedPreferences(CALC_SETTINGS, MODE_PRIVATE);
        // The value "default" defers to lang_def. If lang_def is also missing, "en" is used.
        lang = myPrefs.getString("lang", "default");
        if (lang.equals("default")) {
            lang = myPrefs.getString("lang_def", "en");
        }

        // локализация

        // обновляем переменную языка
        locale = new Locale(lang);

        Resources res = getResources();

        // обновление локализации
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The shared Resources configuration is updated in place, and later resource lookups in
        // this activity use the new locale.
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        // обновляем контекст
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.setLocale(new Locale(lang));
            getBaseContext().getApplicationContext().createConfigurationContext(config);

        } else {
            locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        }
    }
    //</editor-fold>

    public void v_pro(){
        // Builds a two-button dialog from the alert_new_recipe layout, with its message set to the
        // string_pro text. OK opens a store link and then closes the dialog; cancel only closes
        // it.
        LayoutInflater inflater = LayoutInflater.from(this);
        View addressView = inflater.inflate(R.layout.alert_new_recipe, null);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        alert.setView(addressView);

        // The dialog is created before the listeners are attached so that both click handlers can
        // capture it as a final variable and cancel it.
        final AlertDialog alertDialog = alert.create();

        final TextView text_alert = addressView.findViewById(R.id.text_alert);
        final TextView button_ok_new_recipe= addressView.findViewById(R.id.button_new_recipe_ok);
        final TextView button_cansel_new_recipe= addressView.findViewById(R.id.button_new_recipe_cansel);




        text_alert.setText(R.string.string_pro);
        button_ok_new_recipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme is handled by an app store installed on the device. If no app
                // can handle it, startActivity throws ActivityNotFoundException and the dialog is
                // not cancelled.
                intent.setData(Uri.parse("market://details?id=com.beer_calculator_pro"));
                startActivity(intent);
                alertDialog.cancel();
            }
        });

        button_cansel_new_recipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        // The dialog is shown only after the message and both listeners are in place.
        alertDialog.show();

    }

}
