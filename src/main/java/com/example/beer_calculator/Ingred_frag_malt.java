package com.example.beer_calculator;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that lists rows of the "grain" table and offers add, edit and delete dialogs for them.
 */
public class Ingred_frag_malt extends Fragment {
    Context thiscontext;
    private BeerDBHelper mDBHelper;
    private SQLiteDatabase mDb;
    /**
     * Set only when the edit dialog loads a row. The update in add_malt targets this _ID, so an
     * edit always refers to the row last loaded.
     */
    String id_malt = "";//хранит значение "_ID" из БД,при изменении записи
    /**
     * Kept so each new message can cancel the previous one instead of queuing behind it.
     */
    Toast toast =null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_calc_grain, container, false);
        // Stored because the dialogs and the database helper are built later, outside
        // onCreateView, and need a context.
        thiscontext = container.getContext();//передаем в переменную класса текущий контекст

        LinearLayout layout_ingred_search = view.findViewById(R.id.layout_ingred_search);
        layout_ingred_search.setVisibility(view.GONE);//убираем видимость layout с поиском по ingredients

        return view;
    }

    /**
     * Opens the malt dialog. With modif true the fields are filled from the row named name_update,
     * and saving updates that row by _ID. With modif false, saving inserts a new row.
     */
    public void add_malt(boolean modif, String name_update) {
        // устанавливаем alert_add_malt.xml для alertDialog
        View viewInflater = LayoutInflater.from(thiscontext)
                .inflate(R.layout.alert_add_malt, null);

        final AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(thiscontext,R.style.AlertDialogTheme);
        mDialogBuilder.setView(viewInflater);

        final EditText text_name = viewInflater.findViewById(R.id.calc_add_malt_name);

        // Four characters allow values such as "12.5" or "100" but not "100.0".
        InputFilter[] Filter_four = new InputFilter[1];//фильтр Input на 4 символа
        Filter_four[0] = new InputFilter.LengthFilter(4);//макс кол-во символов

        final EditText text_color = viewInflater.findViewById(R.id.calc_add_malt_color);
        text_color.setFilters(Filter_four);//цвет не более 4 символов
        checkAll.setOnFocusChangeListener(text_color);//отдельный обработчик focus

        final EditText text_extract = viewInflater.findViewById(R.id.calc_add_malt_extract);
        text_extract.setFilters(Filter_four);//экстракт не более 4 символов
        checkAll.setOnFocusChangeListener(text_extract);//отдельный обработчик focus

        final EditText text_percent = viewInflater.findViewById(R.id.calc_add_malt_percent);
        text_percent.setFilters(Filter_four);//процент не более 4 символов
        checkAll.setOnFocusChangeListener(text_percent);//отдельный обработчик focus

        final TextView button_add = viewInflater.findViewById(R.id.button_add_malt_add);

        final AlertDialog alertDialog = mDialogBuilder.create();//alert_add_malt

        //открытие БД
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        // Получаем базу данных
        try {
            // Rethrowing passes the failure to the caller, so the dialog is not shown when the
            // database cannot be opened.
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        if (modif){
            button_add.setText(R.string.calc_button_save);//событие для изменения записи

            Cursor cursor;
            // Columns are read by position below: 0 as _ID, 1 Name, 2 Color, 3 Extract, 4 Percent.
            cursor = mDb.query("grain", null, "Name = ?", new String[]{String.valueOf(name_update)}, null, null, null);//запрос поиска

            if (cursor.getCount() >= 1) {//если что-то нашли
                // The cursor starts before the first row, so moveToNext lands on it first. If
                // several rows share the name, the last one fills the fields and id_malt.
                while (cursor.moveToNext()) {//цикл по записям
                    id_malt = cursor.getString(0);//для последующего изменения сохраняем значение "_ID"
                    text_name.setText(cursor.getString(1));//занесем имя в EditText
                    text_color.setText(cursor.getString(2));//занесем значение цвета в EditText
                    text_extract.setText(cursor.getString(3));//занесем значение экстракта в EditText
                    text_percent.setText(cursor.getString(4));//занесем значение процентов в EditText
                }
            }
            cursor.close();//закрываем записи

        } else {
            button_add.setText(R.string.calc_button_add);//событие для добавления записи
        }

        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//проверка полей
//проверка на наличие записи
                String check_name = text_name.getText().toString();

                // An empty name is refused before the duplicate query runs, so it never reaches
                // the table.
                if(check_name.equals("")){//если пустая строка

                    if (toast != null) toast.cancel();//если toast существует, то закрываем
                    toast = Toast. makeText(thiscontext, R.string.calc_add_alert_name1, Toast. LENGTH_SHORT);//выплыв.сообщ.
                    toast.show();//показываем сообщение
                    return;
                }

                Cursor cursor;
                cursor = mDb.query("grain", null, "Name = ?", new String[]{String.valueOf(check_name)}, null, null, null);//запрос поиска

                if (cursor.getCount() >= 1) {//если что-то нашли
                    // A found row is allowed only when the typed name equals name_update, so an
                    // edit that keeps its own name is not refused as a duplicate.
                    if(!check_name.equals(name_update)) {//если искомое имя не равно имени, которое изменяем
                        cursor.close();//закрываем записи
                        if (toast != null) toast.cancel();//если toast существует, то закрываем
                        toast = Toast.makeText(thiscontext, R.string.calc_add_alert_name2, Toast.LENGTH_SHORT);//выплыв.сообщ.
                        toast.show();//показываем сообщение
                        return;
                    }
                }
                cursor.close();//закрываем записи

//проверка на пустую и больше 1 точки
                Float float_color_test;
                String str_color = text_color.getText().toString();
                try {
                    // Float.valueOf throws on an empty field or on text such as "1.2.", so both
                    // are refused. Color is only parsed and has no upper bound.
                    float_color_test = Float.valueOf(str_color);//попытка перевода в число
                } catch (NumberFormatException e) {
                    if (toast != null) toast.cancel();//если toast существует, то закрываем
                    toast = Toast. makeText(thiscontext, R.string.calc_add_alert_color1, Toast. LENGTH_SHORT);//выплыв.сообщ.
                    toast.show();//показываем сообщение
                    return;
                }

                Float float_extract_test;
                String str_extract = text_extract.getText().toString();
                try {
                    float_extract_test = Float.valueOf(str_extract);//попытка перевода в число
                } catch (NumberFormatException e) {
                    if (toast != null) toast.cancel();//если toast существует, то закрываем
                    toast = Toast. makeText(thiscontext, R.string.calc_add_alert_extra1, Toast. LENGTH_SHORT);//выплыв.сообщ.
                    toast.show();//показываем сообщение
                    return;
                }
//проверка на максимальное значение экстракта
                if (float_extract_test > 100) {
                    if (toast != null) toast.cancel();//если toast существует, то закрываем
                    toast = Toast. makeText(thiscontext, R.string.calc_add_alert_extra2, Toast. LENGTH_SHORT);//выплыв.сообщ.
                    toast.show();//показываем сообщение
                    return;
                }

                Float float_percent_test;
                String str_percent = text_percent.getText().toString();
                try {
                    float_percent_test = Float.valueOf(str_percent);//попытка перевода в число
                } catch (NumberFormatException e) {
                    if (toast != null) toast.cancel();//если toast существует, то закрываем
                    toast = Toast. makeText(thiscontext, R.string.calc_add_alert_percent1, Toast. LENGTH_SHORT);//выплыв.сообщ.
                    toast.show();//показываем сообщение
                    return;
                }
//проверка на максимальное значение процентов
                if (float_percent_test > 100) {
                    if (toast != null) toast.cancel();//если toast существует, то закрываем
                    toast = Toast. makeText(thiscontext, R.string.calc_add_alert_percent2, Toast. LENGTH_SHORT);//выплыв.сообщ.
                    toast.show();//показываем сообщение
                    return;
                }

                if (!modif) {
                    // The typed strings are stored, not the parsed floats, so "05" is saved as
                    // "05". insert_malt refreshes the list itself.
                    insert_malt(check_name, str_color, str_extract, str_percent);//добавить запись

                } else {//если изменить
                    ContentValues cv = new ContentValues();
                    cv.put("Name", check_name);
                    cv.put("Color", str_color);
                    cv.put("Extract", str_extract);
                    cv.put("Percent", str_percent);
//обновляем запись по "_ID"
                    mDb.update("grain", cv, "_ID =?", new String[]{id_malt});

                    read_db("");//выводим все данные без фильтра
                }
                // Reached only after every check passes. A failed check returns with the dialog
                // still open so the input can be corrected.
                alertDialog.dismiss();
            }
        });

        //сообщ при отмене
        TextView button_calc_cansel1 = viewInflater.findViewById(R.id.button_add_malt_cansel);
        button_calc_cansel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onStart() {
        // Reloads the list each time the fragment starts, so changes made elsewhere show up.
        read_db("");//выводим все данные без фильтра
        super.onStart();
    }

    /**
     * Fills the activity's list with grain rows sorted by name. An empty search shows all rows;
     * otherwise only rows whose name contains search are shown.
     */
    public void read_db(String search){//читает БД с параметром для поиска
        // Создаём объект для создания и управления версиями БД
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        // Получаем базу данных
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // Looked up in the activity, not in this fragment's view, so the activity must contain
        // R.id.listView whenever this runs.
        final ListView listView = getActivity().findViewById(R.id.listView);

        Cursor cursor = mDb.rawQuery("SELECT * FROM grain ORDER BY Name ASC", null);//запрос печати

        if (!search.equals("")) {//поиск
            // The pattern matches search anywhere in the name, and a "%" or "_" typed in search
            // acts as a wildcard.
            cursor.close();
            cursor = mDb.rawQuery("SELECT * FROM grain WHERE Name like ? ORDER BY Name ASC", new String[]{"%" + search + "%"});
        }

        cursor.moveToFirst();
        // формируем столбцы сопоставления
        ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();//массив значений
        HashMap<String, String> hm;

        // если в цикле пока не пришли к последней записи из результатов запроса
        while (!cursor.isAfterLast()) {
            hm = new HashMap<String, String>();//заносим сначала значения name

            hm.put("Name", cursor.getString(1));//по порядку заносим данные из БД(наименование)
            hm.put("Color", cursor.getString(2));// (цвет)
            hm.put("Extract", cursor.getString(3));// (экстракт)
            hm.put("Percent", cursor.getString(4));// (доля)
            arr.add(hm);//переносим данные из БД (наименование, цвет, экстракт, доля)

            // переход на следующую запись
            cursor.moveToNext();
        }

        // закрываем курсор
        cursor.close();

        // массив имён атрибутов, из которых будут читаться данные
        String[] from = new String[]{"Name", "Color", "Extract", "Percent"};
        // массив ID View-компонентов, в которые будут вставлять данные
        int[] to = new int[]{R.id.textview_calc_grain_name, R.id.textview_calc_grain_color,
                R.id.textview_calc_grain_extract, R.id.textview_calc_grain_percent};

        SimpleAdapter mAdapter = new SimpleAdapter(thiscontext, arr, R.layout.list_item_calc_grain, from, to);

        listView.setAdapter(mAdapter);
//событие удалить, изменить
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //передаем значения в диалоговое окно удалить, изменить
                final String name = arr.get(position).get("Name");

                create_dialog_update(name);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    //запись в БД
    private void insert_malt(String name, String color, String extract, String percent) {
        //открытие БД
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        // Получаем базу данных
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        ContentValues cv = new ContentValues();
        cv.put("Name", name);//заносим наименование
        cv.put("Color", color);
        cv.put("Extract", extract);
        cv.put("Percent", percent);

        mDb.insert("grain", null, cv);// вставляем запись

        read_db("");//выведем все данные без фильтра
    }

    /**
     * Menu for one list entry: delete removes it, and modify reopens add_malt in edit mode with
     * its name.
     */
    private void create_dialog_update(final String name){//вызывает диалоговое окно с удалить и изменить
        // устанавливаем alert_calc_malt_menu.xml для alertDialog
        final View viewInflater = LayoutInflater.from(thiscontext)
                .inflate(R.layout.alert_calc_malt_menu, null);

        final AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(thiscontext);
        final AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.show();
        // Content is set after show because AlertDialog builds its own layout when first shown,
        // and that would replace content set earlier.
        alertDialog.setContentView(viewInflater);

        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//сделим прозрачным границы alertDialog
//событие удаления из БД
        final TextView button_delete = viewInflater.findViewById(R.id.button_menu_malt_delete);
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //открытие БД
                if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
                // Получаем базу данных
                try {
                    mDb = mDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
//тут будем удалять запись
                mDb.delete("grain", "Name = ?", new String[]{String.valueOf(name)});//удаление строки

                read_db("");//выведем список без фильтра

                alertDialog.dismiss();//закрываем диалог
            }
        });
//событие изменения
        final TextView button_modif = viewInflater.findViewById(R.id.button_menu_malt_modif);
        button_modif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean modif=true;//событие изменить
                add_malt(modif, name);
                alertDialog.dismiss();
            }
        });
    }
}
