/*
 * An activity that hosts one ingredient list fragment at a time in frgm_ingred, chosen by five
 * buttons: malt, hop, yeast, fermentable sugar and other. The first press on a button swaps in a
 * new fragment of that kind, turns its icon into a plus and resets the other icons; the next press
 * on the same button opens that fragment's add dialog. Five boolean flags hold the shared state:
 * false marks the fragment shown, and all true means none has been chosen yet. The search toggle,
 * the live search and the help dialog all read these flags. Each edit of the search field
 * re-queries the shown fragment while the search panel is open, and the saved language is applied
 * before the layout is inflated.
 */
package com.example.beer_calculator;

import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Ingredients extends AppCompatActivity {

    // Фрагменты списков
    Ingred_frag_malt frag_inrged_malt;
    /**
     * A fresh instance is assigned on each switch; only the one that belongs to the false flag is
     * currently shown.
     */
    Ingred_frag_hop frag_inrged_hop;
    Ingred_frag_yeast frag_inrged_yeast;
    Ingred_frag_fermentable frag_ingred_fermentable;
    Ingred_frag_otherIngred frag_otherIngred;

    FragmentTransaction fragmentTransaction;

    /**
     * true means "not shown". After any button press exactly one flag is false, and the others
     * stay true.
     */
    boolean malt_frag = true;
    boolean hop_frag = true;
    boolean yeast_frag = true;
    boolean fermentable_frag = true;
    boolean otherIngred_frag = true; // К прочим ингредиентам

    /**
     * The search panel state; search() does nothing while it is false.
     */
    boolean searchVisible = false;

    // Имя файла настроек
    final String CALC_SETTINGS = "calc_settings";

    private String lang; // Язык из SharedPref
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale must be applied before setContentView so that the layout is inflated with
        // strings in the chosen language.
        change_lang(); // Перевод

        setContentView(R.layout.activity_calc_ingredients);

        // Слушатель для поиска
        EditText search_text = findViewById(R.id.editText_calc_search);
        // Every change to the search field, including programmatic setText, runs search().
        search_text.addTextChangedListener(getTextWatcher());
    }

    //***** Переключение фрагментов ********************************************************
    // Зерновые ингредиенты
    public void click_malt(View v){
        EditText search = findViewById(R.id.editText_calc_search);
        // Clearing the text triggers the watcher first, so an open search resets the current
        // fragment's list before the switch.
        search.setText("");

        // true means malt is not shown yet, so the press switches fragments; otherwise malt is
        // already shown and the press adds a new entry.
        if (malt_frag) {
            frag_inrged_malt = new Ingred_frag_malt();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frgm_ingred, frag_inrged_malt);
            fragmentTransaction.commit();

            ImageView icon_malt = findViewById(R.id.ingred_malt);
            // The plus icon signals that the next press on this button adds an entry.
            icon_malt.setImageResource(R.drawable.plus);
            ImageView icon_yeast = findViewById(R.id.ingred_yeast);
            icon_yeast.setImageResource(R.drawable.yeast);
            ImageView icon_hop = findViewById(R.id.ingred_hop);
            icon_hop.setImageResource(R.drawable.hop);
            ImageView icon_fermentable = findViewById(R.id.ingred_fermentable);
            icon_fermentable.setImageResource(R.drawable.sugar);
            ImageView icon_other = findViewById(R.id.otherInrgedients);
            icon_other.setImageResource(R.drawable.other);

            malt_frag = false;
            hop_frag = true;
            yeast_frag = true;
            fermentable_frag = true;
            otherIngred_frag = true;

        } else {
            // Вызываю окно добавления солода
            frag_inrged_malt.add_malt(false, "");
        }
    }

    // Хмель
    public void click_hop(View v){
        EditText search = findViewById(R.id.editText_calc_search);
        search.setText("");

        // Same switch-or-add pattern as malt, for hops.
        if (hop_frag) {
            frag_inrged_hop = new Ingred_frag_hop();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frgm_ingred, frag_inrged_hop);
            fragmentTransaction.commit();

            ImageView icon_hop = findViewById(R.id.ingred_hop);
            icon_hop.setImageResource(R.drawable.plus);
            ImageView icon_malt = findViewById(R.id.ingred_malt);
            icon_malt.setImageResource(R.drawable.malt);
            ImageView icon_yeast = findViewById(R.id.ingred_yeast);
            icon_yeast.setImageResource(R.drawable.yeast);
            ImageView icon_fermentable = findViewById(R.id.ingred_fermentable);
            icon_fermentable.setImageResource(R.drawable.sugar);
            ImageView icon_other = findViewById(R.id.otherInrgedients);
            icon_other.setImageResource(R.drawable.other);

            hop_frag = false;
            malt_frag = true;
            yeast_frag = true;
            fermentable_frag = true;
            otherIngred_frag = true;
        } else {
            // Вызываю окно добавления хмеля
            frag_inrged_hop.add_hop(false, "");
        }
    }

    // Дрожжи
    public void click_yeast(View v){
        EditText search = findViewById(R.id.editText_calc_search);
        search.setText("");

        // Same switch-or-add pattern, for yeast; the second press opens
        // Ingred_frag_yeast.add_yeast in add mode.
        if (yeast_frag) {
            frag_inrged_yeast = new Ingred_frag_yeast();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frgm_ingred, frag_inrged_yeast);
            fragmentTransaction.commit();

            ImageView icon_yeast = findViewById(R.id.ingred_yeast);
            icon_yeast.setImageResource(R.drawable.plus);
            ImageView icon_malt = findViewById(R.id.ingred_malt);
            icon_malt.setImageResource(R.drawable.malt);
            ImageView icon_hop = findViewById(R.id.ingred_hop);
            icon_hop.setImageResource(R.drawable.hop);
            ImageView icon_fermentable = findViewById(R.id.ingred_fermentable);
            icon_fermentable.setImageResource(R.drawable.sugar);
            ImageView icon_other = findViewById(R.id.otherInrgedients);
            icon_other.setImageResource(R.drawable.other);

            yeast_frag = false;
            malt_frag = true;
            hop_frag = true;
            fermentable_frag = true;
            otherIngred_frag = true;
        } else {
            // Вызываю окно добавления дрожжей
            frag_inrged_yeast.add_yeast(false, "");
        }
    }

    // Фементируемый сахар
    public void click_fermentable(View v){
        EditText search = findViewById(R.id.editText_calc_search);
        search.setText("");

        // Same switch-or-add pattern, for fermentable sugar.
        if (fermentable_frag) {
            frag_ingred_fermentable = new Ingred_frag_fermentable();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frgm_ingred, frag_ingred_fermentable);
            fragmentTransaction.commit();

            ImageView icon_fermentable = findViewById(R.id.ingred_fermentable);
            icon_fermentable.setImageResource(R.drawable.plus);
            ImageView icon_malt = findViewById(R.id.ingred_malt);
            icon_malt.setImageResource(R.drawable.malt);
            ImageView icon_hop = findViewById(R.id.ingred_hop);
            icon_hop.setImageResource(R.drawable.hop);
            ImageView icon_yeast = findViewById(R.id.ingred_yeast);
            icon_yeast.setImageResource(R.drawable.yeast);
            ImageView icon_other = findViewById(R.id.otherInrgedients);
            icon_other.setImageResource(R.drawable.other);

            fermentable_frag = false;
            malt_frag = true;
            hop_frag = true;
            yeast_frag = true;
            otherIngred_frag = true;
        } else {
            // Вызываю окно добавления фементируемого сахара
            frag_ingred_fermentable.add_fermentable(false, "");
        }
    }

    // Прочие ингредиенты
    public void clickOtherIngredients(View v){
        EditText search = findViewById(R.id.editText_calc_search);
        search.setText("");

        // Same switch-or-add pattern, for other ingredients.
        if(otherIngred_frag) {
            frag_otherIngred = new Ingred_frag_otherIngred();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frgm_ingred, frag_otherIngred);
            fragmentTransaction.commit();

            ImageView icon_other = findViewById(R.id.otherInrgedients);
            icon_other.setImageResource(R.drawable.plus);
            ImageView icon_malt = findViewById(R.id.ingred_malt);
            icon_malt.setImageResource(R.drawable.malt);
            ImageView icon_hop = findViewById(R.id.ingred_hop);
            icon_hop.setImageResource(R.drawable.hop);
            ImageView icon_yeast = findViewById(R.id.ingred_yeast);
            icon_yeast.setImageResource(R.drawable.yeast);
            ImageView icon_fermentable = findViewById(R.id.ingred_fermentable);
            icon_fermentable.setImageResource(R.drawable.sugar);

            fermentable_frag = true;
            malt_frag = true;
            hop_frag = true;
            yeast_frag = true;
            otherIngred_frag = false;
        } else {
            frag_otherIngred.addOtherIngredient(false, "");
        }
    }

    // Вернуться назад
    public void click_back_ingred(View v){
        finish();
    }

    // Вкл/Выкл панелей ввода для поиска ингредиентов
    public void click_seach(View v){
        EditText search = findViewById(R.id.editText_calc_search);

        // Если ни один фрагмент еще не выбран, панель поиска не открывается
        if (yeast_frag & malt_frag & hop_frag & fermentable_frag & otherIngred_frag) {
            return;
        }

        LinearLayout ln = findViewById(R.id.layout_ingred_search);
        if (!searchVisible) {
            ln.setVisibility(View.VISIBLE);
            searchVisible = true;
            // Clearing the text on opening runs the watcher with an empty filter, which shows the
            // full list.
            search.setText("");
        } else {
            // Очищение поля после закрытия
            search.setText("");
            ln.setVisibility(View.GONE);
            searchVisible = false;
        }
    }

    // Поиск в активном фрагменте
    private void search(){
        EditText search_text = findViewById(R.id.editText_calc_search);

        // Работа с тем фрагментом который сейчас активен
        if (searchVisible & !malt_frag) {
            frag_inrged_malt.read_db(search_text.getText().toString());
        }
        if (searchVisible & !hop_frag) {
            frag_inrged_hop.read_db(search_text.getText().toString());
        }
        if (searchVisible & !yeast_frag) {
            frag_inrged_yeast.read_db(search_text.getText().toString());
        }
        if (searchVisible & !fermentable_frag) {
            frag_ingred_fermentable.read_db(search_text.getText().toString());
        }
        if (searchVisible & !otherIngred_frag) {
            frag_otherIngred.read_db(search_text.getText().toString());
        }
    }

    // Отмена поиска
    public void click_cansel(View v){
        EditText search_text = findViewById(R.id.editText_calc_search);
        // Clearing the text triggers the watcher, which reloads the shown fragment unfiltered.
        search_text.setText("");
    }

    // Вызов справочного окна
    public void click_help(View v){
        final View helpView = LayoutInflater.from(this).inflate(R.layout.alert_calc_help, null);

        final AlertDialog helpDialog = new AlertDialog.Builder(this).create();
        helpDialog.show();
        // The custom view is set after show() so that the dialog's own layout does not replace it.
        helpDialog.setContentView(helpView);

        TextView helpText = helpView.findViewById(R.id.textview_calc_help);

        // At most one flag is false, so at most one of these five texts applies; the final check
        // covers the case where nothing is chosen.
        if (!malt_frag) {
            helpText.setText(R.string.calc_sprav_1);
        }
        if (!fermentable_frag) {
            helpText.setText(R.string.calc_sprav_fermentable);
        }
        if (!hop_frag) {
            helpText.setText(R.string.calc_sprav_2);
        }
        if (!yeast_frag) {
            helpText.setText(R.string.calc_sprav_3);
        }
        if (!otherIngred_frag) {
            helpText.setText(R.string.calc_sprav_otherIngred);
        }

        if (malt_frag && hop_frag && yeast_frag && fermentable_frag && otherIngred_frag) {
            helpText.setText(R.string.calc_sprav_0);
        }
    }

    // Слушатель для получения видимых записей
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search runs after each completed change, so the query sees the final text.
                search();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    //***** Смена языка ********************************************************************
    public void change_lang(){

        SharedPreferences localelang = getSharedPreferences(CALC_SETTINGS, MODE_PRIVATE);
        // A stored value of "default", or no value at all, falls back to "lang_def" and then to
        // "en".
        lang = localelang.getString("lang", "default");
        if (lang.equals("default")) {
            lang = localelang.getString("lang_def", "en");
        }
        locale = new Locale(lang);

        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // Смена языка
        config.locale = locale;
        // Changes the activity's own resources so that strings loaded afterwards use the chosen
        // locale.
        resources.updateConfiguration(config, dm);

        // Configuration.setLocale is available from API level 17 (JELLY_BEAN_MR1); older levels
        // take the branch that writes the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration myNewConfig = getBaseContext().getResources().getConfiguration();
            myNewConfig.setLocale(new Locale(lang));
            getBaseContext().getApplicationContext().createConfigurationContext(myNewConfig);
        } else {
            locale = new Locale(lang);
            // On older levels the process-wide default locale is changed as well.
            Locale.setDefault(locale);
            Configuration myNewConfig = getBaseContext().getResources().getConfiguration();
            myNewConfig.locale = locale;
            getBaseContext().getResources().updateConfiguration(myNewConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
