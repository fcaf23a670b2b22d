/*
 * Works out a beer's colour from a table of grain rows and a batch volume, shows it as SRM and EBC
 * numbers, and tints an image from a 41-entry colour table. onCreate sets up the volume field and
 * then adds the first row. Each row is a pair of EditText fields built by addHop and kept in
 * parallel arrays indexed from 1 up to hopCount. Every text change in any field calls calc_srm,
 * which rereads the volume and all visible rows from scratch. The delete handler removes the last
 * row and recalculates.
 */
package com.example.beer_calculator;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

//=============== определение цвета SRM/EBC


public class SRMcolor extends AppCompatActivity {

    /**
     * The volume field gets its watcher before any row exists. An edit there while hopCount is 0
     * sums nothing and shows 0.0 SRM. addHop at the end adds row 1.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srmcolor);

        // The volume input is limited to three characters, which is enough for values such as 999
        // or 2.5.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(3);

        EditText Text_vol = findViewById(R.id.editText_vol);

        Text_vol.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Text_vol.addTextChangedListener(getTextWatcher(Text_vol));
        Text_vol.setFilters(FilterArray); checkAll.setOnFocusChangeListener(Text_vol);

        addHop();

    }

    /**
     * Adds one more grain row. addHop ignores the call once nine rows exist.
     */
    public void onClick(View v) {
        addHop();}

// расчёт цвета по SRM

    private void calc_srm() {

        // Each call rebuilds the whole result from the current text of every field, so it does not
        // matter which field changed.
        ImageView img = findViewById(R.id.imageView2);

        TextView textView1 = findViewById(R.id.Text_SRM);
        TextView textView2 = findViewById(R.id.Text_EBC);

        float vol = 0;

        float mcu1[] = new float[10];
        float ebc1 = 0;
        float mass1 = 0;

        double mcu = 0;

        EditText Text_vol = findViewById(R.id.editText_vol);
                // An empty or non-numeric volume clears the outputs through return_error and
                // stops. A zero volume does the same and also turns the field red, because the
                // volume is divided by later.
                try {vol = Float.valueOf(Text_vol.getText().toString());} catch (NumberFormatException e) {return_error(); return;}
            if (vol==0) {return_error(); Text_vol.setTextColor(Color.RED); return;} else Text_vol.setTextColor(Color.BLACK);

        // Rows 1 to hopCount are read, and slot 0 of every row array is never used. A blank or
        // non-numeric mass or EBC counts as 0, so a half-filled row adds nothing instead of
        // stopping the calculation.
        for (int i =1;i<=hopCount;i++) {

            mass1 = 0;
            ebc1 = 0;
            try {mass1 = Float.valueOf(mass_grain[i].getText().toString());} catch (NumberFormatException ignored) {}
            try {ebc1 = Float.valueOf(ebc_grain[i].getText().toString());} catch (NumberFormatException ignored) {}
            // EBC is divided by 1.97, the same factor used below to turn SRM into EBC, then
            // shifted, scaled and multiplied by mass and 2.2. Example: mass 5 and EBC 10 give
            // 10/1.97 = 5.076, +0.76 = 5.836, /1.3546 = 4.308, times 5 times 2.2 = 47.39.
            mcu1[i] = mass1*2.2f*((ebc1/1.97f+0.76f)/1.3546f);

            mcu = mcu+mcu1[i];
        }

        // Continuing the example with volume 20: 47.39/(20*0.26) = 9.114, raised to 0.6859 gives
        // 4.553, times 1.4922 gives about 6.79 SRM.
        srm = calc_srm(mcu, vol);

        // The rounded value picks the colour table entry. For example, 6.79 rounds to 7, so
        // colors[7] tints the image. The table has indices 0 to 40.
        double color_index = Math.rint(srm);

        // The table index is clamped to 40 along with the shown value, which keeps colors[] in
        // range. The red text marks a clamped result.
        if (color_index>40) {srm = 40;                                         // цвет не более 40 SRM
            textView1.setTextColor(Color.RED);
            textView2.setTextColor(Color.RED);
            color_index=40;
        } else {
            textView1.setTextColor(Color.BLACK);
            textView2.setTextColor(Color.BLACK);}

        if (color_index>0 && color_index<0.5) color_index=0;

        // EBC is SRM times 1.97, taken after the clamp. A clamped result therefore shows 40.0 SRM
        // and 78.8 EBC, and the example gives 13.4 EBC.
        ebc_glob = (float) (srm*1.97);

        img.setColorFilter(colors[(int) color_index]);

        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
        textView1.setText(String.format(Locale.ENGLISH,  "%.1f", srm)); textView2.setText(String.format(Locale.ENGLISH, "%.1f", ebc_glob));

    }

