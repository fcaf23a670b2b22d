/*
 * Lets the user build a list of up to 14 other ingredients for a recipe by picking names from the
 * otherIngredient database table in a searchable dialog. The activity must implement
 * OnFragmentInteractionListener, and updateOtherIngredient hands it the current list. onStart
 * wires the RecyclerView, the row callbacks and the adapter around otherIngredienListArray and two
 * 20-slot string arrays. onCreateDialog opens the picker and stores its view in v, and read_db
 * fills the picker's list from that view, so read_db runs only after a dialog has been built.
 * loadRecipeOtherIngredient and clearOtherIngredient swap the list and rebuild or reset what the
 * adapter shows.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class Calc_OtherIngredientFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calc_other_ingredient, container, false);
        // Keeps the fragment and its ingredient list across configuration changes instead of
        // recreating them.
        setRetainInstance(true);
        // Starts empty so arrayList is never null before the first read_db fills it.
        arrayList = new ArrayList<HashMap<String,String>>();

        TextView calc_button_add_ingredient = view.findViewById(R.id.button_calc_add_other_ingredient);
        calc_button_add_ingredient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOtherIngredient(view);
            }
        });


        // The context of the container is cast to the listener, so an activity that does not
        // implement OnFragmentInteractionListener fails here with a ClassCastException.
        mListener = (OnFragmentInteractionListener) container.getContext();

        return view;
    }

    interface OnFragmentInteractionListener { //интерфейс взаимодействия с Активити
        void rememberOtherIngredients(ArrayList<OtherIngredient> otherIngredienListArray); //запомнить список вспомогательного сырья
    }
    private OnFragmentInteractionListener mListener; //слушатель взаимодействия с Активити

    /**
     * The list is passed by reference, so the activity sees later edits to this same list object
     * until clearOrLoad replaces it with a new one.
     */
    public void updateOtherIngredient() {
        mListener.rememberOtherIngredients(otherIngredienListArray); //передача списка вспомогательного сырья в Активити
    }


    ArrayList<OtherIngredient> otherIngredienListArray = new ArrayList<>();
    OtherIngredient otherIngredient_i;


    RecyclerView otherIngredientRecyclerView;
    OtherIngredientAdapter.OtherIngredientDelete otherIngredientDelete;
    OtherIngredientAdapter.OtherIngredientNameClick otherIngredientNameClick;
    OtherIngredientAdapter otherIngredientAdapter;

    /**
     * Shared with the adapter, one slot per row, sized above the 14-row limit.
     */
    String[] otherIngredMassa = new String[20];
    String[] otherIngredBoilTime = new String[20];

    private SQLiteDatabase mDb;
    private BeerDBHelper mDBHelper;

    @Override
    public void onStart() {

        // The RecyclerView is looked up through the activity rather than the fragment's own view,
        // so it must already be attached when onStart runs.
        otherIngredientRecyclerView = getActivity().findViewById(R.id.RecyclerViewOtherIngredient);
        otherIngredientRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //задание изменяемой вьюшки
        otherIngredientRecyclerView.getRecycledViewPool().setMaxRecycledViews(0,0);
        otherIngredientRecyclerView.setItemViewCacheSize(10);
        otherIngredientRecyclerView.setDrawingCacheEnabled(true);
        otherIngredientRecyclerView.setHasFixedSize(true);



        // A name tap on a row reopens the picker for that row's position to replace its name.
        otherIngredientNameClick = new OtherIngredientAdapter.OtherIngredientNameClick() {
            @Override
            public void fermentNameClick(int position, ArrayList<OtherIngredient> otherIngredienListArray) {
                onCreateDialog(position, otherIngredienListArray);
            }
        };
        otherIngredientDelete = new OtherIngredientAdapter.OtherIngredientDelete() {
            @Override
            public void fermentDelete(int position) {
                deleteOtherIngredient(position);
            }
        };

        // Rebuilt on every onStart, so the adapter always wraps the current list and arrays.
        otherIngredientAdapter = new OtherIngredientAdapter(otherIngredienListArray, otherIngredMassa, otherIngredBoilTime, otherIngredientNameClick, otherIngredientDelete);
        otherIngredientRecyclerView.setAdapter(otherIngredientAdapter);
        super.onStart();
    }

    public void addOtherIngredient(View view) {
        // At 14 entries the button does nothing; position -1 tells onCreateDialog that a new entry
        // is being added.
        if (otherIngredienListArray.size() < 14) {
            onCreateDialog (-1, null);
        }
    }

    protected void onCreateDialog(final int position, final ArrayList<OtherIngredient> otherIngredListAdapter) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View calc_alert_other_ingredient_id = inflater.inflate(R.layout.alert_calc_other_ingred, null);

        AlertDialog.Builder caclc_ads = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        caclc_ads.setView(calc_alert_other_ingredient_id);
        // Kept so that read_db, called from the listeners below, can find the dialog's list and
        // search field.
        v = calc_alert_other_ingredient_id;

        LinearLayout lilLayout = calc_alert_other_ingredient_id.findViewById(R.id.layout_otherIngred_search);
        lilLayout.setVisibility(View.VISIBLE);
        final EditText search_text = calc_alert_other_ingredient_id.findViewById(R.id.editText_otherIngred_search);
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-runs the query, so the list always matches the current search
                // text.
                read_db();
            }
        });

        ImageView calc_search_delete = calc_alert_other_ingredient_id.findViewById(R.id.calc_search_cansel);
        calc_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_text.setText("");
                read_db();
            }
        });

        // One helper serves every dialog, so its connection is opened only once. An open failure
        // propagates to the caller.
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(getActivity());
        // Получаем базу данных для записи
        try {
            mDb  = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        final AlertDialog alertDialog = caclc_ads.create();

        final ListView list = calc_alert_other_ingredient_id.findViewById(R.id.listView_otherIngred);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // arrayList was rebuilt by the last read_db together with the list's adapter, so
                // index i refers to the row that was tapped.
                String item = arrayList.get(i).get("Name");
                // New entry: name from the list with mass, add position and boil time all zero,
                // plus one false flag so the row's extra settings line starts hidden.
                if (position==-1) {
                    otherIngredient_i = new OtherIngredient(item,
                            0.0f,
                            0,
                            0);
                    otherIngredienListArray.add(otherIngredient_i);
                    OtherIngredientAdapter.linerOtherIngredSetting.add(false); //до момента, как не задать ингредиенту доп признаки, лишняя строчка спрятана
                }
                else {
                    // Editing keeps the row's mass, add position and boil time and only replaces
                    // the name.
                    otherIngredient_i = new OtherIngredient(item,
                            otherIngredListAdapter.get(position).massa,
                            otherIngredListAdapter.get(position).addSpinPosition,
                            otherIngredListAdapter.get(position).boilTime);
                    otherIngredienListArray.set(position, otherIngredient_i);

                }
                otherIngredientAdapter.notifyDataSetChanged(); //обновление данных
                alertDialog.dismiss();
            }
        });

        // Fills the list once before showing, with all names since the search field is empty.
        read_db();

        // Touches outside do not close the picker; the back key below dismisses it and consumes
        // the event.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    return true;
                } else {
                    return false; // Вернуть false, если вы не обработали событие, чтобы оно было обработано дальше.
                }
            }
        });
        alertDialog.show();
    }

    ArrayList<HashMap<String, String>> arrayList;

    View v;

    public void read_db() {
        final ListView list = v.findViewById(R.id.listView_otherIngred);
        final EditText search_text = v.findViewById(R.id.editText_otherIngred_search);
        // Получаем данные из бд в виде курсора
        Cursor userCursor =  mDb.rawQuery("SELECT * FROM otherIngredient ORDER BY Name ASC", null);
        if (!search_text.getText().toString().equals("")) {
            userCursor.close();
            // The search term is bound as a parameter and wrapped in % on both sides, so "ma"
            // matches any name containing "ma".
            userCursor =  mDb.rawQuery("SELECT * FROM otherIngredient WHERE Name like ? ORDER BY Name ASC", new String[] {"%" + search_text.getText().toString()  +"%"});
        }
        userCursor.moveToFirst();
        arrayList = new ArrayList<HashMap<String, String>>();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
        // nothing and the list shows empty.
        while (!userCursor.isAfterLast()) {
            HashMap<String, String> hash = new HashMap<String, String>();
            hash.put("Name", userCursor.getString(1));

            arrayList.add(hash);
            userCursor.moveToNext();
        }
        userCursor.close();

        String[] itemsAdapter = { "Name" };
        int[] idsViews = { R.id.textview_calc_otherIngred_name};

        final SimpleAdapter adapter = new SimpleAdapter(getActivity(), arrayList, R.layout.list_item_calc_other_ingredients, itemsAdapter, idsViews);
        list.setAdapter(adapter);
    }



    private void deleteOtherIngredient (int position){
        // Removing shifts later rows up by one; the range notify refreshes those shifted rows.
        otherIngredienListArray.remove(position);
        otherIngredientAdapter.notifyItemRemoved(position);
        otherIngredientAdapter.notifyItemRangeChanged(position, otherIngredienListArray.size()); //При удалении сдвигает
        otherIngredientAdapter.notifyDataSetChanged(); //обновление данных
    }


    public void loadRecipeOtherIngredient(ArrayList<OtherIngredient> otherIngredientRecipe) {
        // Rebuilds the RecyclerView setup and callbacks so a recipe can be loaded even when the
        // views were not yet wired.
        onStart();
        otherIngredienListArray.clear();
        OtherIngredientAdapter.linerOtherIngredSetting.clear();
        // Copies the recipe's entries into a new list, so later edits do not change the caller's
        // list.
        otherIngredienListArray = new ArrayList<>(otherIngredientRecipe);
        // One hidden-settings flag per loaded entry, e.g. three ingredients give three false
        // flags.
        for (int i = 0; i<otherIngredienListArray.size(); i++){
            OtherIngredientAdapter.linerOtherIngredSetting.add(false);
        }
        // Fresh arrays so no mass or boil-time text from the previous recipe reaches the new
        // adapter.
        otherIngredMassa = new String[20];
        otherIngredBoilTime = new String[20];
        otherIngredientAdapter = new OtherIngredientAdapter(otherIngredienListArray, otherIngredMassa, otherIngredBoilTime, otherIngredientNameClick, otherIngredientDelete);
        otherIngredientRecyclerView.setAdapter(otherIngredientAdapter);
    }

    public void clearOtherIngredient() {
        otherIngredienListArray = new ArrayList<>();
        // Empties the list the adapter held, then points the adapter at the new empty list.
        otherIngredientAdapter.otherIngredientArrayList.clear();
        // The adapter shows the new list that later ingredients go into, with no flags left over.
        otherIngredientAdapter.otherIngredientArrayList = otherIngredienListArray;
        OtherIngredientAdapter.linerOtherIngredSetting.clear();
        otherIngredientAdapter.notifyDataSetChanged();
        otherIngredMassa = new String[20];
        otherIngredBoilTime = new String[20];
    }
}
