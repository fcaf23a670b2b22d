/*
 * Drives the recipe calculator as a user would: it steps through the seven pages, picks
 * ingredients from search dialogs, types into list rows and reads the figures shown or passed to
 * the summary screen. The tests cover gravity, colour, water, bitterness, yeast, priming and
 * settings, and what survives closing and reopening, recreation or a language change. The helpers
 * share controller and calc, which open and reopen replace. Most helpers idle the main looper
 * after each action so the figures read next are up to date.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** The recipe calculator as the app starts it; each test builds its recipe through the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CalculatorTest {

    /**
     * The controller is kept for pause, destroy and recreate; calc always points at its current
     * activity.
     */
    private ActivityController<Calculator> controller;
    private Calculator calc;

    private void open() {
        controller = Robolectric.buildActivity(Calculator.class).setup();
        calc = controller.get();
    }

    /**
     * Runs the old screen through pause, stop and destroy before building a new one, so the test
     * then sees only what the calculator restored.
     */
    private void reopen() {
        controller.pause().stop().destroy();
        open();
    }

    /** Runs what is due, with the next frame, so lists and spinners are laid out. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void type(int id, String text) {
        ((EditText) calc.findViewById(id)).setText(text);
        idle();
    }

    private void tap(int id) {
        calc.findViewById(id).performClick();
        idle();
    }

    private void next(int steps) {
        // Taps Next the given number of times, idling after each tap.
        for (int step = 0; step < steps; step++) tap(R.id.button_calc_next);
    }

    private void press(int text) {
        Screens.press(calc, text);
        idle();
    }

    /**
     * The menu is a popup list. This finds the item by its id and clicks it, failing the test if
     * the item is missing.
     */
    private void menu(int item) {
        press(R.string.calc_label_menu);
        ListView items = (ListView) shadowOf(calc.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == item) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no menu item " + item);
    }

    /**
     * The latest dialog shown, so each dialog helper acts on whichever picker, alert or settings
     * dialog is open.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void inDialog(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
        idle();
    }

    private static void dialogTap(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Sends only the key-down event of Back to the dialog.
     */
    private static void back() {
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Types a search into the picker that is showing and picks the named row; gives the rows listed. */
    @SuppressWarnings("unchecked")
    private static int pick(int search, int list, String key, String text, String name) {
        // Picker rows are maps keyed by column name ("Name" or "name"). The row count is taken
        // before the click closes the picker.
        inDialog(search, text);
        ListView rows = dialog().findViewById(list);
        int count = rows.getCount();
        for (int i = 0; i < count; i++) {
            if (name.equals(((Map<String, String>) rows.getItemAtPosition(i)).get(key))) {
                rows.performItemClick(null, i, i);
                idle();
                return count;
            }
        }
        fail("no " + name);
        return 0;
    }

    /**
     * Returns null for a row that is not laid out.
     */
    private View row(int list, int position) {
        return ((RecyclerView) calc.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private void typeInRow(int list, int position, int id, String text) {
        ((EditText) row(list, position).findViewById(id)).setText(text);
        idle();
    }

    private String shownInRow(int list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * The row's settings icon shows its extra controls, and then the spinner entry is selected.
     */
    private void selectInRow(int list, int position, int settings, int spinner, int entry) {
        row(list, position).findViewById(settings).performClick();
        idle();
        ((Spinner) row(list, position).findViewById(spinner)).setSelection(entry);
        idle();
    }

    private TableLayout yeastRows() {
        return calc.findViewById(R.id.tableLayout_calc_yeast);
    }

    private TextView yeastCell(int row, int column) {
        return (TextView) ((TableRow) yeastRows().getChildAt(row)).getChildAt(column);
    }

    /** 20 L at 70 %, ratio 3: 4 kg Pilsner malt, 0.4 kg caramel malt, 0.5 kg sugar. Gives the rows listed. */
    private int[] grainBill() {
        // Returns {8, 1}: 8 grains listed for an empty search and 1 for "aram". The sugar, added
        // with the fermentables button, becomes row 2 of the same list. The bill totals 4.9 kg, of
        // which 4.4 kg is malt.
        type(R.id.editText_calc_vol, "20");
        type(R.id.editText_calc_effect, "70");
        type(R.id.editText_calc_gidro_mod, "3");
        tap(R.id.button_calc_grain_add);
        int all = pick(R.id.editText_grain_search, R.id.listView, "Name", "", "Pilsner malt");
        tap(R.id.button_calc_grain_add);
        int found = pick(R.id.editText_grain_search, R.id.listView, "Name", "aram", "Caramel malt 150");
        tap(R.id.button_calc_ferment_add);
        pick(R.id.editText_grain_search, R.id.listView, "Name", "", "Table sugar");
        typeInRow(R.id.add_malt_RecyclerView, 0, R.id.textview_malt_massa, "4");
        typeInRow(R.id.add_malt_RecyclerView, 1, R.id.textview_malt_massa, "0.4");
        typeInRow(R.id.add_malt_RecyclerView, 2, R.id.textview_malt_massa, "0.5");
        return new int[] {all, found};
    }

    /** From step 0: adds Safale US-05 on the yeast step, which is then showing. */
    private void yeast() {
        // Four Next taps from page 0 reach the yeast page, page 4.
        next(4);
        tap(R.id.button_calc_yeast_add);
        pick(R.id.editText_yeast_search, R.id.listView_yeast, "name", "05", "Safale US-05");
    }

    /** The figures the summary (menu5) is started with. */
    @SuppressWarnings("unchecked")
    private Map<String, String> summary() {
        // menu5 starts Calc_itog; the figures are read from the extras of that intent.
        menu(R.id.menu5);
        Intent intent = shadowOf(calc).getNextStartedActivity();
        assertEquals(Calc_itog.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        Map<String, String> figures = new TreeMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Flattens the ingredient list to "name mass stage time;" per item, so the map
            // compares by value.
            if (key.equals("otherIngredient")) {
                StringBuilder other = new StringBuilder();
                for (OtherIngredient item : (ArrayList<OtherIngredient>) value) {
                    other.append(item.name).append(' ').append(item.massa).append(' ')
                            .append(item.addSpinPosition).append(' ').append(item.boilTime).append(';');
                }
                value = other.toString();
            }
            // deepToString of a one-element array wraps every value in brackets and prints arrays
            // by content, e.g. "[20.0]" or "[[Pilsner malt, …]]".
            figures.put(key, Arrays.deepToString(new Object[] {value}));
        }
        return figures;
    }

    @Test
    public void nextAndPreviousWalkTheStepsAndHelpFollows() {
        open();
        // One marker view per page, in page order 0 to 6; on each page only its own marker is
        // shown.
        int[] stepViews = {R.id.editText_calc_vol, R.id.button_calc_add_other_ingredient, R.id.button_calc_pause_add,
                R.id.button_calc_hop_add, R.id.button_calc_yeast_add, R.id.button_calc_carbo, R.id.edittext_calc_dop_info};
        int[] help = {R.string.calc_help_0, R.string.calc_help_otherIngred, R.string.calc_help_1, R.string.calc_help_2,
                R.string.calc_help_3, R.string.calc_help_4, R.string.calc_help_5};
        for (int step = 0; step < 7; step++) {
            for (int other = 0; other < 7; other++) {
                assertEquals(other == step, calc.findViewById(stepViews[other]).isShown());
            }
            // Previous is hidden only on page 0, and Next only on page 6.
            assertEquals(step == 0 ? View.INVISIBLE : View.VISIBLE, calc.findViewById(R.id.button_calc_previous).getVisibility());
            assertEquals(step == 6 ? View.INVISIBLE : View.VISIBLE, calc.findViewById(R.id.button_calc_next).getVisibility());
            press(R.string.button_help);
            assertEquals(calc.getString(help[step]), dialogText(R.id.textview_calc_help));
            dialog().dismiss();
            next(1);
        }
        // Six Previous taps from the last page return to page 0.
        for (int step = 6; step > 0; step--) tap(R.id.button_calc_previous);
        assertTrue(calc.findViewById(R.id.editText_calc_vol).isShown());
        assertEquals(View.INVISIBLE, calc.findViewById(R.id.button_calc_previous).getVisibility());
    }

    @Test
    public void grainBillGivesGravityColourAndWater() {
        open();
        // Shares of the 4.9 kg total: 4.0 / 4.9 = 81.6 % and 0.5 / 4.9 = 10.2 %.
        assertArrayEquals(new int[] {8, 1}, grainBill());
        assertEquals("1.058 (14.3 °P)", shown(calc, R.id.textview_calc_final_ph));
        assertEquals("8.6 SRM 17.0 EBC", shown(calc, R.id.textview_calc_final_color));
        assertEquals("81.6", shownInRow(R.id.add_malt_RecyclerView, 0, R.id.textview_malt_persent));
        // 10.2 % sugar is above its 10 % maximum share
        TextView sugarShare = row(R.id.add_malt_RecyclerView, 2).findViewById(R.id.textview_malt_persent);
        assertEquals("10.2", sugarShare.getText().toString());
        assertEquals(Color.RED, sugarShare.getCurrentTextColor());
        next(2);
        // Mash water is 4.4 kg of malt × 3 L/kg = 13.2 L, with the sugar not counted. The total is
        // 20 + 4.4 × 1.1 + 15 % of 20 = 27.84 → 27.8 under the default settings, and sparge water
        // is the 14.6 L difference.
        assertEquals("13.2", shown(calc, R.id.textview_calc_pause_vol));
        assertEquals("14.6", shown(calc, R.id.textview_calc_pause_promiv));
        assertEquals("27.8", shown(calc, R.id.textview_calc_pause_all_water));
    }

    @Test
    public void otherIngredientIsPickedWithMassAndStage() {
        open();
        next(1);
        tap(R.id.button_calc_add_other_ingredient);
        assertEquals(1, pick(R.id.editText_otherIngred_search, R.id.listView_otherIngred, "Name", "moss", "Irish moss"));
        typeInRow(R.id.RecyclerViewOtherIngredient, 0, R.id.textview_otherIngredMassa, "5");
        typeInRow(R.id.RecyclerViewOtherIngredient, 0, R.id.editTextAddOtherIngredientTime, "15");
        // Stage entry 2 hides the time field but keeps the 15 min, which still reaches the
        // summary.
        selectInRow(R.id.RecyclerViewOtherIngredient, 0, R.id.imageView_otherIngredSetting, R.id.calc_otherIngred_spinner, 2);
        assertEquals(View.INVISIBLE, row(R.id.RecyclerViewOtherIngredient, 0).findViewById(R.id.editTextAddOtherIngredientTime).getVisibility());
        assertEquals("[Irish moss 5.0 2 15;]", summary().get("otherIngredient"));
    }

    @Test
    public void mashRestsAreAddedAndRemoved() {
        open();
        next(2);
        tap(R.id.button_calc_pause_add);
        tap(R.id.button_calc_pause_add);
        // Removing a rest takes off the last of the two.
        tap(R.id.button_calc_pause_dell);
        TableLayout rests = calc.findViewById(R.id.tableLayout_calc_pause);
        assertEquals(1, rests.getChildCount());
        TableRow rest = (TableRow) rests.getChildAt(0);
        ((Spinner) rest.getChildAt(0)).setSelection(3);
        idle();
        // Choosing rest name entry 3 fills that row's temperature cell with 68.
        assertEquals("68", ((TextView) rest.getChildAt(2)).getText().toString());
        Map<String, String> figures = summary();
        // pause_i is the last filled index, so 0 means one rest, and the second slot of pause_name
        // stays null.
        assertEquals("[0]", figures.get("pause_i"));
        assertTrue(figures.get("pause_name").startsWith("[[" + calc.getResources().getStringArray(R.array.mash_name)[3] + ", null"));
    }

    @Test
    public void restYeastAndPrimingStayWhereTheSystemWritesOtherDigits() {
        Locale system = Locale.getDefault();
        // A Persian default locale writes numbers with other digits. The rest temperature, yeast
        // attenuation and priming temperature are still expected back as "68", "81" and "18".
        Locale.setDefault(new Locale("fa"));
        try {
            open();
            next(2);
            tap(R.id.button_calc_pause_add);
            ((Spinner) ((TableRow) ((TableLayout) calc.findViewById(R.id.tableLayout_calc_pause)).getChildAt(0)).getChildAt(0)).setSelection(3);
            next(2);
            tap(R.id.button_calc_yeast_add);
            pick(R.id.editText_yeast_search, R.id.listView_yeast, "name", "05", "Safale US-05");
            next(1);
            tap(R.id.button_calc_carbo);
            // Closing and reopening makes the checked values the restored ones rather than those
            // just entered.
            reopen();
            TableRow rest = (TableRow) ((TableLayout) calc.findViewById(R.id.tableLayout_calc_pause)).getChildAt(0);
            assertEquals("68", ((TextView) rest.getChildAt(2)).getText().toString());
            assertEquals("81", yeastCell(0, 3).getText().toString());
            assertEquals("18", shown(calc, R.id.edittext_calc_carbo_temp));
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void hopsGiveTheirBitterness() {
        open();
        grainBill();
        next(3);
        tap(R.id.button_calc_hop_add);
        pick(R.id.editText_hop_search, R.id.listView_hop, "Name", "casc", "Cascade");
        tap(R.id.button_calc_hop_add);
        pick(R.id.editText_hop_search, R.id.listView_hop, "Name", "", "Citra");
        typeInRow(R.id.add_hop_RecyclerView, 0, R.id.textview_hop_massa, "30");
        typeInRow(R.id.add_hop_RecyclerView, 0, R.id.textview_hop_time, "60");
        typeInRow(R.id.add_hop_RecyclerView, 1, R.id.textview_hop_massa, "50");
        // Use entry 1 turns the second hop into a dry hop, whose time is given in days and which
        // adds no IBU.
        selectInRow(R.id.add_hop_RecyclerView, 1, R.id.imageView_hop_setting, R.id.calc_hop_use, 1);
        typeInRow(R.id.add_hop_RecyclerView, 1, R.id.textview_hop_time, "5");
        assertEquals("20.9", shownInRow(R.id.add_hop_RecyclerView, 0, R.id.textview_hop_ibu));
        assertEquals("0.0", shownInRow(R.id.add_hop_RecyclerView, 1, R.id.textview_hop_ibu));
        assertEquals(calc.getString(R.string.hop_days), shownInRow(R.id.add_hop_RecyclerView, 1, R.id.textview_hop_time_text));
        assertEquals("20.9", shown(calc, R.id.textview_calc_final_ibu));
        // the dry hop had bitterness as "Boil, 0 min" before its switch; the summary gets none
        assertTrue(summary().get("hop_ibu").matches("\\[\\[20\\.\\d+, 0\\.0, .*"));
    }

    @Test
    public void yeastAttenuationGivesFinalGravityAndAlcohol() {
        open();
        grainBill();
        yeast();
        // Safale US-05 brings 81 % attenuation into the yeast row.
        assertEquals("81", yeastCell(0, 3).getText().toString());
        // (1.058 − 1.009) × 131.25 ≈ 6.4 %.
        assertEquals("1.009 (2.3 °P)", shown(calc, R.id.textview_calc_final_fg));
        assertEquals("6.4 %", shown(calc, R.id.textview_calc_final_abv));
        // Editing the attenuation cell recomputes FG and ABV.
        yeastCell(0, 3).setText("70");
        idle();
        assertEquals("1.014 (3.6 °P)", shown(calc, R.id.textview_calc_final_fg));
        assertEquals("5.8 %", shown(calc, R.id.textview_calc_final_abv));
    }

    @Test
    public void backInTheYeastPickerDropsOnlyItsNewRow() {
        open();
        yeast();
        tap(R.id.button_calc_yeast_add);
        // Back in a picker opened by the add button drops only that new row; the US-05 row stays.
        back();
        assertEquals(1, yeastRows().getChildCount());
        tap(R.id.button_calc_yeast_add);
        pick(R.id.editText_yeast_search, R.id.listView_yeast, "name", "", "Safale S-04");
        // Tapping a filled row's name opens the picker again. Back then keeps the row and the
        // yeast already chosen.
        yeastCell(0, 0).performClick();
        idle();
        back();
        assertEquals(2, yeastRows().getChildCount());
        assertEquals("Safale S-04", yeastCell(1, 0).getText().toString());
    }

    @Test
    public void carbonationGivesPrimingAndStaysOffOnceSwitchedOff() {
        open();
        grainBill();
        next(5);
        // With no yeast, switching carbonation on is refused with the calc_carbo_yeast toast and
        // the button stays "V".
        tap(R.id.button_calc_carbo);
        assertEquals(calc.getString(R.string.calc_carbo_yeast), ShadowToast.getTextOfLatestToast());
        assertEquals("V", shown(calc, R.id.button_calc_carbo));
        tap(R.id.button_calc_previous);
        tap(R.id.button_calc_yeast_add);
        pick(R.id.editText_yeast_search, R.id.listView_yeast, "name", "", "Safale US-05");
        next(1);
        String abv = shown(calc, R.id.textview_calc_final_abv);
        tap(R.id.button_calc_carbo);
        // Once on, the button reads "X" and the carbonation panel is visible.
        assertEquals("X", shown(calc, R.id.button_calc_carbo));
        assertEquals(View.VISIBLE, calc.findViewById(R.id.liner_carbo).getVisibility());
        // 20 L at 18 °C primed with glucose to 2.2 volumes
        assertEquals("0.92", shown(calc, R.id.textView_calc_carbo_n_co2));
        assertEquals("113.0", shown(calc, R.id.textView_calc_carbo_massa));
        assertEquals("0.26", shown(calc, R.id.textView_calc_carbo_abv));
        assertEquals("6.4 %", abv);
        // Priming adds its 0.26 % to the 6.4 %: 6.66 → 6.7 %.
        assertEquals("6.7 %", shown(calc, R.id.textview_calc_final_abv));
        // The carbonation state and the raised ABV survive recreating the activity.
        controller.recreate();
        calc = controller.get();
        idle();
        assertEquals("X", shown(calc, R.id.button_calc_carbo));
        assertEquals("6.7 %", shown(calc, R.id.textview_calc_final_abv));
        tap(R.id.button_calc_carbo);
        assertEquals("V", shown(calc, R.id.button_calc_carbo));
        assertEquals(abv, shown(calc, R.id.textview_calc_final_abv));
        tap(R.id.button_calc_previous);
        // Removing the only yeast also switches carbonation off and hides its panel.
        tap(R.id.button_calc_yeast_dell);
        assertEquals("V", shown(calc, R.id.button_calc_carbo));
        assertEquals(View.INVISIBLE, calc.findViewById(R.id.liner_carbo).getVisibility());
    }

    @Test
    public void nameAndNotesStayAfterTheCalculatorIsClosed() {
        open();
        type(R.id.editText_calc_name, "Pale ale");
        next(6);
        type(R.id.edittext_calc_dop_info, "Ferment at 18 °C");
        // Name and notes come back after destroy, and the reopened screen shows the notes page.
        reopen();
        assertEquals("Pale ale", shown(calc, R.id.editText_calc_name));
        assertEquals("Ferment at 18 °C", shown(calc, R.id.edittext_calc_dop_info));
        assertTrue(calc.findViewById(R.id.edittext_calc_dop_info).isShown());
    }

    @Test
    public void wholeRecipeStaysAfterTheCalculatorIsClosed() {
        open();
        type(R.id.editText_calc_name, "Pale ale");
        grainBill();
        next(1);
        tap(R.id.button_calc_add_other_ingredient);
        pick(R.id.editText_otherIngred_search, R.id.listView_otherIngred, "Name", "", "Gypsum");
        typeInRow(R.id.RecyclerViewOtherIngredient, 0, R.id.textview_otherIngredMassa, "3");
        next(1);
        tap(R.id.button_calc_pause_add);
        next(1);
        tap(R.id.button_calc_hop_add);
        pick(R.id.editText_hop_search, R.id.listView_hop, "Name", "", "Saaz");
        typeInRow(R.id.add_hop_RecyclerView, 0, R.id.textview_hop_massa, "40");
        typeInRow(R.id.add_hop_RecyclerView, 0, R.id.textview_hop_time, "45");
        next(1);
        tap(R.id.button_calc_yeast_add);
        pick(R.id.editText_yeast_search, R.id.listView_yeast, "name", "", "Safale S-04");
        next(1);
        tap(R.id.button_calc_carbo);
        next(1);
        type(R.id.edittext_calc_dop_info, "Dry hop");
        // Every extra passed to the summary must be equal after destroy and rebuild. The
        // carbonation button and its label are then checked on page 5.
        Map<String, String> before = summary();
        reopen();
        assertEquals(before, summary());
        next(5);
        assertEquals("X", shown(calc, R.id.button_calc_carbo));
        assertEquals(calc.getString(R.string.calc_carbo_cansel), shown(calc, R.id.textview_button_calc_carbo));
    }

    @Test
    public void newRecipeAsksThenStartsFromTheDefaults() {
        open();
        type(R.id.editText_calc_name, "Stout");
        type(R.id.editText_calc_vol, "20");
        tap(R.id.button_calc_grain_add);
        pick(R.id.editText_grain_search, R.id.listView, "Name", "", "Roasted barley");
        menu(R.id.menu1);
        assertEquals(calc.getString(R.string.calc_label_new_recipe), dialogText(R.id.text_alert));
        // Confirming finishes this screen and starts a new calculator. The rebuilt screen shows
        // the defaults: no name, 30 L and no grain.
        dialogTap(R.id.button_new_recipe_ok);
        assertTrue(calc.isFinishing());
        assertEquals(Calculator.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
        reopen();
        assertEquals("", shown(calc, R.id.editText_calc_name));
        assertEquals("30", shown(calc, R.id.editText_calc_vol));
        assertEquals(0, ((RecyclerView) calc.findViewById(R.id.add_malt_RecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void settingsChangeTheWaterAndRefuseValuesOutOfRange() {
        open();
        grainBill();
        menu(R.id.menu6);
        // The dialog opens with the defaults, 15.0 and 1.1.
        assertEquals("15.0", dialogText(R.id.edittext_calc_settins_isparen));
        assertEquals("1.1", dialogText(R.id.edittext_calc_settings_absorb));
        // 100 is refused with calc_ispar_error, and then 3.5 with calc_absorb_error. The dialog
        // stays open until both values are accepted.
        inDialog(R.id.edittext_calc_settins_isparen, "100");
        dialogTap(R.id.button_calc_settins_ok);
        assertEquals(calc.getString(R.string.calc_ispar_error), ShadowToast.getTextOfLatestToast());
        inDialog(R.id.edittext_calc_settins_isparen, "10");
        inDialog(R.id.edittext_calc_settings_absorb, "3.5");
        dialogTap(R.id.button_calc_settins_ok);
        assertEquals(calc.getString(R.string.calc_absorb_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        inDialog(R.id.edittext_calc_settings_absorb, "1");
        dialogTap(R.id.button_calc_settins_ok);
        assertFalse(dialog().isShowing());
        // 20 L + 4.4 kg of malt × 1 L/kg + 10 % of 20 L
        assertEquals("13.2", shown(calc, R.id.textview_calc_pause_vol));
        assertEquals("26.4", shown(calc, R.id.textview_calc_pause_all_water));
    }

    @Test
    public void languageChosenShowsInTheNextCalculator() {
        open();
        menu(R.id.menu7);
        // The default radio button is checked at first. The language chosen applies to the next
        // calculator opened, shown through the name field's hint.
        assertTrue(((android.widget.RadioButton) dialog().findViewById(R.id.button_def)).isChecked());
        dialogTap(R.id.button_ru);
        reopen();
        assertEquals("Название рецепта", ((EditText) calc.findViewById(R.id.editText_calc_name)).getHint().toString());
        menu(R.id.menu7);
        dialogTap(R.id.button_en);
        reopen();
        assertEquals("Recipe name", ((EditText) calc.findViewById(R.id.editText_calc_name)).getHint().toString());
    }

    @Test
    public void menuOpensProStoreIngredientsRecipesAndSummary() {
        open();
        grainBill();
        menu(R.id.menu2);
        assertEquals(calc.getString(R.string.string_pro), dialogText(R.id.text_alert));
        dialogTap(R.id.button_new_recipe_ok);
        Intent store = shadowOf(calc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.beer_calculator_pro", store.getDataString());
        menu(R.id.menu3);
        Intent recipes = shadowOf(calc).getNextStartedActivity();
        assertEquals(Calc_recipe.class.getName(), recipes.getComponent().getClassName());
        // The intent's flags are exactly FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, recipes.getFlags());
        menu(R.id.menu4);
        assertEquals(Ingredients.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> figures = summary();
        // With no name typed the summary gets calc_no_name, and grain_i is 2 for three grain rows.
        assertEquals("[" + calc.getString(R.string.calc_no_name) + "]", figures.get("name_recipe"));
        assertEquals("[20.0]", figures.get("vol"));
        assertEquals("[2]", figures.get("grain_i"));
        // startsWith is used because the slots after the third grain are null.
        assertTrue(figures.get("grain_name").startsWith("[[Pilsner malt, Caramel malt 150, Table sugar, null"));
        menu(R.id.menu8);
        assertEquals("market://details?id=com.beer_calculator", shadowOf(calc).getNextStartedActivity().getDataString());
    }
}
