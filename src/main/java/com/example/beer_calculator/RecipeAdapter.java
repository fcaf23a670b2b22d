/*
 * Lists saved recipes as cards showing name, gravities, alcohol, color and bitterness. Binding
 * reads only the getters of Recipe. Color is printed both as SRM and as EBC, and it tints an icon
 * from a color table indexed by the whole-number SRM. A tap on the card and a tap on its delete
 * icon each pass the tapped Recipe to one of the two callbacks given to the constructor.
 */
package com.example.beer_calculator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.RecipeViewHolder> {

    /**
     * The caller's own list, not a copy; rows are read from it by position at bind and tap time.
     */
    ArrayList<Recipe> recipe;
    private OnRecipeClickListener onRecipeClickListener;
    private OnRecipeDelete onRecipeDelete;

    public RecipeAdapter(ArrayList<Recipe> recipes, OnRecipeClickListener onRecipeClickListener, OnRecipeDelete onRecipeDelete) {
        this.recipe = recipes;
        this.onRecipeClickListener = onRecipeClickListener;
        this.onRecipeDelete = onRecipeDelete;
    }

    @NonNull
    @Override
    public RecipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recipe
                , parent, false);
        return new RecipeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecipeViewHolder holder, int position) {
        holder.recipe_name.setText(recipe.get(position).get_recipe_Name());
        holder.recipe_sg.setText("OG: " + recipe.get(position).get_recipe_sg());
        holder.recipe_fg.setText("FG: " + recipe.get(position).get_recipe_fg());
        holder.recipe_alco.setText("ABV: " + recipe.get(position).get_recipe_abv() + " %");

        // Unboxing throws if the recipe's SRM is null.
        double SRM = recipe.get(position).get_recipe_SRM();

        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device language.
        holder.recipe_SRM.setText("SRM: " + String.format(Locale.ENGLISH, "%.1f", SRM));
        // EBC is SRM times 1.97, shown to one decimal: SRM 10.0 gives 19.7, so the card shows
        // "EBC: 19.7".
        holder.recipe_EBC.setText("EBC: " + String.format(Locale.ENGLISH, "%.1f", (float) (SRM * 1.97)));
        // intSRM must be a valid index into the color table, or binding throws.
        holder.recipe_intSRM.setColorFilter(SRMcolor.colors[recipe.get(position).get_recipe_intSRM()]);
        holder.recipe_ibu.setText("IBU: " + recipe.get(position).get_recipe_ibu());
    }

    @Override
    public int getItemCount() {
        return recipe.size();
    }

    /**
     * Returning true tells RecyclerView to recycle the holder even when its views still keep
     * transient state, such as a running animation.
     */
    @Override
    public boolean onFailedToRecycleView(RecipeViewHolder holder) {
        return true;
    }

    public interface OnRecipeClickListener {
        void onRecipeClick(Recipe recipe);
    }

    /**
     * Called from the delete icon; its single method has the same name as the one in the card-tap
     * interface.
     */
    public interface OnRecipeDelete {
        void onRecipeClick(Recipe recipe);
    }

    public class RecipeViewHolder extends RecyclerView.ViewHolder {
        TextView recipe_name;
        TextView recipe_sg;
        TextView recipe_fg;
        TextView recipe_alco;
        TextView recipe_SRM;
        TextView recipe_EBC;
        ImageView recipe_intSRM;
        TextView recipe_ibu;

        public RecipeViewHolder(@NonNull View itemView) {
            super(itemView);

            recipe_name = itemView.findViewById(R.id.textview_сalc_recipe_name);
            recipe_sg = itemView.findViewById(R.id.textview_сalc_recipe_sg);
            recipe_fg = itemView.findViewById(R.id.textview_сalc_recipe_fg);
            recipe_alco = itemView.findViewById(R.id.textview_сalc_recipe_alco);
            recipe_SRM = itemView.findViewById(R.id.textview_сalc_recipe_SRM);
            recipe_EBC = itemView.findViewById(R.id.textview_сalc_recipe_EBC);
            recipe_intSRM = itemView.findViewById(R.id.imageView_recipe_srm);
            recipe_ibu = itemView.findViewById(R.id.textview_сalc_recipe_ibu);

            ImageView imageViewDelete = itemView.findViewById(R.id.imageView_recipe_delete);
            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at tap time, so it follows the row's current place in the
                    // layout.
                    final int position = getLayoutPosition();
                    final Recipe click =  recipe.get(position);
                    onRecipeDelete.onRecipeClick(click);
                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getLayoutPosition();
                    final Recipe click =  recipe.get(position);
                    onRecipeClickListener.onRecipeClick(click);
                }
            });

        }
    }

}
