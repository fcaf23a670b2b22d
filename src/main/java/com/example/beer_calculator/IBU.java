/*
 * Activity that estimates hop bitterness in IBU for each row of a hop table built at runtime, and
 * shows the rows' sum. Two volume fields and one gravity are shared by every row. The gravity is
 * entered either as a masked specific gravity or as degrees Plato. Each row adds amount, alpha and
 * time fields plus a pellet or cone flag. Text watchers send every edit to ibu_stroka for one row
 * and then to ibu_total, which sums the rows' displayed values; the focus listener stores the
 * active row in position so the hop-type radio buttons act on that row.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import java.util.Locale;

/**
 * Screen that computes IBU for up to nine hop rows and shows their sum. Row views live in the
 * arrays at indices 1..hop_count, and slot 0 is never filled.
 */
public class IBU extends AppCompatActivity {

    /**
     * In the formula text_vol2 is the divisor and text_vol1 scales the gravity; text_sg holds
     * Plato and is visible only while mark_plato is true.
     */
    EditText text_vol1, text_vol2, text_sg;
    /**
     * Holds the digits that follow "1." of the specific gravity; visible only while mark_plato is
     * false.
     */
    MaskedEditText mask_text_og;
    /**
     * Number of hop rows, from 0 to 9; it is also the index of the last row, since rows fill slots
     * 1 upward.
     */
    int hop_count = 0;
    /**
     * Index of the row whose field has focus, or 0 when none; written by setOnFocus and read by
     * onRadioClick_hop.
     */
    int position = 0;
    final double max_og = 1.240;                                                                    //максимальный показатель для ОГ
    final double max_plato = 50;
    final double min_og = 1.001;                                                                    //минимальный показатель для ОГ
    int ii = 1;
    /**
     * Row arrays have ten slots but only indices 1..9 are used; slots above hop_count keep the
     * views of deleted rows until addHop overwrites them.
     */
    LinearLayout[] Liner = new LinearLayout[10];
    EditText[] ET = new EditText[10];
    EditText[] KT = new EditText[10];
    EditText[] ST = new EditText[10];
    TextView[] TT = new TextView[10];
    float ibu_fin = 0;
    /**
     * ibu_stroka and onRadioClick read text_sg when this is true and mask_text_og when it is
     * false.
     */
    boolean mark_plato = false;                                                                     //метка для того, чтобы понять было ли изменение ст.сухих или ОГ
    /**
     * Per-row pellet flag; true selects the 1.11 multiplier in ibu_stroka.
     */
    boolean[] hop_gran;
    boolean mark_hop_gran = true;                                                                   //метка для того, чтобы понять был ли тип хмеля гранулы или шишки


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibu);

        // One length filter of 4 characters is shared by both volume fields and the Plato field.
        InputFilter[] input_total = new InputFilter[1];
        input_total[0] = new InputFilter.LengthFilter(4);                                           //max 4 символа для основных
        text_vol1 = findViewById(R.id.editText_ibu_vol1);
        text_vol1.setFilters(input_total);
        checkAll.setOnFocusChangeListener(text_vol1);
        text_vol1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        text_vol2 = findViewById(R.id.editText_ibu_vol2);
        text_vol2.setFilters(input_total);
        checkAll.setOnFocusChangeListener(text_vol2);
        text_vol2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        text_sg = findViewById(R.id.editText_ibu_sg);
        text_sg.setFilters(input_total);
        checkAll.setOnFocusChangeListener(text_sg);
        text_sg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Hidden at start because mark_plato starts false, so gravity is first read from the mask.
        text_sg.setVisibility(View.INVISIBLE);
        mask_text_og = findViewById(R.id.mask_ibu_sg);
        mask_text_og.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(mask_text_og);
        // ibu_stroka builds the gravity as "1." plus the raw mask text, so a raw value of 050
        // gives a starting gravity of 1.050.
        mask_text_og.setText("050");
        mask_text_og.setVisibility(View.VISIBLE);
        // Must be allocated before addHop, which writes hop_gran[1].
        hop_gran = new boolean[10];


        // addHop must run first: mWatcher dereferences ET[hop_count], and slot 0 is null before a
        // row exists; addHop also calls mWatcher itself, so this later call adds a second set of
        // watchers bound to row 1.
        addHop();                        //установить поле хмеля по умолчанию
        ibu_total();
        mWatcher();
    }


    /** рассчитать общий ибу **/
    private void ibu_total(){
        // Reset so the sum covers only rows 1..hop_count.
        ibu_fin = 0;
        for (int j = 1; j <= hop_count; j++) {
            // TT text is only ever "0" or a value formatted with Locale.ENGLISH, so it parses with
            // a point decimal; the sum uses rounded values, e.g. rows showing 12.3 and 4.5 give
            // 16.8.
            float total = Float.parseFloat(TT[j].getText().toString());
            ibu_fin = ibu_fin + total;
        }
        TextView textView = findViewById(R.id.textView_IBU_final);
        textView.setText(String.format(Locale.ENGLISH,"%.1f",ibu_fin));
    }




    /**
     * Computes row j's IBU from the shared volume and gravity fields and the row's amount, alpha
     * and time, and writes it to TT[j]; it does not update the total.
     */
    private void ibu_stroka(int j){
        float vol1, vol2, amount, alpha, time, sg;

        text_vol1 = findViewById(R.id.editText_ibu_vol1);
        text_vol2 = findViewById(R.id.editText_ibu_vol2);
        text_sg = findViewById(R.id.editText_ibu_sg);
        // An empty field, such as one just cleared on focus, throws NumberFormatException, and the
        // method returns with TT[j] keeping its previous value.
        try {
            vol1 = Float.valueOf(text_vol1.getText().toString());
            vol2 = Float.valueOf(text_vol2.getText().toString());
            amount = Float.valueOf(ET[j].getText().toString());
            alpha = Float.valueOf(KT[j].getText().toString());
            time = Float.valueOf(ST[j].getText().toString());
        }catch (NumberFormatException e){
            return;
        }
        if (mark_plato){
            try {
                sg = Float.valueOf(text_sg.getText().toString());
            }catch (NumberFormatException e){
                return;
            }
            // A Plato of 0 or above 50 is rejected; return_error then zeros every row and the
            // total, not only row j.
            if (sg > max_plato || sg == 0){                                             //проверка на ошибку и цвет
                text_sg.setTextColor(Color.RED);
                return_error();
                return;
            }
            text_sg.setTextColor(Color.BLACK);
            // The Plato value is turned into a gravity by Alco.Alco_calc(...).sg_og() before it
            // enters the formula.
            sg = new Alco.Alco_calc(sg, 0).sg_og();
            }else {
            try {
                //сборка показателя ОГ из значения маски
                sg = Float.valueOf("1." + mask_text_og.getRawText());

            } catch (NumberFormatException e) {
                return;
            }
            // Accepted gravity is 1.001 to 1.240; outside it the mask turns red and every row is
            // zeroed.
            if (sg > max_og || sg < min_og || sg == 1) {                                //проверка на ошибку и цвет
                mask_text_og.setTextColor(Color.RED);
                return_error();
                return;
            }
            mask_text_og.setTextColor(Color.BLACK);
        }
        // Cones keep a multiplier of 1; pellets get 1.11.
        double hop = 1, ibu = 0;
        if (hop_gran[j]) {             //если тип хмеля гранулы, то добавить множитель
            hop = 1.11;
        }
        // With vol2 at zero, ibu stays 0 and the division by vol2 below is never reached.
        if (vol2 != 0) {
            ibu = 0.000125;
            // The first two factors give the gravity term, scaled by vol2/vol1. Next comes the
            // time term (1 - e^(-0.04·time)) / 4.15. The last factor is alpha share × amount ×
            // multiplier × 0.035 × 7490 / (vol2 × 0.2642). Example: gravity 1.050, both volumes
            // 20, pellets, amount 30, alpha 10, time 60: 1.65·0.000125^0.05 ≈ 1.0527; 0.9093/4.15
            // ≈ 0.2191; 0.1·30·1.11·0.035·7490/5.284 ≈ 165.21; the product ≈ 38.1.
            ibu = Math.pow(ibu, (sg - 1) * vol2 / vol1) * 1.65 * ((1-Math.pow(Math.E,(-0.04*time)))/4.15) *
                    (((alpha/100) * (amount * hop * 0.035) * 7490) / (vol2 * 0.2642));
        }
        // Formatted with Locale.ENGLISH so ibu_total can parse it back.
        TT[j].setText(String.format(Locale.ENGLISH,"%.1f",ibu));
    }

    /**
     * Sets rows 1..hop_count and the total to "0"; a later ibu_total sums those zeros and shows
     * 0.0.
     */
    private void return_error(){
        for (int j = 1; j <= hop_count; j++) {
            TT[j].setText("0");
        }
        TextView textView = findViewById(R.id.textView_IBU_final);
        textView.setText("0");
    }

    /** заносим изменения типа значения01**/
    public void onRadioClick(View view) {
        RadioButton rb = findViewById(R.id.radio_SG_IBU);
        RadioButton rb_plato = findViewById(R.id.radio_Plato_IBU);
        float plato, sg = 0;
        switch(view.getId()) {
            case R.id.radio_Plato_IBU:
                // Acts only when the mode actually changes; tapping the current mode does nothing.
                if (!mark_plato) {
                    try {
                        // Unparsable mask text becomes 0, which passes the check below because it
                        // excludes sg 0, and is then converted as is.
                        sg = Float.valueOf("1." + mask_text_og.getRawText());
                    }catch (NumberFormatException e){
                        sg = 0;
                    }
                    // On an out-of-range gravity the SG radio is checked again and the mask stays
                    // visible.
                    if ((sg > max_og || sg < min_og) && sg != 0){
                        mask_text_og.setTextColor(Color.RED);
                        rb.setChecked(true);
                        rb_plato.setChecked(false);
                        return;
                    }
                    mask_text_og.setTextColor(Color.BLACK);
                    mask_text_og.setVisibility(View.INVISIBLE);                                     //сменить
                    text_sg.setVisibility(View.VISIBLE);
                    plato = new Alco.Alco_calc(sg,0).plato_og();
                    text_sg.setText(String.format(Locale.ENGLISH,"%.1f",plato));
                    // The flag flips only after the setText above, so the watchers fired by that
                    // setText still read the gravity from the mask.
                    mark_plato = true;
                }
                break;
            case R.id.radio_SG_IBU:
                if (mark_plato){
                    try {
                        // Unparsable Plato text resets the field to "0"; zero passes here because
                        // only the upper bound is checked.
                        sg = Float.valueOf(text_sg.getText().toString());
                    }catch (NumberFormatException e){
                        text_sg.setText("0");
                        sg = 0;
                    }
                    if (sg > max_plato){
                        text_sg.setTextColor(Color.RED);
                        rb.setChecked(false);
                        rb_plato.setChecked(true);
                        return;
                    }
                    text_sg.setTextColor(Color.BLACK);
                    mask_text_og.setVisibility(View.VISIBLE);                                        //сменить
                    text_sg.setVisibility(View.INVISIBLE);
                    sg = new Alco.Alco_calc(sg,0).sg_og();
                    String sg_float;
                    // Keeps the digits after the point of String.valueOf(sg), e.g. 1.048 gives
                    // "048", which becomes the mask text; mark_plato is still true while that
                    // setText fires its watchers.
                    int point_index = String.valueOf(sg).indexOf(".");
                    sg_float = String.valueOf(sg).substring(point_index+1);
                   mask_text_og.setText(sg_float);
                    mark_plato = false;
                }
                break;
            }
    }

    /**определяем тип хмеля для рассчета**/
    public void onRadioClick_hop(View view) {
        // Position 0 means no row field has focus, so there is no row to change.
        if(position == 0) {
            return;
        }
        switch(view.getId()) {
            case R.id.radio_hop_gran:
                hop_gran[position] = true;
                // Green marks pellets and red marks cones, the same colors addHop uses.
                TT[position].setTextColor(getResources().getColor(R.color.colorGreen_hop));
                break;
            case R.id.radio_hop_shs:
                hop_gran[position] = false;
                TT[position].setTextColor(getResources().getColor(R.color.colorRed_hop));
                break;
        }
        // The row is recomputed with its new multiplier before the total is summed again.
        ibu_stroka(position);
        ibu_total();
    }


    public void onClick_ibu_add(View view){ addHop();}

    private void addHop(){
        // Capped at 9 because the arrays hold 10 slots and slot 0 is unused.
        if (hop_count < 9){
            hop_count++;
            LinearLayout[] Liner_ET = new LinearLayout[10];                                         //жуткий говнокод ниже, отдельный лайа-аут для каждого поля.
            // These local arrays only use index hop_count and are dropped on return; the cells
            // stay reachable through the row's view tree.
            LinearLayout[] Liner_KT = new LinearLayout[10];
            LinearLayout[] Liner_ST = new LinearLayout[10];
            LinearLayout[] Liner_TT = new LinearLayout[10];

            // ET and ST get the 3-character filter below, KT gets the 4-character one.
            InputFilter[] input_amount = new InputFilter[1];                //ограничение по вводу
            input_amount[0] = new InputFilter.LengthFilter(3);              //max 3 цифры
            InputFilter[] input_time = new InputFilter[1];
            input_time[0] = new InputFilter.LengthFilter(4);

            LinearLayout mainLayout = findViewById(R.id.main);
            // Horizontal row of four vertical cells with weight 1 each, so the cells share the
            // width equally.
            Liner[hop_count] = new LinearLayout(this);
            Liner[hop_count].setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            Liner[hop_count].setLayoutParams(params);

            // Rows are appended at the end of main, so removing Liner[hop_count] always removes
            // the last row.
            mainLayout.addView(Liner[hop_count]);

            Liner_ET[hop_count] = new LinearLayout(this);
            Liner_ET[hop_count].setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params_ET = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );

            Liner_ET[hop_count].setLayoutParams(params_ET);
            Liner[hop_count].addView(Liner_ET[hop_count]);

            Liner_KT[hop_count] = new LinearLayout(this);
            Liner_KT[hop_count].setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params_KT = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );

            Liner_KT[hop_count].setLayoutParams(params_KT);
            Liner[hop_count].addView(Liner_KT[hop_count]);

            Liner_ST[hop_count] = new LinearLayout(this);
            Liner_ST[hop_count].setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params_ST = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );

            Liner_ST[hop_count].setLayoutParams(params_ST);
            Liner[hop_count].addView(Liner_ST[hop_count]);


            Liner_TT[hop_count] = new LinearLayout(this);
            Liner_TT[hop_count].setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params_TT = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
            );

            Liner_TT[hop_count].setLayoutParams(params_TT);
            Liner[hop_count].addView(Liner_TT[hop_count]);

            ET[hop_count] = new EditText(this);
            // "0" is a placeholder that setOnFocus clears on focus and restores when the field is
            // left empty.
            ET[hop_count].setText("0");
            ET[hop_count].setBackgroundResource(R.drawable.table_inside);            //надо подредактировать
            ET[hop_count].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            ET[hop_count].setPadding(10,10,10,10);
            setOnFocus(ET[hop_count],hop_count);
            ET[hop_count].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            ET[hop_count].setFilters(input_amount);
            ET[hop_count].setTextSize(15);



            KT[hop_count] = new EditText(this);
            KT[hop_count].setText("0");
            KT[hop_count].setBackgroundResource(R.drawable.table_inside);            //надо подредактировать
            KT[hop_count].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            KT[hop_count].setPadding(10,10,10,10);
            setOnFocus(KT[hop_count],hop_count);
            KT[hop_count].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            KT[hop_count].setFilters(input_time);
            KT[hop_count].setTextSize(15);

            ST[hop_count] = new EditText(this);
            ST[hop_count].setText("0");
            ST[hop_count].setBackgroundResource(R.drawable.table_inside);            //надо подредактировать
            ST[hop_count].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            ST[hop_count].setPadding(10,10,10,10);
            setOnFocus(ST[hop_count],hop_count);
            ST[hop_count].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            ST[hop_count].setFilters(input_amount);
            ST[hop_count].setTextSize(15);

            TT[hop_count] = new TextView(this);
            TT[hop_count].setText("0");
            TT[hop_count].setBackgroundResource(R.drawable.table_total);
            TT[hop_count].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            TT[hop_count].setTextColor(getResources().getColor(R.color.colorRed_hop));
            TT[hop_count].setPadding(10,8,10,10);
            TT[hop_count].setTextSize(16);
            TT[hop_count].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // A new row defaults to pellets, and the shared radio buttons are set to match.
            RadioButton rb1 = findViewById(R.id.radio_hop_gran);
            RadioButton rb2 = findViewById(R.id.radio_hop_shs);
            rb1.setChecked(true);
            rb2.setChecked(false);
            hop_gran[hop_count] = true;
            TT[hop_count].setTextColor(getResources().getColor(R.color.colorGreen_hop));        // вот тут, надо будет прикручтиь поворот номер и цвет



            Liner_ET[hop_count].addView(ET[hop_count]);
            Liner_KT[hop_count].addView(KT[hop_count]);
            Liner_ST[hop_count].addView(ST[hop_count]);
            Liner_TT[hop_count].addView(TT[hop_count]);



            // Runs after the row's views exist, since it indexes them; it also adds one more
            // watcher on each shared field, bound to this row.
            mWatcher();
            // Computes the new row at once; while a volume is empty the parse fails and the row
            // keeps "0".
            ibu_stroka(hop_count);
        }
    }

    /**
     * Removes only the last row's view; its views and watchers stay in the arrays, and ibu_total
     * ignores indices above hop_count.
     */
    public void onClick_ibu_hop_del(View view){
        if (hop_count > 0){
            LinearLayout mainLayout = findViewById(R.id.main);
            mainLayout.removeView(Liner[hop_count]);
            hop_count--;
            ibu_total();
        }
    }

    //отслеживаем изменения для всех таблиц и пересчитываем общее значение для ИБУ
    private TextWatcher getTextWatcher(final EditText text, final int j){
        // Each watcher holds the row index j from registration time; since every shared field gets
        // one watcher per added row, an edit to a volume or the gravity recomputes each of those
        // rows before summing.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            for (int t = 1; t <= hop_count; t++) {
                    ibu_stroka(j);
            }
            ibu_total();
            }
        };
    };

    /**
     * Each call adds listeners and never removes them; the row listeners go to the newest row
     * only.
     */
    private void mWatcher(){
        ET[hop_count].addTextChangedListener(getTextWatcher(ET[hop_count], hop_count));
        KT[hop_count].addTextChangedListener(getTextWatcher(KT[hop_count], hop_count));
        ST[hop_count].addTextChangedListener(getTextWatcher(ST[hop_count], hop_count));
        text_vol1.addTextChangedListener(getTextWatcher(text_vol1, hop_count));
        text_vol2.addTextChangedListener(getTextWatcher(text_vol2, hop_count));
        text_sg.addTextChangedListener(getTextWatcher(text_sg, hop_count));
        mask_text_og.addTextChangedListener(getTextWatcher(mask_text_og, hop_count));
    }

    public void setOnFocus(final TextView textView,final int k){
        final RadioButton radioButton_gran = findViewById(R.id.radio_hop_gran);
        final RadioButton radioButton_shs = findViewById(R.id.radio_hop_shs);
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {                                                    //был выбора фокуса во внутреннем поле
                    // Clearing the "0" placeholder fires the row's watcher; the parse then fails
                    // and the row keeps its old value.
                    if (textView.getText().toString().equals("0")) {
                        textView.setText("");
                    }
                    // The radio buttons are synced to the focused row's hop type.
                    if (hop_gran[k]) {                                      //проверка на тип хмеля
                        radioButton_gran.setChecked(true);
                        radioButton_shs.setChecked(false);
                    } else {
                        radioButton_gran.setChecked(false);
                        radioButton_shs.setChecked(true);
                    }
                    position = k;                                           //для того, чтобы изменять
                }
                if (!b) {                                                   //был выбор фокуса на внешнее поле
                    // An empty field is restored to "0", so its watcher recomputes the row with a
                    // zero input.
                    if(textView.getText().length() == 0){
                        textView.setText("0");
                    }
                    // Resetting position makes onRadioClick_hop ignore hop-type clicks while no
                    // row field has focus.
                    position = 0;
                }
            }
        });
    }


    public void click_back(View view) {
        finish();
    }

    public void click_help(View view){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_calc_help,null);         //связываем alert с определенным layout. Предварительно ничего не устанавливаем
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // when first shown, which would replace a layout set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();                                                                              //отображаем
        dialog.setContentView(dialogView);                                                          //заполняем alert конкретным layout-ом
        final TextView textView = dialogView.findViewById(R.id.textview_calc_help);
        textView.setText(R.string.ibu_help);

    }
}
