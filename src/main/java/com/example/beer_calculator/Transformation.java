/*
 * Screen that swaps a Hydro or a Ref fragment into the frgmCont container when a radio button is
 * clicked. It records the choice in trans so the help dialog shows the matching text. Both
 * fragments are created once in onCreate and reused on every switch.
 */
package com.example.beer_calculator;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Transformation extends AppCompatActivity {

    FragmentTransaction fTrans;

    Hydro frag1;
    Ref frag2;

    /**
     * 0 until a radio button is clicked, then 1 for Hydro and 2 for Ref. Only click_help reads it.
     */
    int trans=0;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // фрагменты для пересчёта показаний ареометра и рефрактометра

        setContentView(R.layout.activity_transformation);

        frag1 = new Hydro();
        frag2 = new Ref();
    }


    public void onRadioClick(View v) {

        // Each click starts a new transaction, since a transaction can be committed only once. An
        // id other than the two radio buttons commits an empty transaction and leaves trans
        // unchanged.
        fTrans = getFragmentManager().beginTransaction();

        switch (v.getId()) {
            case R.id.radio_trans_hydro:
                fTrans.replace(R.id.frgmCont, frag1);
                trans = 1;
                break ;

            case R.id.radio_trans_ref:
                fTrans.replace(R.id.frgmCont, frag2);
                trans = 2;
                break ;

        }

        fTrans.commit();
    }

    public void click_help(View v) {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.alert_calc_help, null);

        final AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog Dialog = mDialogBuilder.create();
        Dialog.show(); //показываем диалоговое окно
        Dialog.setContentView(promptsView);

        TextView t = promptsView.findViewById(R.id.textview_calc_help);

        // Picks the help string for the fragment last shown, or trans_help before any choice.
        if (trans==0) t.setText(R.string.trans_help);
        if (trans==1) t.setText(R.string.hydro_help);
        if (trans==2) t.setText(R.string.ref_help);

    }


    public void click_back(View v) {
        finish();
    }

}
