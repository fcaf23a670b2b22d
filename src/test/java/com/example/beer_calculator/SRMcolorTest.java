/*
 * Checks the SRM colour screen: volume and per-row malt EBC and mass must update the SRM and EBC
 * texts and tint the preview with the matching entry of SRMcolor.colors. Nothing idles the looper,
 * so the screen must recalculate as the text changes.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.press;
import static com.example.beer_calculator.Screens.shown;
import static com.example.beer_calculator.Screens.type;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SRMcolorTest {

    private final SRMcolor srm = Robolectric.buildActivity(SRMcolor.class).setup().get();

    /**
     * Rows index the screen's ebc_grain and mass_grain arrays; the tests fill row 2 only after
     * pressing the add button.
     */
    private void malt(int row, String ebc, String kg) {
        srm.ebc_grain[row].setText(ebc);
        srm.mass_grain[row].setText(kg);
    }

    private void assertColour(String srmText, String ebcText, int colour) {
        assertEquals(srmText, shown(srm, R.id.Text_SRM));
        assertEquals(ebcText, shown(srm, R.id.Text_EBC));
        assertEquals(new PorterDuffColorFilter(SRMcolor.colors[colour], PorterDuff.Mode.SRC_ATOP),
                ((ImageView) srm.findViewById(R.id.imageView2)).getColorFilter());
    }

    @Test
    public void maltRowsAndVolumeGiveColour() {
        type(srm, R.id.editText_vol, "20");
        malt(1, "10", "4");
        assertColour("5.8", "11.5", 6);

        press(srm, R.string.srm_add);
        malt(2, "300", "0.3");
        assertColour("12.3", "24.2", 12);

        // Deleting the added row must drop its malt from the totals, bringing back the one-row
        // figures.
        press(srm, R.string.srm_delete);
        assertColour("5.8", "11.5", 6);
    }

    @Test
    public void zeroVolumeAndColourPast40() {
        EditText volume = srm.findViewById(R.id.editText_vol);
        // A zero volume gives zeros and colour index 0, and it turns the volume field red.
        volume.setText("0");
        assertColour("0.0", "0.0", 0);
        assertEquals(Color.RED, volume.getCurrentTextColor());

        volume.setText("20");
        // A very dark bill ends at SRM 40.0 and colour index 40, with the SRM text in red.
        malt(1, "1500", "40");
        assertColour("40.0", "78.8", 40);
        assertEquals(Color.RED, ((TextView) srm.findViewById(R.id.Text_SRM)).getCurrentTextColor());
    }
}
