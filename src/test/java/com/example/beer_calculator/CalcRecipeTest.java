/*
 * Puts two recipes into the app database, opens the saved-recipes list and checks each row's
 * figures and colour swatch. It also checks the search that narrows the list, its clear button,
 * and that tapping a recipe shows the string_pro dialog.
 */
package com.example.beer_calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalcRecipeTest {

    private Calc_recipe screen;

    /**
     * Runs the main looper 50 ms ahead, so posted work such as list layout and filtering is done
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Inserts one row into the recipe table with fixed volume, FG, ABV and IBU. sg and fg are the
     * display strings the list shows after its "OG: " and "FG: " prefixes. color is the SRM as a
     * double, and intSRM is the index used for the swatch.
     */
    private static void save(SQLiteDatabase db, String name, String sg, double srm, int intSrm) {
        ContentValues recipe = new ContentValues();
        recipe.put("name", name);
        recipe.put("volume", 20f);
        recipe.put("carbo", 1);
        recipe.put("sg", sg);
        recipe.put("fg", "1.010 (2.6 °P)");
        recipe.put("alco", "5.1");
        recipe.put("color", srm);
        recipe.put("IBU", "30.0");
        recipe.put("intSRM", intSrm);
        db.insert("recipe", null, recipe);
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recipeRecyclerView);
    }

    /**
     * Reads a view inside a row that is already laid out at that position.
     */
    private String shown(int position, int id) {
        return ((TextView) list().getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private void press(int text) {
        Screens.press(screen, text);
        idle();
    }

    @Test
    public void listsTheSavedRecipesSearchesThemAndGatesOpening() {
        Context app = RuntimeEnvironment.getApplication();
        // The rows are written through BeerDBHelper before the screen opens, so the list finds
        // both on its first load.
        SQLiteDatabase db = new BeerDBHelper(app).getWritableDatabase();
        save(db, "Pale ale", "1.050 (12.4 °P)", 10.0, 10);
        save(db, "Stout", "1.060 (14.7 °P)", 40.4, 40);
        screen = Robolectric.buildActivity(Calc_recipe.class).setup().get();
        idle();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Pale ale", shown(0, R.id.textview_сalc_recipe_name));
        assertEquals("OG: 1.050 (12.4 °P)", shown(0, R.id.textview_сalc_recipe_sg));
        assertEquals("FG: 1.010 (2.6 °P)", shown(0, R.id.textview_сalc_recipe_fg));
        assertEquals("ABV: 5.1 %", shown(0, R.id.textview_сalc_recipe_alco));
        assertEquals("SRM: 10.0", shown(0, R.id.textview_сalc_recipe_SRM));
        // 10.0 SRM × 1.97 = 19.7 EBC.
        assertEquals("EBC: 19.7", shown(0, R.id.textview_сalc_recipe_EBC));
        assertEquals("IBU: 30.0", shown(0, R.id.textview_сalc_recipe_ibu));
        ImageView swatch = list().getLayoutManager().findViewByPosition(1).findViewById(R.id.imageView_recipe_srm);
        // The Stout row at position 1 takes its swatch colour from intSRM 40.
        assertEquals(SRMcolor.colors[40], ((PorterDuffColorFilter) swatch.getColorFilter()).getColor());

        press(R.string.ingred_search);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_recipe_search).getVisibility());
        ((EditText) screen.findViewById(R.id.editText_recipe_search)).setText("sto");
        idle();
        // "sto" matches "Stout" in any letter case and leaves out "Pale ale".
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Stout", shown(0, R.id.textview_сalc_recipe_name));
        // Clearing the search brings both rows back.
        press(R.string.ingred_clear);
        assertEquals(2, list().getAdapter().getItemCount());

        list().getLayoutManager().findViewByPosition(0).performClick();
        idle();
        assertEquals(screen.getString(R.string.string_pro),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_alert)).getText().toString());
    }
}