    /**
     * Divides the summed row values by volume times 0.26, raises the result to the power 0.6859
     * and scales it by 1.4922. A zero sum gives 0. The caller has already rejected a zero volume.
     */
    private double calc_srm(double mcu, double vol) {

        return  (1.4922*(Math.pow((mcu/(vol*0.26)),0.6859)));

    }

    /**
     * Resets the image to the first colour table entry and both readings to 0.0. The srm and
     * ebc_glob fields keep their last values.
     */
    private void return_error() {

        TextView textView1 = findViewById(R.id.Text_SRM);
        TextView textView2 = findViewById(R.id.Text_EBC);

        ImageView img = findViewById(R.id.imageView2);

        img.setColorFilter(colors[0]);

        textView1.setText("0.0");
        textView2.setText("0.0");

    }

    // таблица цветов

    public static int[] colors =
            {
                    Color.parseColor("#ffffff"), // 1
                    Color.parseColor("#fff4D4"), // 2
                    Color.parseColor("#ffe699"), // 3
                    Color.parseColor("#ffd878"), // 4
                    Color.parseColor("#ffca5a"), // 5
                    Color.parseColor("#ffbf42"), // 6
                    Color.parseColor("#fbb123"), // 7
                    Color.parseColor("#f8a600"), // 8
                    Color.parseColor("#f39c00"), // 9
                    Color.parseColor("#ea8f00"), // 10
                    Color.parseColor("#e58500"), // 11
                    Color.parseColor("#de7c00"), // 12
                    Color.parseColor("#d77200"), // 13
                    Color.parseColor("#cf6900"), // 14
                    Color.parseColor("#cb6200"), // 15
                    Color.parseColor("#c35900"), // 16
                    Color.parseColor("#bb5100"), // 17
                    Color.parseColor("#b54c00"), // 18
                    Color.parseColor("#b04500"), // 19
                    Color.parseColor("#a63e00"), // 20
                    Color.parseColor("#a13700"), // 21
                    Color.parseColor("#9b3200"), // 22
                    Color.parseColor("#952d00"), // 23
                    Color.parseColor("#8e2900"), // 24
                    Color.parseColor("#882300"), // 25
                    Color.parseColor("#821e00"), // 26
                    Color.parseColor("#7b1a00"), // 27
                    Color.parseColor("#771900"), // 28
                    Color.parseColor("#701400"), // 29
                    Color.parseColor("#6a0e00"), // 30
                    Color.parseColor("#660d00"), // 31
                    Color.parseColor("#5e0b00"), // 32
                    Color.parseColor("#5a0a02"), // 33
                    Color.parseColor("#600903"), // 34
                    Color.parseColor("#520907"), // 35
                    Color.parseColor("#470606"), // 36
                    Color.parseColor("#440607"), // 37
                    Color.parseColor("#3f0708"), // 38
                    Color.parseColor("#3b0607"), // 39
                    Color.parseColor("#3a070b"), // 40
                    Color.parseColor("#36080A") // 41
            };

    //======= главная таблица с R-линейными
    int hopCount = 0;                                           // количество видимых строк таблицы
    int j = 0, ii = 1;

    /**
     * Row containers by row number, kept so that onClick_srm_del can remove the last row. The size
     * of 10 with slot 0 unused allows rows 1 to 9.
     */
    LinearLayout[] liner = new LinearLayout[10];
    EditText[] ebc_grain = new EditText[10];
    EditText[] mass_grain = new EditText[10];

    /**
     * Last result written by calc_srm. srm holds the value after the clamp to 40.
     */
    double srm = 0, ebc_glob = 0;                                             // цвет по  EBC и по SRM

    private void addHop() {

        // Caps the table at nine rows, the largest index that the size-10 arrays take with slot 0
        // unused.
        if (hopCount >=9) return;

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);

        // These column arrays are local and used only while building. Afterwards the columns are
        // reachable only through the row stored in liner.
        LinearLayout linearLayout1[] = new LinearLayout[10];
        LinearLayout linearLayout2[] = new LinearLayout[10];

