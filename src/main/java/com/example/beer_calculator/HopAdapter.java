/*
 * Shows a list of hops in a RecyclerView, each row holding editable mass, alpha and time fields
 * plus two spinners, and keeps the backing Hop objects and three parallel string arrays in step
 * with what the user types or picks. Each row's view holder owns one instance of six listener
 * classes. onBindViewHolder points them at the current row index and its IBU TextView before
 * filling the widgets, so the text watchers fired by setText write into the right entry. After
 * each edit a listener parses the input into the Hop, calls the HopCalc callback for that row and
 * shows the result with one decimal, while deletion, name taps and the IBU formula are left to the
 * three constructor callbacks.
 */
package com.example.beer_calculator;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

class HopAdapter extends RecyclerView.Adapter<HopAdapter.HopViewHolder>{
    /**
     * Per-row flag for whether the row's settings panel is expanded, indexed by adapter position;
     * it is static, so every HopAdapter instance shares it, and it must hold an entry for each
     * position that is bound or toggled, or get and set throw.
     */
    static ArrayList<Boolean> liner_hop = new ArrayList<>();

    /**
     * String copies of each row's mass, alpha and time input, indexed by adapter position; the
     * caller supplies the arrays and they must be at least as long as hopList, since binding and
     * the text watchers write into them by index.
     */
    public String[] hopMassa, hopAlpha, hopTime;

    ArrayList<Hop> hopList;

    /**
     * Callbacks supplied by the owner: the name click receives the row position with the whole
     * list, delete receives the tapped row's layout position, and calc returns the value shown in
     * a row's IBU field.
     */
    private HopNameClick hopNameClick;
    private HopDelete hopDelete;
    private HopCalc hopCalc;


    public interface HopNameClick{
        void hopNameClick(int position, ArrayList<Hop> hopList);
    }
    public interface HopDelete{
        void hopDelete(int position);
    }
    public interface HopCalc{
        double hopCalc(int i);
    }

