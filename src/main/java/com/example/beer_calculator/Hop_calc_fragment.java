/*
 * Keeps the hop additions of a recipe, shows them in a RecyclerView through HopAdapter, and works
 * out each addition's bitterness and the recipe total. Gravity and volumes come in through
 * update_sg and update_vol and feed calc_ibu_stroka, while ibu_total sums every row and reports
 * the total to the host activity through remember_ibu. Hops are added or renamed in a dialog that
 * searches the hop table of the database opened through BeerDBHelper. On pause, fill_hop copies
 * the list into parallel fixed-size arrays and hands them to the host through remember_hop, and
 * load_recipe_hop rebuilds the list from arrays of the same shape.
 */
package com.example.beer_calculator;

import android.app.Fragment;
import android.content.Context;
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

public class Hop_calc_fragment extends Fragment {

    /**
     * Created on the first dialog and reused afterwards, while mDb is fetched from it again each
     * time a dialog opens.
     */
    private BeerDBHelper mDBHelper;
    private SQLiteDatabase mDb;
    /**
     * Host activity, cast in onCreateView, which receives both the total IBU and the hop arrays.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Rows of the latest search result, replaced by each read_db call, so a click position in the
     * dialog list indexes the rows currently shown.
     */
    ArrayList<HashMap<String, String>> arrayList;
    Context context;
    /**
     * View of the most recently opened dialog, where read_db looks up its list and search field.
     */
    View dialogView;
    Hop hop_i;

    /**
     * Stays 0 until update_vol is called, and recipe_vol is a divisor in every IBU formula.
     */
    float recipe_vol;
    float recipe_vol_hop;
    float recipe_sg;

    /**
     * Passed to HopAdapter in onStart; hopAdapter.liner_hop must keep the same length and order as
     * this list.
     */
    ArrayList<Hop> hopList = new ArrayList<>();

    /**
     * These 20-slot arrays are only handed to HopAdapter and are not read or written elsewhere in
     * this class.
     */
    String[] hopMassa = new String[20];
    String[] hopAlpha = new String[20];
    String[] hopTime = new String[20];


    HopAdapter hopAdapter;
    RecyclerView hopRecyclerView;
    HopAdapter.HopNameClick hopNameClick;
    HopAdapter.HopDelete hopDelete;
    HopAdapter.HopCalc hopCalc;


    /**
     * The recipe_hop_* arrays hold the hop at index i of hopList as of the last fill_hop, in 15
     * slots, and recipe_hop_i is the last filled index (size minus one).
     */
    Double recipe_ibu = 0.0;
    String[] recipe_hop_name = new String[15];
    String[] recipe_hop_spiner = new String[15];
    int[] recipe_hop_spinner_position = new int[15];
    float[] recipe_hop_time = new float[15];
    float[] recipe_hop_massa = new float[15];
    float[] recipe_hop_ibu = new float[15];
    boolean[] recipe_hop_gran = new boolean[15];
    float[] recipe_hop_alfa = new float[15];
    int recipe_hop_i;


    /**
     * The host activity must implement this, or the cast in onCreateView throws
     * ClassCastException.
     */
    interface OnFragmentInteractionListener {
        void remember_ibu(Double ibu);

        void remember_hop(
                String[] recipe_hop_name,
                String[] recipe_hop_spiner,
                int[] recipe_hop_spinner_position,
                float[] recipe_hop_time,
                float[] recipe_hop_massa,
                float[] recipe_hop_ibu,
                boolean[] recipe_hop_gran,
                Integer recipe_hop_i,
                float[] recipe_hop_alfa
        );
    }

