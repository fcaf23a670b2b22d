/*
 * A fragment that shows the rows of the yeast table in a list on the host activity, optionally
 * filtered by a name substring, and lets the user add, edit or delete rows through dialogs.
 * read_db rebuilds the list, and a long press on a row opens a small menu from
 * create_dialog_update. That menu either deletes the row or reopens add_yeast in edit mode.
 * add_yeast validates the input, then inserts through insert_yeast or updates by the id it
 * remembered, and every write ends by calling read_db again. The helper and database handle are
 * shared fields that each method reopens before use. All of them rely on thiscontext, which
 * onCreateView sets.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class Ingred_frag_yeast extends Fragment {

    // Работа с БД
    private SQLiteDatabase mDb;
    /**
     * Created lazily by whichever method first needs the database; every method checks for null
     * before using it.
     */
    private BeerDBHelper mDBHelper;
    /**
     * Taken from the container in onCreateView; the helper, adapters, dialogs and toasts all use
     * it, so none of them work before the view is created.
     */
    Context thiscontext;
    /**
     * Holds column 0 of the row loaded by add_yeast in edit mode; the update uses it as the _ID
     * key, so a rename still reaches the same row.
     */
    String id_yeast = ""; // Для хранения id записи
    /**
     * Keeps the last message shown so it can be cancelled before a new one appears; otherwise
     * toasts would queue up.
     */
    Toast toast = null; // Для вывода сообщений

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_calc_yeast, container, false);

        thiscontext = container.getContext();

        // Скрытие панели поиска
        LinearLayout ln = view.findViewById(R.id.layout_ingred_search);
        // Hides the search panel inside this fragment's own inflated view.
        ln.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        // Each time the fragment becomes visible, the list is reloaded unfiltered, so it reflects
        // any changes made while it was hidden.
        read_db(""); // Обноление таблич4ного представления БД
        super.onStart();
    }

    //***** Создание ****************************
    // Заполнение таблицы
    public void read_db(String name_search){
        // Builds the list from all rows, or from the rows whose Name contains name_search, sorted
        // by name, and binds them to the ListView. For example, "ale" matches any name containing
        // "ale", and because SQLite LIKE ignores ASCII case it also matches "ALE".
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);

        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            // The exception is rethrown unchanged, so a failure to open the database propagates to
            // the caller.
            throw mSQLException;
        }

        // The ListView is looked up in the activity, not in this fragment's view, so the fragment
        // must be attached to an activity whose layout contains listView_yeast.
        ListView lv = getActivity().findViewById(R.id.listView_yeast);

        // The unfiltered query always runs first; when a filter is given, this cursor is closed
        // and replaced.
        Cursor yeast_list = mDb.rawQuery("SELECT * FROM yeast ORDER BY Name ASC", null);

        if (!name_search.equals("")){
            yeast_list.close();
            // The wildcards wrap the text as a bound argument, so any % or _ the user types also
            // acts as a LIKE wildcard.
            yeast_list = mDb.rawQuery("SELECT * FROM yeast WHERE Name like ? ORDER BY Name ASC", new String[] {"%" + name_search + "%"});
        }

        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // the list is shown empty.
        yeast_list.moveToFirst();

        // Declared final so the long-click listener can read it; its index order matches the
        // list's row positions.
        final ArrayList<HashMap<String, String>> yeast_name = new ArrayList<HashMap<String, String>>();

        while (!yeast_list.isAfterLast()){
            HashMap<String, String> yeast_row = new HashMap<String, String>();
            // Columns are read by position: 1 is the name, 2 the type, 3 the form and 4 the
            // attenuation. A change in the table's column order would shift these values.
            yeast_row.put("name", yeast_list.getString(1));
            yeast_row.put("type", yeast_list.getString(2));
            yeast_row.put("form", yeast_list.getString(3));
            yeast_row.put("atten", yeast_list.getString(4));
            yeast_name.add(yeast_row);
            yeast_list.moveToNext();
        }

        yeast_list.close();

        // The four keys map in order onto the four TextViews of each list item.
        android.widget.ListAdapter adapter = new SimpleAdapter(thiscontext, yeast_name, R.layout.list_item_calc_yeast,
                new String[]{"name", "type", "form", "atten"},
                new int[]{R.id.textview_calc_yeast_name, R.id.textview_calc_yeast_type, R.id.textview_calc_yeast_form, R.id.textview_calc_yeast_atten});

        lv.setAdapter(adapter);

        // Долгое нажатие на элемент таблицы
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rownum){
                HashMap<String, String> map = yeast_name.get(position);
                String name_update = map.get("name");

                // The row is identified by name rather than id for both delete and edit.
                create_dialog_update(name_update);

                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    // Добавить дрожи
    public void add_yeast(boolean modif, String name_update){
        // Создание окна добавления дрожжей
        final View add_yeast = LayoutInflater.from(thiscontext).inflate(R.layout.alert_add_yeast, null);
        // Opens the add/edit dialog. With modif true, it pre-fills the fields from the row named
        // name_update and records its id. Confirming requires a non-empty name that no other row
        // uses and an attenuation that parses as a float; it then inserts or updates.
        final AlertDialog.Builder yeast_dialog = new AlertDialog.Builder(thiscontext, R.style.AlertDialogTheme);
        yeast_dialog.setView(add_yeast);

        // Limits attenuation to two characters, so "75" can be entered but "75.5" cannot.
        InputFilter[] filterArray1 = {new InputFilter.LengthFilter(2)};

        final EditText text_name = add_yeast.findViewById(R.id.calc_add_yeast_name);
        final Spinner text_type = add_yeast.findViewById(R.id.calc_add_yeast_type);
        final Spinner text_forma = add_yeast.findViewById(R.id.calc_add_yeast_forma);
        final EditText text_atten = add_yeast.findViewById(R.id.calc_add_yeast_atten);
        text_atten.setFilters(filterArray1);
        checkAll.setOnFocusChangeListener(text_atten);

        final TextView add_yeast_button = add_yeast.findViewById(R.id.button_add_yeast_add);

        // The dialog is created before the buttons are wired so that their listeners can dismiss
        // it.
        final AlertDialog yeastDialog = yeast_dialog.create();

        // БД
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        try {
            mDb = mDBHelper.getWritableDatabase();
        }catch (SQLException mSQLException){
            throw mSQLException;
        }

        if (modif){
            add_yeast_button.setText(R.string.add_button_edit);

            Cursor yeastModif = mDb.query("yeast", null, "name = ?", new String[] { String.valueOf(name_update) }, null, null, null);

            // getPosition gives the index of the stored text among the spinner's entries; the
            // spinners must hold the same strings that were saved.
            final ArrayAdapter typeAdapter = (ArrayAdapter) text_type.getAdapter();
            final ArrayAdapter formaAdapter = (ArrayAdapter) text_forma.getAdapter();

            if (yeastModif.getCount() >= 1) {
                // If several rows share the name, the fields and id_yeast end up holding the last
                // one.
                while (yeastModif.moveToNext()){

                    id_yeast = yeastModif.getString(0);

                    text_name.setText(yeastModif.getString(1));
                    text_type.setSelection(typeAdapter.getPosition(yeastModif.getString(2)));
                    text_forma.setSelection(formaAdapter.getPosition(yeastModif.getString(3)));
                    text_atten.setText(yeastModif.getString(4));
                }
            }
            yeastModif.close();
        } else {
            add_yeast_button.setText(R.string.calc_button_add);
        }

        // Отмена добавления
        final TextView yeast_cansel = add_yeast.findViewById(R.id.button_add_yeast_cansel);
        yeast_cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yeastDialog.dismiss();
            }
        });

        // Добавить дрожжи в базу данных
        add_yeast_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String nameText = text_name.getText().toString();

                // An empty name shows a message and returns with the dialog still open.
                if (nameText.equals("")){
                    if (toast != null){
                        toast.cancel();
                    }
                    toast = Toast.makeText(thiscontext, R.string.yeast_add_name, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                Cursor cursor = mDb.query("yeast", null, "name = ?", new String[] {nameText}, null, null, null);

                // Проверка, что дрожжи с таким названием уже существуют
                if (cursor.getCount() >= 1) {
                    // In edit mode the row's own current name is accepted, so saving without
                    // renaming passes. In add mode name_update is "", so any match is rejected.
                    // For example, when editing "Ale A", keeping "Ale A" passes, but renaming it
                    // to an existing "Ale B" is refused.
                    if (!nameText.equals(name_update)) {
                        cursor.close();
                        if (toast != null){
                            toast.cancel();
                        }
                        toast = Toast.makeText(thiscontext, R.string.yeast_exists_name, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }
                cursor.close();

                String typeText = text_type.getSelectedItem().toString();
                String formaText = text_forma.getSelectedItem().toString();
                String attenText = text_atten.getText().toString();

                // Проверка, что в поле аттенюации введено число
                try {
                    // The parse only checks the text; the original string is what gets stored. An
                    // empty field throws and is rejected as well.
                    Float.valueOf(attenText);
                } catch (NumberFormatException e){
                    if (toast != null){
                        toast.cancel();
                    }
                    toast = Toast.makeText(thiscontext, R.string.yeast_add_atten, Toast.LENGTH_SHORT);
                    toast.show();
                    // То, что введено не число
                    return;
                }

                if (!modif) {
                    // Добавление новой записи
                    insert_yeast(nameText, typeText, formaText, attenText);
                }else{
                    // Обновление записи
                    ContentValues cv = new ContentValues();
                    cv.put("name", nameText);
                    cv.put("type", typeText);
                    cv.put("form", formaText);
                    cv.put("atten", attenText);

                    // Updates by id so that a changed name still targets the original row.
                    mDb.update("yeast", cv, "_ID =?", new String[]{id_yeast});

                    read_db(""); // Обновить записи
                }
                yeastDialog.dismiss();
            }
        });

        yeastDialog.show();
    }

    // Вставка записи в БД
    private void insert_yeast(String nameText, String typeText, String formaText, String attenText){
        // Inserts a new row with the four text values, then reloads the full list.
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);

        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // Вставка записи в бд
        ContentValues cv = new ContentValues(); // Для каждой заисси своя переменная
        cv.put("name", nameText);
        cv.put("type", typeText);
        cv.put("form", formaText);
        cv.put("atten", attenText);

        mDb.insert("yeast", null, cv);

        read_db(""); // Обновить записи
    }

    // Диалоговое окно удаления или изменения записи
    private void create_dialog_update(final String name){
        // Builds the long-press menu using the malt menu layout; its buttons act on the yeast row
        // named name.
        final View del_menu = LayoutInflater.from(thiscontext).inflate(R.layout.alert_calc_malt_menu, null);

        final AlertDialog delDialog = new AlertDialog.Builder(thiscontext).create();
        delDialog.show();
        // The content view is set after show(), because the dialog installs its own layout when
        // first shown and would replace a view set earlier.
        delDialog.setContentView(del_menu);

        // A transparent window background lets only the custom layout's own shapes show.
        delDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Удаление записи
        final TextView malt_del = del_menu.findViewById(R.id.button_menu_malt_delete);
        malt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);

                try {
                    mDb = mDBHelper.getWritableDatabase();
                }catch (SQLException mSQLException){
                    throw mSQLException;
                }
                // Удаление записи
                mDb.delete("yeast", "name = ?", new String[] {String.valueOf(name)});
                read_db(""); // Обновление записей

                delDialog.dismiss();
            }
        });

        // Изменение записи
        final TextView malt_modif = del_menu.findViewById(R.id.button_menu_malt_modif);
        malt_modif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Вызываю окно добавления ингредиента только теперь с флагом изменения(это передатеся в параметр)
                add_yeast(true, name);
                // The menu closes after the edit dialog has been opened.
                delDialog.dismiss();
            }
        });
    }
}
