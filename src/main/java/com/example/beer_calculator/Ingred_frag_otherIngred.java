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
 * Fragment that lists rows of the "otherIngredient" table, which stores only a name, with add,
 * edit and delete dialogs.
 */
public class Ingred_frag_otherIngred extends Fragment {
    Context thiscontext;
    private BeerDBHelper mDBHelper;
    private SQLiteDatabase mDb;
    /**
     * Set only when the edit dialog loads a row; saving an edit updates the row with this _ID.
     */
    String idOtherIngredient = "";//хранит значение "_ID" из БД,при изменении записи
    /**
     * Kept so each new message can cancel the previous one instead of queuing behind it.
     */
    Toast toast =null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_calc_other_ingred, container, false);
        thiscontext = container.getContext();//передаем в переменную класса текущий контекст

        LinearLayout layout_otherIngred_search = view.findViewById(R.id.layout_otherIngred_search);
        layout_otherIngred_search.setVisibility(view.GONE);//убираем видимость layout с поиском по ingredients

        return view;
    }

    @Override
    public void onStart() {
        // Reloads the list each time the fragment starts.
        read_db("");//выводим все данные без фильтра
        super.onStart();
    }

    /**
     * Lists otherIngredient rows sorted by name. An empty search shows all rows; otherwise only
     * names containing search are shown, and "%" or "_" in search act as wildcards.
     */
    public void read_db(String search){//читает БД с параметром для поиска
        // Создаём объект для создания и управления версиями БД
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(getActivity());
        // Получаем базу данных
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // Looked up in the activity, not in this fragment's view, so R.id.listView_otherIngred
        // must exist there whenever this runs.
        final ListView listView = getActivity().findViewById(R.id.listView_otherIngred);

        Cursor cursor = mDb.rawQuery("SELECT * FROM otherIngredient ORDER BY Name ASC", null);//запрос печати

        if (!search.equals("")) {//поиск
            cursor.close();
            cursor = mDb.rawQuery("SELECT * FROM otherIngredient WHERE Name like ? ORDER BY Name ASC", new String[]{"%" + search + "%"});
        }

        cursor.moveToFirst();
        // формируем столбцы сопоставления
        final ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();//массив значений
        HashMap<String, String> hm;

        // если в цикле пока не пришли к последней записи из результатов запроса
        while (!cursor.isAfterLast()) {
            hm = new HashMap<String, String>();//заносим сначала значения name

            hm.put("Name", cursor.getString(1));//по порядку заносим данные из БД(наименование)

            arr.add(hm);//переносим данные из БД (наименование)

            // переход на следующую запись
            cursor.moveToNext();
        }

        // закрываем курсор
        cursor.close();

        // массив имён атрибутов, из которых будут читаться данные
        String[] from = new String[]{"Name"};
        // массив ID View-компонентов, в которые будут вставлять данные
        int[] to = new int[]{R.id.textview_calc_otherIngred_name};

        SimpleAdapter mAdapter = new SimpleAdapter(getActivity(), arr, R.layout.list_item_calc_other_ingredients, from, to);

        listView.setAdapter(mAdapter);
//событие удалить, изменить
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //передаем значения в диалоговое окно удалить, изменить
                final String name = arr.get(position).get("Name");

                create_dialog_update(name);
                return false;
            }
        });
    }

    private void create_dialog_update(final String name) {//вызывает диалоговое окно с удалить и изменить
        // устанавливаем alert_calc_malt_menu.xml для alertDialog
        final View viewInflater = LayoutInflater.from(thiscontext)
                .inflate(R.layout.alert_calc_malt_menu, null);

        final AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(thiscontext);
        final AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.show();
        // Content is set after show because AlertDialog builds its own layout when first shown,
        // and that would replace content set earlier.
        alertDialog.setContentView(viewInflater);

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
                mDb.delete("otherIngredient", "Name = ?", new String[]{String.valueOf(name)});//удаление строки по условию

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
                addOtherIngredient(modif, name);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens the name dialog. With modif true it loads the row named name_update and saves by _ID;
     * with modif false it inserts a new row.
     */
    public void addOtherIngredient(boolean modif, String name_update){
        // устанавливаем alert_add_other_ingredient.xml для alertDialog
        View viewInflater = LayoutInflater.from(thiscontext)
                .inflate(R.layout.alert_add_other_ingredient, null);

        final AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(thiscontext,
                R.style.AlertDialogTheme);
        mDialogBuilder.setView(viewInflater);

        final EditText text_name = viewInflater.findViewById(R.id.calcAddOtherIngredient);

        TextView button_add = viewInflater.findViewById(R.id.button_add);
        final AlertDialog alertDialog = mDialogBuilder.create();//alert_add_other_ingredient

        //открытие БД
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        // Получаем базу данных
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        //проверка на изменение
        if(modif){
            button_add.setText(R.string.calc_button_save);//событие для изменения записи

            Cursor cursor;
            cursor = mDb.query("otherIngredient", null, "Name = ?", new String[]{String.valueOf(name_update)}, null, null, null);//запрос поиска

            if (cursor.getCount() >= 1) {//если что-то нашли
                // The cursor starts before the first row. If several rows share the name, the last
                // one fills the field and idOtherIngredient.
                while (cursor.moveToNext()) {//цикл по записям
                    idOtherIngredient = cursor.getString(0);//для последующего изменения сохраняем значение "_ID"
                    text_name.setText(cursor.getString(1));//занесем имя в EditText
                }
            }
            cursor.close();//закрываем записи

        }else{
            button_add.setText(R.string.calc_button_add);//событие для добавления записи
        }

//событие добавление в БД
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//проверка на наличие записи
                String check_name = text_name.getText().toString();

                // An empty name is refused before any query runs.
                if(check_name.equals("")){//если пустая строка

                    if (toast != null) toast.cancel();//если toast существует, то закрываем
                    toast = Toast. makeText(thiscontext, R.string.calc_add_alert_name1, Toast. LENGTH_SHORT);//выплыв.сообщ.
                    toast.show();//показываем сообщение
                    return;
                }

                Cursor cursor;
                cursor = mDb.query("otherIngredient", null, "Name = ?", new String[]{String.valueOf(check_name)}, null, null, null);//запрос поиска

                if (cursor.getCount() >= 1) {//если что-то нашли
                    // A found row is allowed only when the typed name equals name_update, so an
                    // edit that keeps its name is not refused as a duplicate.
                    if(!check_name.equals(name_update)) {//если искомое имя не равно имени, которое изменяем
                        cursor.close();//закрываем записи
                        if (toast != null) toast.cancel();//если toast существует, то закрываем
                        toast = Toast.makeText(thiscontext, R.string.calc_add_alert_name2, Toast.LENGTH_SHORT);//выплыв.сообщ.
                        toast.show();//показываем сообщение
                        return;
                    }
                }
                cursor.close();//закрываем записи

                // insertOtherIngredient refreshes the list itself, while the update branch
                // refreshes it here.
                if (!modif) {
                    insertOtherIngredient(check_name);//добавить запись
                } else {//если изменить
                    ContentValues cv = new ContentValues();
                    cv.put("Name", check_name);
//обновляем запись по "_ID"
                    mDb.update("otherIngredient", cv, "_ID =?", new String[]{idOtherIngredient});

                    read_db("");//выводим все данные без фильтра
                }
                // Reached only when the name passes both checks. A failed check returns with the
                // dialog still open.
                alertDialog.dismiss();
            }
        });
//событие отмена
        TextView button_calc_cansel1 = viewInflater.findViewById(R.id.button_ferment_cansel);
        button_calc_cansel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    //запись в БД
    private void insertOtherIngredient(String name) {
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

        mDb.insert("otherIngredient", null, cv);// вставляем запись

        read_db("");//выведем все данные без фильтра
    }
}
