/*
 * Home screen of the app: when created it applies the saved or device language, has BeerDBHelper
 * update its database, and only then inflates its layout. Its click handlers each open one
 * calculator screen, most with FLAG_ACTIVITY_CLEAR_TOP, and the recipe calculator first resets the
 * stored recipe index. Leaving the app takes two back presses within two seconds, tracked in a
 * static timestamp.
 */
package com.example.beer_calculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the last press time is shared by every instance in the process; it starts at 0,
     * so the first press always shows the toast.
     */
    static private long back_pressed;

    private BeerDBHelper mDBHelper;

    private String lang;
    private Locale locale1;

    /**
     * Name of the private preferences file that holds the "lang" choice and the recorded
     * "lang_def".
     */
    final String CALC_SETTINGS = "calc_settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first, so the database updated below and the layout are those of the chosen
        // language.
        change_lang();

        mDBHelper = new BeerDBHelper(this);

        try {
            mDBHelper.updateDataBase();
        } catch (IOException mIOException) {
            // A failed update is turned into an Error, so startup stops here instead of going on
            // to inflate the layout.
            throw new Error("UnableToUpdateDatabase");
        }

        setContentView(R.layout.activity_main);
    }

    public void change_lang() {

        SharedPreferences prefs = getSharedPreferences(CALC_SETTINGS, Context.MODE_PRIVATE);

        // "default" means no language was ever saved; the device language is then used and written
        // under "lang_def", while "lang" stays unset, so every start checks the device language
        // again.
        lang = prefs.getString("lang", "default");

        if (lang.equals("default")) {
            lang = Locale.getDefault().getLanguage();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lang_def", lang);
            editor.apply();
        }

        locale1 = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        conf.locale = locale1;
        // Updating the activity's own resources here, before setContentView, makes the inflated
        // layout use the chosen language.
        res.updateConfiguration(conf, dm);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = getBaseContext().getResources().getConfiguration();
            configuration.setLocale(new Locale(lang));
            getBaseContext().getApplicationContext().createConfigurationContext(configuration);
        } else {
            // Below API 17 the process default Locale is changed too, and the base context
            // resources are updated in place.
            locale1 = new Locale(lang);
            Locale.setDefault(locale1);
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.locale = locale1;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    public void onClick_Alco(View v) {
        Intent intent = new Intent(this, Alco.class);
        // With CLEAR_TOP, if the target screen is already in the back stack, the screens above it
        // are closed and that instance is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onClick_Volume(View v) {
        Intent intent = new Intent(this, Volume.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onClick_main_ibu (View view) {
        Intent intent = new Intent(this, IBU.class);
        startActivity(intent);
    }

    public void onClick_main_inf (View view) {
        Intent intent = new Intent(this, Infus.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    public void onClick_main_SRM (View view) {
        Intent intent = new Intent(this, SRMcolor.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    public void onClick_main_calibr (View view) {
        Intent intent = new Intent(this, Transformation.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    public void onClick_main_carbon (View view) {
        Intent intent = new Intent(this, Carbon.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    public void onClick_main_bottle (View view) {
        Intent intent = new Intent(this, Bottle.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    public void onClick_main_calculator (View view) {
        SharedPreferences recipe_prefs = this.getSharedPreferences("calc_recipe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = recipe_prefs.edit();
        // The recipe index is reset to 0, and commit() writes it synchronously, so the value is
        // stored before Calculator is started.
        editor.putInt("recipe_i",0);
        editor.commit();
        Intent intent = new Intent(this, Calculator.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Example: back_pressed is 0 and a press at 10000 ms gives 2000 > 10000, false, so the
        // toast shows and 10000 is stored; a press at 11500 gives 12000 > 11500, so the activity
        // exits; a press at 12500 instead would show the toast again.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.calc_exit), Toast.LENGTH_SHORT).show();
        }
        // Recorded on every press, including the one that exits.
        back_pressed = System.currentTimeMillis();
    }
}
