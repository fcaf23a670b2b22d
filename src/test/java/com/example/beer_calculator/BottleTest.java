/*
 * Checks the bottling screen. Each row's volume is its count times its size in mL, and the rows'
 * sum is weighed against the batch volume in mL and L. Rows can be added and removed, and the
 * sizes dialog adds sizes to the size list or takes them out of it. A newly opened screen sees
 * those list changes. Refused actions are checked through the latest toast.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.help;
import static com.example.beer_calculator.Screens.press;
import static com.example.beer_calculator.Screens.shown;
import static com.example.beer_calculator.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BottleTest {

    private final Bottle bottle = Robolectric.buildActivity(Bottle.class).setup().get();

    /**
     * Finds the spinner entry whose label is the given size, using the adapter that backs the
     * spinner.
     */
    private static int position(Spinner spinner, String size) {
        return ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(size);
    }

    /**
     * Sets one row directly through the activity's spinners and amounts arrays, with no touch
     * events.
     */
    private void row(int row, String size, String count) {
        bottle.spinners[row].setSelection(position(bottle.spinners[row], size));
        bottle.amounts[row].setText(count);
    }

    /** Opens the sizes dialog, picks a size in its list, types a new one and presses a button. */
    private void sizes(String selected, String typed, int button) {
        press(bottle, R.string.bottle_sizes);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner list = dialog.findViewById(R.id.spinner_bottle_alert);
        list.setSelection(position(list, selected));
        ((EditText) dialog.findViewById(R.id.editText_bottle_add)).setText(typed);
        press(dialog.getWindow().getDecorView(), bottle.getString(button));
    }

    @Test
    public void rowsGiveBottledAndRemainingVolume() {
        // For a 20 L batch: 12 × 500 mL + 10 × 1000 mL = 16000 mL bottled, and 20000 − 16000 =
        // 4000 mL (4.0 L) left.
        type(bottle, R.id.editText_bottle_vol, "20");
        row(0, "500", "12");
        press(bottle, R.string.bottle_add);
        row(1, "1000", "10");
        assertEquals("10000", bottle.totals[1].getText().toString());
        assertEquals("16000", shown(bottle, R.id.textView_bottle_bath));
        assertEquals("16.0", shown(bottle, R.id.textView_bottle_bath_2));
        assertEquals("4000", shown(bottle, R.id.textView_bottle_rest));
        assertEquals("4.0", shown(bottle, R.id.textView_bottle_rest_2));

        // Deleting removes the last row, leaving 6000 mL bottled and 14.0 L remaining.
        press(bottle, R.string.bottle_del);
        assertEquals("6000", shown(bottle, R.id.textView_bottle_bath));
        assertEquals("14.0", shown(bottle, R.id.textView_bottle_rest_2));

        // 50 × 500 mL = 25000 mL overshoots the 20 L batch by 5000 mL. Adding a row is then
        // refused with bottle_toast, and the layout keeps its single row.
        row(0, "500", "50");
        assertEquals("-5000", shown(bottle, R.id.textView_bottle_rest));
        press(bottle, R.string.bottle_add);
        assertEquals(bottle.getString(R.string.bottle_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((LinearLayout) bottle.findViewById(R.id.liner_bottle_main)).getChildCount());
    }

    @Test
    public void sizesDialogAddsKeepsAndRefuses() {
        // After 750 is added, the row spinner offers every size in array_bottle.
        sizes("1000", "750", R.string.bottle_size_add);
        assertEquals(bottle.array_bottle.size(), bottle.spinners[0].getCount());
        row(0, "750", "4");
        assertEquals("3000", bottle.totals[0].getText().toString());
        // A freshly built screen still lists 750, so the added size outlasts the screen that added
        // it.
        Bottle again = Robolectric.buildActivity(Bottle.class).setup().get();
        assertTrue(again.array_bottle.contains("750"));

        // Three refusals, each with its own toast: an empty entry, a size already listed, and
        // removing 750 while row 0 uses it.
        sizes("1000", "", R.string.bottle_size_add);
        assertEquals(bottle.getString(R.string.bottle_value), ShadowToast.getTextOfLatestToast());
        sizes("1000", "500", R.string.bottle_size_add);
        assertEquals(bottle.getString(R.string.bottle_exists), ShadowToast.getTextOfLatestToast());
        sizes("750", "", R.string.bottle_size_del);
        assertEquals(bottle.getString(R.string.bottle_present), ShadowToast.getTextOfLatestToast());
        assertTrue(bottle.array_bottle.contains("750"));

        // 5000 is not used by any row, so it is removed, and a new screen no longer lists it
        // either.
        sizes("5000", "", R.string.bottle_size_del);
        assertFalse(bottle.array_bottle.contains("5000"));
        assertFalse(Robolectric.buildActivity(Bottle.class).setup().get().array_bottle.contains("5000"));
    }

    @Test
    public void helpButtonShowsBottleHelp() {
        assertEquals(bottle.getString(R.string.bottle_help), help(bottle));
    }
}