    public Hop_calc_fragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calc_hop, container, false);

        arrayList = new ArrayList<>();
        final TextView calc_hop_add = view.findViewById(R.id.button_calc_hop_add);

        calc_hop_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_calc_hop(v);
            }
        });

        context = container.getContext();
        mListener = (OnFragmentInteractionListener) context;

        // Keeps this instance, and with it hopList and the recipe arrays, across activity
        // re-creation.
        setRetainInstance(true);

        return view;
    }

    public void update_ibu(){
            mListener.remember_ibu(recipe_ibu);
    }

    public void update_hop() {
        mListener.remember_hop(
                recipe_hop_name,
                recipe_hop_spiner,
                recipe_hop_spinner_position,
                recipe_hop_time,
                recipe_hop_massa,
                recipe_hop_ibu,
                recipe_hop_gran,
                recipe_hop_i,
                recipe_hop_alfa
        );

    }

    @Override
    public void onStart() {
        // The RecyclerView is looked up in the activity's layout, and the adapter is rebuilt on
        // each start around the same hopList, so the rows survive a stop and restart.
        hopRecyclerView = getActivity().findViewById(R.id.add_hop_RecyclerView);
        hopRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Holders of view type 0 are not pooled for reuse, while up to 10 off-screen rows stay
        // cached.
        hopRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        hopRecyclerView.setItemViewCacheSize(10);
        hopRecyclerView.setDrawingCacheEnabled(true);
        hopRecyclerView.setHasFixedSize(true);
        hopNameClick = new HopAdapter.HopNameClick() {
            @Override
            public void hopNameClick(int i, ArrayList<Hop> hopList) {
                onCreateDialog(i, hopList);

            }
        };
        hopDelete = new HopAdapter.HopDelete() {
            @Override
            public void hopDelete(int i) {
                delete_hop(i);

            }
        };
        // Recomputes one row, then the whole total, so the total the host holds follows every row
        // edit, and returns the row's own IBU to the adapter.
        hopCalc = new HopAdapter.HopCalc() {
            @Override
            public double hopCalc(int i) {
                double ibus = calc_ibu_stroka(i);
                ibu_total();
                return ibus;
            }
        };
        hopAdapter = new HopAdapter(hopList, hopMassa, hopAlpha, hopTime, hopNameClick, hopDelete, hopCalc);
        hopRecyclerView.setAdapter(hopAdapter);

        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        fill_hop();
    }

    /**
     * Needs onStart to have run, because it uses hopAdapter. recipe_hop_i is the last index,
     * inclusive, as fill_hop writes it, so a value of 2 loads three hops. Times are rounded to
     * whole minutes (59.6 becomes 60), each ibus starts at 0, and ibu_total then fills it in.
     */
    public void load_recipe_hop(int recipe_hop_i,
                                String[] recipe_hop_name,
                                boolean[] recipe_hop_grain,
                                int[] recipe_hop_spinner_position,
                                float[] recipe_hop_massa,
                                float[] recipe_hop_time,
                                float[] recipe_hop_alfa){

        hopList.clear();
        // liner_hop is cleared and refilled in step with hopList so the two stay index-aligned.
        hopAdapter.liner_hop.clear();
        for(int i = 0; i <= recipe_hop_i; i++) {
            Integer time = Math.round(recipe_hop_time[i]);


            hop_i = new Hop(
                    recipe_hop_name[i],
                    recipe_hop_massa[i],
                    time,
                    recipe_hop_alfa[i],
                    recipe_hop_grain[i],
                    recipe_hop_spinner_position[i],
                    0.0f);

            hopList.add(i, hop_i);
            hopAdapter.liner_hop.add(i, false);
        }
        hopAdapter.notifyDataSetChanged();
        ibu_total();
    }

    //Проверка числа хмелей перед добавлением
    public void onClick_calc_hop(View v){

        // The dialog appends one hop, so this cap of 14 keeps the list within the 15-slot recipe
        // arrays.
        if (hopList.size() < 14) add_hop();
    }

    /**
     * Scales gravity points to the hop volume: for sg 1.050, recipe_vol 20 and recipe_vol_hop 25,
     * SG = 0.05 * 20 / 25 = 0.04. Hops with gran true count 1.11 times their mass. If the gravity
     * converts to 0, it returns 0 and leaves the stored ibus untouched.
     */
    private double calc_ibu_stroka(int position) {

        Alco.Alco_calc alco = new Alco.Alco_calc(recipe_sg, 0);
        float sg = alco.sg_og();
        float SG = (sg - 1) * recipe_vol / recipe_vol_hop;

        double ibu = 0;

        float gran;
        if (hopList.get(position).gran == false) {
            gran = 1;
        } else {
            gran = (float) 1.11;
        }

        if (sg == 0) return 0;

        switch (hopList.get(position).spinUse) {
            case 0: // Кипячение
                if(hopList.get(position).time >= 1) {


                        // Tinseth form: 0.035 turns grams into ounces, 0.2642 turns litres into US
                        // gallons, and 7490 turns ounces per gallon into mg/L. With SG 0.04 and 60
                        // minutes, 1.65 * 0.000125^0.04 ≈ 1.152 and (1 - e^-2.4) / 4.15 ≈ 0.219,
                        // giving a utilisation of about 0.252.
                        ibu = (Math.pow(0.000125, SG) * 1.65)
                                * ((1 - Math.pow(Math.E, -0.04 * hopList.get(position).time)) / 4.15)
                                * ((hopList.get(position).alpha / 100) * (hopList.get(position).massa * gran * 0.035) * 7490 / (recipe_vol * 0.2642));

                } else {

                    // Additions under one minute, like case 2, get a flat 1% utilisation.
                    ibu = 0.01 * ((hopList.get(position).alpha / 100) * (hopList.get(position).massa * gran * 0.035) * 7490 / (recipe_vol * 0.2642));
                }

                break;

            case 1: // Сухой хмель
                // Dry hops add no bitterness; their stored ibus becomes 0.
                break;

            case 2: // Средний хмель

                ibu = 0.01 * ((hopList.get(position).alpha / 100) * (hopList.get(position).massa * gran * 0.035) * 7490 / (recipe_vol * 0.2642));
                break;
        }
        // Every use type stores its result here, with case 1 storing 0.
        hopList.get(position).ibus = (float) ibu;
        return ibu;

    }

    //Пересчет для все горькости
    public void ibu_total(){
        double ibu = 0;

        for (int i = 0; i < hopList.size(); i++) {
            ibu += calc_ibu_stroka( i);
        }

        recipe_ibu = ibu;
        update_ibu();
    }


    //Функции для Hop
    public void hopRecyclerViewUpdate(){
        hopAdapter.notifyDataSetChanged();
    }

    /**
     * Slots past the current size keep whatever they held before. An empty list gives recipe_hop_i
     * = -1. The use label comes from R.array.hop_spin at index spinUse, and a spinUse outside 0..2
     * leaves that slot unchanged.
     */
    protected void fill_hop(){
        for(int i = 0; i < hopList.size(); i++) {
            recipe_hop_name[i] = hopList.get(i).getHopName();
            recipe_hop_massa[i] = hopList.get(i).massa;
            recipe_hop_ibu[i] = hopList.get(i).ibus;
            recipe_hop_time[i] = hopList.get(i).time;
            recipe_hop_alfa[i] = hopList.get(i).alpha;
            recipe_hop_gran[i] = hopList.get(i).gran;
            recipe_hop_spinner_position[i] = hopList.get(i).spinUse;
            String[] spinvalue = getResources().getStringArray(R.array.hop_spin);
            switch (hopList.get(i).spinUse) {
                case 0: // Кипячение
                    recipe_hop_spiner[i] = spinvalue[0];
                    break;

                case 1: // Сухой хмель
                    recipe_hop_spiner[i] = spinvalue[1];
                    break;

                case 2: // Средний хмель
                    recipe_hop_spiner[i] = spinvalue[2];
                    break;
            }
        }
        recipe_hop_i = hopList.size() - 1;
        update_hop();
    }

    //Все что касается диалогового окна
    protected void onCreateDialog(int pos, ArrayList<Hop> hopList_create) {
        //начало диалога
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.alert_calc_hop, null);
        AlertDialog.Builder alert_dia = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        alert_dia.setView(promptView);
        dialogView = promptView;
        //Сделаем видимым лаяут поиска
        LinearLayout search_layout = promptView.findViewById(R.id.layout_ingred_search);
        search_layout.setVisibility(LinearLayout.VISIBLE);
        //Слушатель изменения текста поиска
        final EditText search_text = promptView.findViewById(R.id.editText_hop_search);
        // Every edit of the search text runs the query again.
        final TextWatcher SearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                read_db();
            } };

        search_text.addTextChangedListener(SearchWatcher);

        ImageView search_cansel = promptView.findViewById(R.id.calc_search_cansel);
        search_cansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_text.setText("");
                read_db();
            }
        });


        // read_db reads through mDb, so the database must be open before the first read_db call
        // below.
        // One helper serves every dialog, so its connection is opened only once.
        if (mDBHelper == null) mDBHelper = new BeerDBHelper(context);
        // Открываем подключение к БД
        try {
            // A failed open is rethrown unchanged.
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        final AlertDialog alertDialog = alert_dia.create();

        final ListView listView = promptView.findViewById(R.id.listView_hop);

        //ClickListener на элемент в списке
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos1, long id1) {

                // arrayList at click time is the one built by the last read_db, so pos1 matches
                // the clicked row.
                HashMap<String, String> item = arrayList.get(pos1);
                String Name_hop = item.get("Name");
                String Alfa = item.get("Alfa");
                if (pos == -1) {
                    // A new hop starts with mass 0, time 0, gran true and use 0 (boil), and a
                    // matching false flag is appended to liner_hop.
                    hop_i = new Hop(Name_hop, 0.0f, 0, Float.valueOf(Alfa), true, 0, 0.0f);

                    //Для линейки удаления
                    hopAdapter.liner_hop.add(false);
                    hopList.add(hop_i);
                } else {
                    hop_i = new Hop(Name_hop, hopList_create.get(pos).massa, hopList_create.get(pos).time, Float.valueOf(Alfa), hopList_create.get(pos).gran, hopList_create.get(pos).spinUse, 0.0f);
                    hopList.set(pos, hop_i);
                }


                // Only refreshes the rows; the total is recomputed when the adapter calls hopCalc.
                hopAdapter.notifyDataSetChanged();
                alertDialog.dismiss();

            }

        });

        // Fills the list before the dialog is shown.
        read_db();
        alertDialog.setCanceledOnTouchOutside(false);

