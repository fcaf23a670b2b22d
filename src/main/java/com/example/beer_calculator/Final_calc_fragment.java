/*
 * Displays the final recipe results (a gravity field, FG with its Plato value, ABV, colour, IBU)
 * and an image tinted by SRM, all filled in by other code through its public setters. It keeps
 * itself across configuration changes with setRetainInstance. It also copies the displayed texts
 * and the last SRM into the saved-state bundle and writes them back in onViewStateRestored. Most
 * setters do nothing unless the fragment is added.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class Final_calc_fragment extends Fragment {

    /**
     * Set in onCreateView; the setters and state methods find their views through it.
     */
    View rootView;
    int index = 0;
    /**
     * The last value passed to set_picture. It is saved so that the image tint can be restored.
     */
    double final_srm = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calc_final,
                container, false);

        setRetainInstance(true);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        TextView text_final_sg = rootView.findViewById(R.id.textview_calc_final_ph);
        TextView text_final_fg = rootView.findViewById(R.id.textview_calc_final_fg);
        TextView text_final_abv = rootView.findViewById(R.id.textview_calc_final_abv);
        TextView text_final_color = rootView.findViewById(R.id.textview_calc_final_color);
        TextView text_final_ibu = rootView.findViewById(R.id.textview_calc_final_ibu);

        // These keys must match the ones read in onViewStateRestored. The textview_calc_final_ph
        // field is stored under "final_sg".
        outState.putString("final_sg", text_final_sg.getText().toString());
        outState.putString("final_fg", text_final_fg.getText().toString());
        outState.putString("final_abv", text_final_abv.getText().toString());
        outState.putString("final_color", text_final_color.getText().toString());
        outState.putString("final_ibu", text_final_ibu.getText().toString());
        outState.putDouble("final_srm", final_srm);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView text_final_sg = rootView.findViewById(R.id.textview_calc_final_ph);
        TextView text_final_fg = rootView.findViewById(R.id.textview_calc_final_fg);
        TextView text_final_abv = rootView.findViewById(R.id.textview_calc_final_abv);
        TextView text_final_color = rootView.findViewById(R.id.textview_calc_final_color);
        TextView text_final_ibu = rootView.findViewById(R.id.textview_calc_final_ibu);
        // The image is found through the activity rather than rootView, and it is only tinted when
        // a bundle exists.
        ImageView image_final_sgr = getActivity().findViewById(R.id.imageView2_calc);

        if (savedInstanceState != null) {

            text_final_sg.setText(savedInstanceState.getString("final_sg"));
            text_final_fg.setText(savedInstanceState.getString("final_fg"));
            text_final_abv.setText(savedInstanceState.getString("final_abv"));
            text_final_color.setText(savedInstanceState.getString("final_color"));
            text_final_ibu.setText(savedInstanceState.getString("final_ibu"));
            final_srm = savedInstanceState.getDouble("final_srm");
            // The cast truncates, so an SRM of 12.7 uses colors[12].
            image_final_sgr.setColorFilter(SRMcolor.colors[(int) final_srm]);
        }
    }

    /**
     * textv selects the field: 0 is the colour text and 1 is the textview_calc_final_ph field,
     * while any other value does nothing. A check of 0 turns the text red; any other value
     * restores colorTextView.
     */
    public void change_color(int check, int textv) {

        if (isAdded()) {
            switch (textv) {
                case 0:
                    TextView text_final = rootView.findViewById(R.id.textview_calc_final_color);
                    if (check == 0) {
                        text_final.setTextColor(Color.RED);
                    } else
                        text_final.setTextColor(getResources().getColor(R.color.colorTextView));
                    break;
                case 1:
                    TextView text_final_sg = rootView.findViewById(R.id.textview_calc_final_ph);
                    if (check == 0) {
                        text_final_sg.setTextColor(Color.RED);
                    } else
                        text_final_sg.setTextColor(getResources().getColor(R.color.colorTextView));
                    break;
            }
        }
    }

    /**
     * Uses the same textv mapping as change_color: 0 for the colour field and 1 for
     * textview_calc_final_ph.
     */
    public void set_text(String str, int textv) {

        if (isAdded()) {
            TextView text_color = rootView.findViewById(R.id.textview_calc_final_color);
            TextView text_sg = rootView.findViewById(R.id.textview_calc_final_ph);

            switch (textv) {
                case 0:
                    text_color.setText(str);
                    break;
                case 1:
                    text_sg.setText(str);
                    break;
            }
        }
    }

    /**
     * Tints the image and records srm so that it is saved with the instance state.
     */
    public void set_picture(double srm) {

        if (isAdded()) {
            ImageView image = rootView.findViewById(R.id.imageView2_calc);
            image.setColorFilter(SRMcolor.colors[(int) srm]);
            final_srm = srm;
        }

    }

    public void set_text_ibu(double ibuc) {

        if (isAdded()) {
            TextView text_ibuc = rootView.findViewById(R.id.textview_calc_final_ibu);
            text_ibuc.setText(String.format(Locale.ENGLISH, "%.1f", ibuc));
        }

    }

    /**
     * Gets the Plato value of FG from Alco_calc(fg, 0).plato_og(). It writes FG with three
     * decimals followed by the Plato value in brackets, and ABV with one decimal, so abv 5.04
     * appears as "5.0 %".
     */
    public void set_text_fg_abv(Float fg, double abv) {

        if (isAdded()) {
            Alco.Alco_calc calc = new Alco.Alco_calc(fg, 0.f);
            float fg_plato = calc.plato_og();
            TextView text_fg = rootView.findViewById(R.id.textview_calc_final_fg);
            text_fg.setText(String.format(Locale.ENGLISH, "%.3f", fg) + " (" + String.format(Locale.ENGLISH, "%.1f", fg_plato) + " °P)");
            TextView text_abv = rootView.findViewById(R.id.textview_calc_final_abv);
            text_abv.setText(String.format(Locale.ENGLISH, "%.1f", abv) + " %");
        }

    }

    /**
     * Looks the ABV view up through the activity, with no isAdded check, so it needs an attached
     * activity.
     */
    public void set_abv_carbo(String str) {
        TextView text_abv = getActivity().findViewById(R.id.textview_calc_final_abv);
        text_abv.setText(str);
    }

}
