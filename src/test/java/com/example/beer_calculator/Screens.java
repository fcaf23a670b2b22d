package com.example.beer_calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** What the screen tests do on a screen: type into a field, read a view, click a view by its id or a button by its text, read the help. */
final class Screens {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view with the id, then runs what the click posted. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the first view under root that shows the text, then runs what the click posted. */
    static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(Activity activity, int text) {
        press(activity.getWindow().getDecorView(), activity.getString(text));
    }

    /** Presses the screen's help button and gives the text of the help dialog it opens. */
    static String help(Activity activity) {
        press(activity, R.string.button_help);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_calc_help)).getText().toString();
    }
}
