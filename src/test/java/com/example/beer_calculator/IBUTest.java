package com.example.beer_calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IBUTest {

    private final IBU ibu = Robolectric.buildActivity(IBU.class).setup().get();

    private void click(int text) {
        ArrayList<View> found = new ArrayList<>();
        ibu.getWindow().getDecorView().findViewsWithText(found, ibu.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) ibu.findViewById(id)).setText(text);
    }

    private String total() {
        return ((TextView) ibu.findViewById(R.id.textView_IBU_final)).getText().toString();
    }

    private void hops(int row, String grams, String alpha, String minutes) {
        ibu.ET[row].setText(grams);
        ibu.KT[row].setText(alpha);
        ibu.ST[row].setText(minutes);
    }

    @Test
    public void pelletAndConeRowsGiveIbuAndTotal() {
        type(R.id.editText_ibu_vol1, "25");
        type(R.id.editText_ibu_vol2, "20");
        hops(1, "30", "10", "60");
        click(R.string.ibu_add);
        hops(2, "20", "5", "15");
        ibu.ET[2].requestFocus();
        click(R.string.ibu_cones);
        assertEquals("41.7", ibu.TT[1].getText().toString());
        assertEquals("6.2", ibu.TT[2].getText().toString());
        assertEquals(ibu.getResources().getColor(R.color.colorRed_hop), ibu.TT[2].getCurrentTextColor());
        assertEquals("47.9", total());

        click(R.string.plato);
        assertEquals("12.4", ((EditText) ibu.findViewById(R.id.editText_ibu_sg)).getText().toString());
        assertEquals("47.9", total());
        type(R.id.editText_ibu_sg, "15");
        assertEquals("38.5", ibu.TT[1].getText().toString());
        assertEquals("44.2", total());

        click(R.string.ibu_del);
        assertEquals("38.5", total());
    }

    @Test
    public void gravityOutOfRangeZeroesRowsAndKeepsSg() {
        type(R.id.editText_ibu_vol1, "20");
        type(R.id.editText_ibu_vol2, "20");
        hops(1, "30", "10", "60");
        assertEquals("38.1", total());
        type(R.id.mask_ibu_sg, "");
        assertEquals("0", ibu.TT[1].getText().toString());
        assertEquals("0.0", total());
        click(R.string.plato);
        assertTrue(((RadioButton) ibu.findViewById(R.id.radio_SG_IBU)).isChecked());
        assertEquals(View.INVISIBLE, ibu.findViewById(R.id.editText_ibu_sg).getVisibility());
    }

    @Test
    public void helpButtonShowsIbuHelp() {
        click(R.string.button_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ibu.getString(R.string.ibu_help),
                ((TextView) dialog.findViewById(R.id.textview_calc_help)).getText().toString());
    }
}
