/*
 * Helpers for numeric text fields. The focus listener swaps a lone 0 for an empty field while
 * editing and puts 0 back if the field is left empty. The formatter prints whole numbers without
 * decimals and other values rounded to two places.
 */
package com.example.beer_calculator;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

//focus change listener
public class checkAll {
    public static void setOnFocusChangeListener(final TextView textView){
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus){

                if(hasFocus){
                    if(textView.getText().toString().equals("0")){
                        textView.setText("");
                    }
                }
                if(!hasFocus){
                    if(textView.getText().length() == 0){
                        textView.setText("0");
                    }
                }
            }
        });
    }

    //number formatter, whole values without decimals
    public static String fmt(float d)
    {
        // E.g. 5.0 prints "5", while 3.14159 rounds to 3.14 and prints "3.14".
        if(d == (long) d) {
            float rounded = (float) ( (double) Math.round(d * 100)/100); //round to 2 decimals
            return String.format(Locale.ENGLISH, "%d",(long)rounded);
        }
        float rounded = (float) ( (double) Math.round(d * 100)/100); //round to 2 decimals
        return String.format(Locale.ENGLISH, "%s",rounded);
    }
}
