/*
 * Tests the ingredient reference screen, category by category, against the seeded database: malts,
 * hops, yeasts, fermentables and other ingredients. open() stores the language preference before
 * building the activity, so the chosen database is fixed at creation. Each category test lists the
 * rows, searches them, adds a row through the add dialog after checking each refusal toast, then
 * edits one row and deletes another from the long-press menu. The list rows are maps from column
 * keys to strings. Two more tests build an installed database as an older version left it, then
 * check that starting the app restores the newer tables for the shown language and leaves a
 * database that already has them alone.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.help;
import static com.example.beer_calculator.Screens.launch;
import static com.example.beer_calculator.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IngredientsTest {

    /**
     * Shared by the preference writes and the database paths; paths resolve to the same directory
     * whatever locale a context has.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Ingredients screen;

    private void open(String lang) {
        // commit() writes synchronously, so the language is stored before setup() creates the
        // activity that reads it.
        app.getSharedPreferences("calc_settings", 0).edit().putString("lang", lang).commit();
        screen = Robolectric.buildActivity(Ingredients.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a category icon: the first tap shows its list, the next opens its add dialog. */
    private ListView tap(int icon, int list) {
        screen.findViewById(icon).performClick();
        idle();
        return screen.findViewById(list);
    }

    private void search(String text) {
        press(screen, R.string.ingred_search);
        ((EditText) screen.findViewById(R.id.editText_calc_search)).setText(text);
    }

    /**
     * Each list item is a map of column name to text, so the cast matches how the rows are read
     * here.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> row(ListView list, int position) {
        return (Map<String, String>) list.getItemAtPosition(position);
    }

    private static List<String> names(ListView list, String key) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(row(list, i).get(key));
        }
        return names;
    }

    /**
     * Looks a row up by the text in one column; the lookup depends on that text being present in
     * the list.
     */
    private static Map<String, String> row(ListView list, String key, String name) {
        return row(list, names(list, key).indexOf(name));
    }

    /** Long-presses the named row and picks modify or delete in its menu. */
    private static void longPress(ListView list, String key, String name, int menuButton) {
        // The listener is called directly with a null view, so the screen's long-press handling
        // must work from the position alone.
        int position = names(list, key).indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
        // Every category's menu uses the malt menu ids for modify and delete, which is why the
        // other tests pass the same ids.
        ShadowDialog.getLatestDialog().findViewById(menuButton).performClick();
        idle();
    }

    private static void fill(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    private static String field(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static Object selected(int spinner) {
        return ((Spinner) ShadowDialog.getLatestDialog().findViewById(spinner)).getSelectedItem();
    }

    /**
     * A refusal must show the given toast and keep the add dialog open, so the user can correct
     * the input.
     */
    private void refused(int button, int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /**
     * The dialog closing is the sign that the row was accepted and stored.
     */
    private static void save(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void malts() {
        open("default");
        ListView list = tap(R.id.ingred_malt, R.id.listView);
        // The default seed has 8 malts, and "Caramel malt 150" is the first row.
        assertEquals(8, list.getCount());
        assertEquals("Caramel malt 150", row(list, 0).get("Name"));
        assertEquals("3.5", row(list, "Name", "Pilsner malt").get("Color"));
        search("wheat");
        assertEquals(List.of("Wheat malt"), names(list, "Name"));
        press(screen, R.string.ingred_clear);
        // Clear undoes the search filter and brings back all 8 rows.
        assertEquals(8, list.getCount());

        tap(R.id.ingred_malt, R.id.listView);
        // The checks run in order: an empty name, then a name already in the list, then an extract
        // of 150, which is out of range. Each must be refused before a valid row is saved.
        refused(R.id.button_add_malt_add, R.string.calc_add_alert_name1);
        fill(R.id.calc_add_malt_name, "Munich malt");
        refused(R.id.button_add_malt_add, R.string.calc_add_alert_name2);
        fill(R.id.calc_add_malt_name, "Rye malt");
        fill(R.id.calc_add_malt_extract, "150");
        refused(R.id.button_add_malt_add, R.string.calc_add_alert_extra2);
        fill(R.id.calc_add_malt_color, "8");
        fill(R.id.calc_add_malt_extract, "76");
        fill(R.id.calc_add_malt_percent, "40");
        save(R.id.button_add_malt_add);
        assertEquals("76", row(list, "Name", "Rye malt").get("Extract"));

        // Modify reopens the add dialog filled from the stored row and saves through the same add
        // button, replacing the row rather than adding another.
        longPress(list, "Name", "Rye malt", R.id.button_menu_malt_modif);
        assertEquals("8", field(R.id.calc_add_malt_color));
        fill(R.id.calc_add_malt_percent, "50");
        save(R.id.button_add_malt_add);
        assertEquals("50", row(list, "Name", "Rye malt").get("Percent"));
        longPress(list, "Name", "Pilsner malt", R.id.button_menu_malt_delete);
        // Adding Rye malt and then deleting Pilsner malt brings the count back to 8.
        assertEquals(8, list.getCount());
        assertFalse(names(list, "Name").contains("Pilsner malt"));
    }

    @Test
    public void hops() {
        open("default");
        ListView list = tap(R.id.ingred_hop, R.id.listView_hop);
        assertEquals(7, list.getCount());
        assertEquals("Bittering", row(list, "Name", "Magnum").get("Type"));
        // "ca" matches only Cascade among the seeded hops.
        search("ca");
        assertEquals(List.of("Cascade"), names(list, "Name"));

        // No clear is pressed here, yet Tettnanger is found after saving and the count later reads
        // 7, so saving shows the full list again.
        tap(R.id.ingred_hop, R.id.listView_hop);
        refused(R.id.button_add_hop_add, R.string.hop_add_name);
        fill(R.id.calc_add_hop_name, "Saaz");
        refused(R.id.button_add_hop_add, R.string.hop_name_exsist);
        fill(R.id.calc_add_hop_name, "Tettnanger");
        fill(R.id.calc_add_hop_alpha, "120");
        // An alpha-acid value of 120 is refused as too high.
        refused(R.id.button_add_hop_add, R.string.hop_alfa_more);
        fill(R.id.calc_add_hop_alpha, "4.5");
        save(R.id.button_add_hop_add);
        assertEquals("4.5", row(list, "Name", "Tettnanger").get("Alfa"));

        longPress(list, "Name", "Magnum", R.id.button_menu_malt_modif);
        // The type spinner is preset from the stored row, and saving keeps the type while only the
        // alpha value changes.
        assertEquals("Bittering", selected(R.id.calc_add_hop_type));
        fill(R.id.calc_add_hop_alpha, "14");
        save(R.id.button_add_hop_add);
        assertEquals("14", row(list, "Name", "Magnum").get("Alfa"));
        assertEquals("Bittering", row(list, "Name", "Magnum").get("Type"));
        longPress(list, "Name", "Citra", R.id.button_menu_malt_delete);
        assertEquals(7, list.getCount());
        assertFalse(names(list, "Name").contains("Citra"));
    }

    @Test
    public void yeasts() {
        open("default");
        ListView list = tap(R.id.ingred_yeast, R.id.listView_yeast);
        assertEquals(6, list.getCount());
        // The yeast list uses lower-case keys such as "name", "atten" and "type", unlike the
        // capitalised keys of the other categories.
        assertEquals("81", row(list, "name", "Safale US-05").get("atten"));
        search("lager");
        assertEquals(List.of("Saflager W-34/70", "WLP830 German Lager"), names(list, "name"));

        tap(R.id.ingred_yeast, R.id.listView_yeast);
        refused(R.id.button_add_yeast_add, R.string.yeast_add_name);
        fill(R.id.calc_add_yeast_name, "Safale S-04");
        refused(R.id.button_add_yeast_add, R.string.yeast_exists_name);
        fill(R.id.calc_add_yeast_name, "Nottingham");
        // Attenuation is cleared on purpose, so the empty-attenuation refusal comes after the name
        // checks pass.
        fill(R.id.calc_add_yeast_atten, "");
        refused(R.id.button_add_yeast_add, R.string.yeast_add_atten);
        fill(R.id.calc_add_yeast_atten, "77");
        save(R.id.button_add_yeast_add);
        assertEquals("77", row(list, "name", "Nottingham").get("atten"));

        longPress(list, "name", "Saflager W-34/70", R.id.button_menu_malt_modif);
        // Both the type spinner and the form spinner are restored from the stored yeast.
        assertEquals("Lager", selected(R.id.calc_add_yeast_type));
        assertEquals("Dry", selected(R.id.calc_add_yeast_forma));
        fill(R.id.calc_add_yeast_atten, "80");
        save(R.id.button_add_yeast_add);
        assertEquals("80", row(list, "name", "Saflager W-34/70").get("atten"));
        assertEquals("Lager", row(list, "name", "Saflager W-34/70").get("type"));
        longPress(list, "name", "Safale S-04", R.id.button_menu_malt_delete);
        assertEquals(6, list.getCount());
        assertFalse(names(list, "name").contains("Safale S-04"));
    }

    @Test
    public void fermentables() {
        open("default");
        ListView list = tap(R.id.ingred_fermentable, R.id.listView_ferment);
        assertEquals(8, list.getCount());
        search("extract");
        // Searching "extract" keeps both malt extracts, in the order shown.
        assertEquals(List.of("Light dry malt extract", "Light liquid malt extract"), names(list, "Name"));

        tap(R.id.ingred_fermentable, R.id.listView_ferment);
        refused(R.id.button_ferment_add, R.string.calc_add_alert_name1);
        fill(R.id.calc_add_ferment_name, "Honey");
        refused(R.id.button_ferment_add, R.string.calc_add_alert_name2);
        fill(R.id.calc_add_ferment_name, "Maple syrup");
        // A percentage of 101 is refused; the saved row then needs both extract and percent.
        fill(R.id.calc_add_ferment_percent, "101");
        refused(R.id.button_ferment_add, R.string.calc_add_alert_percent2);
        fill(R.id.calc_add_ferment_extract, "66");
        fill(R.id.calc_add_ferment_percent, "15");
        save(R.id.button_ferment_add);
        assertEquals("66", row(list, "Name", "Maple syrup").get("Extract"));

        longPress(list, "Name", "Lactose", R.id.button_menu_malt_modif);
        // The stored Lactose row sets the first spinner to the "no" entry and the type spinner to
        // sugar; both are compared with localised resources.
        assertEquals(screen.getString(R.string.ingred_no), selected(R.id.calc_add_ferment));
        assertEquals(screen.getString(R.string.sugar), selected(R.id.calc_add_type));
        fill(R.id.calc_add_ferment_percent, "8");
        save(R.id.button_ferment_add);
        assertEquals("8", row(list, "Name", "Lactose").get("Percent"));
        longPress(list, "Name", "Honey", R.id.button_menu_malt_delete);
        // Adding Maple syrup and deleting Honey leaves 8 rows.
        assertEquals(8, list.getCount());
        assertFalse(names(list, "Name").contains("Honey"));
    }

    @Test
    public void otherIngredients() {
        open("default");
        ListView list = tap(R.id.otherInrgedients, R.id.listView_otherIngred);
        assertEquals(6, list.getCount());
        search("acid");
        assertEquals(List.of("Lactic acid"), names(list, "Name"));

        tap(R.id.otherInrgedients, R.id.listView_otherIngred);
        // Other ingredients have only a name, so the only refusals are an empty name and a
        // duplicate.
        refused(R.id.button_add, R.string.calc_add_alert_name1);
        fill(R.id.calcAddOtherIngredient, "Gypsum");
        refused(R.id.button_add, R.string.calc_add_alert_name2);
        fill(R.id.calcAddOtherIngredient, "Cinnamon");
        save(R.id.button_add);
        assertTrue(names(list, "Name").contains("Cinnamon"));

        longPress(list, "Name", "Cinnamon", R.id.button_menu_malt_modif);
        assertEquals("Cinnamon", field(R.id.calcAddOtherIngredient));
        fill(R.id.calcAddOtherIngredient, "Cinnamon stick");
        save(R.id.button_add);
        // The rename replaced Cinnamon in place: 6 seeded, plus Cinnamon, minus Irish moss gives 6
        // again, with only the new name present.
        longPress(list, "Name", "Irish moss", R.id.button_menu_malt_delete);
        assertEquals(6, list.getCount());
        assertTrue(names(list, "Name").contains("Cinnamon stick"));
        assertFalse(names(list, "Name").contains("Cinnamon"));
        assertFalse(names(list, "Name").contains("Irish moss"));
    }

    @Test
    public void russianFermentablesComeFromTheRussianDatabase() {
        // The RU preference makes the screen read beer_ru.db, whose seeded fermentables have
        // Russian names and spinner labels, and beer_en.db is never created.
        open("RU");
        ListView list = tap(R.id.ingred_fermentable, R.id.listView_ferment);
        assertEquals(8, list.getCount());
        assertEquals("Вишня", row(list, 0).get("Name"));
        longPress(list, "Name", "Лактоза", R.id.button_menu_malt_modif);
        assertEquals("Нет", selected(R.id.calc_add_ferment));
        assertEquals("Сахар", selected(R.id.calc_add_type));
        assertTrue(app.getDatabasePath("beer_ru.db").exists());
        assertFalse(app.getDatabasePath("beer_en.db").exists());
    }

    @Test
    public void helpFollowsTheChosenListAndSearchWaitsForOne() {
        open("default");
        // Search is pressed before any category is chosen, and its panel must stay hidden.
        press(screen, R.string.ingred_search);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_ingred_search).getVisibility());
        // Help text follows the chosen list: the general text first, then the yeast text once that
        // list is showing.
        assertEquals(screen.getString(R.string.calc_sprav_0), help(screen));
        tap(R.id.ingred_yeast, R.id.listView_yeast);
        assertEquals(screen.getString(R.string.calc_sprav_3), help(screen));
        press(screen, R.string.button_back);
        // The back button ends the activity instead of returning to the category view.
        assertTrue(screen.isFinishing());
    }

    /** An installed database as an older version left it: no fermentables and other ingredients. */
    private SQLiteDatabase olderDatabase(Context context, boolean withNewTables, int version) {
        // The database file name comes from a string resource, so a Russian-configured context
        // resolves the Russian database.
        String name = context.getString(R.string.name_db);
        app.deleteDatabase(name);
        // Opening and closing the helper creates the current schema and seed, which the raw handle
        // below then changes.
        new BeerDBHelper(context).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(name).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        if (!withNewTables) {
            // Dropping these four tables gives the layout from before fermentables and other
            // ingredients existed.
            for (String table : new String[]{"fermentables", "otherIngredient", "recipe_fermentable", "recipe_otherIngred"}) {
                db.execSQL("DROP TABLE " + table);
            }
        }
        // A user recipe is inserted so the test can confirm that updating keeps existing data.
        db.execSQL("INSERT INTO recipe (name, volume) VALUES ('Old ale', 20)");
        db.setVersion(version);
        // Returned open; the caller must close it before the app opens the file.
        return db;
    }

    /** The system in English, the app in Russian: the start updates beer_ru.db, whatever its version reads. */
    @Test
    public void launcherStartUpdatesTheDatabaseOfTheShownLanguage() {
        app.getSharedPreferences("calc_settings", 0).edit().putString("lang", "RU").commit();
        Configuration russian = new Configuration(app.getResources().getConfiguration());
        russian.setLocale(new Locale("ru"));
        Context ru = app.createConfigurationContext(russian);
        // Version 9 and the current version are both tried, so the update cannot depend on the
        // stored version number.
        for (int version : new int[]{9, BeerDBHelper.DB_VERSION}) {
            olderDatabase(ru, false, version).close();
            launch();

            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("beer_ru.db").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            // Exactly one "Old ale" means the recipe survived without being duplicated. Counting
            // recipe_fermentable would throw if the table had not been recreated, and it must
            // start empty.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "recipe", "name = ?", new String[]{"Old ale"}));
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "recipe_fermentable"));
            db.close();
            open("RU");
            ListView list = tap(R.id.ingred_fermentable, R.id.listView_ferment);
            // The recreated fermentables table is seeded with the 8 Russian rows.
            assertEquals(8, list.getCount());
            assertEquals("Вишня", row(list, 0).get("Name"));
        }
        // Even with an English system locale, only the Russian database was touched.
        assertFalse(app.getDatabasePath("beer_en.db").exists());
    }

    @Test
    public void databaseThatHasTheNewTablesIsLeftAsItIs() throws Exception {
        // Here the newer tables are kept and the version is set to 9.
        SQLiteDatabase old = olderDatabase(app, true, 9);
        // With fermentables emptied, a reseed would be visible as rows coming back.
        old.execSQL("DELETE FROM fermentables");
        old.close();
        BeerDBHelper helper = new BeerDBHelper(app);
        helper.updateDataBase();
        // The table stays empty, so updateDataBase does not reseed tables that already exist.
        assertEquals(0, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "fermentables"));
    }
}
