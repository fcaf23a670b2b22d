/*
 * Drives the ABV screen through its views under Robolectric and checks the text it shows. It
 * covers alcohol and attenuation from a gravity pair typed as SG or as Plato, switching between
 * the two inputs, the alternative-formula box, an FG above the OG, an empty field and the help
 * text. Each test starts from the screen's defaults, where the OG field reads 1.048.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.help;
import static com.example.beer_calculator.Screens.shown;
import static com.example.beer_calculator.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlcoTest {

    private final Alco alco = Robolectric.buildActivity(Alco.class).setup().get();

    /**
     * Builds the attenuation line the way the screen formats it: the app_attenuation string filled
     * with the percent, followed by a percent sign.
     */
    private String attenuation(float percent) {
        return alco.getString(R.string.app_attenuation, percent) + '%';
    }

    @Test
    public void sgPairsGiveAbvAndAttenuation() {
        assertEquals("1.048", shown(alco, R.id.editText_og));
        // "010" is the three digits after "1.", so the pair is 1.048 and 1.010. The expected 5.0 %
        // agrees with (1.048 − 1.010) × 131.25 ≈ 4.99.
        type(alco, R.id.editText_fg, "010");
        assertEquals("5.0%", shown(alco, R.id.textView3));
        assertEquals(attenuation(78.5f), shown(alco, R.id.textView_alco_percent));

        // The short form "060" and the full form "1.015" are both accepted. (1.060 − 1.015) ×
        // 131.25 ≈ 5.9 %.
        type(alco, R.id.editText_og, "060");
        type(alco, R.id.editText_fg, "1.015");
        assertEquals("5.9%", shown(alco, R.id.textView3));
        assertEquals(attenuation(74.0f), shown(alco, R.id.textView_alco_percent));
    }

    @Test
    public void platoRadioConvertsAndPlatoInputIsComputed() {
        type(alco, R.id.editText_fg, "010");
        alco.findViewById(R.id.radio_Plato).performClick();
        assertEquals(View.VISIBLE, alco.findViewById(R.id.editText_plato1).getVisibility());
        assertEquals(View.GONE, alco.findViewById(R.id.editText_og).getVisibility());
        assertEquals("11.9", shown(alco, R.id.editText_plato1));
        assertEquals("2.6", shown(alco, R.id.editText_plato2));

        // In Plato the expected attenuation is (15 − 3) / 15 = 80 %.
        type(alco, R.id.editText_plato1, "15");
        type(alco, R.id.editText_plato2, "3");
        assertEquals("6.5%", shown(alco, R.id.textView3));
        assertEquals(attenuation(80.0f), shown(alco, R.id.textView_alco_percent));

        // Switching back to SG shows the Plato figures converted to gravities.
        alco.findViewById(R.id.radio_SG).performClick();
        assertEquals("1.061", shown(alco, R.id.editText_og));
        assertEquals("1.011", shown(alco, R.id.editText_fg));
    }

    @Test
    public void alternativeFormulaAndFgAboveOg() {
        type(alco, R.id.editText_fg, "010");
        ((CheckBox) alco.findViewById(R.id.checkBox_alco)).setChecked(true);
        assertEquals("5.1%", shown(alco, R.id.textView3));
        // a screen opened afterwards shows the box unchecked and computes with the standard formula
        Alco again = Robolectric.buildActivity(Alco.class).setup().get();
        type(again, R.id.editText_fg, "010");
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox_alco)).isChecked());
        assertEquals("5.0%", shown(again, R.id.textView3));

        // An FG of 1.050 is above the OG of 1.048, so the ABV line shows the og_fg message instead
        // of a percentage, and attenuation drops to 0.
        type(alco, R.id.editText_fg, "050");
        assertEquals(alco.getString(R.string.og_fg), shown(alco, R.id.textView3));
        assertEquals(attenuation(0f), shown(alco, R.id.textView_alco_percent));
    }

    @Test
    public void outOfRangeGravityShowsZero() {
        // With the OG field emptied the ABV reads "0%".
        type(alco, R.id.editText_og, "");
        assertEquals("0%", shown(alco, R.id.textView3));
    }

    @Test
    public void helpButtonShowsAbvHelp() {
        assertEquals(alco.getString(R.string.abv_help), help(alco));
    }
}
