/*
 * Exercises the IBU screen by filling hop rows straight through the activity's ET, KT and ST field
 * arrays, which hold grams, alpha acid and boil minutes. Per-row IBU is read from TT and the sum
 * from the total view. Rows are addressed from index 1, and any row past 1 must first be created
 * with the add button. The tests cover pellet and cone rows, switching between Plato and SG, and
 * gravity input that leaves the range.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.help;
import static com.example.beer_calculator.Screens.press;
import static com.example.beer_calculator.Screens.shown;
import static com.example.beer_calculator.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IBUTest {

    private final IBU ibu = Robolectric.buildActivity(IBU.class).setup().get();

    private String total() {
        return shown(ibu, R.id.textView_IBU_final);
    }

    /**
     * Writes into existing row widgets only; a row index greater than 1 needs an earlier ibu_add
     * press, or the array slot is not yet filled.
     */
    private void hops(int row, String grams, String alpha, String minutes) {
        ibu.ET[row].setText(grams);
        ibu.KT[row].setText(alpha);
        ibu.ST[row].setText(minutes);
    }

    @Test
    public void pelletAndConeRowsGiveIbuAndTotal() {
        type(ibu, R.id.editText_ibu_vol1, "25");
        type(ibu, R.id.editText_ibu_vol2, "20");
        hops(1, "30", "10", "60");
        press(ibu, R.string.ibu_add);
        hops(2, "20", "5", "15");
        // The focused row is the one the cones button acts on, so focus is moved to row 2 first;
        // its IBU then shows in the hop-red colour.
        ibu.ET[2].requestFocus();
        press(ibu, R.string.ibu_cones);
        assertEquals("41.7", ibu.TT[1].getText().toString());
        assertEquals("6.2", ibu.TT[2].getText().toString());
        assertEquals(ibu.getResources().getColor(R.color.colorRed_hop), ibu.TT[2].getCurrentTextColor());
        // The total is the row sum: 41.7 + 6.2 = 47.9.
        assertEquals("47.9", total());

        // Switching to Plato writes the current gravity as 12.4 °P and leaves the total at 47.9,
        // so the conversion keeps the same gravity.
        press(ibu, R.string.plato);
        assertEquals("12.4", ((EditText) ibu.findViewById(R.id.editText_ibu_sg)).getText().toString());
        assertEquals("47.9", total());
        // Raising the gravity to 15 °P lowers utilisation: row 1 drops to 38.5, and the total of
        // 44.2 implies the cone row falls to about 5.7.
        type(ibu, R.id.editText_ibu_sg, "15");
        assertEquals("38.5", ibu.TT[1].getText().toString());
        assertEquals("44.2", total());

        // Delete removes the last row, the cone row, leaving row 1's 38.5 as the whole total.
        press(ibu, R.string.ibu_del);
        assertEquals("38.5", total());
    }

    @Test
    public void gravityOutOfRangeZeroesRowsAndKeepsSg() {
        type(ibu, R.id.editText_ibu_vol1, "20");
        type(ibu, R.id.editText_ibu_vol2, "20");
        hops(1, "30", "10", "60");
        assertEquals("38.1", total());
        // An empty gravity counts as out of range: each row shows a bare "0" while the total keeps
        // one decimal, "0.0".
        type(ibu, R.id.mask_ibu_sg, "");
        assertEquals("0", ibu.TT[1].getText().toString());
        assertEquals("0.0", total());
        // With the gravity invalid, pressing Plato does not switch modes: SG stays checked and the
        // Plato field stays hidden.
        press(ibu, R.string.plato);
        assertTrue(((RadioButton) ibu.findViewById(R.id.radio_SG_IBU)).isChecked());
        assertEquals(View.INVISIBLE, ibu.findViewById(R.id.editText_ibu_sg).getVisibility());
    }

    @Test
    public void helpButtonShowsIbuHelp() {
        assertEquals(ibu.getString(R.string.ibu_help), help(ibu));
    }
}
