package com.example.beer_calculator;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SRMcolorTest {

    private final SRMcolor srm = Robolectric.buildActivity(SRMcolor.class).setup().get();

    private void click(int text) {
        ArrayList<View> buttons = new ArrayList<>();
        srm.getWindow().getDecorView().findViewsWithText(buttons, srm.getString(text), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    private void malt(int row, String ebc, String kg) {
        srm.ebc_grain[row].setText(ebc);
        srm.mass_grain[row].setText(kg);
    }

    private void assertColour(String srmText, String ebcText, int colour) {
        assertEquals(srmText, ((TextView) srm.findViewById(R.id.Text_SRM)).getText().toString());
        assertEquals(ebcText, ((TextView) srm.findViewById(R.id.Text_EBC)).getText().toString());
        assertEquals(new PorterDuffColorFilter(SRMcolor.colors[colour], PorterDuff.Mode.SRC_ATOP),
                ((ImageView) srm.findViewById(R.id.imageView2)).getColorFilter());
    }

    @Test
    public void maltRowsAndVolumeGiveColour() {
        ((EditText) srm.findViewById(R.id.editText_vol)).setText("20");
        malt(1, "10", "4");
        assertColour("5.8", "11.5", 6);

        click(R.string.srm_add);
        malt(2, "300", "0.3");
        assertColour("12.3", "24.2", 12);

        click(R.string.srm_delete);
        assertColour("5.8", "11.5", 6);
    }

    @Test
    public void zeroVolumeAndColourPast40() {
        EditText volume = srm.findViewById(R.id.editText_vol);
        volume.setText("0");
        assertColour("0.0", "0.0", 0);
        assertEquals(Color.RED, volume.getCurrentTextColor());

        volume.setText("20");
        malt(1, "1500", "40");
        assertColour("40.0", "78.8", 40);
        assertEquals(Color.RED, ((TextView) srm.findViewById(R.id.Text_SRM)).getCurrentTextColor());
    }
}
