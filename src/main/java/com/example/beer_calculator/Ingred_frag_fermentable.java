/*
 * Lists, searches, adds, edits and deletes rows of the fermentables table in the app's SQLite
 * database. read_db fills a list in the host activity and hooks a long-press on each row to a
 * small menu dialog, whose buttons delete the row or reopen add_fermentable in edit mode.
 * add_fermentable checks the form, then either calls insert_ferment or updates the row by the id
 * it stored in id_fermentable while loading. Every write ends with read_db(""), so the list always
 * shows the full table again. Each entry point fetches the database from the lazily built helper
 * again before using it.
 */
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class Ingred_frag_fermentable extends Fragment {
    /**
     * The last toast shown; each message cancels it first, so repeated taps show one toast instead
     * of a queue.
     */
    Toast toast = null;
    /**
     * Taken from the container in onCreateView; the dialogs and helper built later rely on it
     * being set by then.
     */
    Context thiscontext;
    private SQLiteDatabase mDb;
    private BeerDBHelper mDBHelper;
    /**
     * Set to the _ID of the row loaded in edit mode and read by the save handler's update, so the
     * load must come before the save.
     */
    String id_fermentable = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.alert_calc_fermentable,container,false);
        // Kept for the dialog and database code, which runs outside onCreateView.
        thiscontext=container.getContext();

        LinearLayout linearLayout =view.findViewById(R.id.layout_ferment_search);
        // The search bar in the shared layout is hidden, so this fragment always lists the whole
        // table unless read_db is called with a term.
        linearLayout.setVisibility(LinearLayout.GONE);

        return view;
    }

    @Override
    public void onStart() {
        // The list is rebuilt on every start, so rows changed while the fragment was stopped
        // appear when it returns.
        read_db("");
        super.onStart();
    }

    /**
     * Rebuilds the fermentables list; an empty search gives all rows, otherwise only names
     * containing the term, sorted by Name ascending.
     */
    public void read_db(String search){
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(getActivity());
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        // The ListView is looked up in the activity, not in this fragment's view, so the
        // activity's layout must contain listView_ferment.
        ListView listView=getActivity().findViewById(R.id.listView_ferment);
        Cursor cursor =mDb.rawQuery("SELECT * FROM fermentables ORDER BY Name ASC",null);
        // A term such as "mal" becomes the pattern "%mal%", matching names that contain "mal"
        // anywhere; the unfiltered cursor opened above is closed first.
        if(!search.equals("")){
            cursor.close();
            cursor=mDb.rawQuery("SELECT * FROM fermentables WHERE Name like ? ORDER BY Name ASC",new String[]{"%"+search+"%"});
        }
        cursor.moveToFirst();

        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
        // On an empty result isAfterLast is already true after moveToFirst, so the list comes out
        // empty.
        while(!cursor.isAfterLast()){
            HashMap<String,String> hashMap = new HashMap<>();
            // Columns are read by position: 1 Name, 2 Color, 3 Extract, 4 Percent; column 0 holds
            // the _ID used in the edit flow.
            hashMap.put("Name",cursor.getString(1));
            hashMap.put("Color",cursor.getString(2));
            hashMap.put("Extract",cursor.getString(3));
            hashMap.put("Percent",cursor.getString(4));
            arrayList.add(hashMap);
            cursor.moveToNext();
        }
        cursor.close();

        ListAdapter listAdapter = new SimpleAdapter(
                getActivity(),
                arrayList,
                R.layout.list_item_calc_grain,
                new String[] {"Name","Color","Extract","Percent"},
                new int[] {R.id.textview_calc_grain_name,R.id.textview_calc_grain_color,R.id.textview_calc_grain_extract,R.id.textview_calc_grain_percent}
        );

        listView.setAdapter(listAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes arrayList directly, since the adapter shows the maps
                // in the same order.
                HashMap<String,String> hashMap = arrayList.get(position);

                String name= hashMap.get("Name");
                create_dialog_update(name);
                // Returning false leaves the long press unconsumed.
                return false;
            }

        });
    }

    /**
     * Shows the row menu for the fermentable called name; delete removes by name and edit opens
     * the form prefilled from the row.
     */
    private void create_dialog_update(String name) {
        View view = LayoutInflater.from(thiscontext).inflate(R.layout.alert_calc_malt_menu,null);

        AlertDialog alertDialog= new AlertDialog.Builder(thiscontext).create();
        alertDialog.show();
        // The content view is set after show, replacing the default dialog content with the custom
        // menu layout.
        alertDialog.setContentView(view);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView button_del =view.findViewById(R.id.button_menu_malt_delete);
        button_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
                try {
                    mDb = mDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
                // Deletion matches on Name, so every row with that name is removed, and the list
                // is then reloaded in full.
                mDb.delete("fermentables","Name = ?",new String[] {String.valueOf(name)});
                read_db("");
                alertDialog.dismiss();
            }
        });
        TextView button_modif =view.findViewById(R.id.button_menu_malt_modif);
        button_modif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is opened before this menu closes; the form is a separate dialog and
                // stays open.
                add_fermentable(true,name);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens the add/edit form; with modif true it loads the row named name_update, fills the
     * fields and saves through an update by _ID, otherwise it inserts a new row.
     */
    public void add_fermentable(boolean modif,String name_update){
        View view = LayoutInflater.from(thiscontext).inflate(R.layout.alert_add_fermentable,null);

        AlertDialog.Builder alertdialogBuilder=new AlertDialog.Builder(thiscontext,R.style.AlertDialogTheme);
        alertdialogBuilder.setView(view);

        EditText text_name = view.findViewById(R.id.calc_add_ferment_name);

        InputFilter[] filters = new InputFilter[1];
        // Limits each numeric field to 4 characters, so "12.5" fits but "12.55" cannot be typed;
        // one filter array is shared by the three fields.
        filters[0]=new InputFilter.LengthFilter(4);

        EditText text_color =view.findViewById(R.id.calc_add_ferment_color);
        text_color.setFilters(filters);
        checkAll.setOnFocusChangeListener(text_color);

        EditText text_extract =view.findViewById(R.id.calc_add_ferment_extract);
        text_extract.setFilters(filters);
        checkAll.setOnFocusChangeListener(text_extract);

        EditText text_percent =view.findViewById(R.id.calc_add_ferment_percent);
        text_percent.setFilters(filters);

        Spinner text_ferment = view.findViewById(R.id.calc_add_ferment);

        Spinner text_type = view.findViewById(R.id.calc_add_type);

        checkAll.setOnFocusChangeListener(text_percent);

        TextView button_add= view.findViewById(R.id.button_ferment_add);

        AlertDialog alertDialog= alertdialogBuilder.create();
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        if(modif){
            button_add.setText(R.string.calc_button_save);
            Cursor cursor =mDb.query("fermentables",null,
                    "Name = ?",new String[] {String.valueOf(name_update)},
                    null,
                    null,
                    null);
            ArrayAdapter<String> myadapter_ferment=(ArrayAdapter<String>) text_ferment.getAdapter();
            ArrayAdapter<String> myadapter_type=(ArrayAdapter<String>) text_type.getAdapter();

            // If several rows share the name, the loop runs for each and the last one's values and
            // id are kept.
            if(cursor.getCount()>=1){
                while(cursor.moveToNext()){
                    id_fermentable = cursor.getString(0);
                    text_name.setText(cursor.getString(1));
                    text_color.setText(cursor.getString(2));
                    text_extract.setText(cursor.getString(3));
                    text_percent.setText(cursor.getString(4));

                    // The stored text is turned back into a spinner index through the adapter;
                    // ArrayAdapter.getPosition gives -1 for text not among its entries.
                    text_ferment.setSelection(myadapter_ferment.getPosition(cursor.getString(5)));
                    text_type.setSelection(myadapter_type.getPosition(cursor.getString(6)));
                }
            }
            cursor.close();
        }
        else {
            button_add.setText(R.string.calc_button_add);
        }

        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = text_name.getText().toString();
                // Validation goes in order: name, duplicate name, color, extract, percent; the
                // first failure shows a toast and leaves the dialog open.
                if (name.equals("")) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.calc_add_alert_name1, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                Cursor cursor = mDb.query("fermentables", null,
                        "Name = ?", new String[]{name},
                        null,
                        null,
                        null);
                // An existing row with this name blocks saving unless it is the row being edited,
                // so keeping the same name in edit mode is allowed.
                if (cursor.getCount() >= 1 && !name.equals(name_update)) {
                    cursor.close();
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.calc_add_alert_name2, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                else cursor.close();

                String color = text_color.getText().toString();
                try {
                    // Color is only checked to parse as a number; the text itself is what gets
                    // stored, and no range is enforced.
                    Float.valueOf(color);
                } catch (NumberFormatException e) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.calc_add_alert_color1, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                String extract = text_extract.getText().toString();
                float extract_float;
                try {
                    extract_float = Float.parseFloat(extract);
                } catch (NumberFormatException e) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.calc_add_alert_extra1, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                // Values up to 100 pass: "100" is accepted and "101" is rejected.
                if (extract_float > 100) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.calc_add_alert_extra2, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                String percent = text_percent.getText().toString();
                float percent_float;
                try {
                    percent_float = Float.parseFloat(percent);
                } catch (NumberFormatException e) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.calc_add_alert_percent1, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                if(percent_float>100){
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.calc_add_alert_percent2, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                String ferment=text_ferment.getSelectedItem().toString();
                String type=text_type.getSelectedItem().toString();

                // The text fields are stored as typed, not as the parsed floats.
                if(!modif) {
                    insert_ferment(name, color, extract, percent, ferment, type);
                }
                else{
                    ContentValues values=new ContentValues();
                    values.put("Name",name);
                    values.put("Color",color);
                    values.put("Extract",extract);
                    values.put("Percent",percent);
                    values.put("Fermentable",ferment);
                    values.put("Type",type);

                    // The update targets the _ID saved while loading, so a renamed row keeps its
                    // identity.
                    mDb.update(
                                    "fermentables",
                                    values,
                                    "_ID =?",
                                    new String[]{id_fermentable});
                    read_db("");
                }

                alertDialog.dismiss();
            }
        });

        TextView button_cansel=view.findViewById(R.id.button_ferment_cansel);
        button_cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Inserts one row with all six text columns and then reloads the full list so the new entry
     * appears.
     */
    private void insert_ferment(String name, String color, String extract, String percent,String fermentable,String type) {
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        try {mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        ContentValues values=new ContentValues();
        values.put("Name",name);
        values.put("Color",color);
        values.put("Extract",extract);
        values.put("Percent",percent);
        values.put("Fermentable",fermentable);
        values.put("Type",type);

        mDb.insert("fermentables",null,values);
        read_db("");
    }
}
