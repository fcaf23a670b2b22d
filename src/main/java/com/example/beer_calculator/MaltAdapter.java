/*
 * Shows the recipe's fermentables in a RecyclerView, one row each with editable mass, color,
 * extract and boil time plus an addition spinner, and writes every edit back into the shared text
 * arrays and the Malt objects. Each view holder owns its own listener objects, and
 * onBindViewHolder points them at the row the holder currently shows. Mass edits recompute every
 * row's percentage and queue a full rebind, with focus_pos sending focus back to the edited field.
 * Every edit ends in the MaltCalc callback so the caller can recompute recipe totals.
 */
package com.example.beer_calculator;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class MaltAdapter extends RecyclerView.Adapter<MaltAdapter.MaltViewHolder> {

    /**
     * Static, so every adapter instance shares it; indexed by row position, true shows the row's
     * detail panel, and binding reads an entry for every row, so it needs at least as many entries
     * as malt.
     */
    static ArrayList<Boolean> liner_malt = new ArrayList<>(); // масив видимости вспомагательной панели
    /**
     * True draws the row's percentage black, false red; calc_percent_grain sets false when the
     * row's share exceeds its grain_percent_DB limit.
     */
    static ArrayList<Boolean> percent_color = new ArrayList<>(); //масив цвета для процентов
    /**
     * Set by the mass watcher just before it queues a rebind; -1 means no field should take focus.
     */
    static int focus_pos = -1; // позиция EditText веса, которому вернуть фокус
    ArrayList<Malt> malt;// для списка солода
    /**
     * Raw mass text per row; the mass watcher compares against it to tell its own setText during
     * binding from real typing.
     */
    public String [] malt_massa; // масса солода
    int editText_id;
    ArrayList<Malt> malt_new;
    private String [] malt_color; // цвет солода
    private String [] malt_extra; //экстракт солода
    /**
     * Raw boil-time text per row, written by FermentableBoilTimeTextListener; like the other
     * arrays it must be at least malt.size() long.
     */
    private String[] fermentableBoilTime;

    private MaltDelete maltDelete;
    private MaltClick maltClick;
    private MaltCalc maltCalc;
    /**
     * Captured on attach; updateRecyclerView posts through it, so the adapter must be attached
     * before any edit or click reaches that method.
     */
    private RecyclerView mRecyclerView;

    public interface MaltCalc{
        void maltCalc();
    }
    public interface MaltClick{
        void maltClick(int pos, ArrayList<Malt> malts);
    }
    public interface MaltDelete{
        void maltDelete(int pos);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * The arrays and list are kept by reference, so the caller sees every edit the listeners write
     * into them.
     */
    public MaltAdapter(ArrayList<Malt> mySpisokMalt, String[] massa_malt, String[] color_malt, String[] extra_malt, String[] fermentableBoilTime, MaltClick maltClick, MaltDelete maltDelete, MaltCalc maltCalc)
    {
        malt = mySpisokMalt;
        malt_massa = massa_malt;
        malt_color = color_malt;
        malt_extra = extra_malt;
        this.fermentableBoilTime = fermentableBoilTime;
        this.maltClick = maltClick;
        this.maltDelete = maltDelete;
        this.maltCalc = maltCalc;
    }

    @Override
    public MaltViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_malt, parent, false);
        // Fresh listener objects per holder, so each row's views have their own position state;
        // since holders are reused, binding has to refresh that state.
        MaltViewHolder cvh = new MaltViewHolder(v, new MyCustomerEditTextListener_massa(),
                new MyCustomerEditTextListener_color(), new MyCustomerEditTextListener_extract(),
                new MyCustomerItemClickListener(), new MyCustomerClickListener(), new FermentableBoilTimeTextListener());
        return cvh;
    }

    @Override
    public void onBindViewHolder(final MaltViewHolder holder, int position){

        // The listeners were attached once in the holder constructor, but the holder is reused for
        // other rows, so each bind re-points them; without this, typing would update whichever row
        // the holder first showed.
        holder.myCustomerEditTextListener_massa.updatePosition(holder.getAdapterPosition()); // вне зависимости от того с какой позиции происходит зхват
        holder.myCustomerEditTextListener_color.updatePosition(holder.getAdapterPosition());
        holder.myCustomerEditTextListener_extract.updatePosition(holder.getAdapterPosition());
        holder.myCustomerEditTextListener_extract.updateEditText(holder.malt_extract);
        holder.myCustomerItemClickListener.updatePosition(holder.getAdapterPosition()); //позиция активного спинера
        holder.myCustomerItemClickListener.updateEditText(holder.fermentableAddTime, holder.fermentableAddTimeText);
        holder.myCustomerClickListener.updatePosition(holder.getAdapterPosition()); // позиция нижней панели
        holder.myCustomerClickListener.updateLiner(holder.liner_malt); // нижняя панель с видимостью
        holder.fermentableBoilTimeTextListener.updatePosition(holder.getAdapterPosition());

        // This setText fires the mass watcher, but the text equals the stored entry, so the
        // watcher does nothing and no endless rebind loop starts.
        holder.malt_massa.setText(malt_massa[holder.getAdapterPosition()]);
        // The focus goes back once, to the field just typed in.
        if (focus_pos == position) {
            holder.malt_massa.requestFocus();
            focus_pos = -1;
        }

        // The array is refreshed from the model before setText, because the color watcher fired by
        // setText re-parses the text into the model and calls maltCalc.
        malt_color[holder.getAdapterPosition()] = malt.get(position).get_malt_color();
        holder.malt_color.setText(malt_color[holder.getAdapterPosition()]);

        malt_extra[holder.getAdapterPosition()] = malt.get(position).get_malt_extract();
        holder.malt_extract.setText(malt_extra[holder.getAdapterPosition()]);
        // Extract above 99.99 is drawn red, the same threshold the extract watcher applies while
        // typing.
        if (malt.get(position).grain_extract > 99.99) holder.malt_extract.setTextColor(Color.RED);
        else holder.malt_extract.setTextColor(Color.BLACK);

        holder.malt_name.setText(malt.get(position).get_malt_name());
        holder.malt_percent.setText(malt.get(position).get_malt_percent());
        if (percent_color.get(position))
            holder.malt_percent.setTextColor(Color.BLACK);
        else
            holder.malt_percent.setTextColor(Color.RED);

        if (liner_malt.get(position))
            holder.liner_malt.setVisibility(View.VISIBLE);
        else
            holder.liner_malt.setVisibility(View.GONE);

        String[] calcomp_add;
        // The malt flag picks which of the two string arrays fills the addition spinner.
        if (malt.get(position).malt)
            calcomp_add = holder.itemView.getContext().getResources().getStringArray(R.array.calc_vol_array);
        else
            calcomp_add = holder.itemView.getContext().getResources().getStringArray(R.array.calc_ferment_array);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(holder.itemView.getContext(), android.R.layout.simple_list_item_1, calcomp_add);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.malt_add.setAdapter(adapter);
        // Restores the saved choice; the spinner can report this selection back through
        // MyCustomerItemClickListener, which stores it again and calls maltCalc.
        holder.malt_add.setSelection(malt.get(position).get_malt_add_position());

        // The boil-time pair is shown only for a non-malt row whose spinner is on item 0; a malt
        // row or any other item hides it, matching onItemSelected.
        if (malt.get(position).malt || holder.malt_add.getSelectedItemPosition() != 0){
            holder.fermentableAddTime.setVisibility(View.GONE);
            holder.fermentableAddTimeText.setVisibility(View.GONE);
        }else {
            holder.fermentableAddTime.setVisibility(View.VISIBLE);
            holder.fermentableAddTimeText.setVisibility(View.VISIBLE);
        }

        holder.fermentableAddTime.setText(malt.get(position).getFermentableBoilText());
    }



    @Override
    public int getItemCount() {
        // Row count comes from malt alone, so the text arrays and static lists must keep pace with
        // it.
        return malt.size();
    }

    // очищает "0" при получении фокуса и возвращает "0" в пустое поле при потере фокуса
    public void setOnFocusChangeListener(final EditText editText){
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && editText.getText().toString().equals("0")){
                    editText.setText("");
                }
                if (!hasFocus && editText.getText().length() == 0){
                    editText.setText("0");
                }
            }
        });
    }

    /**
     * Wires each row's views once, at creation; the row it stands for changes with every bind.
     */
    public class MaltViewHolder extends RecyclerView.ViewHolder{
        public MyCustomerEditTextListener_massa myCustomerEditTextListener_massa;
        public MyCustomerEditTextListener_color myCustomerEditTextListener_color;
        public MyCustomerEditTextListener_extract myCustomerEditTextListener_extract;
        public MyCustomerItemClickListener myCustomerItemClickListener;
        public MyCustomerClickListener myCustomerClickListener;
        public FermentableBoilTimeTextListener fermentableBoilTimeTextListener;

        TextView malt_name; // название солода
        EditText malt_massa; // вес соладо
        TextView malt_percent; //процент солода
        EditText malt_color; //цвет солода
        EditText malt_extract; //экстракт солода
        Spinner malt_add; //вносить солод
        LinearLayout liner_malt; // нижняя панель - добавление вес, цвет, экстракт
        EditText fermentableAddTime;
        TextView fermentableAddTimeText;

        public MaltViewHolder(View itemview, MyCustomerEditTextListener_massa myCustomerEditTextListener_massa,
                              MyCustomerEditTextListener_color myCustomerEditTextListener_color,
                              MyCustomerEditTextListener_extract myCustomerEditTextListener_extract,
                              MyCustomerItemClickListener myCustomerItemClickListener,
                              MyCustomerClickListener myCustomerClickListener,
                              FermentableBoilTimeTextListener fermentableBoilTimeTextListener)
        {
            super(itemview);
            this.myCustomerEditTextListener_massa = myCustomerEditTextListener_massa;
            this.myCustomerEditTextListener_color = myCustomerEditTextListener_color;
            this.myCustomerEditTextListener_extract = myCustomerEditTextListener_extract;
            this.myCustomerItemClickListener = myCustomerItemClickListener;
            this.myCustomerClickListener = myCustomerClickListener;
            this.fermentableBoilTimeTextListener = fermentableBoilTimeTextListener;

            malt_name = itemview.findViewById(R.id.textview_malt_name);
            malt_massa = itemview.findViewById(R.id.textview_malt_massa);
            malt_percent = itemview.findViewById(R.id.textview_malt_persent);
            malt_color = itemview.findViewById(R.id.textview_malt_color);
            malt_extract = itemview.findViewById(R.id.textview_malt_extra);
            malt_add = itemview.findViewById(R.id.calc_malt_add);
            liner_malt = itemview.findViewById(R.id.liner_malt_item);
            fermentableAddTime = itemview.findViewById(R.id.editTextAddFermentableTime);
            fermentableAddTimeText = itemview.findViewById(R.id.textviewAddFermenableTimeText);

            // Mass accepts up to 5 characters, for example "12.50"; color, extract and boil time
            // share one 4-character filter array.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            InputFilter[] FilterArray_col = new InputFilter[1];
            FilterArray_col[0] = new InputFilter.LengthFilter(4);

            malt_massa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            malt_massa.setFilters(FilterArray);
            malt_color.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            malt_color.setFilters(FilterArray_col);
            malt_extract.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            malt_extract.setFilters(FilterArray_col);
            // Boil time takes whole numbers only, so the Integer parse in its watcher sees no
            // decimal point.
            fermentableAddTime.setInputType(InputType.TYPE_CLASS_NUMBER);
            fermentableAddTime.setFilters(FilterArray_col);

            malt_massa.addTextChangedListener(myCustomerEditTextListener_massa);
            malt_color.addTextChangedListener(myCustomerEditTextListener_color);
            setOnFocusChangeListener(malt_color);
            malt_extract.addTextChangedListener(myCustomerEditTextListener_extract);
            setOnFocusChangeListener(malt_extract);
            malt_add.setOnItemSelectedListener(myCustomerItemClickListener);
            fermentableAddTime.addTextChangedListener(fermentableBoilTimeTextListener);
            setOnFocusChangeListener(fermentableAddTime);

            ImageView malt_setting = itemview.findViewById(R.id.imageView_malt_setting);
            ImageView malt_delete = itemview.findViewById(R.id.imageView_malt_delete);

            malt_setting.setOnClickListener(myCustomerClickListener);

            malt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The position is read at click time instead of being stored, so it matches
                    // the row after earlier deletions.
                    int pos = getLayoutPosition();
                    // The mass text is shifted before the caller deletes the row, so the rows
                    // below keep their own values; percentages are then recomputed for the shorter
                    // list.
                    nullMassa(pos);
                    maltDelete.maltDelete(pos);

                    percent_upd();
                }
            });

            malt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getLayoutPosition();
                    // Passes the whole list along with the tapped position.
                    maltClick.maltClick(pos, malt);

                }
            });

        }
    }

    /**
     * Sums all masses, then sets each share as 100 * mass / sum; masses 4 and 1 give sum 5 and
     * shares 80 and 20, and a row above its grain_percent_DB limit turns red.
     */
    public void calc_percent_grain()
    {
        float sum_grain = 0;
        for (int j = 0; j < malt.size(); j++){
            sum_grain += malt.get(j).grain_massa;
        }
        for (int i = 0; i < malt.size(); i++){
            // When the sum is 0 the float division gives NaN or Infinity instead of throwing, and
            // the branch below discards that value.
            float persent = (100 * malt.get(i).grain_massa) / sum_grain;
            if (sum_grain == 0) {
                // With no mass at all, every share is 0 and percent_color is left as it was.
                malt.get(i).set_malt_percent(0.0F);
            }
            else{
                malt.get(i).set_malt_percent(persent);
                if (persent > malt.get(i).grain_percent_DB){
                    percent_color.set(i, false);
                }
                else percent_color.set(i, true);
            }
        }
    }

    private class MyCustomerEditTextListener_massa implements TextWatcher
    {
        private int position;

        public void updatePosition(int position){
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Equal text is the echo of binding's own setText; skipping it prevents rebind,
            // setText, watcher, rebind without end.
            if (s.toString().equals(malt_massa[position])){

            }
            else{
                malt_massa[position] = s.toString();
                if (malt_massa[position] != null){
                    if (malt_massa[position].equals("")){
                        // An empty field counts as mass 0.
                        malt.get(position).set_malt_massa(0.0F);
                    }
                    else {
                        try {
                            malt.get(position).set_malt_massa(Float.valueOf(malt_massa[position]));

                        } catch (NumberFormatException e){
                            malt.get(position).set_malt_massa(0.0F);
                        }
                        catch (IndexOutOfBoundsException e){
                            // A missing row leaves without recomputing, rebinding or calling
                            // maltCalc.
                            return;
                        }
                    }
                    // One row's mass changes every row's share, so all percentages are recomputed.
                    calc_percent_grain();
                }
                // The rebind replaces the text in every row, so focus_pos tells binding which mass
                // field gets focus back.
                focus_pos = position;
                editText_id = 0;
                updateRecyclerView();

                maltCalc.maltCalc();
            }
        }



        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    private class MyCustomerEditTextListener_color implements TextWatcher{
        private int position;

        public void updatePosition(int position){
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Unlike the mass watcher there is no equality check, so binding's setText also lands
            // here and triggers maltCalc.
            malt_color[position] = s.toString();

            if (malt_color[position] != null)
            {
                if ((malt_color[position].equals(""))){
                    malt.get(position).set_malt_color(0.0F);
                }
                else {
                    try {
                        malt.get(position).set_malt_color(Float.valueOf(malt_color[position]));
                    }
                    catch (IndexOutOfBoundsException e){
                        return;
                    }
                    catch (NumberFormatException e){
                        malt.get(position).set_malt_color(0.0F);
                    }
                }
            }
            maltCalc.maltCalc();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    private class MyCustomerEditTextListener_extract implements TextWatcher{
        private int position;
        private EditText editText;
        public void updatePosition(int position){
            this.position = position;
        }

        /**
         * Kept so this watcher can recolor the field it listens to after parsing.
         */
        public void updateEditText(EditText editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            malt_extra[position] = s.toString();

            if (malt_extra[position] != null)
            {
                if ((malt_extra[position].equals(""))){
                    malt.get(position).set_malt_extract(0.0F);
                }
                else {
                    try {
                        malt.get(position).set_malt_extract(Float.valueOf(malt_extra[position]));
                    }
                    catch (IndexOutOfBoundsException e){
                        return;
                    }
                    catch (NumberFormatException e){
                        malt.get(position).set_malt_extract(0.0F);
                    }
                }
                // Extract above 99.99 is flagged red while typing.
                if (malt.get(position).grain_extract > 99.99) editText.setTextColor(Color.RED);
                else editText.setTextColor(Color.BLACK);
            }
            maltCalc.maltCalc();

        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    private class MyCustomerItemClickListener implements AdapterView.OnItemSelectedListener
    {
        private int pos;
        private EditText fermentableAddTime;
        private TextView fermentableAddTimeText;

        public void updatePosition(int position)
        {
            pos = position;
        }

        public void updateEditText(EditText editText, TextView textView){
            fermentableAddTime = editText;
            fermentableAddTimeText = textView;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same rule as in binding: boil time is shown only for non-malt rows on item 0.
            if ((!malt.get(pos).malt) && (position == 0)){
                fermentableAddTime.setVisibility(View.VISIBLE);
                fermentableAddTimeText.setVisibility(View.VISIBLE);
            }
            else{
                fermentableAddTime.setVisibility(View.GONE);
                fermentableAddTimeText.setVisibility(View.GONE);
            }
            // Stored in the model so the next bind restores this choice through
            // get_malt_add_position.
            malt.get(pos).set_malt_add_position(position);
            maltCalc.maltCalc();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    private class MyCustomerClickListener implements View.OnClickListener
    {
        private int pos;
        private LinearLayout liner;

        public void updatePosition(int position)
        {
            pos = position;
        }

        public void updateLiner(LinearLayout linearLayout)
        {
            liner = linearLayout;
        }

        @Override
        public void onClick(View v)
        {
            // Flips the panel flag; the queued rebind then shows or hides the panel.
            if (liner_malt.get(pos)) {
                liner_malt.set(pos, false);
            }
            else
            {
                liner_malt.set(pos, true);
            }
            updateRecyclerView();
            maltCalc.maltCalc();
        }
    }

    private class FermentableBoilTimeTextListener implements TextWatcher
    {

        private int position;

        public void updatePosition(int position)
        {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Parses the field as an integer into the model; empty or unparseable text gives 0.
            fermentableBoilTime[position] = s.toString();
            if (fermentableBoilTime[position] != null)
            {
                if (fermentableBoilTime[position].equals("")){
                    malt.get(position).fermentableBoilTime = 0;
                }
                else
                    try {
                        malt.get(position).fermentableBoilTime = Integer.valueOf(fermentableBoilTime[position]);
                    }
                    catch (IndexOutOfBoundsException e) {

                    }
                    catch (NumberFormatException e){
                        malt.get(position).fermentableBoilTime = 0;
                    }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Posting defers notifyDataSetChanged until the current text or click callback has returned,
     * since notifying while RecyclerView is computing a layout throws an exception.
     */
    private void updateRecyclerView(){
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Shifts mass text up one place from pos, so ["1","2","3"] with pos 0 becomes ["2","3","3"];
     * the panel and color flags are reset at pos rather than shifted.
     */
    private void nullMassa(int pos)
    {
        for (int i = pos; i < malt_massa.length - 1; i++){
            malt_massa[i] = malt_massa[i + 1];
        }
        liner_malt.set(pos, false);
        percent_color.set(pos, true);
    }

    /**
     * Recomputes shares first so the queued rebind and the maltCalc callback both see the new
     * percentages.
     */
    public void percent_upd()
    {
        calc_percent_grain();
        updateRecyclerView();
        maltCalc.maltCalc();
    }

    @Override
    public boolean onFailedToRecycleView(MaltViewHolder holder){
        return true;
    }
}
