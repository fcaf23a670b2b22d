/*
 * Drives the main menu under Robolectric. Each test launches it from the package's launcher intent
 * through Screens.launch, sometimes after seeding shared preferences with commit() so they are
 * written before the activity reads them. The tests then check the copied database, the stored
 * language, the menu texts, the screens its buttons start and the two-press exit.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fails with IndexOutOfBoundsException when no view under the window shows the text, and with
     * ClassCastException when the first match is not a Button.
     */
    private static Button button(Activity activity, String text) {
        return (Button) Screens.withText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void firstStartCopiesTheDatabaseAndShowsTheMenu() {
        MainActivity main = launch();
        assertTrue(app.getDatabasePath("beer_en.db").exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("beer_en.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Each of the five tables must hold at least one row, so an empty file fails here even
        // though it exists.
        for (String table : new String[]{"grain", "hop", "yeast", "fermentables", "otherIngredient"}) {
            assertTrue(table, DatabaseUtils.queryNumEntries(db, table) > 0);
        }
        db.close();
        // On first start, the device's language must be stored under lang_def in calc_settings;
        // null means the key was never written.
        assertEquals(Locale.getDefault().getLanguage(),
                app.getSharedPreferences("calc_settings", Context.MODE_PRIVATE).getString("lang_def", null));
        assertEquals(View.VISIBLE, button(main, main.getString(R.string.alco_title)).getVisibility());
    }

    @Test
    public void savedRussianShowsTheMenuInRussian() {
        app.getSharedPreferences("calc_settings", Context.MODE_PRIVATE).edit().putString("lang", "RU").commit();
        MainActivity main = launch();
        // withText already fails when no view shows this text, so the real check is that a menu
        // button with this Russian title exists once lang is RU.
        assertEquals("Калькулятор рецептов", button(main, "Калькулятор рецептов").getText().toString());
    }

    @Test
    public void eachButtonStartsItsScreen() {
        // recipe_i is seeded with 3 so that the final assertion can see it set back to 0.
        app.getSharedPreferences("calc_recipe", Context.MODE_PRIVATE).edit().putInt("recipe_i", 3).commit();
        MainActivity main = launch();
        Object[][] screens = {{R.string.alco_title, Alco.class}, {R.string.vol_title, Volume.class},
                {R.string.ibu_title, IBU.class}, {R.string.infus_title, Infus.class}, {R.string.srm_title, SRMcolor.class},
                {R.string.trans_title, Transformation.class}, {R.string.carbo_title, Carbon.class},
                {R.string.bottle_title, Bottle.class}, {R.string.main_calculator, Calculator.class}};
        for (Object[] screen : screens) {
            button(main, main.getString((Integer) screen[0])).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
            // Building each screen from the intent the menu started passes on any extras the menu
            // added; setup() takes the screen through create, start and resume.
            @SuppressWarnings("unchecked")
            Activity shown = Robolectric.buildActivity((Class<? extends Activity>) screen[1], started).setup().get();
            assertTrue(((ViewGroup) shown.findViewById(android.R.id.content)).getChildCount() > 0);
        }
        // A missing key would read -1, so this shows 0 was written during the launch and the nine
        // clicks.
        assertEquals(0, app.getSharedPreferences("calc_recipe", Context.MODE_PRIVATE).getInt("recipe_i", -1));
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeaves() {
        MainActivity main = launch();
        // The first press only shows the exit toast; the second follows at once, with no idling in
        // between, and must finish the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.calc_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