// перехватываем нажатие кнопки
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes only the dialog and is consumed so it goes no further.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss(); // Отпускает диалоговое окно
                    return true; // Перехватываем нажатие
                }
                return false; // Не перехватываем нажатие, если иное
            }
        });

        alertDialog.show();

    }

    /**
     * Queries the whole hop table by name or, when the search field has text, only names
     * containing it (text "Cas" binds "%Cas%" as a parameter). Columns 1, 2 and 3 are read by
     * position as name, type and alpha.
     */
    public void read_db() {
        // Находим ListView
        ListView listView = dialogView.findViewById(R.id.listView_hop);
        final EditText search_text = dialogView.findViewById(R.id.editText_hop_search);

        Cursor cursor = mDb.rawQuery("SELECT * FROM hop ORDER BY Name ASC", null);
        // The unfiltered cursor is opened first and closed here before the filtered query replaces
        // it.
        if (!search_text.getText().toString().equals("")) {
            cursor.close();
            cursor = mDb.rawQuery("SELECT * FROM hop WHERE Name like ? ORDER BY Name ASC", new String[]{"%" + search_text.getText().toString() + "%"});
        }

        // With no rows, isAfterLast is already true, so the loop is skipped and the list shows
        // empty.
        cursor.moveToFirst();

        arrayList = new ArrayList<>();
        // заполняем коллекцию
        while (!cursor.isAfterLast()) {

            HashMap<String, String> hm = new HashMap<>();
            hm.put("Name", cursor.getString(1));
            hm.put("Type", cursor.getString(2));
            hm.put("Alfa", cursor.getString(3));


            arrayList.add(hm);
            cursor.moveToNext();
        }
        cursor.close();

        // создаем адаптер, используя массив из Map
        SimpleAdapter adapter = new SimpleAdapter(context, arrayList, R.layout.list_item_calc_hop,
                new String[]{"Name", "Type", "Alfa"},
                new int[]{R.id.textview_calc_hop_name, R.id.textview_calc_hop_type, R.id.textview_calc_hop_alfa});

        // присваиваем адаптер списку
        listView.setAdapter(adapter);
    }

    /**
     * Only stored, so it takes effect at the next calc_ibu_stroka or ibu_total.
     */
    public void update_sg(float sg) {
        recipe_sg = sg;
    }

    public void update_vol(float vol, float vol_hop) {
        recipe_vol = vol;
        recipe_vol_hop = vol_hop;
    }

    private void add_hop() {
        onCreateDialog(-1, null);
    }

    /**
     * hopList gets a new list object, so the adapter is pointed at it after clearing its previous
     * list. The arrays are reallocated, recipe_hop_i is reset to 0, and ibu_total reports 0 to the
     * host.
     */
    public void clear_hop(){


        hopAdapter.liner_hop = new ArrayList<>();
        hopList = new ArrayList<>();
        hopAdapter.hopList.clear();
        // The adapter shows the new list that later hops go into.
        hopAdapter.hopList = hopList;
        hopAdapter.notifyDataSetChanged();

        recipe_hop_name = new String[15];
        recipe_hop_spiner = new String[ 15];
        recipe_hop_spinner_position = new int[ 15];
        recipe_hop_time = new float[ 15];
        recipe_hop_massa = new float[ 15];
        recipe_hop_ibu = new float[ 15];
        recipe_hop_gran = new boolean[ 15];
        recipe_hop_alfa = new float[ 15];
        recipe_hop_i = 0;
        ibu_total();
    }

    //Для кнопки удаления
    private void delete_hop(int position) {
        hopList.remove(position);
        // The flag goes with its hop, so liner_hop stays index-aligned with hopList.
        hopAdapter.liner_hop.remove(position);

        // Animates the removal and rebinds the following rows so their positions shift down by
        // one. The total is not recomputed here.
        hopAdapter.notifyItemRemoved(position);
        hopAdapter.notifyItemRangeChanged(position, hopList.size());

        hopAdapter.notifyDataSetChanged();
    }

}
