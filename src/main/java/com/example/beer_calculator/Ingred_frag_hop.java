/*
 * Lists, adds, edits and deletes rows of the hop table in the app's SQLite database, with name,
 * type and alpha value. read_db fills a list in the host activity and hooks a long-press to a menu
 * dialog whose buttons delete the row by name or open add_hop in edit mode. add_hop loads the
 * edited row's _ID into id_hop, checks the form on save, then inserts through insert_hop or
 * updates by that id. Every write is followed by read_db(""), which reloads the full sorted list.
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

public class Ingred_frag_hop extends Fragment{
    /**
     * Holds the last toast so each new message cancels the previous one rather than queuing behind
     * it.
     */
    Toast toast = null;
    /**
     * Set in onCreateView and used for the helper, adapter and dialogs, so those calls depend on
     * onCreateView having run.
     */
    Context thiscontext;
    private SQLiteDatabase mDb;
    private BeerDBHelper mDBHelper;
    /**
     * Written when edit mode loads a row and read by the save handler's update; empty until a row
     * is loaded.
     */
    String id_hop="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.alert_calc_hop,container,false);

        thiscontext=container.getContext();

        LinearLayout linearLayout =view.findViewById(R.id.layout_ingred_search);
        // Hiding the search bar means this fragment shows the unfiltered list unless read_db is
        // called with a term.
        linearLayout.setVisibility(LinearLayout.GONE);

        return view;
    }

    @Override
    public void onStart() {
        // Reloading on each start picks up rows changed while the fragment was stopped.
        read_db("");
        super.onStart();
    }

    /**
     * Builds the hop list; an empty search lists all rows, a term such as "cas" keeps names
     * containing it via "%cas%", sorted by Name.
     */
    public void read_db(String search){
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        // The list lives in the activity's layout, so listView_hop must exist there.
        ListView listView=getActivity().findViewById(R.id.listView_hop);
        Cursor cursor =mDb.rawQuery("SELECT * FROM hop ORDER BY Name ASC",null);
        if(!search.equals("")){
            cursor.close();
            cursor=mDb.rawQuery("SELECT * FROM hop WHERE Name like ? ORDER BY Name ASC",new String[]{"%"+search+"%"});
        }
        cursor.moveToFirst();

        ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
        while(!cursor.isAfterLast()){
            HashMap<String,String> hashMap = new HashMap<>();
            // Columns by position: 1 Name, 2 Type, 3 Alfa; column 0 is the _ID used when editing.
            hashMap.put("Name",cursor.getString(1));
            hashMap.put("Type",cursor.getString(2));
            hashMap.put("Alfa",cursor.getString(3));
            arrayList.add(hashMap);
            cursor.moveToNext();
        }
        cursor.close();

        ListAdapter listAdapter = new SimpleAdapter(
                thiscontext,
                arrayList,
                R.layout.list_item_calc_hop,
                new String[] {"Name","Type","Alfa"},
                new int[] {R.id.textview_calc_hop_name,R.id.textview_calc_hop_type,R.id.textview_calc_hop_alfa}
        );

        listView.setAdapter(listAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to arrayList because the adapter keeps its order.
                HashMap<String,String> hashMap = arrayList.get(position);

                String name= hashMap.get("Name");
                create_dialog_update(name);
                return false;
            }
        });
    }

    /**
     * Opens the hop form; modif true prefills it from the row named name_update and saves with an
     * update by _ID, false inserts a new row.
     */
    public void add_hop(boolean modif,String name_update){
        View view = LayoutInflater.from(thiscontext).inflate(R.layout.alert_add_hop,null);

        AlertDialog.Builder builder=new AlertDialog.Builder(thiscontext,R.style.AlertDialogTheme);
        builder.setView(view);

        EditText text_name = view.findViewById(R.id.calc_add_hop_name);

        Spinner text_type = view.findViewById(R.id.calc_add_hop_type);
        EditText text_alpfa = view.findViewById(R.id.calc_add_hop_alpha);

        InputFilter[] filters = new InputFilter[1];
        // Only the alpha field is limited, to 4 characters, so "12.5" fits and "12.55" cannot be
        // typed.
        filters[0]=new InputFilter.LengthFilter(4);
        text_alpfa.setFilters(filters);

        checkAll.setOnFocusChangeListener(text_alpfa);

        TextView button_add= view.findViewById(R.id.button_add_hop_add);

        AlertDialog alertDialog= builder.create();
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        if(modif){
            button_add.setText(R.string.calc_button_save);
            Cursor cursor=mDb.query("hop", null,
                    "Name = ?", new String[]{String.valueOf(name_update)},
                    null,
                    null,
                    null);

            ArrayAdapter<String> myadapter_type=(ArrayAdapter<String>) text_type.getAdapter();

            // With duplicate names the loop keeps the last matching row's values and id.
            if(cursor.getCount()>=1){
                while(cursor.moveToNext()){
                    id_hop=cursor.getString(0);
                    text_name.setText(cursor.getString(1));
                    // The stored type text is mapped back to a spinner index through its adapter.
                    text_type.setSelection(myadapter_type.getPosition(cursor.getString(2)));
                    text_alpfa.setText(cursor.getString(3));
                }
            }
            cursor.close();
        }
        else button_add.setText(R.string.calc_button_add);

        TextView button_cansel=view.findViewById(R.id.button_add_hop_cansel);
        button_cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, name, duplicate name, alpha; the first failure shows a
                // toast and keeps the dialog open.
                String name = text_name.getText().toString();
                if (name.equals("")) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.hop_add_name, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                Cursor cursor = mDb.query("hop", null,
                        "Name = ?", new String[]{name},
                        null,
                        null,
                        null);
                // A clash with an existing name blocks saving unless that name is the one being
                // edited, so an unchanged name saves fine.
                if (cursor.getCount() >= 1 && !name.equals(name_update)) {
                    cursor.close();
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.hop_name_exsist, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                else cursor.close();

                String type = text_type.getSelectedItem().toString();

                String alpfa = text_alpfa.getText().toString();
                Float alpfa_float;
                try {
                    alpfa_float = Float.valueOf(alpfa);
                } catch (NumberFormatException e) {
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.hop_alfa, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                // Up to 100 is accepted: "100" passes and "100.5" is rejected; the comparison
                // unboxes the Float.
                if(alpfa_float>100){
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(thiscontext, R.string.hop_alfa_more, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                // The alpha text is stored as typed, not the parsed number.
                if(!modif){
                    insert_hop(name,type,alpfa);
                }
                else{
                    ContentValues values=new ContentValues();
                    values.put("Name",name);
                    values.put("Type",type);
                    values.put("Alfa",alpfa);
                    // Updating by the _ID held in id_hop lets a renamed hop keep its row.
                    mDb.update("hop",
                            values,
                            "_ID =?",
                            new String[]{id_hop});
                    read_db("");
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Inserts a hop row from the three text values and reloads the full list so it appears.
     */
    private void insert_hop(String name, String type, String alfa) {
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(thiscontext);
        try {mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        ContentValues values=new ContentValues();
        values.put("Name",name);
        values.put("Type",type);
        values.put("Alfa",alfa);
        mDb.insert("hop",null,values);

        read_db("");
    }

    /**
     * Shows the long-press menu for one hop; delete removes every row with that name, edit opens
     * the prefilled form.
     */
    private void create_dialog_update(String name) {
        View view = LayoutInflater.from(thiscontext).inflate(R.layout.alert_calc_malt_menu,null);

        AlertDialog alertDialog= new AlertDialog.Builder(thiscontext).create();
        alertDialog.show();
        // Setting the content after show replaces the dialog's default layout with the custom
        // menu.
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
                mDb.delete("hop","Name = ?",new String[] {String.valueOf(name)});
                read_db("");
                alertDialog.dismiss();
            }
        });
        TextView button_modif =view.findViewById(R.id.button_menu_malt_modif);
        button_modif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form opens as its own dialog before this menu is dismissed.
                add_hop(true,name);
                alertDialog.dismiss();
            }
        });
    }
}