        LinearLayout lineLayout = findViewById(R.id.main);

        // The pre-increment makes the new row's index equal to the new count, so the first row is
        // 1.
        liner[++hopCount] = new LinearLayout(this); // создание горизонтального LinearLayout (строки таблицы)
            liner[hopCount].setOrientation(LinearLayout.HORIZONTAL);
            liner[hopCount].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lineLayout.addView(liner[hopCount]);

        linearLayout1[hopCount] = new LinearLayout(this);           // создание вертикального linearLayout1(колонка EBC)
            linearLayout1[hopCount].setOrientation(LinearLayout.VERTICAL);
            // Both columns get weight 1, so the row width is split evenly between the EBC and mass
            // fields.
            linearLayout1[hopCount].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            liner[hopCount].addView(linearLayout1[hopCount]);

        linearLayout2[hopCount] = new LinearLayout(this);           // создание вертикального linearLayout2(колонка массы)
            linearLayout2[hopCount].setOrientation(LinearLayout.VERTICAL);
            linearLayout2[hopCount].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            liner[hopCount].addView(linearLayout2[hopCount]);

        ebc_grain[hopCount] = new EditText(this); // создание EditText в linearLayout1[]
        // The starting "0" is set before the watcher is attached, so building a row triggers no
        // recalculation. A new row adds nothing until edited, since a mass of 0 contributes 0.
        ebc_grain[hopCount].setText("0");
        ebc_grain[hopCount].setBackgroundResource(R.drawable.table_inside);
        ebc_grain[hopCount].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        ebc_grain[hopCount].setPadding(10,10,10,10);
        ebc_grain[hopCount].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Both fields of a row share one four-character length filter.
        ebc_grain[hopCount].setFilters(FilterArray);
        ebc_grain[hopCount].setTextSize(15);
        ebc_grain[hopCount].addTextChangedListener(getTextWatcher(ebc_grain[hopCount]));



        mass_grain[hopCount] = new EditText(this); // создание EditText в linearLayout2[]
        mass_grain[hopCount].setText("0");
        mass_grain[hopCount].setBackgroundResource(R.drawable.table_inside);
        mass_grain[hopCount].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mass_grain[hopCount].setPadding(10,10,10,10);
        mass_grain[hopCount].setTextSize(15);
        mass_grain[hopCount].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mass_grain[hopCount].setFilters(FilterArray);
        mass_grain[hopCount].addTextChangedListener(getTextWatcher(mass_grain[hopCount]));



        linearLayout1[hopCount].addView(ebc_grain[hopCount]);
        linearLayout2[hopCount].addView(mass_grain[hopCount]);



        checkAll.setOnFocusChangeListener(mass_grain[hopCount]);
        checkAll.setOnFocusChangeListener(ebc_grain[hopCount]);

        return;
    }

    public void onClick_srm_del (View v) {
        // The first row is never removed. Only the row's view leaves the layout. Its EditTexts
        // stay in the arrays outside 1..hopCount, and the next addHop overwrites those slots. The
        // recalculation drops the removed row's contribution.
        if (hopCount > 1) {
            LinearLayout lineLayout = findViewById(R.id.main);
            lineLayout.removeView(liner[hopCount]); hopCount--; calc_srm(); return;
        }

    }

    /**
     * The editText argument is not read. Every watcher just reruns calc_srm, which reads all
     * fields itself.
     */
    private TextWatcher getTextWatcher(final EditText editText){
        return new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Runs on every keystroke in any field, including the volume field.
                calc_srm();

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }


//======================== процедуры открытия подробной справки и возврата в родительское





    public void click_help(View v) {

        LayoutInflater li = LayoutInflater.from(this);

        View promptsView = li.inflate(R.layout.alert_calc_help, null);

        final AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);

        // The shared help layout is attached after show because an AlertDialog installs its own
        // content when it is first shown, which would replace a view set earlier.
        final AlertDialog Dialog = mDialogBuilder.create();
        Dialog.show(); //показываем диалоговое окно

        Dialog.setContentView(promptsView); //присоединяем layout к диалоговому окну

        TextView t = promptsView.findViewById(R.id.textview_calc_help);

        t.setText(R.string.srm_help); }

    /**
     * Closes this screen and returns to the previous one.
     */
    public void click_back(View v) {
        finish();
    }





}
