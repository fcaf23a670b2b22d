/*
 * Exercises the hydrometer and refractometer parts of the gravity screen. Radio choices go through
 * Screens.click, so work posted by the click runs, while typing updates the results at once. Each
 * part is checked in Plato and SG, on rejected input, and for the help its button opens.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.click;
import static com.example.beer_calculator.Screens.help;
import static com.example.beer_calculator.Screens.shown;
import static com.example.beer_calculator.Screens.type;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformationTest {

    private final Transformation trans = Robolectric.buildActivity(Transformation.class).setup().get();

    @Test
    public void hydroCorrectsReadingForTemperatures() {
        click(trans, R.id.radio_trans_hydro);
        type(trans, R.id.editText_hydro_mg, "12");
        type(trans, R.id.editText_hydro_mt, "30");
        type(trans, R.id.editText_hydro_hc, "20");
        // A reading of 12 with the two temperature fields at 30 and 20 shows 12.6 °P.
        assertEquals("12.6 °P", shown(trans, R.id.text_hydro));

        // Switching to SG converts both the entered reading and the result: 12 °P appears as 1.048
        // in the masked field.
        click(trans, R.id.radio_hydro_SG);
        assertEquals("1.048", shown(trans, R.id.mask_editText_hydro_mg));
        assertEquals("1.051", shown(trans, R.id.text_hydro));

        // With the hc field at 30 it turns red, and the result keeps 1.051 from the earlier input
        // instead of changing.
        type(trans, R.id.editText_hydro_hc, "30");
        assertEquals(Color.RED, ((TextView) trans.findViewById(R.id.editText_hydro_hc)).getCurrentTextColor());
        assertEquals("1.051", shown(trans, R.id.text_hydro));
    }

    @Test
    public void refGivesWortGravityAndFermentedFigures() {
        click(trans, R.id.radio_trans_ref);
        type(trans, R.id.editText_ref_np, "12");
        type(trans, R.id.editText_ref_kof, "1.04");
        assertEquals("11.5 °P", shown(trans, R.id.textView_ref_NP));

        type(trans, R.id.editText_ref2_np, "12");
        type(trans, R.id.editText_ref2_kp, "6");
        type(trans, R.id.editText_ref2_kof, "1.04");
        assertEquals("11.54 °P", shown(trans, R.id.textView_ref2_np));
        assertEquals("2.11 °P", shown(trans, R.id.textView_ref2_kp));
        assertEquals("5.01 %", shown(trans, R.id.textView_ref2_abv));

        // Rejected input shows "-": a factor of 2 for the single reading, and an empty second
        // reading for the ABV.
        type(trans, R.id.editText_ref_kof, "2");
        assertEquals("-", shown(trans, R.id.textView_ref_NP));
        type(trans, R.id.editText_ref2_kp, "");
        assertEquals("-", shown(trans, R.id.textView_ref2_abv));

        // the empty reading does not keep the screen in SG once it has been switched there
        click(trans, R.id.radio_ref_SG);
        assertEquals("1.048", shown(trans, R.id.maskText_ref1_np));
        // Going back to Plato converts the SG value again, so the field shows 11.9 rather than the
        // 12 first typed.
        click(trans, R.id.radio_ref_Plato);
        assertEquals(View.VISIBLE, trans.findViewById(R.id.editText_ref_np).getVisibility());
        assertEquals("11.9", shown(trans, R.id.editText_ref_np));
    }

    @Test
    public void helpFollowsChosenInstrument() {
        // With no instrument chosen the general help shows; each radio choice then switches the
        // dialog to that instrument's help.
        assertEquals(trans.getString(R.string.trans_help), help(trans));
        click(trans, R.id.radio_trans_hydro);
        assertEquals(trans.getString(R.string.hydro_help), help(trans));
        click(trans, R.id.radio_trans_ref);
        assertEquals(trans.getString(R.string.ref_help), help(trans));
    }
}
