/*
 * Sums the liquid held by rows of bottles and compares it with a batch volume typed in liters.
 * Each row holds a spinner of bottle sizes in ml, a count field and a total. Any change to a
 * count, a spinner selection or the batch field reruns calc_main_bottle, which sums rows 0 to
 * index and shows the total and the remainder in ml and in liters. The list of sizes lives in
 * array_bottle: it is seeded into SharedPreferences on first launch, read back on each onCreate,
 * and edited through the settings dialog, which rewrites the stored set after each add or delete.
 */
package com.example.beer_calculator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Bottle extends AppCompatActivity {
    Spinner spinner_alert;

    /**
     * One toast is kept so that a new message cancels the one still showing instead of queueing
     * behind it.
     */
    Toast toast = null;
    /**
     * Preferences file used by first_setting, fill_bottle_array and both dialog buttons; the key
     * below names the string set of sizes inside it.
     */
    public static final String BOTTLE_LIST = "mybottlelist_file";
    public static final String APP_PREFERENCES_BOTTLE_LIST = "bottle list";
    /**
     * Position of the last row built. It starts at -1 so the first addBottle call from onCreate
     * makes it 0, and every loop runs i <= index.
     */
    int index = -1;

    /**
     * These four parallel arrays are filled in step by addBottle, with slots 0 to 9;
     * onClick_bottle_add stops at index 9, so addBottle never goes past the end.
     */
    LinearLayout rows[] = new LinearLayout[10];
    Spinner spinners[] = new Spinner[10];
    EditText amounts[] = new EditText[10];
    TextView totals[] = new TextView[10];

    int[] volumes = {330, 500, 1000, 1500, 2000, 3000, 5000};
    /**
     * Seeded on first launch as strings, so the spinners show the sizes as text and calc_vol_total
     * parses them back to int.
     */
    String[] defaultVolumes = {"330", "500", "1000", "1500", "2000", "3000", "5000"};
    /**
     * Backing list shared by every row adapter and the dialog adapter, so a change here plus
     * notifyDataSetChanged updates every spinner.
     */
    ArrayList<String> array_bottle = new ArrayList<>();
    /**
     * Holds only the adapter built most recently, by addBottle or by the dialog; older rows reach
     * their own adapter through spinners[i].getAdapter().
     */
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottle);

        InputFilter[] filterArray = new InputFilter[1];
        // The batch field takes at most 4 characters with a decimal point allowed, e.g. "20.5"
        // liters.
        filterArray[0] = new InputFilter.LengthFilter(4);
        EditText et_for_filter;
        et_for_filter = findViewById(R.id.editText_bottle_vol);
        et_for_filter.setFilters(filterArray);
        et_for_filter.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        checkAll.setOnFocusChangeListener(et_for_filter);
        // Typing in the batch field recalculates at once, so the remainder always matches the
        // current text.
        et_for_filter.addTextChangedListener(getTextWatcher());


        /*только при первом запуске*/
        SharedPreferences settings = getSharedPreferences(BOTTLE_LIST, MODE_PRIVATE);
        // The flag is set only after seeding, so the defaults are written once and later edits to
        // the list survive restarts.
        if (!settings.getBoolean("hasVisited", false)) {
            first_setting();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("hasVisited", true);
            editor.commit();
        }
        /*каждый запуск*/
        fill_bottle_array();
        // fill_bottle_array must run first because it replaces array_bottle with a new list. A row
        // adapter built before that call would stay bound to the discarded list.
        addBottle();
    }

    /**
     * All seven defaults go into a HashSet, which keeps no order, so sorting happens when the set
     * is read back.
     */
    private void first_setting() {
        SharedPreferences sp = getSharedPreferences(BOTTLE_LIST,
                MODE_PRIVATE);
        // создаем set
        Set<String> mySet = new HashSet<>();
        // добавляем объемы по умолчанию
        for (int i = 0; i <= 6; i++) {
            mySet.add(defaultVolumes[i]);
        }
        // записываем в настройки
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(APP_PREFERENCES_BOTTLE_LIST, mySet);

        editor.apply();
    }

    /**
     * Builds a fresh list from the stored set. If the key is missing, the empty default gives an
     * empty list and the spinners have nothing to select.
     */
    private void fill_bottle_array() {
        SharedPreferences sp = getSharedPreferences(BOTTLE_LIST, MODE_PRIVATE);

        array_bottle = new ArrayList<>();
        Set<String> set;
        // вычитываем set
        set = sp.getStringSet(APP_PREFERENCES_BOTTLE_LIST, new HashSet<>());
        for (String s : set) {
            array_bottle.add(s);
        }
        // This is a string sort, not a numeric one: the defaults come out as 1000, 1500, 2000,
        // 3000, 330, 500, 5000.
        Collections.sort(array_bottle);
    }

    /**
     * Adds a row only while fewer than ten exist (index 0..8 before the call) and the remainder is
     * not negative.
     */
    public void onClick_bottle_add(View view) {
        /*максимум строк*/
        if (index > 8) {
            return;
        }
        /*нельзя нажимать пока остаток отрицательный*/
        TextView rest_tv = findViewById(R.id.textView_bottle_rest);
        int rest;
        try {
            // The rest text is written by calc_main_bottle as a whole number. If it cannot be
            // parsed, the button does nothing.
            rest = Integer.valueOf(rest_tv.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // A negative remainder means the bottles already exceed the batch, so a further row is
        // refused with a toast.
        if (rest < 0) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getApplicationContext(), R.string.bottle_toast, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            addBottle();
        }
    }

    /**
     * Increments index first so it names the new slot, then builds a horizontal row of three
     * equal-weight columns holding spinner, count and total. The vertical arrays are local, and
     * only their index slot is used.
     */
    private void addBottle() {
        index++;
        /*задает длинну строки цифр*/
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(4);
        /*главный контейнер, который заполняет экран*/
        LinearLayout lin_main = findViewById(R.id.liner_bottle_main);
        /*создаю леуауты*/
        LinearLayout vertical[] = new LinearLayout[10];
        LinearLayout vertical_2[] = new LinearLayout[10];
        LinearLayout vertical_3[] = new LinearLayout[10];


        /*создаем ряд который будет заполнять экран*/
        rows[index] = new LinearLayout(this);
        rows[index].setOrientation(LinearLayout.HORIZONTAL);
        rows[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        /*вставляем ряд*/
        lin_main.addView(rows[index]);
        /* первый столбец*/
        vertical[index] = new LinearLayout(this);
        vertical[index].setOrientation(LinearLayout.VERTICAL);
        vertical[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        /*вставляем столбец*/
        rows[index].addView(vertical[index]);
        /*второй столбец*/
        vertical_2[index] = new LinearLayout(this);
        vertical_2[index].setOrientation(LinearLayout.VERTICAL);
        vertical_2[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        /*вставляем столбец*/
        rows[index].addView(vertical_2[index]);
        /*третий столбец*/
        vertical_3[index] = new LinearLayout(this);
        vertical_3[index].setOrientation(LinearLayout.VERTICAL);
        vertical_3[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        /*вставляем столбец*/
        rows[index].addView(vertical_3[index]);

        /*Spinner*/
        spinners[index] = new Spinner(this);
        spinners[index].setBackgroundResource(R.drawable.table_inside);
        // Each row gets its own adapter, but all of them wrap the same array_bottle list.
        adapter = new ArrayAdapter<>(this, R.layout.spinner_fon, R.id.bottle, array_bottle);
        spinners[index].setAdapter(adapter);
        spinners[index].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        spinners[index].setPadding(10, 10, 10, 10);
        // Any selection change reruns the whole calculation, not just this row.
        spinners[index].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calc_main_bottle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        /*EditText*/
        amounts[index] = new EditText(this);
        // A new row starts at count 0, so it adds nothing to the total until edited.
        amounts[index].setText("0");
        amounts[index].setBackgroundResource(R.drawable.table_inside);
        amounts[index].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        amounts[index].setPadding(10, 10, 10, 10);
        amounts[index].setTextSize(16);
        // Counts are digits only, and the shared LengthFilter caps them at 4 characters (up to
        // 9999 bottles).
        amounts[index].setInputType(InputType.TYPE_CLASS_NUMBER);
        amounts[index].setFilters(filterArray);
        checkAll.setOnFocusChangeListener(amounts[index]);
        amounts[index].addTextChangedListener(getTextWatcher());

        /*TextView*/
        totals[index] = new TextView(this);
        totals[index].setText("0");
        totals[index].setTextSize(16);
        totals[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        totals[index].setBackgroundResource(R.drawable.table_total);
        totals[index].setPadding(10, 10, 10, 10);
        totals[index].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        /*добавляем элементы в столбцы*/
        vertical[index].addView(spinners[index]);
        vertical_2[index].addView(amounts[index]);
        vertical_3[index].addView(totals[index]);

    }

    /**
     * Row 0 is never removed. Only the last row's view is detached; its array slots keep the old
     * objects, but every loop stops at index and the next addBottle overwrites them. The totals
     * are recalculated either way.
     */
    public void onClick_bottle_del(View view) {
        if (index > 0) {
            LinearLayout lin_main = findViewById(R.id.liner_bottle_main);
            lin_main.removeView(rows[index]);
            index--;
        }
        calc_main_bottle();
    }

    /**
     * Row total in ml is count times selected volume, e.g. 3 × 500 = 1500. An unparseable count
     * such as an empty field is caught, leaves amount at 0 and still writes "0". Only a null pointer
     * returns early, leaving the row's total text unchanged.
     */
    private float  calc_vol_total(int ind) {
        float vol_total = 0;
        int amount = 0;
        try {
            amount = Integer.valueOf(amounts[ind].getText().toString());
        } catch (NumberFormatException e) {
        } catch (NullPointerException e) {
            return vol_total;
        }
        int bottle_vol = Integer.valueOf(spinners[ind].getSelectedItem().toString());
        vol_total = amount * bottle_vol;
        totals[ind].setText(String.format("%.0f", vol_total));
        return vol_total;
    }

    /**
     * Rows are in ml and the batch is in liters, so the remainder is liters×1000 minus the summed
     * ml. For example, 20 liters with 30×500 gives 15000 and "15.0" bottled, and 5000 and "5.0"
     * left.
     */
    private void calc_main_bottle() {
        EditText vol = findViewById(R.id.editText_bottle_vol);
        TextView bath = findViewById(R.id.textView_bottle_bath);
        TextView rest = findViewById(R.id.textView_bottle_rest);
        TextView bath_2 = findViewById(R.id.textView_bottle_bath_2);
        TextView rest_2 = findViewById(R.id.textView_bottle_rest_2);
        float vol_bath = 0, rest_bath = 0;
        float vol_total = 0;
        for (int i = 0; i <= index; i++) {
            vol_total += calc_vol_total(i);
        }

        float value_vol_bath = 0;
        try {
            // An empty or unparseable batch field leaves 0, so the remainder becomes minus the
            // bottled total.
            value_vol_bath = Float.valueOf(vol.getText().toString());
        } catch (NumberFormatException e) {
        }
        vol_bath = vol_total;
        rest_bath = value_vol_bath * 1000 - vol_bath;

        bath.setText(String.format("%.0f", vol_bath));
        // Locale.ENGLISH makes the liter figures use a dot as the decimal separator whatever the
        // device locale.
        bath_2.setText(String.format(Locale.ENGLISH,"%.1f", vol_bath/1000));
        rest.setText(String.format("%.0f", rest_bath));
        rest_2.setText(String.format(Locale.ENGLISH,"%.1f", rest_bath/1000));
    }

    /**
     * Each field gets its own watcher, and each keystroke triggers a full recalculation.
     */
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calc_main_bottle();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Dialog for adding or removing bottle sizes. It saves the list to preferences and refreshes
     * every row spinner after each change.
     */
    protected void onCreateDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_bottle, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setView(dialogView);

         /*на время пересора данных*/
        String[] arr_vol_bot = new String[10];
        // Records each row's current size text before the list is changed; the array has 10 slots
        // to match the row cap.
        for (int i = 0; i <= index; i++){
            arr_vol_bot[i] = spinners[i].getSelectedItem().toString();
        }

        /*адаптер*/
        adapter = new ArrayAdapter<>(this, R.layout.spinner_fon, R.id.bottle, array_bottle);
        spinner_alert = dialogView.findViewById(R.id.spinner_bottle_alert);
        adapter.notifyDataSetChanged();
        spinner_alert.setAdapter(adapter);
        Collections.sort(array_bottle);

        final AlertDialog alertDialog = builder.create();

        TextView button_add = dialogView.findViewById(R.id.button_alert_bottle_add);
        TextView button_del = dialogView.findViewById(R.id.button_alert_bottle_del);
        TextView button_close = dialogView.findViewById(R.id.button_alert_bottle_close);

        InputFilter[] et_filter = new InputFilter[1];
        // A new size may be up to 5 digits, e.g. 30000 ml.
        et_filter[0] = new InputFilter.LengthFilter(5);
        final EditText et_update = dialogView.findViewById(R.id.editText_bottle_add);
        et_update.setFilters(et_filter);
        et_update.setInputType(InputType.TYPE_CLASS_NUMBER);
        checkAll.setOnFocusChangeListener(et_update);

        // Rejects an empty entry or a size already in the list with a toast and no change, so the
        // list keeps the one-of-each form of the stored set.
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences(BOTTLE_LIST,
                            MODE_PRIVATE);
                for (String b : array_bottle) {
                    if (et_update.getText().toString().equals("")) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(Bottle.this, R.string.bottle_value, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    } else if (b.equals(et_update.getText().toString())) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(Bottle.this, R.string.bottle_exists, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }
                // The new size is appended, the row spinners are notified, and then the list is
                // sorted so it matches the order used by fill_bottle_array.
                array_bottle.add(et_update.getText().toString());
                // Each row's spinner has its own adapter over array_bottle, so each is told.
                for (int i = 0; i <= index; i++)
                    ((ArrayAdapter<?>) spinners[i].getAdapter()).notifyDataSetChanged();

                Collections.sort(array_bottle);

                SharedPreferences.Editor editor = sp.edit();
                // The whole list is copied into a new set that replaces the stored one, so the
                // preferences always mirror array_bottle.
                editor.putStringSet(APP_PREFERENCES_BOTTLE_LIST, new HashSet<>(array_bottle));
                editor.apply();
                alertDialog.dismiss();
                /*обновление в главном окне*/
                /*на случай пересортировки*/
                for(int i = 0; i <= index; i++){
                    for (int j = 0; j < array_bottle.size(); j++){
                        if (arr_vol_bot[i] == array_bottle.get(j)){
                                spinners[i].setSelection(j);
                                Log.d("My_log", spinners[i].getSelectedItem().toString());
                        }
                    }
                }
            }
        });
        // On a match, the toast and return leave both the list and the stored set unchanged.
        button_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*проверим, что такого обьема нет в основном списке*/
                for (int i = 0; i <= index ; i++) {
                    if (spinners[i].getSelectedItem().toString() == spinner_alert.getSelectedItem().toString()) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(Bottle.this, R.string.bottle_present, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }
                // Removes by value through the String argument, not by position.
                array_bottle.remove(spinner_alert.getSelectedItem().toString());
                for (int i = 0; i <= index; i++)
                    ((ArrayAdapter<?>) spinners[i].getAdapter()).notifyDataSetChanged();
                Collections.sort(array_bottle);

                SharedPreferences sp = getSharedPreferences(BOTTLE_LIST, MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Rewrites the stored set from the shortened list so the removal survives a
                // restart.
                editor.putStringSet(APP_PREFERENCES_BOTTLE_LIST, new HashSet<>(array_bottle));
                editor.apply();

                alertDialog.dismiss();
                /*на случай пересортировки*/
                for(int i = 0; i <= index; i++){
                    for (int j = 0; j < array_bottle.size(); j++){
                        if (arr_vol_bot[i] == array_bottle.get(j)){
                            spinners[i].setSelection(j);
                            Log.d("My_log", spinners[i].getSelectedItem().toString());
                        }
                    }
                }
            }
        });
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * The dialog is shown first and its content is then replaced with the inflated help layout,
     * whose text view receives the help string.
     */
    public void click_help(View view){
        View dialogViewHelp = LayoutInflater.from(this).inflate(R.layout.alert_calc_help, null);

        AlertDialog.Builder builder_help = new AlertDialog.Builder(this);
        AlertDialog alert = builder_help.create();
        alert.show();

        alert.setContentView(dialogViewHelp);
        TextView tv_help = dialogViewHelp.findViewById(R.id.textview_calc_help);
        tv_help.setText(R.string.bottle_help);
    }
    /**
     * Opens the size-editing dialog; like the other click_ handlers, it ignores the view passed
     * in.
     */
    public void click_setting(View view){
        onCreateDialog();
    }
    public void click_back(View v) {
        finish();
    }
}
