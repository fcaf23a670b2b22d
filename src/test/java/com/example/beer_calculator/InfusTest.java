/*
 * Checks the step-infusion mash screen: mash() fills grain mass, grain temperature, water-to-grain
 * ratio and first rest temperature, giving the strike water. rest() adds a step row whose infusion
 * volume and new ratio the tests then read. Each row shows its water with the string resources
 * litr1 or litr, so expected text is built with the same formats. limits() drives the dialog that
 * sets the hot and cold water temperatures, and these change later infusions.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.help;
import static com.example.beer_calculator.Screens.press;
import static com.example.beer_calculator.Screens.shown;
import static com.example.beer_calculator.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfusTest {

    /**
     * A new instance per test method means each test starts with an activity that has no rest rows
     * and the default water limits.
     */
    private final Infus infus = Robolectric.buildActivity(Infus.class).setup().get();

    private void mash() {
        type(infus, R.id.editText_inf_grain, "5");
        type(infus, R.id.editText_inf_temp_grain, "20");
        type(infus, R.id.editText_inf_modul, "3");
        type(infus, R.id.editText_inf_pause1, "52");
    }

    /**
     * Add creates a row and pause_count then indexes it, so the temperature goes into the row just
     * created; row 1 is the strike infusion.
     */
    private void rest(String temperature) {
        press(infus, R.string.infus_add);
        infus.Temp[infus.pause_count].setText(temperature);
    }

    private String water(int row) {
        return infus.Water[row].getText().toString();
    }

    /** Opens the limits dialog, types both limits and presses Ok; returns the dialog. */
    private Dialog limits(String hot, String cold) {
        press(infus, R.string.infus_limits);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text_hot)).setText(hot);
        ((EditText) dialog.findViewById(R.id.input_text_cold)).setText(cold);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's button handling and any toast finish before the caller checks
        // the dialog and the toast.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so callers can test isShowing: a closed dialog means the limits were accepted,
        // an open one means they were refused.
        return dialog;
    }

    @Test
    public void restsGiveStrikeWaterAndAdditions() {
        mash();
        // 5 kg at 3 L/kg gives 15.0 L of strike water, which must be heated to 56.3 °C to land the
        // mash at 52 °C.
        assertEquals("15.0", shown(infus, R.id.textView_inf_final1));
        assertEquals("56.3", shown(infus, R.id.textView_inf_final2));
        assertEquals(infus.getString(R.string.litr1, 15f), water(1));

        rest("64");
        // Reaching 64 °C takes 5.7 L of 100 °C water, raising the ratio to (15 + 5.7) / 5 = 4.14,
        // shown as 4.1.
        assertEquals(infus.getString(R.string.litr, 5.7f, 100f), water(2));
        assertEquals("4.1", infus.Modul[2].getText().toString());
        rest("72");
        // For 72 °C it takes 6.5 L more, so (15 + 5.7 + 6.5) / 5 = 5.44, shown as 5.4.
        assertEquals(infus.getString(R.string.litr, 6.5f, 100f), water(3));
        assertEquals("5.4", infus.Modul[3].getText().toString());

        // A rest cooler than the mash cannot be reached by adding hot water, so its row shows "-",
        // and a further add leaves the count at 4.
        rest("20");
        assertEquals("-", water(4));
        press(infus, R.string.infus_add);
        assertEquals(4, infus.pause_count);
    }

    @Test
    public void limitsDialogSetsHotAndColdWater() {
        mash();
        // Accepted limits close the dialog; the strike water stays 15 L, while 90 °C water needs
        // 7.8 L instead of 5.7 L for the 64 °C step.
        assertFalse(limits("90", "30").isShowing());
        assertEquals(infus.getString(R.string.litr1, 15f), water(1));
        rest("64");
        assertEquals(infus.getString(R.string.litr, 7.8f, 90f), water(2));

        // A hot limit of 101 and a hot limit below the cold one are each refused with their own
        // toast, and the dialog stays open.
        assertTrue(limits("101", "30").isShowing());
        assertEquals(infus.getString(R.string.alert_hot_water), ShadowToast.getTextOfLatestToast());
        assertTrue(limits("20", "30").isShowing());
        assertEquals(infus.getString(R.string.alert_water), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpButtonShowsInfusHelp() {
        assertEquals(infus.getString(R.string.infus_help), help(infus));
    }
}
