/*
 * Screen that shows vol_fragment1 or vol_fragment2 in frgmCont depending on the radio button
 * clicked. It keeps the choice in vol1 so the help dialog can match it. The two fragments are made
 * once in onCreate and reused.
 */
package com.example.beer_calculator;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Volume extends AppCompatActivity {

    FragmentTransaction fTrans;

    vol_fragment1 frag1;
    vol_fragment2 frag2;

    /**
     * 0 before any radio click, 1 after radio_SG_glob and 2 after radio_vol_glob. Only click_help
     * reads it.
     */
    int vol1=0;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // фрагменты для разделения пересчётов обьёмов

        setContentView(R.layout.activity_volume);

        frag1 = new vol_fragment1();
        frag2 = new vol_fragment2();

    }

    public void onRadioClick(View v) {

        // A fresh transaction is made for each click. Any other id commits it empty.
        fTrans = getFragmentManager().beginTransaction();

  switch (v.getId()) {

        case R.id.radio_SG_glob: fTrans.replace(R.id.frgmCont, frag1); vol1 = 1; break ;
        case R.id.radio_vol_glob: fTrans.replace(R.id.frgmCont, frag2); vol1 = 2; break ;
  }

  fTrans.commit();
        }

    public void click_back(View v) {
        finish();
    }

    public void click_help(View v) {

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.alert_calc_help, null);

        final AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog Dialog = mDialogBuilder.create();
        // The help layout is attached after show, as in the other help dialogs, so the dialog's
        // own content does not replace it.
        Dialog.show(); //показываем диалоговое окно
        Dialog.setContentView(promptsView);

        TextView t = promptsView.findViewById(R.id.textview_calc_help);

        // The text follows vol1 and is vol_help before any radio button has been clicked.
        if (vol1==0) t.setText(R.string.vol_help);
        if (vol1==1) t.setText(R.string.vol1_help);
        if (vol1==2) t.setText(R.string.vol2_help);
    }
}
