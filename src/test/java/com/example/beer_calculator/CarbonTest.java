/*
 * Drives the carbonation screen through the Screens helpers and checks its priming results as
 * displayed text. Each test calls prime() to enter beer volume, temperature and target CO2 and to
 * choose a priming option in the spinner, then reads the residual CO2, priming amount, ABV
 * increase and hint label. Out-of-range input is expected to show "-" in every output instead of a
 * number.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.shown;
import static com.example.beer_calculator.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarbonTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own freshly
     * set-up activity with default inputs.
     */
    private final Carbon carbon = Robolectric.buildActivity(Carbon.class).setup().get();

    /**
     * The spinner position selects the priming material: 0 and 1 are sugars with different
     * results, and 4 is wort, which opens the gravity panel.
     */
    private void prime(String volume, String temperature, String co2, int position) {
        type(carbon, R.id.editText_carbo_vol, volume);
        type(carbon, R.id.editText_carbo_temp, temperature);
        type(carbon, R.id.editText_carbo_co2, co2);
        ((Spinner) carbon.findViewById(R.id.spinner_carbo)).setSelection(position);
        // Idling the main looper runs posted work, such as the spinner's selection callback, so
        // the outputs are recomputed before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sugarsGiveResidualCo2MassAndAbv() {
        prime("20", "20", "2.5", 0);
        // At 20 °C the beer already holds 0.86 volumes, so only the gap up to the 2.5 target is
        // primed.
        assertEquals("0.86", shown(carbon, R.id.textView_carbo_n_co2));
        assertEquals("144.0", shown(carbon, R.id.textView_carbo_massa));
        assertEquals("0.33", shown(carbon, R.id.textView_carbo_abv));
        assertEquals(carbon.getString(R.string.carbo_sugar), shown(carbon, R.id.textView_carbo_syslo));

        // Switching to sugar option 1 changes the mass from 144.0 to 131.1 g, but the ABV stays
        // 0.33, so both options are counted as giving the same alcohol.
        prime("20", "20", "2.5", 1);
        assertEquals("131.1", shown(carbon, R.id.textView_carbo_massa));
        assertEquals("0.33", shown(carbon, R.id.textView_carbo_abv));

        // a target below the CO2 already in the beer needs no priming
        prime("20", "20", "0.5", 1);
        assertEquals("-", shown(carbon, R.id.textView_carbo_massa));
        assertEquals("-", shown(carbon, R.id.textView_carbo_abv));
    }

    @Test
    public void wortShowsPanelAndGivesWortVolume() {
        // Option 4 is wort: once both gravities are typed, the amount field holds a wort volume,
        // and ABV shows "-".
        prime("20", "20", "2.5", 4);
        assertEquals(View.VISIBLE, carbon.findViewById(R.id.layout_carbo_syslo).getVisibility());
        type(carbon, R.id.editText_carbo_sg, "12");
        type(carbon, R.id.editText_carbo_fg, "2");
        assertEquals("1.65", shown(carbon, R.id.textView_carbo_massa));
        assertEquals("-", shown(carbon, R.id.textView_carbo_abv));
        assertEquals(carbon.getString(R.string.carbo_wort_needed), shown(carbon, R.id.textView_carbo_syslo));
        // Clearing either gravity empties the result, and the value is typed back so the switch
        // below has both inputs.
        type(carbon, R.id.editText_carbo_fg, "");
        assertEquals("-", shown(carbon, R.id.textView_carbo_massa));
        type(carbon, R.id.editText_carbo_fg, "2");

        // Switching the gravity mode converts 12 and 2 into the SG masks as 1.048 and 1.007, and
        // the recomputed volume shifts slightly, from 1.65 to 1.63.
        carbon.findViewById(R.id.radio_carbo_og).performClick();
        assertEquals("1.048", shown(carbon, R.id.mask_editText_og_carbo));
        assertEquals("1.007", shown(carbon, R.id.mask_editText_fg_carbo));
        assertEquals("1.63", shown(carbon, R.id.textView_carbo_massa));

        // An FG the screen rejects turns the field red and blanks the result rather than giving a
        // figure.
        type(carbon, R.id.mask_editText_fg_carbo, "050");
        assertEquals("-", shown(carbon, R.id.textView_carbo_massa));
        assertEquals(Color.RED, ((TextView) carbon.findViewById(R.id.mask_editText_fg_carbo)).getCurrentTextColor());

        // Leaving the wort option hides its gravity panel again.
        prime("20", "20", "2.5", 1);
        assertEquals(View.GONE, carbon.findViewById(R.id.layout_carbo_syslo).getVisibility());
    }

    @Test
    public void temperatureOutOfRangeShowsNoResult() {
        // 70 °C is outside the accepted temperature range, so the field turns red and none of the
        // three outputs is computed.
        prime("20", "70", "2.5", 0);
        assertEquals(Color.RED, ((TextView) carbon.findViewById(R.id.editText_carbo_temp)).getCurrentTextColor());
        assertEquals("-", shown(carbon, R.id.textView_carbo_n_co2));
        assertEquals("-", shown(carbon, R.id.textView_carbo_massa));
        assertEquals("-", shown(carbon, R.id.textView_carbo_abv));
    }
}
