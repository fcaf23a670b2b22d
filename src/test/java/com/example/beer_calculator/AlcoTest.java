package com.example.beer_calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlcoTest {

    private final Alco alco = Robolectric.buildActivity(Alco.class).setup().get();

    @After
    public void resetFormula() {
        Alco.mark_alter = false;
    }

    private void type(int id, String text) {
        ((EditText) alco.findViewById(id)).setText(text);
    }

    private String shown(int id) {
        return ((TextView) alco.findViewById(id)).getText().toString();
    }

    private String attenuation(float percent) {
        return alco.getString(R.string.app_attenuation, percent) + '%';
    }

    @Test
    public void sgPairsGiveAbvAndAttenuation() {
        assertEquals("1.048", shown(R.id.editText_og));
        type(R.id.editText_fg, "010");
        assertEquals("5.0%", shown(R.id.textView3));
        assertEquals(attenuation(78.5f), shown(R.id.textView_alco_percent));

        type(R.id.editText_og, "060");
        type(R.id.editText_fg, "1.015");
        assertEquals("5.9%", shown(R.id.textView3));
        assertEquals(attenuation(74.0f), shown(R.id.textView_alco_percent));
    }

    @Test
    public void platoRadioConvertsAndPlatoInputIsComputed() {
        type(R.id.editText_fg, "010");
        alco.findViewById(R.id.radio_Plato).performClick();
        assertEquals(View.VISIBLE, alco.findViewById(R.id.editText_plato1).getVisibility());
        assertEquals(View.GONE, alco.findViewById(R.id.editText_og).getVisibility());
        assertEquals("11.9", shown(R.id.editText_plato1));
        assertEquals("2.6", shown(R.id.editText_plato2));

        type(R.id.editText_plato1, "15");
        type(R.id.editText_plato2, "3");
        assertEquals("6.5%", shown(R.id.textView3));
        assertEquals(attenuation(80.0f), shown(R.id.textView_alco_percent));

        alco.findViewById(R.id.radio_SG).performClick();
        assertEquals("1.061", shown(R.id.editText_og));
        assertEquals("1.011", shown(R.id.editText_fg));
    }

    @Test
    public void alternativeFormulaAndFgAboveOg() {
        type(R.id.editText_fg, "010");
        ((CheckBox) alco.findViewById(R.id.checkBox_alco)).setChecked(true);
        assertEquals("5.1%", shown(R.id.textView3));

        type(R.id.editText_fg, "050");
        assertEquals(alco.getString(R.string.og_fg), shown(R.id.textView3));
        assertEquals(attenuation(0f), shown(R.id.textView_alco_percent));
    }

    @Test
    public void outOfRangeGravityShowsZero() {
        type(R.id.editText_og, "");
        assertEquals("0%", shown(R.id.textView3));
    }

    @Test
    public void helpButtonShowsAbvHelp() {
        ArrayList<View> buttons = new ArrayList<>();
        alco.getWindow().getDecorView().findViewsWithText(buttons, alco.getString(R.string.button_help),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(alco.getString(R.string.abv_help),
                ((TextView) dialog.findViewById(R.id.textview_calc_help)).getText().toString());
    }
}