    private RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;

    }

    public HopAdapter(ArrayList<Hop> hopList, String[] hopMassa, String[] hopAlpha, String[] hopTime,
                      HopNameClick hopNameClick, HopDelete hopDelete, HopCalc hopCalc) {
        this.hopList = hopList;
        this.hopMassa = hopMassa;
        this.hopAlpha = hopAlpha;
        this.hopTime = hopTime;
        this.hopNameClick = hopNameClick;
        this.hopDelete = hopDelete;
        this.hopCalc = hopCalc;

    }

    @Override
    public HopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hop, parent, false);

        // Listeners are created once per holder rather than per bind, so a recycled row keeps the
        // same listener objects and only their stored position and target views change in
        // onBindViewHolder.
        final HopViewHolder hopViewHolder = new HopViewHolder(view,new MyCustomerEditTextListener_massa(),
                new MyCustomerEditTextListener_alpha(), new MyCustomerEditTextListener_time(),
                new MyCustomerItemClickListener_gran(), new MyCustomerClickListener_liner(),
                new MyCustomerItemClickListener_use());

        return hopViewHolder;
    }

    @Override
    public void onBindViewHolder(final HopViewHolder holder, int position) {

        holder.hopName.setText(hopList.get(position).getHopName());
        // Positions and the IBU view must be set before the setText calls below, because those
        // calls fire the text watchers at once and the watchers write into hopList and the arrays
        // at their stored position; with a stale position a recycled row would overwrite another
        // hop's values.
        holder.myCustomerEditTextListener_massa.updatePosition(holder.getAdapterPosition());
        holder.myCustomerEditTextListener_alpha.updatePosition(holder.getAdapterPosition());
        holder.myCustomerEditTextListener_time.updatePosition(holder.getAdapterPosition());
        holder.myCustomerItemClickListener_gran.updatePosition(holder.getAdapterPosition());
        holder.myCustomerClickListener_liner.updatePosition(holder.getAdapterPosition());
        holder.myCustomerItemClickListener_use.updatePosition(holder.getAdapterPosition());

        // The use listener gets the time field, its unit label and the IBU view, so it can hide or
        // relabel them when the use spinner changes.
        holder.myCustomerItemClickListener_use.updateTime(holder.hopTime, holder.hopTimeText, holder.hopIbu);

        holder.myCustomerEditTextListener_massa.updateIbuTextView(holder.hopIbu);
        holder.myCustomerEditTextListener_alpha.updateIbuTextView(holder.hopIbu);
        holder.myCustomerEditTextListener_time.updateIbuTextView(holder.hopIbu);
        holder.myCustomerItemClickListener_gran.updateIbuTextView(holder.hopIbu);
        holder.myCustomerClickListener_liner.updateLiner(holder.liner_hop);

        // The array slot is refreshed from the Hop and then shown; setText re-enters the mass
        // watcher, which parses the same string back into hopList and recomputes the IBU text,
        // e.g. "25" gives massa 25.0.
        hopMassa[holder.getAdapterPosition()] = hopList.get(position).getHopMassa();
        holder.hopMassa.setText(hopMassa[holder.getAdapterPosition()]);
        hopAlpha[holder.getAdapterPosition()] = hopList.get(position).getHopAlpha();
        holder.hopAlpha.setText(hopAlpha[holder.getAdapterPosition()]);
        hopTime[holder.getAdapterPosition()] = hopList.get(position).getHopTime();
        holder.hopTime.setText(hopTime[holder.getAdapterPosition()]);

        // Spinner index 0 stands for gran being true and any other index for false, matching the
        // mapping in the gran listener.
        if(hopList.get(position).gran) holder.hopGran.setSelection(0);
        else holder.hopGran.setSelection(1);

        // Collapsed rows use GONE rather than INVISIBLE, so the hidden panel takes no space in the
        // row.
        if(liner_hop.get(position)) holder.liner_hop.setVisibility(View.VISIBLE);
        else holder.liner_hop.setVisibility(View.GONE);

        holder.hopUse.setSelection(hopList.get(position).spinUse);

        // spinUse 0 labels the time field in minutes, 1 in days, and 2 hides it; for 2 the text is
        // cleared first, which runs the time watcher and sets that hop's time to 0. Other values
        // leave the widgets in whatever state the recycled view had.
        switch (hopList.get(position).spinUse) {
            case 0:
                holder.hopTime.setVisibility(View.VISIBLE);
                holder.hopTimeText.setText(R.string.hop_min);
                break;
            case 1:
                holder.hopTime.setVisibility(View.VISIBLE);
                holder.hopTimeText.setText(R.string.hop_days);
                break;
            case 2:
                holder.hopTime.setText("");
                holder.hopTime.setVisibility(View.INVISIBLE);
                holder.hopTimeText.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return hopList.size();
    }

    /**
     * Returning true tells RecyclerView to recycle the holder even when its views still hold
     * transient state, such as an EditText with focus or a text selection.
     */
    @Override
    public boolean onFailedToRecycleView(HopViewHolder holder) {
        return true;
    }

    public class HopViewHolder extends RecyclerView.ViewHolder{

        TextView hopName, hopTimeText, hopIbu;
        EditText hopMassa, hopAlpha, hopTime;
        Spinner hopGran, hopUse;
        LinearLayout liner_hop;

        /**
         * Wires every widget once at creation; row-specific data reaches the listeners only
         * through the fields assigned here and updated on each bind.
         */
        public HopViewHolder(View view, final MyCustomerEditTextListener_massa myCustomerEditTextListener_massa,
                             final MyCustomerEditTextListener_alpha myCustomerEditTextListener_alpha,
                             final MyCustomerEditTextListener_time myCustomerEditTextListener_time,
                             final MyCustomerItemClickListener_gran myCustomerItemClickListener_gran,
                             final MyCustomerClickListener_liner myCustomerClickListener_liner,
                             final MyCustomerItemClickListener_use myCustomerItemClickListener_use) {
            super(view);

            this.myCustomerEditTextListener_massa = myCustomerEditTextListener_massa;
            this.myCustomerEditTextListener_alpha = myCustomerEditTextListener_alpha;
            this.myCustomerEditTextListener_time = myCustomerEditTextListener_time;
            this.myCustomerItemClickListener_gran = myCustomerItemClickListener_gran;
            this.myCustomerClickListener_liner = myCustomerClickListener_liner;
            this.myCustomerItemClickListener_use = myCustomerItemClickListener_use;


            hopName = view.findViewById(R.id.textview_hop_name);

            hopMassa = view.findViewById(R.id.textview_hop_massa);
            hopAlpha = view.findViewById(R.id.textview_hop_alpha);
            hopTime = view.findViewById(R.id.textview_hop_time);

            hopGran = view.findViewById(R.id.calc_hop_type);
            liner_hop = view.findViewById(R.id.liner_hop);

            hopTimeText = view.findViewById(R.id.textview_hop_time_text);
            hopUse = view.findViewById(R.id.calc_hop_use);
            hopIbu = view.findViewById(R.id.textview_hop_ibu);

            ImageView imageView_hop_setting = view.findViewById(R.id.imageView_hop_setting);
            imageView_hop_setting.setOnClickListener(myCustomerClickListener_liner);

            ImageView imageView_hop_delete = view.findViewById(R.id.imageView_hop_delete);
            imageView_hop_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position at tap time is used instead of a stored index, so the
                    // callback gets the row's current place even after earlier rows were removed.
                    int removedPosition = getLayoutPosition();
                    hopDelete.hopDelete(removedPosition);
                }
            });

            // Limits each numeric field to four characters, such as "12.5" or "1000"; one filter
            // array is shared by all three fields.
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(4)};

            hopMassa.addTextChangedListener(myCustomerEditTextListener_massa);
            checkAll.setOnFocusChangeListener(hopMassa);
            hopMassa.setFilters(inputFilters);
            // Mass and alpha accept digits with a decimal point; time below accepts digits only,
            // which the time watcher parses as an integer.
            hopMassa.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            hopAlpha.addTextChangedListener(myCustomerEditTextListener_alpha);
            checkAll.setOnFocusChangeListener(hopAlpha);
            hopAlpha.setFilters(inputFilters);
            hopAlpha.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            hopTime.addTextChangedListener(myCustomerEditTextListener_time);
            checkAll.setOnFocusChangeListener(hopTime);
            hopTime.setFilters(inputFilters);
            hopTime.setInputType(InputType.TYPE_CLASS_NUMBER);

            hopGran.setOnItemSelectedListener(myCustomerItemClickListener_gran);

            // attach the listener later, through the view's message queue
            hopUse.post(new Runnable() {
                @Override
                public void run() {
                    hopUse.setOnItemSelectedListener(myCustomerItemClickListener_use);
                }
            });

            hopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getLayoutPosition();
                   // The live list is passed with the position, so the callback can read or change
                   // that Hop directly.
                   hopNameClick.hopNameClick(position, hopList);
                }
            });

        }

        /**
         * Set once by the constructor and kept for the holder's life; onBindViewHolder reaches the
         * listeners through these fields to retarget them to the bound row.
         */
        public MyCustomerEditTextListener_massa myCustomerEditTextListener_massa;
        public MyCustomerEditTextListener_alpha myCustomerEditTextListener_alpha;
        public MyCustomerEditTextListener_time myCustomerEditTextListener_time;
        public MyCustomerItemClickListener_gran myCustomerItemClickListener_gran;
        public MyCustomerClickListener_liner myCustomerClickListener_liner;
        public MyCustomerItemClickListener_use myCustomerItemClickListener_use;

    }

    /**
     * Watches a row's mass field: each change stores the raw text in hopMassa, parses it into the
     * Hop's massa and refreshes the row's IBU text from HopCalc.
     */
    private class MyCustomerEditTextListener_massa implements TextWatcher {

        private int position; private TextView ibuTextView;

        public void updatePosition(int position) { this.position = position; }

        public void updateIbuTextView(TextView ibuTextView){ this.ibuTextView = ibuTextView; }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hopMassa[position] = s.toString();
            if(hopMassa[position] != null) {
                // An empty field counts as 0, and text that Float cannot parse, such as a lone
                // ".", also falls back to 0; in both cases the IBU is still recomputed. E.g. "3.5"
                // gives massa 3.5.
                if (hopMassa[position].equals("")) hopList.get(position).massa = 0f;
                else {
                    try {
                        hopList.get(position).massa = Float.valueOf(hopMassa[position]);
                    } catch (NumberFormatException e) {
                        hopList.get(position).massa = 0f;
                    } catch (IndexOutOfBoundsException e1) {
                        // When the parse branch hits a position past the end of hopList, the
                        // watcher returns without touching the IBU view.
                        return;
                    }
                }
                // Locale.ENGLISH keeps a dot as decimal separator whatever the device locale, so a
                // result of 12.345 shows as "12.3".
                ibuTextView.setText(String.format(Locale.ENGLISH, "%.1f", hopCalc.hopCalc(position)));
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Same flow as the mass watcher, writing into hopAlpha and the Hop's alpha.
     */
    private class MyCustomerEditTextListener_alpha implements TextWatcher {
        private int position; private TextView ibuTextView;

        public void updatePosition(int position) { this.position = position; }

        public void updateIbuTextView(TextView ibuTextView){ this.ibuTextView = ibuTextView; }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hopAlpha[position] = s.toString();
            if(hopAlpha[position] != null) {
                if (hopAlpha[position].equals("")) hopList.get(position).alpha = 0f;
                else {
                    try {
                        hopList.get(position).alpha = Float.valueOf(hopAlpha[position]);
                    } catch (NumberFormatException e) {
                        hopList.get(position).alpha = 0f;
                    } catch (IndexOutOfBoundsException e1) {
                        return;
                    }
                }
                ibuTextView.setText(String.format(Locale.ENGLISH, "%.1f", hopCalc.hopCalc(position)));
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Same flow for the time field, but parsed with Integer.valueOf into the Hop's time; "60"
     * gives 60, while an empty or unparsable string gives 0.
     */
    private class MyCustomerEditTextListener_time implements TextWatcher {
        private int position; private TextView ibuTextView;

        public void updatePosition(int position) { this.position = position; }

        public void updateIbuTextView(TextView ibuTextView){ this.ibuTextView = ibuTextView; }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hopTime[position] = s.toString();
            if(hopTime[position] != null) {
                if (hopTime[position].equals("")) hopList.get(position).time = 0;
                else {
                    try {
                        hopList.get(position).time = Integer.valueOf(hopTime[position]);
                    } catch (NumberFormatException e) {
                        hopList.get(position).time = 0;
                    } catch (IndexOutOfBoundsException e1) {
                        return;
                    }
                }
                ibuTextView.setText(String.format(Locale.ENGLISH, "%.1f", hopCalc.hopCalc(position)));
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Maps the first spinner entry to gran true and any other entry to false, then recomputes the
     * row's IBU from HopCalc.
     */
    private class MyCustomerItemClickListener_gran implements AdapterView.OnItemSelectedListener {

        private int pos; private TextView ibuTextView;

        public void updatePosition(int position) {
            this.pos = position;
        }

        public void updateIbuTextView(TextView ibuTextView){ this.ibuTextView = ibuTextView; }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(i == 0) hopList.get(pos).gran = true;
            else hopList.get(pos).gran = false;

            ibuTextView.setText(String.format(Locale.ENGLISH, "%.1f", hopCalc.hopCalc(pos)));
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Toggles the row's flag in the shared liner_hop list; the panel's visibility is not changed
     * here but on the rebind that notifyDataSetChanged triggers for every row.
     */
    private class MyCustomerClickListener_liner implements View.OnClickListener{
        private int pos; private LinearLayout liner;

        public void updatePosition(int position) {
            this.pos = position;
        }

        public void updateLiner(LinearLayout liner){ this.liner = liner; }

        @Override
        public void onClick(View view) {
            if(liner_hop.get(pos)) liner_hop.set(pos, false);
            else liner_hop.set(pos, true);
            notifyDataSetChanged();
        }
    }

    /**
     * Records the chosen use index on the Hop, adjusts the time field to match, and recomputes the
     * IBU for the row.
     */
    private class MyCustomerItemClickListener_use implements AdapterView.OnItemSelectedListener {
        private int pos; private EditText textTime; private TextView textTimeText, ibuTextView;

        public void updatePosition(int position) {
            this.pos = position;
        }

        public void updateTime(EditText textTime, TextView textTimeText, TextView ibuTextView){
            this.textTime = textTime; this.textTimeText = textTimeText; this.ibuTextView = ibuTextView;
        }
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            hopList.get(pos).spinUse = i;
            switch (i) {
                case 0:
                    textTime.setVisibility(View.VISIBLE);
                    textTimeText.setText(R.string.hop_min);
                    break;
                case 1:
                    textTime.setVisibility(View.VISIBLE);
                    textTimeText.setText(R.string.hop_days);
                    break;
                // Clearing the text runs the time watcher, whose position matches pos, so the
                // hop's time is reset to 0 before the IBU below is computed.
                case 2:
                    textTime.setText("");
                    textTime.setVisibility(View.INVISIBLE);
                    textTimeText.setText("");
                    break;

            }

            // Runs for every index, including ones outside 0 to 2, which leave the time widgets
            // unchanged but still refresh the IBU.
            ibuTextView.setText(String.format(Locale.ENGLISH, "%.1f", hopCalc.hopCalc(pos)));
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
