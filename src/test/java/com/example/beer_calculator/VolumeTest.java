/*
 * Covers the volume screen's two parts, chosen with radio_SG_glob and radio_vol_glob. The first
 * gives a new volume and the water to add or boil from a volume and two gravities; the second
 * gives a new gravity from two volumes and one gravity. Each is checked in Plato and SG, on
 * out-of-range input, and for its help.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.click;
import static com.example.beer_calculator.Screens.help;
import static com.example.beer_calculator.Screens.shown;
import static com.example.beer_calculator.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    private final Volume volume = Robolectric.buildActivity(Volume.class).setup().get();

    @Test
    public void byGravityGivesNewVolumeAndWater() {
        click(volume, R.id.radio_SG_glob);
        type(volume, R.id.editText_vol1_f1, "20");
        type(volume, R.id.editText_og_f1, "12");
        type(volume, R.id.editText_fg_f1, "10");
        assertEquals("24.0", shown(volume, R.id.textView_vol2));
        // The water line is add_water formatted with 4f, which matches 24.0 less 20.
        assertEquals(volume.getString(R.string.add_water, 4f), shown(volume, R.id.textView_vol_dop));

        click(volume, R.id.radio_vol_SG);
        assertEquals("1.048", shown(volume, R.id.mask_editText_og_f1));
        // Digits typed into a masked field are kept after the mask's fixed part, so "040" is taken
        // as the reading's digits.
        type(volume, R.id.mask_editText_og_f1, "040");
        type(volume, R.id.mask_editText_fg_f1, "050");
        assertEquals("16.0", shown(volume, R.id.textView_vol2));
        // A final gravity above the original shrinks the volume to 16.0, and the water line
        // switches to boil_water with 4f.
        assertEquals(volume.getString(R.string.boil_water, 4f), shown(volume, R.id.textView_vol_dop));
    }

    @Test
    public void outOfRangeGravityGivesNoVolumeAndKeepsPlato() {
        click(volume, R.id.radio_SG_glob);
        type(volume, R.id.editText_vol1_f1, "20");
        type(volume, R.id.editText_og_f1, "60");
        type(volume, R.id.editText_fg_f1, "10");
        // An original gravity of 60 is out of range: the volume shows "0", the water line is blank
        // and the field turns red.
        assertEquals("0", shown(volume, R.id.textView_vol2));
        assertEquals("", shown(volume, R.id.textView_vol_dop));
        assertEquals(Color.RED, ((TextView) volume.findViewById(R.id.editText_og_f1)).getCurrentTextColor());

        // With that bad reading the switch to SG is refused, so Plato stays checked and its field
        // stays visible.
        click(volume, R.id.radio_vol_SG);
        assertTrue(((RadioButton) volume.findViewById(R.id.radio_vol_plato)).isChecked());
        assertEquals(View.VISIBLE, volume.findViewById(R.id.editText_og_f1).getVisibility());

        type(volume, R.id.editText_og_f1, "12");
        // A final gravity of 0 also gives "0".
        type(volume, R.id.editText_fg_f1, "0");
        assertEquals("0", shown(volume, R.id.textView_vol2));
    }

    @Test
    public void byVolumeGivesNewGravity() {
        click(volume, R.id.radio_vol_glob);
        type(volume, R.id.editText_vol1_f2, "20");
        type(volume, R.id.editText_vol2_f2, "25");
        type(volume, R.id.editText_og_f2, "12");
        assertEquals("9.6", shown(volume, R.id.textView_sg_f2));

        click(volume, R.id.radio_f2_SG);
        assertEquals("1.048", shown(volume, R.id.mask_editText_og_f2));
        type(volume, R.id.mask_editText_og_f2, "050");
        // Both units scale by 20/25: 12 °P becomes 9.6, and 1.050 becomes 1.040.
        assertEquals("1.040", shown(volume, R.id.textView_sg_f2));
    }

    @Test
    public void helpFollowsChosenPart() {
        // The help follows the chosen part: general before any choice, then one text for each
        // part.
        assertEquals(volume.getString(R.string.vol_help), help(volume));
        click(volume, R.id.radio_SG_glob);
        assertEquals(volume.getString(R.string.vol1_help), help(volume));
        click(volume, R.id.radio_vol_glob);
        assertEquals(volume.getString(R.string.vol2_help), help(volume));
    }
}
