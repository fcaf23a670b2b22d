/*
 * Computes a step infusion mash from grain mass, grain temperature, water-to-grain ratio and first
 * rest temperature. It derives the strike water volume and strike temperature, then for each
 * further rest the amount of hot or cold water to add and the resulting ratio. Rows are built at
 * runtime by addPause into parallel view arrays, and the float arrays share the same row index,
 * with slot 0 holding the grain and strike values. Text watchers drive the recalculation: a change
 * to the top inputs reruns calc_first_pause, and any change reruns update_pause for rows 2 upward
 * in order, because each row's heat balance uses the masses and temperatures of all earlier rows.
 * A dialog sets per-row limits on the temperature of added water.
 */
package com.example.beer_calculator;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Infus extends AppCompatActivity {

    /**
     * Number of rest rows shown, from 1 after onCreate up to 6; it is also the index of the last
     * row in every array.
     */
    int pause_count = 0;
    int ii = 1;
    /**
     * Row index of the rest field that last gained focus; onCreateDialog reads and writes the
     * water limits of this row.
     */
    int pos_focus = 0;

    /**
     * View arrays indexed by row number from 1; slot 0 of Temp, Water and Modul only receives
     * views created in calc_first_pause that are never laid out.
     */
    LinearLayout[] Liner = new LinearLayout[10];
    EditText[] Temp = new EditText[10];
    TextView[] N = new TextView[10];
    TextView[] Water = new TextView[10];
    TextView[] Modul = new TextView[10];

    /**
     * Values per row, with index 0 for the starting mash: mas[0] is grain mass, mas[1] the strike
     * water and mas[n] the water added for rest n; tempWater[0] is grain temperature and
     * tempWater[n] the temperature of the water added; tempPause[0] is the strike temperature;
     * modul[n] is total water over grain mass after rest n. Size 7 limits rows to 6.
     */
    float[] mas = new float[7];
    float[] tempWater = new float[7];
    float[] tempPause = new float[7];
    float[] modul = new float[7];
    /**
     * Per-row upper and lower limits for the temperature of added water; a new row copies them
     * from the row before it.
     */
    float[] tempDop_hot = new float[7];
    float[] tempDop_cold = new float[7];
    /**
     * Set by calcPause when a rest row is out of range and cleared when it computes; while true,
     * addPause adds no row. Because rows are recomputed from 2 up to pause_count, the value left
     * is the one for the highest row.
     */
    boolean mark_error = false;

    /**
     * Flags for the four top inputs, set by calc_first_pause; the strike values are computed only
     * when all of them are false.
     */
    boolean error_mas_grain = false;
    boolean error_modul = false;
    boolean error_pause = false;
    boolean error_temp_grain = false;

    EditText text_m_grain, text_t_grain, text_modul, text_t1;
    /**
     * Default hot and cold water limits, 100 and 25 at start; calc_first_pause copies them into
     * row 1 and the dialog overwrites them.
     */
    float t_kip, t_min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infus);

        // Temperature fields take at most two characters and mass and ratio fields four, so a
        // typed temperature is at most 99.
        InputFilter[] filterArrayT = new InputFilter[1];
        filterArrayT[0] = new InputFilter.LengthFilter(2);
        InputFilter[] filterArrayM = new InputFilter[1];
        filterArrayM[0] = new InputFilter.LengthFilter(4);

        text_m_grain = findViewById(R.id.editText_inf_grain);
        text_m_grain.setFilters(filterArrayM);
        checkAll.setOnFocusChangeListener(text_m_grain);
        text_m_grain.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        text_t_grain = findViewById(R.id.editText_inf_temp_grain);
        text_t_grain.setFilters(filterArrayT);
        checkAll.setOnFocusChangeListener(text_t_grain);
        text_t_grain.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        text_modul = findViewById(R.id.editText_inf_modul);
        text_modul.setFilters(filterArrayM);
        checkAll.setOnFocusChangeListener(text_modul);
        text_modul.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        text_t1 = findViewById(R.id.editText_inf_pause1);
        text_t1.setFilters(filterArrayT);
        checkAll.setOnFocusChangeListener(text_t1);
        text_t1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        t_kip = 100;
        t_min = 25;

        // Row 1 must exist before calc_first_pause, which writes into Temp[1], Water[1] and
        // Modul[1].
        addPause();
        calc_first_pause();
    }

    private void addPause (){
        // No new row is added while mark_error is set, so a row is only appended after the highest
        // row has computed.
        if (mark_error) return;
        // The cap of 6 keeps pause_count inside the 7-slot float arrays.
        if (pause_count < 6){
            pause_count++;
            InputFilter[] filterArrayT = new InputFilter[1];
            filterArrayT[0] = new InputFilter.LengthFilter(2);

            LinearLayout main = findViewById(R.id.infus1);
            
            Liner[pause_count] = new LinearLayout(this);
            Liner[pause_count].setOrientation(LinearLayout.HORIZONTAL);
            Liner[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            main.addView(Liner[pause_count]);
            // Only slot pause_count of these local arrays is used; they just hold the four column
            // containers of the new row.
            LinearLayout[] line1 = new LinearLayout[10];
            LinearLayout[] line2 = new LinearLayout[10];
            LinearLayout[] line3 = new LinearLayout[10];
            LinearLayout[] line4 = new LinearLayout[10];

            line1[pause_count] = new LinearLayout(this);
            line1[pause_count].setOrientation(LinearLayout.VERTICAL);
            // The four columns share the row width by weight: row number, rest temperature input,
            // water result and ratio result.
            line1[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.4f));
            Liner[pause_count].addView(line1[pause_count]);

            line2[pause_count] = new LinearLayout(this);
            line2[pause_count].setOrientation(LinearLayout.VERTICAL);
            line2[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.1f));
            Liner[pause_count].addView(line2[pause_count]);

            line3[pause_count] = new LinearLayout(this);
            line3[pause_count].setOrientation(LinearLayout.VERTICAL);
            line3[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));   //установить параметры
            Liner[pause_count].addView(line3[pause_count]);

            line4[pause_count] = new LinearLayout(this);
            line4[pause_count].setOrientation(LinearLayout.VERTICAL);
            line4[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.15f));   //установить параметры
            Liner[pause_count].addView(line4[pause_count]);

            N[pause_count] = new TextView(this);
            N[pause_count].setText(String.valueOf(pause_count));
            N[pause_count].setTextSize(16);
            N[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            N[pause_count].setBackgroundResource(R.drawable.table_total);
            N[pause_count].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            N[pause_count].setPadding(10,10,10,10);

            Temp[pause_count] = new EditText(this);
            // Starts as "0"; the listener from setOnFocusEdit clears that placeholder on focus and
            // puts it back if the field is left empty.
            Temp[pause_count].setText("0");
            Temp[pause_count].setTextSize(16);
            Temp[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f ));
            Temp[pause_count].setBackgroundResource(R.drawable.table_inside);
            Temp[pause_count].setPadding(10,10,10,10);
            Temp[pause_count].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            Temp[pause_count].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            Temp[pause_count].setFilters(filterArrayT);
            setOnFocusEdit(Temp[pause_count],pause_count);
            // Focusing the new field runs its focus listener, so pos_focus points at the new row.
            Temp[pause_count].requestFocus();
            // A long press opens the water limit dialog, which edits the row held in pos_focus.
            Temp[pause_count].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onCreateDialog();
                    return true;
                }
            });

            Water[pause_count] = new TextView(this);
            Water[pause_count].setText("0");
            Water[pause_count].setTextSize(16);
            Water[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            Water[pause_count].setBackgroundResource(R.drawable.table_total);
            Water[pause_count].setPadding(10,10,10,10);
            Water[pause_count].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


            Modul[pause_count] = new TextView(this);
            Modul[pause_count].setText("0");
            Modul[pause_count].setTextSize(16);
            Modul[pause_count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            Modul[pause_count].setBackgroundResource(R.drawable.table_total);
            Modul[pause_count].setPadding(10,10,10,10);
            Modul[pause_count].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            line1[pause_count].addView(N[pause_count]);
            line2[pause_count].addView(Temp[pause_count]);
            line3[pause_count].addView(Water[pause_count]);
            line4[pause_count].addView(Modul[pause_count]);
            // The new row inherits the previous row's water limits; for row 1 this copies slot 0,
            // which calc_first_pause then replaces with t_kip and t_min when the top inputs are
            // valid.
            tempDop_hot[pause_count] = tempDop_hot[pause_count - 1];
            tempDop_cold[pause_count] = tempDop_cold[pause_count - 1];

            // Attaches a watcher to the new temperature field and attaches watchers to the four
            // top inputs again.
            mWatcher();
        }

    }

    public void onClick_pause(View v){
        addPause();
    }

    public void onClick_delete (View v){
        LinearLayout main = findViewById(R.id.infus1);
        // Row 1 is never removed, since it mirrors the first rest input.
        if (pause_count > 1){
            main.removeView(Liner[pause_count]);
            // Deleting the last row also drops any error it held, so adding is allowed again.
            // Array entries above pause_count stay in place until the next addPause overwrites them.
            mark_error = false;
            pause_count--;
        }
    }




    /**
     * Parses the four top inputs and marks each out-of-range one red; only when all pass does it
     * compute strike water and strike temperature into row 1 and the result fields. An empty or
     * unparsable field stops early after return_error, leaving the colors and error flags as they
     * were.
     */
    private void calc_first_pause (){

        try {
            mas[0] = Float.valueOf(String.valueOf(text_m_grain.getText().toString()));
        } catch (NumberFormatException e){
            mas[0] = 0;
            return_error();
            return;
        }

        try {
            tempWater[0] = Float.valueOf(String.valueOf(text_t_grain.getText().toString()));
        } catch (NumberFormatException e){
            tempWater[0] = 0;
            return_error();
            return;
        }

        try {
            modul[1] = Float.valueOf(String.valueOf(text_modul.getText().toString()));
        } catch (NumberFormatException e){
            modul[1] = 0;
            return_error();
            return;
        }

        try {
            tempPause[1] = Float.valueOf(String.valueOf(text_t1.getText().toString()));
        } catch (NumberFormatException e){
            tempPause[1] = 0;
            return_error();
            return;
        }

        TextView text_mas1 = findViewById(R.id.textView_inf_final1);
        TextView text_t_strike = findViewById(R.id.textView_inf_final2);


        // Grain mass and ratio must be nonzero, grain temperature at least 1 and the first rest at
        // least 10; each failing check blanks the results through return_error.
        if (mas[0] == 0) {
            text_m_grain.setTextColor(Color.RED);
            return_error ();
            error_mas_grain = true;
        } else {
            text_m_grain.setTextColor(Color.BLACK); error_mas_grain = false;
        }
        if (modul[1] == 0) {
            text_modul.setTextColor(Color.RED);
            return_error ();
            error_modul = true;
        } else {
            text_modul.setTextColor(Color.BLACK); error_modul = false;
        }
        if (tempWater[0] < 1) {
            text_t_grain.setTextColor(Color.RED);
            return_error();
            error_temp_grain = true;
        } else {
            text_t_grain.setTextColor(Color.BLACK); error_temp_grain = false;
        }
        if (tempPause[1] < 10) {
            text_t1.setTextColor(Color.RED);
            return_error();
            error_pause = true;
        } else {
            text_t1.setTextColor(Color.BLACK); error_pause = false;
        }

        if (!error_pause && !error_temp_grain && !error_mas_grain && !error_modul){
            Temp[0] = new EditText(this);
            Water[0] = new TextView(this);
            Modul[0] = new TextView(this);

            // Strike water volume is ratio times grain mass, for example 3 × 5 = 15.
            mas[1] = modul [1] * mas[0];

            // Heat balance with grain counted at 0.4 of water's heat capacity, so that grain and
            // strike water settle at the first rest temperature. With 5 grain, 15 water, grain at
            // 20 and rest at 65: ((2 + 15) × 65 − 20 × 2) / 15 = 1065 / 15 = 71.0.
            tempPause[0] = (float) ((mas[0] * 0.4 + mas[1]) * tempPause[1] - tempWater[0] * mas[0] * 0.4) / mas[1];

            // Row 1 shows the first rest temperature and is disabled, so it only changes through
            // the top input.
            Temp[1].setText((String.format("%.0f", tempPause[1])));
            Water[1].setText(getString(R.string.litr1, mas[1]));
            Modul[1].setText(String.format(Locale.ENGLISH, "%.1f", modul [1]));
            Temp[1].setEnabled(false);

            // Row 1 takes the current default limits, which later rows copy when they are added.
            tempDop_cold[1] = t_min;
            tempDop_hot [1] = t_kip;

            text_mas1.setText(String.format(Locale.ENGLISH, "%.1f",mas[1]));
            text_t_strike.setText(String.format(Locale.ENGLISH, "%.1f",tempPause[0]));

        }

    }



    /**
     * Puts placeholder results in the summary fields and a dash in every row's water and ratio
     * columns.
     */
    private void return_error () {

        TextView text_mas1 = findViewById(R.id.textView_inf_final1);
        TextView text_t_strike = findViewById(R.id.textView_inf_final2);

        //выведем заглушки вместо результатов
        text_mas1.setText("0");
        text_t_strike.setText("0");
        for (int i = 1; i <= pause_count; i++){
            Water[i].setText("-");
            Modul[i].setText("-");
        }
    }


    private void modul_sum (int h) { //высчетвыание модуля после засыпки
         // Sums all water added up to row h, strike water included, and divides by grain mass; 15
         // plus 4.25 over 5 gives 3.85. Rows flagged invalid hold 0 in mas and add nothing.
         double sum = 0;
         for (int i = 1; i <= h; i++){
             sum = sum + mas[i];
         }
         modul[h] = (float) sum / mas[0];
    }

    private void calcPause(int num) { //расчёт массы добавляемой воды для паузы
        float temp = 0;  //температура добавляемой воды

        //получение данных для дальнейших вычилений, проверка на correct
        try {
            // An empty or unparsable field counts as 0, which then fails the range check below
            // unless the cold limit is under 0.
            tempPause [num] = Float.valueOf(String.valueOf(Temp[num].getText().toString()));
        } catch (NumberFormatException e){
            tempPause[num] = 0;
        }


        // A rest equal to the previous one uses hot water.
        if (tempPause[num] < tempPause[num-1]){ //определяем переход на паузы вверх или вниз, расчитывается по разному
            temp = tempDop_cold[num];
        } else{
            temp = tempDop_hot[num];
        }

        // The rest must lie strictly between the cold and hot limits; otherwise no water is added,
        // the ratio carries over and the row shows dashes. Passing this check also keeps the
        // divisor temp − tempPause[num] from being zero.
        if ((tempPause[num] == tempDop_cold[num]) || (tempPause[num] == tempDop_hot[num])
                || (tempPause[num] > tempDop_hot[num]) || (tempPause[num] < tempDop_cold[num])){
            //вывод сообщения об ошибке ошибке, это ошибка ввода
            mas[num] = 0;
            tempWater[num] = temp;
            modul [num] = modul[num-1];
            mark_error = true;
            Temp[num].setTextColor(Color.RED);
            Water[num].setText("-");
            Modul[num].setText("-");
            return;
        }

        Temp[num].setTextColor(Color.BLACK);
        mark_error = false;

        // Each case solves the same heat balance for the new water mass: grain at its temperature,
        // strike water at the strike temperature, every earlier addition at its own water
        // temperature and the new water must settle at the rest temperature. Continuing the
        // example with a second rest at 72 and hot water at 100: (72 × 17 − 40 − 15 × 71) / (100 −
        // 72) = 119 / 28 = 4.25. Going down to 60 with cold water at 25 gives −85 / −35 ≈ 2.43.
        switch (num){
             case 2:
                  mas[2] = (float) (tempPause [2] * (0.4 * mas[0] + mas[1]) - 0.4 * mas[0] * tempWater[0] - mas [1] * tempPause[0])
                           / (temp - tempPause[2]);
                 // The water temperature is stored so that later rows count this addition at its
                 // own temperature.
                 tempWater[num] = temp;
                 modul_sum(num);
                break;
             case 3:
                  mas[num] = (float) (tempPause[num] * (0.4 * mas[0] + mas[1] + mas[2])  -   //добавляем данные
                           0.4 * mas[0] * tempWater[0] - mas[1] * tempPause[0] - mas[2]*tempWater[2])
                           /(temp - tempPause[num]);                    //вычисления массы 3 паузы
                  tempWater[num] = temp;
                  modul_sum(num);
                break;

                case 4:
                    mas[num] = (float) (tempPause[num] * (0.4 * mas[0] + mas[1] + mas[2] + mas[3])  -    //добавляем данные
                            0.4 * mas[0] * tempWater[0] - mas[1] * tempPause[0] - mas[2]*tempWater[2] - mas[3]*tempWater[3])
                            /(temp - tempPause[num]);                  //вычисления массы 4 паузы
                    tempWater[num] = temp;
                    modul_sum(num);
                    break;

                case 5:
                    mas[num] = (float) (tempPause[num] * (0.4 * mas[0] + mas[1] + mas[2] + mas[3] + mas[4])  -    //добавляем данные
                       0.4 * mas[0] * tempWater[0] - mas[1] * tempPause[0] - mas[2]*tempWater[2] -
                              mas[3]*tempWater[3] - mas[4]*tempWater[4])
                               /(temp - tempPause[num]);                 //вычисления массы 5 паузы
                    tempWater[num] = temp;
                    modul_sum(num);
                    break;

                case 6:
                    mas[num] = (float) (tempPause[num] * (0.4 * mas[0] + mas[1] + mas[2] + mas[3] + mas[4] + mas [5])  -    //добавляем данные
                            0.4 * mas[0] * tempWater[0] - mas[1] * tempPause[0] - mas[2]*tempWater[2] -
                            mas[3]*tempWater[3] - mas[4]*tempWater[4] - mas[5]*tempWater[5])
                            /(temp - tempPause[num]); //вычисления массы 6 паузы
                    tempWater[num] = temp;
                    modul_sum(num);
                    break;
        }

    }

    /**
     * Recomputes row num and prints its results only when the top inputs passed their checks and
     * the row is within its limits; otherwise the row keeps what calcPause or return_error put
     * there.
     */
    private void update_pause (int num){
        calcPause(num);
        // The same checks as calc_first_pause, read from the stored values, so row results are not
        // printed while the strike data is invalid.
        if (( tempPause[1] < 10) || (tempWater[0] < 1) || mas[0] == 0 || modul[1] == 0){
            return;
        }
        if ((tempPause[num] == tempDop_cold[num]) || (tempPause[num] == tempDop_hot[num])
                || (tempPause[num] > tempDop_hot[num]) || (tempPause[num] < tempDop_cold[num])){
            return;
        }
        // The string resource litr takes the added mass and its water temperature.
        Water[num].setText(getString(R.string.litr, mas[num], tempWater[num]));
        Modul[num].setText(String.format(Locale.ENGLISH, "%.1f", modul[num]));
    }

    //Показ промежуточных данных
    private TextWatcher getTextWatcher (final EditText text, final int j) {
        // Top inputs pass j = 0 and first recompute the strike values; any change then recomputes
        // rows 2 up to pause_count in order, since each row depends on the rows before it.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            public void onTextChanged(CharSequence s, int start, int before, int count){}

            public void afterTextChanged (Editable s){
                if (j == 0) {
                    calc_first_pause();
                }    //если изменения были в наборе данных,
                //вызываем метод расчета, изменения буду отображены сразу и последовательно
                for (int i = 2; i <= pause_count; i++) {
                    update_pause(i);
                }
            }
        };
        return textWatcher;
    }

    private void mWatcher (){
        // A row field passes its row number, which only matters for being nonzero.
        Temp[pause_count].addTextChangedListener( getTextWatcher(Temp[pause_count], pause_count));
        text_t1.addTextChangedListener( getTextWatcher(text_t1, 0));
        text_t_grain.addTextChangedListener( getTextWatcher(text_t_grain, 0));
        text_m_grain. addTextChangedListener( getTextWatcher(text_m_grain, 0));
        text_modul. addTextChangedListener( getTextWatcher(text_modul, 0));
    }


    public void setOnFocusEdit(final TextView textView, final int pos_focus) {
        // Records the focused row for the limits dialog and swaps the "0" placeholder: it is
        // cleared on focus and restored on blur when the field is empty.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The parameter shadows the field, so the outer instance is named explicitly.
                    Infus.this.pos_focus = pos_focus;

                    if (textView.getText().toString().equals("0")){
                        textView.setText("");
                    }
                }

                if (!b && textView.getText().length() == 0) {
                    textView.setText("0");
                }
            }
        });
    }


    /**
     * Edits the hot and cold added-water limits of the row in pos_focus, prefilled with that row's
     * current values as whole numbers.
     */
    protected void onCreateDialog () {
        final LayoutInflater inflater = LayoutInflater.from(this);
        InputFilter[] filterArray = new InputFilter[1];
        // Limits accept up to three digits, so 100 can be entered.
        filterArray[0] = new InputFilter.LengthFilter(3);

        final View view = inflater.inflate(R.layout.alert_infus, null);
        final AlertDialog.Builder dialog =
                new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        dialog.setView(view);

        final EditText userInput_Hot = view.findViewById(R.id.input_text_hot);
        userInput_Hot.setFilters(filterArray);
        userInput_Hot.setInputType(InputType.TYPE_CLASS_NUMBER);
        userInput_Hot.setText(String.format(Locale.ENGLISH, "%.0f", tempDop_hot[pos_focus]));

        final EditText userInput_Cold = view.findViewById(R.id.input_text_cold);
        userInput_Cold.setFilters(filterArray);
        userInput_Cold.setInputType(InputType.TYPE_CLASS_NUMBER);
        userInput_Cold.setText(String.format(Locale.ENGLISH, "%.0f", tempDop_cold[pos_focus]));

        // The dialog cannot be closed by tapping outside it or pressing back. The Ok listener is
        // null here and is set on the button in onShow, so a rejected value keeps the dialog open
        // instead of closing it.
        dialog.setCancelable(false)
                .setPositiveButton("Ok", null)
                .setNegativeButton(R.string.button_cansel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.cancel();
                    }
                });

        final AlertDialog alertDialog = dialog.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userInput_Hot.setTextColor(Color.BLACK);
                        userInput_Cold.setTextColor(Color.BLACK);
                        try {
                            // An unparsable value becomes 0 and the field is reset to show 0.
                            t_kip = Float.valueOf(String.valueOf(userInput_Hot.getText().toString()));
                        } catch (NumberFormatException e){
                            t_kip = 0;
                            userInput_Hot.setText("0");
                        }

                        try {
                            t_min = Float.valueOf(String.valueOf(userInput_Cold.getText().toString()));
                        } catch (NumberFormatException e){
                            t_min = 0;
                            userInput_Cold.setText("0");
                        }

                        // A hot limit over 100, or one below the cold limit, is rejected with a
                        // toast; t_kip and t_min already hold the rejected values at this point.
                        if (t_kip > 100){
                            Toast.makeText(getApplicationContext(), R.string.alert_hot_water, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (t_kip < t_min){
                            Toast.makeText(getApplicationContext(), R.string.alert_water, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        tempDop_hot[pos_focus] = t_kip;
                        // Rereads the cold field, which after a parse failure above already holds
                        // "0".
                        t_min = Float.valueOf(String.valueOf(userInput_Cold.getText().toString()));
                        if (t_min > t_kip){
                            t_min = t_kip;
                        }
                        tempDop_cold[pos_focus] = t_min;
                        // Rows before pos_focus keep their results because their limits did not
                        // change; row 1 is skipped because calcPause only runs from row 2.
                        for (int i = Math.max(pos_focus, 2); i <= pause_count; i++){
                            update_pause(i);      //смотри выше, обновление данных
                        }
                        alertDialog.dismiss(); //закрытие окна, так как данные сохранились
                    }
                });
            }
        });
        alertDialog.show(); //показ диалоговых окон

        //переместим кнопки
        Button neg = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The buttons exist only after show(), so resizing them comes after it. Both buttons share
        // one LayoutParams object, with a height of 100 pixels.
        Button bt = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) bt.getLayoutParams();
        positiveButtonLL.weight = 9;
        positiveButtonLL.leftMargin = 10;
        positiveButtonLL.rightMargin = 10;
        positiveButtonLL.height =100;
        bt.setTextSize(14);
        neg.setTextSize(14);
        bt.setLayoutParams(positiveButtonLL);
        neg.setLayoutParams(positiveButtonLL);
    }

    public void click_help (View view){
        // Shows a dialog whose whole content is the help layout, filled with the infus_help
        // string.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view_dialog = inflater.inflate(R.layout.alert_calc_help, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = dialog.create();

        alertDialog.show();
        alertDialog.setContentView(view_dialog);
        final TextView h = view_dialog.findViewById(R.id.textview_calc_help);
        h.setText(R.string.infus_help);
    }

    public void click_setting (View view){
        // Opens the same limits dialog as a long press on a rest field.
        onCreateDialog();
    }

    public void click_back (View view){
        // Finishes the activity and returns to the previous screen.
        this.finish();
    }
}
