/*
 * Shows each OtherIngredient as an editable row and writes the user's edits straight back into the
 * list's items and into two parallel string arrays. Each holder gets four position-tracking
 * listeners when it is created, and onBindViewHolder sets their positions before filling the
 * fields, so the text change caused by setText lands on the right index. Whether a row's settings
 * panel is open is kept in the static linerOtherIngredSetting, indexed by position and shared by
 * every instance of the adapter; toggling it redraws the whole list. Taps on the name and on the
 * delete icon go to the two callbacks with the row's layout position. The two arrays and the flag
 * list must hold at least as many entries as the ingredient list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class OtherIngredientAdapter extends RecyclerView.Adapter<OtherIngredientAdapter.OtherIngredientViewHolder> {

    /**
     * Open or closed state of each row's settings panel, by position; it is static, so it outlives
     * the adapter and is shared by every instance. The adapter never adds entries, so it must
     * already hold one per item before rows bind.
     */
    static ArrayList<Boolean> linerOtherIngredSetting = new ArrayList<>();
    /**
     * Raw mass text per row, kept in step with the field both by binding and by
     * OtherIngredMassaTextListener.
     */
    public String[] otherIngredMassa;
    /**
     * Raw boil time text per row, kept in step in the same way by OtherIngredBoilTimeTextListener.
     */
    public String[] otherIngredBoilTime;

    private OtherIngredientNameClick otherIngredientClick;
    private OtherIngredientDelete otherIngredientDelete;
    ArrayList<OtherIngredient> otherIngredientArrayList;
    private RecyclerView mRecyclerView;

    /**
     * Keeps references to the list and arrays, not copies, so edits made through this adapter show
     * up in the caller's objects.
     */
    public OtherIngredientAdapter(ArrayList<OtherIngredient> otherIngredientArrayList, String[] otherIngredMassa,
                                  String[] otherIngredBoilTime,
                                  OtherIngredientNameClick otherIngredientClick,
                                  OtherIngredientDelete otherIngredientDelete) {

        this.otherIngredMassa = otherIngredMassa;
        this.otherIngredBoilTime = otherIngredBoilTime;
        this.otherIngredientArrayList = otherIngredientArrayList;
        this.otherIngredientClick = otherIngredientClick;
        this.otherIngredientDelete = otherIngredientDelete;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public OtherIngredientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_other_ingred
                , parent, false);

        // Listeners are made once per holder and reused on every bind; only the position and views
        // they store change when the holder is rebound.
        return new OtherIngredientViewHolder(view, new AddOtherIngredSettingOnClick(),
                new OtherIngredMassaTextListener(), new AddSpinerClickListener(),
                new OtherIngredBoilTimeTextListener());
    }

    @Override
    public void onBindViewHolder(@NonNull final OtherIngredientViewHolder holder, int position) {
        holder.otherIngredientTextViewName.setText(otherIngredientArrayList.get(position).getOtherIngredName());
        // Positions are set before any setText below, because setText fires the text watchers, and
        // they write to whatever position they last held.
        holder.addOtherIngredSettingOnClick.updatePosition(holder.getAdapterPosition());
        holder.otherIngredMassaTextListener.updatePosition(holder.getAdapterPosition());
        holder.otherIngredBoilTimeTextListener.updatePosition(holder.getAdapterPosition());
        holder.addSpinerClickListener.updatePosition(holder.getAdapterPosition());
        holder.addSpinerClickListener.updateView(holder.otherIngredientEditTextTime,
                holder.otherIngredientTextViewTimeText);

        // Copies the item's stored text into the array and the field; the onTextChanged that
        // setText fires then parses the same text back into massa, e.g. "2.5" gives 2.5f.
        otherIngredMassa[position] = otherIngredientArrayList.get(position).getOtherIngredMassa();
        holder.otherIngredientEditTextMassa.setText(otherIngredMassa[position]);
        otherIngredBoilTime[position] = otherIngredientArrayList.get(position).getOtherIngredBoilTime();
        holder.otherIngredientEditTextTime.setText(otherIngredBoilTime[position]);

        // Throws if the flag list has fewer than position + 1 entries.
        if (linerOtherIngredSetting.get(position)) {
            holder.linearOtherIngredSetting.setVisibility(View.VISIBLE);
        } else {
            holder.linearOtherIngredSetting.setVisibility(View.GONE);
        }
        // Restores the saved spinner choice. Index 0 shows the boil time field and its label; any
        // other index hides them with INVISIBLE, so the row keeps its size. onItemSelected applies
        // the same rule when the user picks.
        holder.addSpinner.setSelection(otherIngredientArrayList.get(position).addSpinPosition);
        if (holder.addSpinner.getSelectedItemPosition() == 0) {
            holder.otherIngredientEditTextTime.setVisibility(View.VISIBLE);
            holder.otherIngredientTextViewTimeText.setVisibility(View.VISIBLE);
        } else {
            holder.otherIngredientEditTextTime.setVisibility(View.INVISIBLE);
            holder.otherIngredientTextViewTimeText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return otherIngredientArrayList.size();
    }

    /**
     * Holds the row's views and its four listeners; all listener wiring happens once, here, and
     * binding only updates positions.
     */
    public class OtherIngredientViewHolder extends RecyclerView.ViewHolder {

        TextView otherIngredientTextViewName;
        EditText otherIngredientEditTextMassa;
        LinearLayout linearOtherIngredSetting;
        Spinner addSpinner;
        public AddOtherIngredSettingOnClick addOtherIngredSettingOnClick;
        public OtherIngredMassaTextListener otherIngredMassaTextListener;
        public OtherIngredBoilTimeTextListener otherIngredBoilTimeTextListener;
        public AddSpinerClickListener addSpinerClickListener;
        EditText otherIngredientEditTextTime;
        TextView otherIngredientTextViewTimeText;

        public OtherIngredientViewHolder(@NonNull View itemView,
                                         AddOtherIngredSettingOnClick addOtherIngredSettingOnClick,
                                         OtherIngredMassaTextListener otherIngredMassaTextListener,
                                         AddSpinerClickListener addSpinerClickListener,
                                         OtherIngredBoilTimeTextListener otherIngredBoilTimeTextListener) {
            super(itemView);
            this.addOtherIngredSettingOnClick = addOtherIngredSettingOnClick;
            this.otherIngredMassaTextListener = otherIngredMassaTextListener;
            this.addSpinerClickListener = addSpinerClickListener;
            this.otherIngredBoilTimeTextListener = otherIngredBoilTimeTextListener;

            final View view = itemView;
            ImageView imageViewSetting = view.findViewById(R.id.imageView_otherIngredSetting);
            imageViewSetting.setOnClickListener(addOtherIngredSettingOnClick);
            linearOtherIngredSetting = view.findViewById(R.id.liner_otherIngredient);

            otherIngredientEditTextMassa = view.findViewById(R.id.textview_otherIngredMassa);

            // One five-character length filter, shared by both fields: "12.75" fits, but "123.45"
            // is cut to five characters.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            otherIngredientEditTextMassa.addTextChangedListener(otherIngredMassaTextListener);
            checkAll.setOnFocusChangeListener(otherIngredientEditTextMassa);
            otherIngredientEditTextMassa.setFilters(FilterArray);
            // Mass accepts a decimal point; boil time below accepts whole numbers only.
            otherIngredientEditTextMassa.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

            otherIngredientEditTextTime = view.findViewById(R.id.editTextAddOtherIngredientTime);
            otherIngredientTextViewTimeText = view.findViewById(R.id.textviewAddOtherIngredientTimeText);

            otherIngredientEditTextTime.addTextChangedListener(otherIngredBoilTimeTextListener);
            checkAll.setOnFocusChangeListener(otherIngredientEditTextTime);
            otherIngredientEditTextTime.setFilters(FilterArray);
            otherIngredientEditTextTime.setInputType(InputType.TYPE_CLASS_NUMBER);

            otherIngredientTextViewName = view.findViewById(R.id.textview_otherIngredName);
            otherIngredientTextViewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Layout position is read at tap time, so the callback gets the row's current
                    // place rather than the one it had when bound.
                    int pos = getLayoutPosition();
                    otherIngredientClick.fermentNameClick(pos, otherIngredientArrayList);
                }
            });
            ImageView imageViewDelete = view.findViewById(R.id.imageView_otherIngredDelete);
            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getLayoutPosition();
                    otherIngredientDelete.fermentDelete(pos);
                }
            });

            addSpinner = view.findViewById(R.id.calc_otherIngred_spinner);
            addSpinner.setOnItemSelectedListener(addSpinerClickListener);
        }
    }

    public interface OtherIngredientNameClick {
        void fermentNameClick(int pos, ArrayList<OtherIngredient> otherIngredientArrayList);
    }

    public interface OtherIngredientDelete {
        void fermentDelete(int pos);
    }

    /**
     * Toggles the settings panel flag for the row whose position was last stored by
     * updatePosition.
     */
    private class AddOtherIngredSettingOnClick implements View.OnClickListener { //view listener
        private int pos;

        public void updatePosition(int p) {
            pos = p;
        }

        @Override
        public void onClick(View view) {
            if (linerOtherIngredSetting.get(pos)) {
                linerOtherIngredSetting.set(pos, false);
            } else {
                linerOtherIngredSetting.set(pos, true);
            }
            // Rebinding every row applies the new flag, since onBindViewHolder is where the
            // panel's visibility is set.
            OtherIngredientAdapter.this.notifyDataSetChanged();
        }
    }

    private class AddSpinerClickListener implements AdapterView.OnItemSelectedListener {
        private int pos;
        /**
         * Views of the row this listener serves, replaced by updateView on each bind so that
         * visibility changes reach the right row.
         */
        private EditText otherIngredBoilTime;
        private TextView otherIngredBoilTimeText;

        public void updatePosition(int position) {
            pos = position;
        }

        public void updateView(EditText otherIngredBoilTime, TextView otherIngredBoilTimeText) {
            this.otherIngredBoilTime = otherIngredBoilTime;
            this.otherIngredBoilTimeText = otherIngredBoilTimeText;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int in, long l) {
            if (in == 0) {
                otherIngredBoilTime.setVisibility(View.VISIBLE);
                otherIngredBoilTimeText.setVisibility(View.VISIBLE);
            } else {
                otherIngredBoilTime.setVisibility(View.INVISIBLE);
                otherIngredBoilTimeText.setVisibility(View.INVISIBLE);
            }

            // Saves the choice on the item so that the next bind restores the same spinner
            // position.
            otherIngredientArrayList.get(pos).addSpinPosition = in;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    private class OtherIngredMassaTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The array takes the raw text first, outside the try, so it holds what was typed even
            // when parsing fails.
            otherIngredMassa[position] = charSequence.toString();
            if (otherIngredMassa[position] != null) {
                // Empty text counts as zero mass; text that is not a float, such as a lone ".",
                // also sets 0.0f.
                if (otherIngredMassa[position].equals("")) {
                    otherIngredientArrayList.get(position).massa = 0.0F;
                } else {
                    try {
                        otherIngredientArrayList.get(position).massa = Float.parseFloat(otherIngredMassa[position]);
                    } catch (NumberFormatException e) {
                        otherIngredientArrayList.get(position).massa = 0.0F;
                        return;
                    } catch (IndexOutOfBoundsException e) {
                        return;
                    }

                }

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {


        }
    }

    private class OtherIngredBoilTimeTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            otherIngredBoilTime[position] = s.toString();
            if (otherIngredBoilTime[position] != null) {
                // Boil time is parsed as a whole number: "15" gives 15, empty text gives 0, and
                // any text Integer.parseInt rejects also gives 0.
                if (otherIngredBoilTime[position].equals("")) {
                    otherIngredientArrayList.get(position).boilTime = 0;

                } else {
                    try {
                        otherIngredientArrayList.get(position).boilTime = Integer.parseInt(otherIngredBoilTime[position]);
                    } catch (NumberFormatException e) {
                        otherIngredientArrayList.get(position).boilTime = 0;
                        return;
                    } catch (IndexOutOfBoundsException e) {
                        return;
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
