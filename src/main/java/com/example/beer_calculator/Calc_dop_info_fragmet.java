/*
 * Holds a free-text note for the recipe in a single text field. The field is looked up through the
 * activity, so each method needs the fragment's view to be attached. load_dop_info and
 * clear_dop_info write the field, while fill_dop_info copies its text into recipe_dop_info, which
 * also happens on every pause so the stored copy stays current.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class Calc_dop_info_fragmet extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calc_dop, container, false);
        setRetainInstance(true);

        return view;
    }
    /**
     * Only updated by fill_dop_info; loading or clearing the field leaves it stale until the next
     * pause or fill.
     */
    public String recipe_dop_info;

    public void fill_dop_info() {
        EditText dop_info_calc = getActivity().findViewById(R.id.edittext_calc_dop_info);
        recipe_dop_info = dop_info_calc.getText().toString();
    }

    public void load_dop_info(String recipe_dop_info) {
        EditText dop_info_calc = getActivity().findViewById(R.id.edittext_calc_dop_info);
        dop_info_calc.setText(recipe_dop_info);
    }

    public void clear_dop_info() {
        EditText dop_info_calc = getActivity().findViewById(R.id.edittext_calc_dop_info);
        dop_info_calc.setText("");
    }

    public void onPause() {
        super.onPause();
        fill_dop_info();
    }

}
