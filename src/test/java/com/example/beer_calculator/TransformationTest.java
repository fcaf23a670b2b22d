package com.example.beer_calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TransformationTest {

    private final Transformation trans = Robolectric.buildActivity(Transformation.class).setup().get();

    private void click(int id) {
        trans.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) trans.findViewById(id)).setText(text);
    }

    private String shown(int id) {
        return ((TextView) trans.findViewById(id)).getText().toString();
    }

    private String help() {
        ArrayList<View> buttons = new ArrayList<>();
        trans.getWindow().getDecorView().findViewsWithText(buttons, trans.getString(R.string.button_help),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_calc_help)).getText().toString();
    }

    @Test
    public void hydroCorrectsReadingForTemperatures() {
        click(R.id.radio_trans_hydro);
        type(R.id.editText_hydro_mg, "12");
        type(R.id.editText_hydro_mt, "30");
        type(R.id.editText_hydro_hc, "20");
        assertEquals("12.6 °P", shown(R.id.text_hydro));

        click(R.id.radio_hydro_SG);
        assertEquals("1.048", shown(R.id.mask_editText_hydro_mg));
        assertEquals("1.051", shown(R.id.text_hydro));

        type(R.id.editText_hydro_hc, "30");
        assertEquals(Color.RED, ((TextView) trans.findViewById(R.id.editText_hydro_hc)).getCurrentTextColor());
        assertEquals("1.051", shown(R.id.text_hydro));
    }

    @Test
    public void refGivesWortGravityAndFermentedFigures() {
        click(R.id.radio_trans_ref);
        type(R.id.editText_ref_np, "12");
        type(R.id.editText_ref_kof, "1.04");
        assertEquals("11.5 °P", shown(R.id.textView_ref_NP));

        type(R.id.editText_ref2_np, "12");
        type(R.id.editText_ref2_kp, "6");
        type(R.id.editText_ref2_kof, "1.04");
        assertEquals("11.54 °P", shown(R.id.textView_ref2_np));
        assertEquals("2.11 °P", shown(R.id.textView_ref2_kp));
        assertEquals("5.01 %", shown(R.id.textView_ref2_abv));

        type(R.id.editText_ref_kof, "2");
        assertEquals("-", shown(R.id.textView_ref_NP));
        type(R.id.editText_ref2_kp, "");
        assertEquals("-", shown(R.id.textView_ref2_abv));
    }

    @Test
    public void helpFollowsChosenInstrument() {
        assertEquals(trans.getString(R.string.trans_help), help());
        click(R.id.radio_trans_hydro);
        assertEquals(trans.getString(R.string.hydro_help), help());
        click(R.id.radio_trans_ref);
        assertEquals(trans.getString(R.string.ref_help), help());
    }
}
