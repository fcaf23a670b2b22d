/*
 * Runs a step-by-step beer recipe calculator: seven input fragments share one container and only
 * the one matching `step` is shown, while a separate result fragment stays visible. Each fragment
 * pushes its results up through the callback methods, which cache them in fields and forward
 * dependent values (gravity, volume, yeast count) to the other fragments. The working recipe is
 * written to the "calc_recipe" preferences in onPause and read back in onResume. From there it can
 * be stored as rows in SQLite tables or sent to a summary activity. The locale is applied before
 * the layout is inflated, and all fragments must exist before load_recipe runs, because it pushes
 * data into them.
 */
package com.example.beer_calculator;

import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The callback methods below are how the fragments hand values to the activity; the activity then
 * updates the other fragments that need them, null-checking most of them first.
 */
public class Calculator extends AppCompatActivity implements Vol_calc_fragment.OnFragmentInteractionListener,
		Yeast_calc_fragment.OnFragmentInteractionListener, Carbo_calc_fragment.OnFragmentInteractionListener,
		Hop_calc_fragment.OnFragmentInteractionListener, pause_calc_fragment.OnFragmentInteractionListener,
		Calc_OtherIngredientFragment.OnFragmentInteractionListener {

	/**
	 * After recreation the step fragments are found again by tag in onCreate, so each tag given to
	 * add() must match the one passed to findFragmentByTag().
	 */
	Calc_dop_info_fragmet frag_dop_calc;
	Carbo_calc_fragment frag_carbo_calc;
	Yeast_calc_fragment frag_yeast_calc;
	Hop_calc_fragment frag_hop_calc;
	pause_calc_fragment frag_pause_calc;
	Vol_calc_fragment frag_vol_calc;
	Calc_OtherIngredientFragment frag_dopIngred_calc;
	/**
	 * Lives in its own container, frgm_calc_final, and none of the hide/show calls in the
	 * navigation methods touch it, so it stays visible on every step.
	 */
	Final_calc_fragment frag_final_calc;
	/**
	 * A FragmentTransaction can be committed only once, so every navigation method begins a fresh
	 * one and stores it here before hiding and showing.
	 */
	FragmentTransaction fTrans1;
	FragmentTransaction fTrans2;
	/**
	 * Opened anew by save_recipe_click and save_recipe_toDB each time they run; they are not used
	 * anywhere else in this class.
	 */
	private BeerDBHelper mDBHelper;
	private SQLiteDatabase mDb;
	/**
	 * Static, so it keeps its value across instances in the same process. It holds the time of the
	 * last back press, shared by click_back and onBackPressed, so a press of either one arms the
	 * other.
	 */
	private static long back_pressed;
	/**
	 * Replaced by remember_malt and passed to the yeast fragment in remember_sg together with
	 * volume and efficiency.
	 */
	ArrayList<Malt> malt_recipe = new ArrayList<>();
	private String lang;
	private Locale locale;
	/**
	 * Index of the visible step fragment, 0 to 6: volume/grain, other ingredients, pauses, hops,
	 * yeast, carbonation, extra info. It is saved both in the instance state and in the recipe
	 * preferences.
	 */
	int step = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView so the inflated layout already resolves its strings with
		// the chosen locale.
		change_lang();
		setContentView(R.layout.activity_calculator);
		final String CALC_SETTINGS = "calc_settings";
		// This preferences file holds app settings (hasVisited, Isparenie, Absorb, lang,
		// lang_def), kept apart from the "calc_recipe" file that holds the working recipe.
		SharedPreferences preferences = getSharedPreferences(CALC_SETTINGS, MODE_PRIVATE);
		boolean hasVisited = preferences.getBoolean("hasVisited", false);
		final ImageView previousButton = findViewById(R.id.button_calc_previous);
		final ImageView nextButton = findViewById(R.id.button_calc_next);
		// On the first launch only, default settings are written. commit() writes synchronously,
		// so the flag is on disk before the activity goes on.
		if (!hasVisited) {
			first_setting();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("hasVisited", true);
			editor.commit();
		}
		// A null bundle means a fresh start, so the fragments are created and added. Otherwise the
		// FragmentManager has already restored them and they are only looked up again.
		if (savedInstanceState == null) {
			frag_final_calc = new Final_calc_fragment();
			// The result fragment is committed in its own transaction into its own container,
			// separate from the seven step fragments.
			fTrans2 = getFragmentManager().beginTransaction();
			fTrans2.add(R.id.frgm_calc_final, frag_final_calc, "frag_final_TAG");
			fTrans2.commit();
			frag_vol_calc = new Vol_calc_fragment();
			frag_dopIngred_calc = new Calc_OtherIngredientFragment();
			frag_pause_calc = new pause_calc_fragment();
			frag_hop_calc = new Hop_calc_fragment();
			frag_yeast_calc = new Yeast_calc_fragment();
			frag_carbo_calc = new Carbo_calc_fragment();
			frag_dop_calc = new Calc_dop_info_fragmet();
			// All seven step fragments go into the same container. Every one except the volume
			// fragment is hidden in the same transaction, so the screen starts on step 0.
			fTrans1 = getFragmentManager().beginTransaction();
			fTrans1.add(R.id.frgm_calc_first, frag_vol_calc, "frag_vol_TAG");
			fTrans1.add(R.id.frgm_calc_first, frag_dopIngred_calc, "frag_dopIngred_TAG");
			fTrans1.add(R.id.frgm_calc_first, frag_pause_calc, "frag_pause_TAG");
			fTrans1.add(R.id.frgm_calc_first, frag_hop_calc, "frag_hop_TAG");
			fTrans1.add(R.id.frgm_calc_first, frag_yeast_calc, "frag_yeast_TAG");
			fTrans1.add(R.id.frgm_calc_first, frag_carbo_calc, "frag_carbo_TAG");
			fTrans1.add(R.id.frgm_calc_first, frag_dop_calc, "frag_dop_TAG");
			fTrans1.hide(frag_dopIngred_calc);
			fTrans1.hide(frag_pause_calc);
			fTrans1.hide(frag_hop_calc);
			fTrans1.hide(frag_yeast_calc);
			fTrans1.hide(frag_carbo_calc);
			fTrans1.hide(frag_dop_calc);
			fTrans1.show(frag_vol_calc);
			fTrans1.commit();
			// Step 0 has no earlier page, so the previous arrow is hidden.
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			// Restored fragments are recovered by the same tags used when they were added.
			frag_final_calc = (Final_calc_fragment)
					getFragmentManager().findFragmentByTag("frag_final_TAG");
			frag_vol_calc = (Vol_calc_fragment)
					getFragmentManager().findFragmentByTag("frag_vol_TAG");
			frag_dopIngred_calc = (Calc_OtherIngredientFragment)
					getFragmentManager().findFragmentByTag("frag_dopIngred_TAG");
			frag_hop_calc = (Hop_calc_fragment)
					getFragmentManager().findFragmentByTag("frag_hop_TAG");
			frag_pause_calc = (pause_calc_fragment)
					getFragmentManager().findFragmentByTag("frag_pause_TAG");
			frag_yeast_calc = (Yeast_calc_fragment)
					getFragmentManager().findFragmentByTag("frag_yeast_TAG");
			frag_carbo_calc = (Carbo_calc_fragment)
					getFragmentManager().findFragmentByTag("frag_carbo_TAG");
			frag_dop_calc = (Calc_dop_info_fragmet)
					getFragmentManager().findFragmentByTag("frag_dop_TAG");
			// Step is reset to 0 here. onRestoreInstanceState then runs after onCreate and sets
			// the saved step, and onResume calls load_recipe, which replaces it with the stored
			// "recipe_i" and calls load_frag again.
			step = 0;
			load_frag();
		}
	}
// save and load settings

	@Override
	protected void onPause() {
		super.onPause();
		// Every time the activity leaves the foreground, the working recipe is written to
		// preferences; onResume reads it back.
		save_recipe();
	}

	/**
	 * Writes every section of the cached recipe to the "calc_recipe" preferences. Each list slot
	 * uses its own key with an index suffix, such as recipe_hop_name_2, and each section also
	 * stores its last index.
	 */
	private void save_recipe() {
		final String CALC_RECIPE = "calc_recipe";
		SharedPreferences.Editor editor = getSharedPreferences(CALC_RECIPE, MODE_PRIVATE).edit();
		TextView textView_name = findViewById(R.id.editText_calc_name);
		// The name is read from the edit text now and kept in name_recipe, so later saves and
		// exports use the current text.
		name_recipe = textView_name.getText().toString();
		editor.putString("recipe_name", name_recipe);
		// The current step is stored as "recipe_i", so load_recipe can reopen the same page.
		editor.putInt("recipe_i", step);
		// These are last indices, not counts. With three grains recipe_grain_i is 2 and keys _0 to
		// _2 are written; -1 writes no grain keys.
		editor.putInt("recipe_grain_i", recipe_grain_i);
		editor.putInt("recipe_pause_i", recipe_pause_i);
		editor.putInt("recipe_hop_i", recipe_hop_i);
		editor.putInt("recipe_yeast_i", recipe_yeast_i);
		editor.putFloat("recipe_vol", recipe_vol);
		editor.putFloat("recipe_effect", recipe_effect);
		editor.putFloat("recipe_time", recipe_time);
		editor.putFloat("recipe_modul", recipe_modul);
		// The loop bound is inclusive (<=) because the stored value is the last index.
		for (int i = 0; i <= recipe_grain_i; i++) {
			editor.putString("recipe_grain_name_" + i, recipe_grain_name[i]);
			editor.putFloat("recipe_grain_massa_" + i, recipe_grain_massa[i]);
			editor.putFloat("recipe_grain_color_" + i, recipe_grain_color[i]);
			editor.putFloat("recipe_grain_extract_" + i, recipe_grain_extract[i]);
			editor.putFloat("recipe_grain_percent_" + i, recipe_grain_percent[i]);
			editor.putInt("recipe_grain_spinner_pos_" + i, recipe_grain_spinner_pos[i]);
			editor.putString("recipe_grain_fermentable_" + i, recipe_grain_fermentable[i]);
			editor.putString("recipe_grain_fermentable_type_" + i, recipe_grain_fermentable_type[i]);
			editor.putInt("recipeFermentBoilTime_" + i, recipeFermentBoilTime[i]);
			editor.putBoolean("recipe_grain_malt_" + i, recipe_grain_malt[i]);
		}
		// save other ingredients
		frag_dopIngred_calc.updateOtherIngredient();
		// The list is read after the fragment's updateOtherIngredient call above. Its real size is
		// stored, unlike the last-index values of the other sections, so the matching loop in
		// load_recipe uses <.
		editor.putInt("otherIngredientCount", otherIngredienListArray.size());
		for (int i = 0; i < otherIngredienListArray.size(); i++) {
			editor.putString("otherIngredientName_" + i,
					otherIngredienListArray.get(i).name);
			editor.putFloat("otherIngredientMassa_" + i,
					otherIngredienListArray.get(i).massa);
			editor.putInt("otherIngredientSpinPos_" + i,
					otherIngredienListArray.get(i).addSpinPosition);
			editor.putInt("otherIngredientBoilTime_" + i,
					otherIngredienListArray.get(i).boilTime);
		}
		// Pause slots go up to recipe_pause_i inclusive. Only spinner positions are stored, not
		// the pause names, so the names are rebuilt from those positions when the recipe is
		// loaded.
		for (int i = 0; i <= recipe_pause_i; i++) {
			editor.putInt("recipe_pause_name_position_" + i, recipe_pause_name_position[i]);
			editor.putInt("recipe_pause_heat_position_" + i, recipe_pause_heat_position[i]);
			editor.putFloat("recipe_pause_temp_" + i, recipe_pause_temp[i]);
			editor.putFloat("recipe_pause_time_" + i, recipe_pause_time[i]);
		}
		for (int i = 0; i <= recipe_hop_i; i++) {
			editor.putString("recipe_hop_name_" + i, recipe_hop_name[i]);
			editor.putInt("recipe_hop_spinner_pos_" + i, recipe_hop_spinner_pos[i]);
			editor.putFloat("recipe_hop_time_" + i, recipe_hop_time[i]);
			editor.putFloat("recipe_hop_massa_" + i, recipe_hop_massa[i]);
			editor.putFloat("recipe_hop_alfa_" + i, recipe_hop_alfa[i]);
			editor.putBoolean("recipe_hop_gran_" + i, recipe_hop_gran[i]);
		}
		for (int i = 0; i <= recipe_yeast_i; i++) {
			editor.putString("recipe_yeast_name_" + i, recipe_yeast_name[i]);
			editor.putInt("recipe_yeast_spinner_pos_" + i, recipe_yeast_spinner_pos[i]);
			editor.putFloat("recipe_yeast_temp_" + i, recipe_yeast_temp[i]);
			editor.putFloat("recipe_yeast_atten_" + i, recipe_yeast_atten[i]);
			editor.putString("recipe_yeast_type_" + i, recipe_yeast_type[i]);
			editor.putString("recipe_yeast_forma_" + i, recipe_yeast_forma[i]);
		}
		// Carbonation has a single set of values rather than slots, so its keys carry no index.
		editor.putInt("recipe_carbo_spinner_pos", recipe_carbo_sugar_pos);
		editor.putFloat("recipe_carbo_vol", recipe_carbon_vol);
		editor.putFloat("recipe_carbo_temp", recipe_carbon_temp);
		editor.putFloat("recipe_carbo_co2", recipe_carbon_co2);
		editor.putBoolean("recipe_carbo", recipe_carbon);
		// The extra-info text is read straight from the fragment field rather than from a cached
		// field of this activity.
		editor.putString("dop_info", frag_dop_calc.recipe_dop_info);
		// apply() writes asynchronously, so saving in onPause does not block the UI thread.
		editor.apply();
	}

	/**
	 * Reads the "calc_recipe" preferences section by section and hands each section to its
	 * fragment, skipping any fragment reference that is null. A missing key leaves the default
	 * chosen in this method.
	 */
	public void load_recipe() {
		String CALC_RECIPE = "calc_recipe";
		final SharedPreferences preferences = getSharedPreferences(CALC_RECIPE, MODE_PRIVATE);
		// If no name was ever stored, the current name_recipe is kept and written back into the
		// edit text.
		if (preferences.contains("recipe_name")) {
			name_recipe = preferences.getString("recipe_name", "");
		}
		TextView textView_name = findViewById(R.id.editText_calc_name);
		textView_name.setText(name_recipe.toString());
		if (preferences.contains("recipe_i")) {
			step = preferences.getInt("recipe_i", 0);
		}
		// The step is shown before the section data is pushed, so the visible fragment already
		// matches step.
		load_frag();
		// Local buffers with 15 grain slots, so a stored grain index must stay below 15 or the
		// loop below would go past the end of the array.
		final String[] grain_name_r = new String[15];
		final int[] grain_spinner_pos_r = new int[15];
		final float[] grain_massa_r = new float[15];
		final float[] grain_color_r = new float[15];
		final float[] grain_extract_r = new float[15];
		final float[] grain_percent_r = new float[15];
		final String[] fermentableR = new String[15];
		final String[] fermentableTypeR = new String[15];
		final int[] recipeFermentBoilTimeR = new int[15];
		final boolean[] grain_malt_r = new boolean[15];
		// These locals hide the fields of the same names, so the fields are not assigned here. The
		// values reach the fragment only through the load call below.
		int recipe_grain_i = -1;
		if (preferences.contains("recipe_grain_i")) {
			recipe_grain_i = preferences.getInt("recipe_grain_i", -1);
		}
		// Defaults used when the keys are absent, for example right after new_recipe clears the
		// file: volume 30, efficiency 75, time 90 and modul 4.
		float recipe_vol = 30;
		float recipe_effect = 75;
		float recipe_time = 90;
		float recipe_modul = 4;
		if (preferences.contains("recipe_vol")) {
			recipe_vol = preferences.getFloat("recipe_vol", 30);
		}
		if (preferences.contains("recipe_effect")) {
			recipe_effect = preferences.getFloat("recipe_effect", 75);
		}
		if (preferences.contains("recipe_time")) {
			recipe_time = preferences.getFloat("recipe_time", 90);
		}
		if (preferences.contains("recipe_modul")) {
			recipe_modul = preferences.getFloat("recipe_modul", 4);
		}
		// For each slot up to the stored last index, a key that is missing leaves the array's
		// default value: null for strings, 0 for numbers.
		for (int i = 0; i <= recipe_grain_i; i++) {
			if (preferences.contains("recipe_grain_name_" + i)) {
				grain_name_r[i] = preferences.getString("recipe_grain_name_" + i, "");
			}
			if (preferences.contains("recipe_grain_massa_" + i)) {
				grain_massa_r[i] = preferences.getFloat("recipe_grain_massa_" + i, 0);
			}
			if (preferences.contains("recipe_grain_color_" + i)) {
				grain_color_r[i] = preferences.getFloat("recipe_grain_color_" + i, 0);
			}
			if (preferences.contains("recipe_grain_extract_" + i)) {
				grain_extract_r[i] = preferences.getFloat("recipe_grain_extract_" + i, 0);
			}
			if (preferences.contains("recipe_grain_percent_" + i)) {
				grain_percent_r[i] = preferences.getFloat("recipe_grain_percent_" + i, 0);
			}
			if (preferences.contains("recipe_grain_spinner_pos_" + i)) {
				grain_spinner_pos_r[i] = preferences.getInt("recipe_grain_spinner_pos_" + i, 0);
			}
			if (preferences.contains("recipe_grain_fermentable_" + i)) {
				fermentableR[i] = preferences.getString("recipe_grain_fermentable_" + i,
						getString(R.string.yes));
            }
            // These three are read without a contains() check, so missing keys fall back to type
            // "malt", boil time 0 and malt true.
            fermentableTypeR[i] = preferences.getString("recipe_grain_fermentable_type_" + i,
							"malt");
            recipeFermentBoilTimeR[i] = preferences.getInt("recipeFermentBoilTime_" + i,
                    0);
			grain_malt_r[i] = preferences.getBoolean("recipe_grain_malt_" + i, true);
		}
		if (frag_vol_calc != null) {
			// Passes the grain count and all grain arrays together with the volume settings in a
			// single call.
			frag_vol_calc.load_recipe_grain(recipe_grain_i, grain_name_r, grain_massa_r, grain_spinner_pos_r, grain_color_r,
					grain_extract_r, grain_percent_r, fermentableR, grain_malt_r, fermentableTypeR,
                    recipeFermentBoilTimeR,
					recipe_vol, recipe_effect, recipe_time, recipe_modul);
			}
		// load other ingredients
		otherIngredienListArray = new ArrayList<>();
		// With no stored count the loop does not run and the fragment receives an empty list.
		int otherIngredientCount = preferences.getInt("otherIngredientCount", 0);
		for (int i = 0; i < otherIngredientCount; i++) {
			OtherIngredient otherIngredient = new OtherIngredient(preferences.getString("otherIngredientName_" + i,
					""), preferences.getFloat("otherIngredientMassa_" + i,
					0),
					preferences.getInt("otherIngredientSpinPos_" + i,
							0),
					preferences.getInt("otherIngredientBoilTime_" + i,
							0));
			// Inserting at index i appends each time, because i always equals the list's current
			// size here.
			otherIngredienListArray.add(i, otherIngredient);
		}
		if (frag_dopIngred_calc != null) {
			// The fragment gets the same list object that the field refers to, not a copy.
			frag_dopIngred_calc.loadRecipeOtherIngredient(otherIngredienListArray);
		}
		// a missing count keeps the previously loaded one
		int recipe_pause_i = recipe_grain_i;
		if (preferences.contains("recipe_pause_i")) {
			recipe_pause_i = preferences.getInt("recipe_pause_i", -1);
		}
		// Pause buffers have 10 slots, and so do the yeast buffers; grain and hop buffers have 15.
		final int[] recipe_pause_name_position_r = new int[10];
		final int[] recipe_pause_heat_position_r = new int[10];
		final float[] recipe_pause_temperature_r = new float[10];
		final float[] recipe_pause_time_r = new float[10];
		for (int i = 0; i <= recipe_pause_i; i++) {
			if (preferences.contains("recipe_pause_name_position_" + i)) {
				recipe_pause_name_position_r[i] = preferences.getInt("recipe_pause_name_position_" + i,
						0);
			}
			if (preferences.contains("recipe_pause_heat_position_" + i)) {
				recipe_pause_heat_position_r[i] = preferences.getInt("recipe_pause_heat_position_" + i,
						0);
			}
			if (preferences.contains("recipe_pause_temp_" + i)) {
				recipe_pause_temperature_r[i] = preferences.getFloat("recipe_pause_temp_" + i,
						0);
			}
			if (preferences.contains("recipe_pause_time_" + i)) {
				recipe_pause_time_r[i] = preferences.getFloat("recipe_pause_time_" + i,
						0);
			}
		}
		if (frag_pause_calc != null) {
			// After the pause rows are loaded, the fragment gets the water amounts cached by
			// remember_vol, and then fill_volume runs with them.
			frag_pause_calc.load_recipe_pause(recipe_pause_i, recipe_pause_name_position_r,
					recipe_pause_heat_position_r,
					recipe_pause_temperature_r,
					recipe_pause_time_r);
			frag_pause_calc.update_water(recipe_zator_water, recipe_promiv_water,
					recipe_all_water);
			frag_pause_calc.fill_volume();
		}
		int recipe_hop_i = recipe_pause_i;
		if (preferences.contains("recipe_hop_i")) {
			recipe_hop_i = preferences.getInt("recipe_hop_i", -1);
		}
		// Hop buffers have 15 slots. Missing keys leave an empty name, zeros, and a gran flag of
		// false.
		final String[] recipe_hop_name_r = new String[15];
		final int[] recipe_hop_spinner_pos_r = new int[15];
		final float[] recipe_hop_time_r = new float[15];
		final float[] recipe_hop_massa_r = new float[15];
		final float[] recipe_hop_alfa_r = new float[15];
		final boolean[] recipe_hop_gran_r = new boolean[15];
		for (int i = 0; i <= recipe_hop_i; i++) {
			if (preferences.contains("recipe_hop_name_" + i)) {
				recipe_hop_name_r[i] = preferences.getString("recipe_hop_name_" + i, "");
			}
			if (preferences.contains("recipe_hop_spinner_pos_" + i)) {
				recipe_hop_spinner_pos_r[i] = preferences.getInt("recipe_hop_spinner_pos_" + i, 0);
			}
			if (preferences.contains("recipe_hop_time_" + i)) {
				recipe_hop_time_r[i] = preferences.getFloat("recipe_hop_time_" + i, 0);
			}
			if (preferences.contains("recipe_hop_massa_" + i)) {
				recipe_hop_massa_r[i] = preferences.getFloat("recipe_hop_massa_" + i, 0);
			}
			if (preferences.contains("recipe_hop_alfa_" + i)) {
				recipe_hop_alfa_r[i] = preferences.getFloat("recipe_hop_alfa_" + i, 0);
			}
			if (preferences.contains("recipe_hop_gran_" + i)) {
				recipe_hop_gran_r[i] = preferences.getBoolean("recipe_hop_gran_" + i, false);
			}
		}
		if (frag_hop_calc != null) {
			frag_hop_calc.load_recipe_hop(recipe_hop_i, recipe_hop_name_r,
					recipe_hop_gran_r, recipe_hop_spinner_pos_r,
					recipe_hop_massa_r, recipe_hop_time_r,
					recipe_hop_alfa_r);
		}
		int recipe_yeast_i = recipe_hop_i;
		if (preferences.contains("recipe_yeast_i")) {
			recipe_yeast_i = preferences.getInt("recipe_yeast_i", -1);
		}
		// Six parallel yeast arrays with 10 slots each, indexed up to recipe_yeast_i.
		String[] recipe_yeast_name_r = new String[10];
		int[] recipe_yeast_spinner_pos_r = new int[10];
		float[] recipe_yeast_temp_r = new float[10];
		float[] recipe_yeast_atten_r = new float[10];
		String[] recipe_yeast_type_r = new String[10];
		String[] recipe_yeast_forma_r = new String[10];
		for (int i = 0; i <= recipe_yeast_i; i++) {
			if (preferences.contains("recipe_yeast_name_" + i)) {
				recipe_yeast_name_r[i] = preferences.getString("recipe_yeast_name_" + i, "");
			}
			if (preferences.contains("recipe_yeast_spinner_pos_" + i)) {
				recipe_yeast_spinner_pos_r[i] = preferences.getInt("recipe_yeast_spinner_pos_" + i, 0);
			}
			if (preferences.contains("recipe_yeast_temp_" + i)) {
				recipe_yeast_temp_r[i] = preferences.getFloat("recipe_yeast_temp_" + i, 0);
			}
			if (preferences.contains("recipe_yeast_atten_" + i)) {
				recipe_yeast_atten_r[i] = preferences.getFloat("recipe_yeast_atten_" + i, 0);
			}
			if (preferences.contains("recipe_yeast_type_" + i)) {
				recipe_yeast_type_r[i] = preferences.getString("recipe_yeast_type_" + i, "");
			}
			if (preferences.contains("recipe_yeast_forma_" + i)) {
				recipe_yeast_forma_r[i] = preferences.getString("recipe_yeast_forma_" + i, "");
			}
		}
		if (frag_yeast_calc != null) {
			frag_yeast_calc.load_recipe_yeast(recipe_yeast_i, recipe_yeast_name_r,
					recipe_yeast_spinner_pos_r,
					recipe_yeast_temp_r,
					recipe_yeast_atten_r,
					recipe_yeast_type_r,
					recipe_yeast_forma_r);
		}
		// Carbonation defaults: off (recipe_carbo holds the fragment's carbo_cansel, so true means
		// off), sugar position 0, volume 0, temperature 18, CO2 2.2.
		boolean recipe_carbon = true;
		int recipe_carbon_sugar_pos = 0;
		float recipe_carbon_vol = 0;
		float recipe_carbon_temp = 18;
		float recipe_carbon_co2 = 2.2f;
		// If the flag was never saved, the default true above is kept.
		if (preferences.contains("recipe_carbo")) {
			recipe_carbon = preferences.getBoolean("recipe_carbo", true);
		}
		// The detail values are read only when carbonation is on; when it is off, the defaults
		// above are passed.
		if (!recipe_carbon) {
			if (preferences.contains("recipe_carbo_spinner_pos")) {
				recipe_carbon_sugar_pos = preferences.getInt("recipe_carbo_spinner_pos", 0);
			}
			if (preferences.contains("recipe_carbo_vol")) {
				recipe_carbon_vol = preferences.getFloat("recipe_carbo_vol", 0);
			}
			if (preferences.contains("recipe_carbo_temp")) {
				recipe_carbon_temp = preferences.getFloat("recipe_carbo_temp", 18);
			}
			if (preferences.contains("recipe_carbo_co2")) {
				recipe_carbon_co2 = preferences.getFloat("recipe_carbo_co2", 2.2f);
			}
		}
		if (frag_carbo_calc != null) {
			// The carbonation fragment is loaded only when the flag key exists; otherwise it keeps
			// whatever state it already has.
			if (preferences.contains("recipe_carbo")) {
				frag_carbo_calc.load_recipe_carbo(recipe_carbon_sugar_pos,
						recipe_carbon_vol, recipe_carbon_temp, recipe_carbon_co2, recipe_carbon);
			}
		}
		if (frag_dop_calc != null) {
			// The extra info is pushed only when it was saved. The fallback null is never used,
			// because the key is checked first.
			if (preferences.contains("dop_info")) {
			String dop_info = preferences.getString("dop_info", null);
				frag_dop_calc.load_dop_info(dop_info);
			}
		}
	}

	/**
	 * Writes the default settings once: Isparenie 15 and Absorb 1.1. The settings dialog later
	 * shows them as "15.0" and "1.1".
	 */
	private void first_setting() {
		String CALC_SETTINGS = "calc_settings";
		SharedPreferences.Editor editor = getSharedPreferences(CALC_SETTINGS, MODE_PRIVATE).edit();
		float isparen = 15;
		float absorb = 1.1f;
		editor.putFloat("Isparenie", isparen);
		editor.putFloat("Absorb", absorb);
		editor.apply();
	}

	@Override
	public void onSaveInstanceState(Bundle instanceState) {
		super.onSaveInstanceState(instanceState);
		// The step is saved under the key "i", which onRestoreInstanceState reads back.
		instanceState.putInt("i", step);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so it overrides the step of 0 that onCreate sets after recreation.
		step = savedInstanceState.getInt("i");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with save_recipe in onPause: each return to the foreground reloads the recipe from
		// preferences and redraws the saved step.
		load_recipe();
	}

// work with fragments

	private void load_frag() {// loading fragment when rotation or load recipe
		// Sets visibility from step alone: exactly one of the seven step fragments is shown and
		// the other six are hidden. The previous arrow is hidden on step 0 and the next arrow on
		// step 6. A step outside 0 to 6 matches no case, so nothing is committed and visibility
		// stays as it was.
		final ImageView previousButton = findViewById(R.id.button_calc_previous);
		final ImageView nextButton = findViewById(R.id.button_calc_next);
		fTrans1 = getFragmentManager().beginTransaction();
		switch (step) {
			case 0:
				fTrans1.show(frag_vol_calc);
				fTrans1.hide(frag_dopIngred_calc);
				fTrans1.hide(frag_pause_calc);
				fTrans1.hide(frag_hop_calc);
				fTrans1.hide(frag_yeast_calc);
				fTrans1.hide(frag_carbo_calc);
				fTrans1.hide(frag_dop_calc);
				fTrans1.commit();
				previousButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				fTrans1.hide(frag_vol_calc);
				fTrans1.show(frag_dopIngred_calc);
				fTrans1.hide(frag_pause_calc);
				fTrans1.hide(frag_hop_calc);
				fTrans1.hide(frag_yeast_calc);
				fTrans1.hide(frag_carbo_calc);
				fTrans1.hide(frag_dop_calc);
				fTrans1.commit();
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				fTrans1.hide(frag_vol_calc);
				fTrans1.hide(frag_dopIngred_calc);
				fTrans1.show(frag_pause_calc);
				fTrans1.hide(frag_hop_calc);
				fTrans1.hide(frag_yeast_calc);
				fTrans1.hide(frag_carbo_calc);
				fTrans1.hide(frag_dop_calc);
				fTrans1.commit();
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				fTrans1.hide(frag_vol_calc);
				fTrans1.hide(frag_dopIngred_calc);
				fTrans1.hide(frag_pause_calc);
				fTrans1.show(frag_hop_calc);
				fTrans1.hide(frag_yeast_calc);
				fTrans1.hide(frag_carbo_calc);
				fTrans1.hide(frag_dop_calc);
				fTrans1.commit();
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				break;
			case 4:
				fTrans1.hide(frag_vol_calc);
				fTrans1.hide(frag_dopIngred_calc);
				fTrans1.hide(frag_pause_calc);
				fTrans1.hide(frag_hop_calc);
				fTrans1.show(frag_yeast_calc);
				fTrans1.hide(frag_carbo_calc);
				fTrans1.hide(frag_dop_calc);
				fTrans1.commit();
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				break;
			case 5:
				fTrans1.hide(frag_vol_calc);
				fTrans1.hide(frag_dopIngred_calc);
				fTrans1.hide(frag_pause_calc);
				fTrans1.hide(frag_hop_calc);
				fTrans1.hide(frag_yeast_calc);
				fTrans1.show(frag_carbo_calc);
				fTrans1.hide(frag_dop_calc);
				fTrans1.commit();
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				break;
			case 6:
				fTrans1.hide(frag_vol_calc);
				fTrans1.hide(frag_dopIngred_calc);
				fTrans1.hide(frag_pause_calc);
				fTrans1.hide(frag_hop_calc);
				fTrans1.hide(frag_yeast_calc);
				fTrans1.hide(frag_carbo_calc);
				fTrans1.show(frag_dop_calc);
				fTrans1.commit();
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Moves forward one step. It hides the current fragment and shows the next one, then has the
	 * fragment being left write its inputs back and refreshes the pages that depend on them. On
	 * step 6 no case matches, so the button does nothing.
	 */
	public void onClick_next_fragment(View view) {
		final ImageView previousButton = findViewById(R.id.button_calc_previous);
		final ImageView nextButton = findViewById(R.id.button_calc_next);
		fTrans1 = getFragmentManager().beginTransaction();
		switch (step) {
			case 0:
				fTrans1.hide(frag_vol_calc);
				fTrans1.show(frag_dopIngred_calc);
				fTrans1.commit();
				// Leaving step 0: the grain data is pushed up first, then the pause page gets the
				// water amounts held in the fields.
				frag_vol_calc.fill_grain();
				frag_pause_calc.update_water(recipe_zator_water, recipe_promiv_water,
						recipe_all_water);
				frag_pause_calc.fill_volume();
				step = 1;
				previousButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				fTrans1.hide(frag_dopIngred_calc);
				fTrans1.show(frag_pause_calc);
				fTrans1.commit();
				step = 2;
				break;
			case 2:
				fTrans1.hide(frag_pause_calc);
				fTrans1.show(frag_hop_calc);
				fTrans1.commit();
				// Leaving the pause page: pause data is pushed up, the volume summary is
				// refreshed, and the hop page gets the batch volume and hop volume.
				frag_pause_calc.fill_pause();
				frag_vol_calc.updateInfo();
				frag_hop_calc.update_vol(recipe_vol, recipe_vol_hop);
				frag_pause_calc.update_pause();
				step = 3;
				break;
			case 3:
				fTrans1.hide(frag_hop_calc);
				fTrans1.show(frag_yeast_calc);
				fTrans1.commit();
				// Leaving the hop page: hop data is pushed up, the summary is refreshed, and IBU
				// is recalculated.
				frag_hop_calc.fill_hop();
				frag_vol_calc.updateInfo();
				frag_hop_calc.update_ibu();
				frag_hop_calc.update_hop();
				step = 4;
				break;
			case 4:
				fTrans1.hide(frag_yeast_calc);
				fTrans1.show(frag_carbo_calc);
				fTrans1.commit();
				// Leaving the yeast page: yeast data is pushed up and the carbonation page gets
				// the batch volume.
				frag_yeast_calc.fill_yeast();
				frag_vol_calc.updateInfo();
				frag_carbo_calc.update_vol(recipe_vol);
				frag_yeast_calc.update_yeast();
				step = 5;
				break;
			case 5:
				fTrans1.hide(frag_carbo_calc);
				fTrans1.show(frag_dop_calc);
				fTrans1.commit();
				step = 6;
				// Step 6 is the last page, so the forward arrow is hidden.
				nextButton.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Moves back one step. It only swaps visibility and recalculates nothing; on step 0 no case
	 * matches and nothing happens.
	 */
	public void onClick_previous_fragment(View view) {
		final ImageView previousButton = findViewById(R.id.button_calc_previous);
		final ImageView nextButton = findViewById(R.id.button_calc_next);
		fTrans1 = getFragmentManager().beginTransaction();
		switch (step) {
			case 1:
				fTrans1.hide(frag_dopIngred_calc);
				fTrans1.show(frag_vol_calc);
				fTrans1.commit();
				step = 0;
				previousButton.setVisibility(View.INVISIBLE);
				break;
			case 2:
				fTrans1.hide(frag_pause_calc);
				fTrans1.show(frag_dopIngred_calc);
				fTrans1.commit();
				step = 1;
				break;
			case 3:
				fTrans1.hide(frag_hop_calc);
				fTrans1.show(frag_pause_calc);
				fTrans1.commit();
				step = 2;
				break;
			case 4:
				fTrans1.hide(frag_yeast_calc);
				fTrans1.show(frag_hop_calc);
				fTrans1.commit();
				step = 3;
				break;
			case 5:
				fTrans1.hide(frag_carbo_calc);
				fTrans1.show(frag_yeast_calc);
				fTrans1.commit();
				step = 4;
				break;
			case 6:
				fTrans1.hide(frag_dop_calc);
				fTrans1.show(frag_carbo_calc);
				fTrans1.commit();
				step = 5;
				nextButton.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	public void click_ingred() {
		// Opens the Ingredients activity; the popup menu calls this.
		startActivity(new Intent(this, Ingredients.class));
	}

	/**
	 * Closes the screen only on a second press within 2000 ms. With a press at t=10000 and another
	 * at t=11500, 12000 > 11500, so finish() runs. Otherwise a toast asks for another press.
	 */
	public void click_back(View view) {
		if ((back_pressed + 2000) > System.currentTimeMillis()) {
			finish();
		} else {
			Toast.makeText(getBaseContext(),
					getString(R.string.calc_exit_recipe),
					Toast.LENGTH_SHORT).show();
		}
		// The time is updated on every press, so a third press 2.5 s after the second only shows
		// the toast again.
		back_pressed = System.currentTimeMillis();
	}
	
	public void click_setting() {
		// Opens the settings dialog; the popup menu calls this.
		onCreateDialog();
	}
	
	/**
	 * Builds the settings dialog for Isparenie and Absorb. It fills both fields from
	 * "calc_settings", checks the entered values on OK, and then saves them and recalculates the
	 * fragments that use them.
	 */
	protected void onCreateDialog() {
		final LayoutInflater li = LayoutInflater.from(this);
		View dialogView = li.inflate(R.layout.alert_settings_calc, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
		builder.setView(dialogView);
		final AlertDialog alertDialog = builder.create();
		// One four-character filter is shared by both fields. For example "12.5" fits, but a fifth
		// character cannot be typed.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(4);
		TextView setting_ok = dialogView.findViewById(R.id.button_calc_settins_ok);
		TextView setting_cancel = dialogView.findViewById(R.id.button_calc_settins_cancel);
		final SharedPreferences mSettings = getSharedPreferences("calc_settings", MODE_PRIVATE);
		final EditText edittext_ispar = dialogView.findViewById(R.id.edittext_calc_settins_isparen);
		edittext_ispar.setFilters(FilterArray);
		// A number keyboard with a decimal point; the signed flag is not set.
		edittext_ispar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Both fields are registered with checkAll for focus changes.
		checkAll.setOnFocusChangeListener(edittext_ispar);
		final EditText edittext_absorb = dialogView.findViewById(R.id.edittext_calc_settings_absorb);
		edittext_absorb.setFilters(FilterArray);
		edittext_absorb.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		checkAll.setOnFocusChangeListener(edittext_absorb);
		TextView help_1 = dialogView.findViewById(R.id.button_calc_alert_1);
		// The two help buttons each open a separate dialog built from the help layout, with a
		// different text.
		help_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LayoutInflater layoutInflaterAlert = LayoutInflater.from(Calculator.this);
				View alertLayout = layoutInflaterAlert.inflate(R.layout.alert_calc_help, null);
				AlertDialog.Builder alert = new AlertDialog.Builder(Calculator.this, R.style.AlertDialogTheme);
				alert.setView(alertLayout);
				AlertDialog dialog = alert.create();
				TextView helpText = alertLayout.findViewById(R.id.textview_calc_help);
				helpText.setText(R.string.alert_help_1);
				dialog.show();
			}
		});
		TextView help_2 = dialogView.findViewById(R.id.button_calc_alert_2);
		help_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LayoutInflater layoutInflaterAlert = LayoutInflater.from(Calculator.this);
				View alertLayout = layoutInflaterAlert.inflate(R.layout.alert_calc_help, null);
				AlertDialog.Builder alert = new AlertDialog.Builder(Calculator.this, R.style.AlertDialogTheme);
				alert.setView(alertLayout);
				AlertDialog dialog = alert.create();
				TextView helpText = alertLayout.findViewById(R.id.textview_calc_help);
				helpText.setText(R.string.alert_help_2);
				dialog.show();

			}
		});
		// Formatted with Locale.ENGLISH so the decimal mark is '.', which Float.valueOf can parse
		// back. A stored 1.1f is shown as "1.1".
		if (mSettings.contains("Isparenie")) {
			edittext_ispar.setText(String.format(Locale.ENGLISH, "%.1f",
					mSettings.getFloat("Isparenie", 0)));
		}
		if (mSettings.contains("Absorb")) {
			edittext_absorb.setText(String.format(Locale.ENGLISH, "%.1f",
					mSettings.getFloat("Absorb", 0)));
		}
		setting_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = getSharedPreferences("calc_settings", MODE_PRIVATE).edit();
				// If a field is empty or cannot be parsed, its value stays 0, which passes both
				// checks below and is saved as 0.
				float isparenie = 0;
				float absorb = 0;
				try {
					isparenie = Float.valueOf(edittext_ispar.getText().toString());
				} catch (NumberFormatException ignored) {
				}
				try {
					absorb = Float.valueOf(edittext_absorb.getText().toString());
				} catch (NumberFormatException ignored) {
				}
				// The checks run in order and only the first failure is shown. For example,
				// Isparenie 120 gives the Isparenie error, and Absorb "4" gives the Absorb error.
				// In both cases the dialog stays open, because dismiss() runs only in the success
				// branch.
				if (isparenie > 99.99) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.calc_ispar_error),
							Toast.LENGTH_SHORT).show();
				} else if (absorb > 3) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.calc_absorb_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// After saving, the fragments that use these settings recalculate: the volume
					// fragment's calc_final and update_vol, the hop IBU total, and the pause water
					// amounts.
					editor.putFloat("Isparenie", isparenie);
					editor.putFloat("Absorb", absorb);
					editor.apply();
					if (frag_vol_calc != null) {
                        frag_vol_calc.calc_final();
                    }
					frag_vol_calc.update_vol();
					if (frag_hop_calc != null) {
					    frag_hop_calc.ibu_total();
                    }
					if (frag_pause_calc != null) {
					    frag_pause_calc.update_water(recipe_zator_water, recipe_promiv_water,
                            recipe_all_water);
					    frag_pause_calc.fill_volume();
                    }
					alertDialog.dismiss();
				}
			}
		});
		setting_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel only closes the dialog; nothing is written.
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Same 2000 ms double-press rule as click_back, using the shared static timestamp.
		if ((back_pressed + 2000) > System.currentTimeMillis()) {
			super.onBackPressed();
		} else {
			Toast.makeText(getBaseContext(),
					getString(R.string.calc_exit_recipe),
					Toast.LENGTH_SHORT).show();
		}
		back_pressed = System.currentTimeMillis();
	}

	/**
	 * Opens a help dialog whose text depends on the visible step. The string names are offset by
	 * one from step 2 on, because the other-ingredients page has its own text: step 2 uses
	 * calc_help_1, and step 6 uses calc_help_5.
	 */
	public void click_help(View view) {
		LayoutInflater layoutInflaterAlert = LayoutInflater.from(this);
		final View alertLayout = layoutInflaterAlert.inflate(R.layout.alert_calc_help, null);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(alertLayout);
		TextView helpText = alertLayout.findViewById(R.id.textview_calc_help);
		switch (step) {
			case 0:
				helpText.setText(R.string.calc_help_0);
				break;
			case 1:
				helpText.setText(R.string.calc_help_otherIngred);
				break;
			case 2:
				helpText.setText(R.string.calc_help_1);
				break;
			case 3:
				helpText.setText(R.string.calc_help_2);
				break;
			case 4:
				helpText.setText(R.string.calc_help_3);
				break;
			case 5:
				helpText.setText(R.string.calc_help_4);
				break;
			case 6:
				helpText.setText(R.string.calc_help_5);
				break;
		}
	}

	/**
	 * Asks for confirmation before the working recipe is discarded; only OK calls new_recipe.
	 */
	public void click_new_recipe() {
		final LayoutInflater layoutInflaterAlert = LayoutInflater.from(this);
		final View alertLayout = layoutInflaterAlert.inflate(R.layout.alert_new_recipe, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(alertLayout);
		final TextView newRecipeOk = alertLayout.findViewById(R.id.button_new_recipe_ok);
		newRecipeOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new_recipe();
				dialog.dismiss();
			}
		});
		final TextView newRecipeCancel = alertLayout.findViewById(R.id.button_new_recipe_cansel);
		newRecipeCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * recipe values collected from the fragments
	 */
	Float recipe_sg = 0f;
	/**
	 * These cached results are filled by the callbacks: sg values by remember_sg, fg and abv by
	 * remember_fg_abv, srm by remember_srm. They are read by save_pdf and save_recipe_toDB.
	 */
	Float recipe_sg_ferment = 0f;
	Float recipe_fg = 0f;
	Double recipe_abv = 0.;
	Double recipe_srm = 0.;
	/**
	 * Set by both remember_vol and remember_grain, so whichever ran last decides its value.
	 */
	Float recipe_vol = 0f;
	/**
	 * The three water amounts come from remember_vol and are passed to the pause fragment's
	 * update_water.
	 */
	Float recipe_zator_water = 0f;
	Float recipe_vol_hop = 0f;
	Float recipe_promiv_water = 0f;
	Float recipe_all_water = 0f;
	Float recipe_time = 0f;
	Float recipe_effect = 0f;
	Float recipe_modul = 0f;
	Double recipe_ibu = 0.;
	/**
	 * Parallel grain arrays with 15 slots each, indexed up to recipe_grain_i. remember_grain
	 * replaces the array objects themselves.
	 */
	String[] recipe_grain_name = new String[15];
	float[] recipe_grain_massa = new float[15];
	String[] recipe_grain_spinner = new String[15];
	int[] recipe_grain_spinner_pos = new int[15];
	float[] recipe_grain_color = new float[15];
	float[] recipe_grain_extract = new float[15];
	float[] recipe_grain_percent = new float[15];
	float[] recipe_grain_percent_text = new float[15];
	String[] recipe_grain_fermentable = new String[15];
	String[] recipe_grain_fermentable_type = new String[15];
	int[] recipeFermentBoilTime = new int[15];
	Boolean[] recipe_grain_malt = new Boolean[15];
	/**
	 * The last filled grain index; -1 means no grain, so every loop bounded by <= recipe_grain_i
	 * skips.
	 */
	int recipe_grain_i = -1;
	//other Ingredient variable
	ArrayList<OtherIngredient> otherIngredienListArray = new ArrayList<>();
	/**
	 * Parallel hop arrays with 15 slots each, set by remember_hop and indexed up to recipe_hop_i.
	 */
	String[] recipe_hop_name = new String[15];
	String[] recipe_hop_spiner = new String[15];
	int[] recipe_hop_spinner_pos = new int[15];
	float[] recipe_hop_time = new float[15];
	float[] recipe_hop_massa = new float[15];
	float[] recipe_hop_ibu = new float[15];
	boolean[] recipe_hop_gran = new boolean[15];
	/**
	 * Like recipe_pause_i and recipe_yeast_i, this starts at the int default 0 until its
	 * remember_* callback sets it. save_recipe and save_recipe_toDB loop up to it inclusive.
	 */
	int recipe_hop_i;
	float[] recipe_hop_alfa = new float[15];
	/**
	 * Parallel pause arrays with 10 slots each. The names and heat labels are used for export, and
	 * the positions are used for storage.
	 */
	String[] recipe_pause_name = new String[10];
	int[] recipe_pause_name_position = new int[10];
	String[] recipe_pause_heat = new String[10];
	int[] recipe_pause_heat_position = new int[10];
	float[] recipe_pause_temp = new float[10];
	float[] recipe_pause_time = new float[10];
	int recipe_pause_i;
	/**
	 * Parallel yeast arrays with 10 slots each, set by remember_yeast.
	 */
	String[] recipe_yeast_name = new String[10];
	int[] recipe_yeast_spinner_pos = new int[10];
	String[] recipe_yeast_vnes = new String[10];
	float[] recipe_yeast_temp = new float[10];
	float[] recipe_yeast_atten = new float[10];
	String[] recipe_yeast_type = new String[10];
	String[] recipe_yeast_forma = new String[10];
	int recipe_yeast_i;
	/**
	 * Updated from the name field by save_recipe and save_pdf, and by load_recipe when a name is
	 * stored; save_recipe_click and save_recipe_toDB use it as the database key.
	 */
	String name_recipe = "";
	/**
	 * Carbonation values filled by remember_carbo. The sugar type text and the computed mass and
	 * abv go only into the export intent.
	 */
	boolean recipe_carbon;
	String recipe_type_sugar;
	float recipe_carbon_vol;
	float recipe_carbon_temp;
	float recipe_carbon_co2;
	float recipe_carbon_abv;
	float recipe_carbon_massa;
	int recipe_carbo_sugar_pos;


	@Override
	public void remember_sg(Float sg, Float sg_fermet) {
		if (frag_hop_calc != null) {
			frag_hop_calc.update_sg(sg);
		}
		if (frag_yeast_calc != null) {
			frag_yeast_calc.update_sg(sg, sg_fermet, malt_recipe,
					recipe_vol, recipe_effect);
		}
		if (frag_carbo_calc != null) {
			frag_carbo_calc.update_sg(sg);
		}
		recipe_sg = sg;
		recipe_sg_ferment = sg_fermet;
	}

	@Override
	public void remember_fg_abv(Float fg, Double abv) {
		if (frag_carbo_calc != null) {
			frag_carbo_calc.update_fg(fg);
		}
		if (frag_yeast_calc != null) {
			frag_final_calc.set_text_fg_abv(fg, abv);
		}
		recipe_fg = fg;
		recipe_abv = abv;
	}

	@Override
	public void remember_abv_carbo(Double abv) {
		recipe_abv = abv;
	}

	@Override
	public void remember_srm(Double srm) {
		recipe_srm = srm;
	}

	@Override
	public void remember_recipe(Float time, Float effect, Float modul) {
		recipe_time = time;
		recipe_effect = effect;
		recipe_modul = modul;
	}

	@Override
	public void remember_vol(Float vol, Float promiv_water, Float all_water,
							 Float vol_hop, Float zator_water) {
		recipe_vol = vol;
		recipe_promiv_water = promiv_water;
		recipe_all_water = all_water;
		recipe_vol_hop = vol_hop;
		recipe_zator_water = zator_water;
		if (frag_hop_calc != null) {
			frag_hop_calc.update_vol(recipe_vol, recipe_vol_hop);
		}
		if ((frag_carbo_calc.getView()) != null) {
			frag_carbo_calc.update_vol(recipe_vol);
			frag_carbo_calc.update_text_vol(recipe_vol);
		}
	}

	@Override
	public void remember_ibu(Double ibu_f) {
		recipe_ibu = ibu_f;
		if (frag_final_calc.getView() != null) {
			frag_final_calc.set_text_ibu(recipe_ibu);
		}
	}

	@Override
	public void remember_grain(String[] name_r, float[] massa_r, String[] spinner_r,
							   int[] spinner_pos_r, float[] percent_r,
							   float[] percent_text_r, String[] fermentable,
							   Boolean[] malt,
							   String[] fermentableType, int i, float[] color_r,
                               float[] extract_r,
                               int[] fermentBoilTimeR, float vol, float effect, float time, float modul) {
		recipe_grain_name = name_r;
		recipe_grain_massa = massa_r;
		recipe_grain_percent = percent_r;
		recipe_grain_percent_text = percent_text_r;
		recipe_grain_color = color_r;
		recipe_grain_extract = extract_r;
		recipe_grain_spinner = spinner_r;
		recipe_grain_spinner_pos = spinner_pos_r;
		recipe_grain_fermentable = fermentable;
		recipe_grain_fermentable_type = fermentableType;
		recipeFermentBoilTime = fermentBoilTimeR;
		recipe_grain_malt = malt;
		recipe_grain_i = i;
		recipe_vol = vol;
		recipe_effect = effect;
		recipe_time = time;
		recipe_modul = modul;
	}

	@Override
	public void remember_hop(String[] name_r, String[] spiner_r, int[] spinner_t,
							 float[] time_hop_r,
							 float[] massa_hop_r, float[] ibu_hop_r, boolean[] gran_hop_r,
							 Integer hop_i,
							 float[] hop_alfa_r) {
		recipe_hop_name = name_r;
		recipe_hop_spiner = spiner_r;
		recipe_hop_spinner_pos = spinner_t;
		recipe_hop_time = time_hop_r;
		recipe_hop_massa = massa_hop_r;
		recipe_hop_ibu = ibu_hop_r;
		recipe_hop_gran = gran_hop_r;
		recipe_hop_i = hop_i;
		recipe_hop_alfa = hop_alfa_r;
	}

	@Override
	public void remember_pause(String[] name_r, String[] name_he, int[] position_r,
							   int[] position_he, float[] temp_r, float[] time_r, int i) {
		recipe_pause_name = name_r;
		recipe_pause_name_position = position_r;
		recipe_pause_heat = name_he;
		recipe_pause_heat_position = position_he;
		recipe_pause_temp = temp_r;
		recipe_pause_time = time_r;
		recipe_pause_i = i;
	}

	@Override
	public void remember_yeast(String[] name, int[] spinnerpos, String[] vnes, float[] temp,
							   float[] atten, String[] type, String[] forma, int i) {
		recipe_yeast_name = name;
		recipe_yeast_spinner_pos = spinnerpos;
		recipe_yeast_vnes = vnes;
		recipe_yeast_temp = temp;
		recipe_yeast_atten = atten;
		recipe_yeast_type = type;
		recipe_yeast_forma = forma;
		recipe_yeast_i = i;
		frag_carbo_calc.update_yeast(i);
	}

	@Override
	public void remember_carbo(boolean carbon, String type_sugar, int sugar_pos, float carbon_vol,
			float carbon_temp, float carbon_co2, float carbon_massa, float carbon_abv) {
		recipe_carbon = carbon;
		recipe_type_sugar = type_sugar;
		recipe_carbo_sugar_pos = sugar_pos;
		recipe_carbon_vol = carbon_vol;
		recipe_carbon_temp = carbon_temp;
		recipe_carbon_co2 = carbon_co2;
		recipe_carbon_massa = carbon_massa;
		recipe_carbon_abv = carbon_abv;
	}

	@Override
	public void remember_color_srm(int color_final, int color_dark, String srm_information, double lovibond) {
		if (frag_final_calc != null) {
			frag_final_calc.change_color(color_final, color_dark);
			frag_final_calc.set_text(srm_information, color_dark);
			if (color_dark == 0) {
				frag_final_calc.set_picture(lovibond);
			}
		}
	}

// activation one frag ask from another

	@Override
	public void ask_frag() {
		if (frag_yeast_calc.getView() != null) {
			frag_yeast_calc.calc_fg();
		}
		if (frag_hop_calc.getView() != null) {
			frag_hop_calc.hopRecyclerViewUpdate();
			frag_hop_calc.ibu_total();
		}
		if (frag_carbo_calc.getView() != null) {
			frag_carbo_calc.calc_carbon();
		}
	}

	@Override
	public void ask_carbo_cansel(int code) {
		// RESULT_OK (-1: the last yeast was deleted) switches carbonation off, if it is on.
		if (code == RESULT_OK) {
			if (frag_carbo_calc != null && !frag_carbo_calc.carbo_cansel) {
				frag_carbo_calc.carbo_cansel();
			}
		}
	}

	@Override
	public boolean ask_frag_carbo() {
		if (frag_carbo_calc != null) {
			if (!frag_carbo_calc.carbo_cansel) {
				frag_carbo_calc.calc_carbon();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void remember_abv_carbo(String abv_carbon) {
		if (frag_final_calc.getView() != null) {
			frag_final_calc.set_abv_carbo(abv_carbon);
		}
	}

	@Override
	public double remember_carbo_fg() {
		double fg = 0;
		if (frag_yeast_calc.getView() != null) {
			fg = frag_yeast_calc.calc_fg();
		}
		return fg;
	}

	@Override
	public void remember_malt(ArrayList<Malt> malt) {
		// Keeps the list reference used later by remember_sg.
		malt_recipe = malt;
	}

	/**
	 * Resets to an empty recipe. It clears the "calc_recipe" file, reloads the defaults, restarts
	 * the activity with the same intent, and clears every step fragment.
	 */
	private void new_recipe() {
		String CALC_RECIPE = "calc_recipe";
		SharedPreferences.Editor editor = getSharedPreferences(CALC_RECIPE, MODE_PRIVATE).edit();
		editor.clear();
		// commit() is synchronous, so the load_recipe call below already reads the emptied file.
		editor.commit();
		// This instance saves the recipe again when it pauses, so it takes the defaults too.
		load_recipe();
		Intent intent = getIntent();
		// finish() followed by startActivity() with the same intent opens a fresh instance. The
		// calls after this still act on the finishing one.
		finish();
		startActivity(intent);
		frag_vol_calc.clear_grain();
		frag_dopIngred_calc.clearOtherIngredient();
		frag_pause_calc.clear_pause();
		frag_hop_calc.clear_hop();
		frag_yeast_calc.clear_yeast();
		frag_carbo_calc.clear_carbo();
		frag_dop_calc.clear_dop_info();
        TextView textView_name = findViewById(R.id.editText_calc_name);
        textView_name.setText("");
        step = 0;
        load_frag();
        // -1 marks the grain list as empty again.
        recipe_grain_i = -1;
	}

	/**
	 * Shows the overflow menu as a popup anchored to the given view and routes each item to its
	 * handler.
	 */
	public void showPopupMenu(View view) {
		MenuBuilder menuBuilder = new MenuBuilder(this);
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.popupmenu, menuBuilder);
		MenuPopupHelper optionMenu = new MenuPopupHelper(this, menuBuilder, view);
		// MenuPopupHelper is used so the icons can be forced to show next to the item titles.
		optionMenu.setForceShowIcon(true);
		menuBuilder.setCallback(new MenuBuilder.Callback() {
			@Override
			public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu1:
						click_new_recipe();
						return true;
					case R.id.menu2:
						v_pro();
						return true;
					case R.id.menu3:
						load_recipe_fromDB();
						return true;
					case R.id.menu4:
						click_ingred();
						return true;
					case R.id.menu5:
						save_pdf();
						return true;
					case R.id.menu6:
						click_setting();
						return true;
					case R.id.menu7:
						change_language();
						return true;
					case R.id.menu8:
						star();
						return true;
				}
				// Any item id not listed here is reported as not handled.
				return false;
			}

			@Override
			public void onMenuModeChange(MenuBuilder menu) {
			}
		});
		optionMenu.show();
	}

	private void star() {
		// Opens the app's details page through ACTION_VIEW with a market URI.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.beer_calculator"));
		startActivity(intent);
	}

	/**
	 * Collects the whole recipe into an intent for Calc_itog. Every fragment is first made to push
	 * its current inputs, so the cached fields are up to date.
	 */
	public void save_pdf() {
		TextView textView_name = findViewById(R.id.editText_calc_name);
		// An empty name is replaced with the calc_no_name string for the export.
		if (textView_name.getText().toString().equals("")) {
			name_recipe = getString(R.string.calc_no_name);
		} else {
			name_recipe = textView_name.getText().toString();
		}
		frag_vol_calc.fill_grain();
		frag_pause_calc.fill_pause();
		frag_hop_calc.fill_hop();
		frag_yeast_calc.fill_yeast();
		frag_carbo_calc.fill_carbon();
		frag_dop_calc.fill_dop_info();
		frag_dopIngred_calc.updateOtherIngredient();
		// Each list goes out as its arrays together with its last index (grain_i, hop_i, pause_i,
		// yeast_i), so the receiver knows how many slots are filled.
		Intent intent = new Intent(this, Calc_itog.class);
		intent.putExtra("name_recipe", name_recipe);
		intent.putExtra("sg", recipe_sg);
		intent.putExtra("fg", recipe_fg);
		intent.putExtra("abv", recipe_abv);
		intent.putExtra("srm", recipe_srm);
		intent.putExtra("vol", recipe_vol);
		intent.putExtra("promiv_water", recipe_promiv_water);
		intent.putExtra("zator_water", recipe_zator_water);
		intent.putExtra("time", recipe_time);
		intent.putExtra("effect", recipe_effect);
		intent.putExtra("modul", recipe_modul);
		intent.putExtra("ibu", recipe_ibu);
		intent.putExtra("grain_name", recipe_grain_name);
		intent.putExtra("grain_massa", recipe_grain_massa);
		intent.putExtra("grain_spinner", recipe_grain_spinner);
		intent.putExtra("grain_percent", recipe_grain_percent_text);
		intent.putExtra("grain_i", recipe_grain_i);
		intent.putExtra("otherIngredient", otherIngredienListArray);
		intent.putExtra("hop_name", recipe_hop_name);
		intent.putExtra("hop_spinner", recipe_hop_spiner);
		intent.putExtra("hop_time", recipe_hop_time);
		intent.putExtra("hop_massa", recipe_hop_massa);
		intent.putExtra("hop_ibu", recipe_hop_ibu);
		intent.putExtra("hop_gran", recipe_hop_gran);
		intent.putExtra("hop_i", recipe_hop_i);
		intent.putExtra("pause_name", recipe_pause_name);
		intent.putExtra("pause_heat", recipe_pause_heat);
		intent.putExtra("pause_temp", recipe_pause_temp);
		intent.putExtra("pause_time", recipe_pause_time);
		intent.putExtra("pause_i", recipe_pause_i);
		intent.putExtra("yeast_name", recipe_yeast_name);
		intent.putExtra("yeast_vnes", recipe_yeast_vnes);
		intent.putExtra("yeast_name", recipe_yeast_name);
		intent.putExtra("yeast_temp", recipe_yeast_temp);
		intent.putExtra("yeast_atten", recipe_yeast_atten);
		intent.putExtra("yeast_type", recipe_yeast_type);
		intent.putExtra("yeast_forma", recipe_yeast_forma);
		intent.putExtra("yeast_i", recipe_yeast_i);
		intent.putExtra("carbon", recipe_carbon);
		intent.putExtra("type_sugar", recipe_type_sugar);
		intent.putExtra("carbon_vol", recipe_carbon_vol);
		intent.putExtra("carbon_temp", recipe_carbon_temp);
		intent.putExtra("carbon_co2", recipe_carbon_co2);
		intent.putExtra("carbon_massa", recipe_carbon_massa);
		intent.putExtra("carbon_abv", recipe_carbon_abv);
		intent.putExtra("dop_info", frag_dop_calc.recipe_dop_info);
		startActivity(intent);
	}

	/**
	 * Stores the current recipe in the database under its name. It refreshes every fragment, saves
	 * to preferences, rejects a blank name, and asks for confirmation before overwriting an
	 * existing recipe.
	 */
	private void save_recipe_click() {
		frag_vol_calc.fill_grain();
		frag_pause_calc.fill_pause();
		frag_hop_calc.fill_hop();
		frag_yeast_calc.fill_yeast();
		frag_carbo_calc.fill_carbon();
		frag_dop_calc.fill_dop_info();
		frag_dopIngred_calc.updateOtherIngredient();
		// save_recipe also reads the name field into name_recipe, so the checks below use the
		// current text.
		save_recipe();
		mDBHelper = new BeerDBHelper(this);
		try {
			mDb = mDBHelper.getWritableDatabase();
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
		// Only the exact strings "", " " and "  " are rejected here.
		if (name_recipe.equals("") || name_recipe.equals(" ") || name_recipe.equals("  ")) {
			Toast.makeText(getBaseContext(),
					getString(R.string.calc_save_error1),
					Toast.LENGTH_SHORT).show();
		} else {
			String[] args = new String[]{name_recipe};
			// The lookup is by name only, so the name acts as the recipe's key in the recipe
			// table.
			Cursor cursorBD = mDb.query("recipe", null, "Name = ?",
					args,  null, null, null);
			if (cursorBD.getCount() >= 1) {//проверка есть ли в БД такое имя
				LayoutInflater layoutInflaterAlert = LayoutInflater.from(this);
				final View alertLayout = layoutInflaterAlert.inflate(R.layout.alert_new_recipe, null);
				AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
				alert.setView(alertLayout);
				final AlertDialog alertDialog = alert.create();
				TextView textViewAlert = alertLayout.findViewById((R.id.text_alert));
				textViewAlert.setText(R.string.calc_save_error2);
				TextView ok_button = alertLayout.findViewById(R.id.button_new_recipe_ok);
				TextView cancel_button = alertLayout.findViewById(R.id.button_new_recipe_cansel);
				ok_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirming passes the name as oldName, which makes save_recipe_toDB
						// update the existing row instead of inserting a new one.
						save_recipe_toDB(name_recipe);
						alertDialog.cancel();
					}
				});
				cancel_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.cancel();
					}
				});
				alertDialog.show();
			} else save_recipe_toDB(null);
			// The cursor is closed right away; the dialog listeners do not use it.
			cursorBD.close();
		}

	}

	/**
	 * Writes the main recipe row, then one child row per grain, other ingredient, pause, hop and
	 * yeast. A null oldName inserts a new row; otherwise the row with that name is updated.
	 */
	private void save_recipe_toDB(String oldName) {
		mDBHelper = new BeerDBHelper(this);
		try {
			mDb = mDBHelper.getWritableDatabase();
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
		ContentValues insert_recipe = new ContentValues();// main recipe
		insert_recipe.put("name", name_recipe);
		insert_recipe.put("volume", recipe_vol);
		insert_recipe.put("effect", recipe_effect);
		insert_recipe.put("time", recipe_time);
		insert_recipe.put("modul", recipe_modul);
		// The boolean is stored as the integer 1 or 0.
		if (recipe_carbon) {
			insert_recipe.put("carbo", 1);
		} else {
			insert_recipe.put("carbo", 0);
		}
		insert_recipe.put("carbo_spin_pos", recipe_carbo_sugar_pos);
		insert_recipe.put("carbo_vol", recipe_carbon_vol);
		insert_recipe.put("carbo_temp", recipe_carbon_temp);
		insert_recipe.put("carbo_co2", recipe_carbon_co2);

		Alco.Alco_calc alco_calc_sg = new Alco.Alco_calc(recipe_sg, 0f);
		Float sg_og = alco_calc_sg.sg_og();
		// Stored as text combining both scales, e.g. "1.048 (12.0 °P)" when sg_og() returns 1.0484
		// and recipe_sg is 12.04.
		insert_recipe.put("sg", String.format(Locale.ENGLISH, "%.3f",
				sg_og) + " (" + String.format(Locale.ENGLISH, "%.1f",
				recipe_sg) + " °P)");
		Alco.Alco_calc alco_calc_fg = new Alco.Alco_calc(recipe_fg, 0f);
		Float plato_og = alco_calc_fg.plato_og();
		// The fg text has the same form, with the cached fg first and the Plato value from
		// plato_og() in brackets.
		insert_recipe.put("fg", String.format(Locale.ENGLISH, "%.3f",
				recipe_fg) + " (" + String.format(Locale.ENGLISH, "%.1f",
				plato_og) + " °P)");
		insert_recipe.put("color", recipe_srm);
		// rint rounds half to even and the result is capped at 40: 12.5 becomes 12, 12.6 becomes
		// 13, and 43.7 becomes 44 and then 40.
		double round_srm = Math.rint(recipe_srm);
		if (round_srm > 40) {
			round_srm = 40.0;
		}
		int int_srm = (int) round_srm;
		insert_recipe.put("intSRM", int_srm);
		insert_recipe.put("alco",
				String.format(Locale.ENGLISH, "%.1f", recipe_abv));
		insert_recipe.put("IBU",
				String.format(Locale.ENGLISH, "%.1f", recipe_ibu));
		insert_recipe.put("dop_info", frag_dop_calc.recipe_dop_info);

		if (oldName == null) {
			mDb.insert("recipe", null, insert_recipe);
		} else {
			String[] args = new String[]{oldName};
			mDb.update("recipe", insert_recipe, "name =?", args);
		}

		// The id is taken as column 0 of the last row matching the name. If there is no match it
		// stays "", and every child row then gets that id.
		String id_recipe = "";// main recipe id
		String name_glavnyi_id = String.valueOf(name_recipe);
		Cursor cursor = mDb.query("recipe", null, "name = ?",
				new String[]{name_glavnyi_id}, null, null, null);
		int count = cursor.getCount();
		if (count >= 1) {
			while (cursor.moveToNext()) {
				id_recipe = cursor.getString(0);
			}
		}
		cursor.close();
		
		// When overwriting, the old child rows are deleted before the new ones are inserted, so
		// edits replace rows instead of adding to them.
		if (oldName != null) {
			String[] args = new String[]{id_recipe};
			mDb.delete("recipe_grain", "id_recipe =?", args);
			mDb.delete("recipe_fermentable", "id_recipe =?", args);
			mDb.delete("recipe_otherIngred", "id_recipe =?", args);
			mDb.delete("recipe_pause", "id_recipe =?", args);
			mDb.delete("recipe_hop", "id_recipe =?", args);
			mDb.delete("recipe_yeast", "id_recipe =?", args);
		}
		
		for (int i = 0; i <= recipe_grain_i; i++) {
			// The malt flag decides the table: malts go to recipe_grain, and other fermentables go
			// to recipe_fermentable with their extra fields.
			if (recipe_grain_malt[i]) {
				ContentValues insert_grain = new ContentValues();
				insert_grain.put("id_recipe", id_recipe);
				insert_grain.put("grain_name", recipe_grain_name[i]);
				insert_grain.put("grain_massa", recipe_grain_massa[i]);
				insert_grain.put("grain_color", recipe_grain_color[i]);
				insert_grain.put("grain_extract", recipe_grain_extract[i]);
				insert_grain.put("grain_percent", recipe_grain_percent[i]);
				insert_grain.put("grain_spin_pos", recipe_grain_spinner_pos[i]);
				mDb.insert("recipe_grain", null, insert_grain);
			} else {
				ContentValues insert_grain = new ContentValues();
				insert_grain.put("id_recipe", id_recipe);
				insert_grain.put("ferment_name", recipe_grain_name[i]);
				insert_grain.put("ferment_massa", recipe_grain_massa[i]);
				insert_grain.put("ferment_color", recipe_grain_color[i]);
				insert_grain.put("ferment_extract", recipe_grain_extract[i]);
				insert_grain.put("ferment_percent", recipe_grain_percent[i]);
				insert_grain.put("ferment_spin_pos", recipe_grain_spinner_pos[i]);
				insert_grain.put("ferment_fermentable", recipe_grain_fermentable[i]);
				insert_grain.put("ferment_type", recipe_grain_fermentable_type[i]);
                insert_grain.put("ferment_boilTime",
                        recipeFermentBoilTime[i]);// time fermentables boil
				mDb.insert("recipe_fermentable", null, insert_grain);
			}
		}
		// This loop uses the list size; the loops that follow use inclusive last indices.
		for (int i = 0; i < otherIngredienListArray.size(); i++) {// save other ingredient
			ContentValues insert_grain = new ContentValues();
			insert_grain.put("id_recipe", id_recipe);
			insert_grain.put("name",
					otherIngredienListArray.get(i).name);
			insert_grain.put("massa",
					otherIngredienListArray.get(i).massa);
			insert_grain.put("spinPos",
					otherIngredienListArray.get(i).addSpinPosition);
			insert_grain.put("boilTime",
					otherIngredienListArray.get(i).boilTime);
			mDb.insert("recipe_otherIngred", null, insert_grain);
		}
		for (int i = 0; i <= recipe_pause_i; i++) {
			ContentValues insert_grain = new ContentValues();
			insert_grain.put("id_recipe", id_recipe);
			insert_grain.put("pause_name_pos", recipe_pause_name_position[i]);
			insert_grain.put("pause_heat_pos", recipe_pause_heat_position[i]);
			insert_grain.put("pause_temp", recipe_pause_temp[i]);
			insert_grain.put("pause_time", recipe_pause_time[i]);
			mDb.insert("recipe_pause", null, insert_grain);
		}
		for (int i = 0; i <= recipe_hop_i; i++) {
			ContentValues insert_grain = new ContentValues();
			insert_grain.put("id_recipe", id_recipe);
			insert_grain.put("hop_name", recipe_hop_name[i]);
			insert_grain.put("hop_time", recipe_hop_time[i]);
			insert_grain.put("hop_massa", recipe_hop_massa[i]);
			insert_grain.put("hop_alfa", recipe_hop_alfa[i]);
			// The boolean is stored as the integer 1 or 0, like carbo.
			if (recipe_hop_gran[i]) {
				insert_grain.put("hop_gran", 1);
			} else {
				insert_grain.put("hop_gran", 0);
			}
			insert_grain.put("hop_spin_pos", recipe_hop_spinner_pos[i]);
			mDb.insert("recipe_hop", null, insert_grain);
		}
		for (int i = 0; i <= recipe_yeast_i; i++) {
			ContentValues insert_grain = new ContentValues();
			insert_grain.put("id_recipe", id_recipe);
			insert_grain.put("yeast_name", recipe_yeast_name[i]);
			insert_grain.put("yeast_spin_pos", recipe_yeast_spinner_pos[i]);
			insert_grain.put("yeast_temp", recipe_yeast_temp[i]);
			insert_grain.put("yeast_atten", recipe_yeast_atten[i]);
			insert_grain.put("yeast_type", recipe_yeast_type[i]);
			insert_grain.put("yeast_forma", recipe_yeast_forma[i]);
			mDb.insert("recipe_yeast", null, insert_grain);
		}
		// The confirmation includes the recipe name through a format string resource.
		Toast.makeText(getBaseContext(),
				getString(R.string.calc_save_ok, this.name_recipe),
				Toast.LENGTH_SHORT).show();
	}
	
	private void load_recipe_fromDB() {
		// CLEAR_TOP makes an existing Calc_recipe instance in the task come to the front instead
		// of a second one being stacked.
		Intent intent = new Intent(this, Calc_recipe.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Lets the user pick "default", "UK" or "RU". Each choice is only written to "lang" and the
	 * dialog closed; the new language takes effect the next time change_lang runs in onCreate.
	 */
	private void change_language() {
		LayoutInflater layoutInflaterAlert = LayoutInflater.from(this);
		final View alertLayout = layoutInflaterAlert.inflate(R.layout.alert_lang_setting, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
		alert.setView(alertLayout);
		final AlertDialog alertDialog = alert.create();
		final SharedPreferences preferences = getSharedPreferences("calc_settings", MODE_PRIVATE);
		String main_language = preferences.getString("lang", "default");
		RadioButton button_def = alertLayout.findViewById(R.id.button_def);
		button_def.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("lang", "default");
				editor.apply();
				alertDialog.cancel();
			}
		});
		final RadioButton button_en = alertLayout.findViewById(R.id.button_en);
		button_en.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("lang", "UK");
				editor.apply();
				alertDialog.cancel();
			}
		});
		final RadioButton button_ru = alertLayout.findViewById(R.id.button_ru);
		button_ru.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("lang", "RU");
				editor.apply();
				alertDialog.cancel();
			}
		});
		//locale default check button
		switch (main_language) {
			case "default":
				button_def.setChecked(true);
				break;
			case "UK":
				button_en.setChecked(true);
				break;
			case "RU":
				button_ru.setChecked(true);
				break;
		}
		alertDialog.show();
	}

	/**
	 * Applies the stored language to this activity's resources. "default" is resolved through
	 * "lang_def", which falls back to "en".
	 */
	public void change_lang() {// locale loading when change orientation
		SharedPreferences preferences = getSharedPreferences("calc_settings", MODE_PRIVATE);
		lang = preferences.getString("lang", "default");
		if (lang.equals("default")) {
			lang = preferences.getString("lang_def", "en");
		}
		locale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Updating the Resources configuration is what makes getString and layout inflation after
		// this call use the new locale.
		conf.locale = locale;
		res.updateConfiguration(conf, dm);
		// On API 17 and above configuration.setLocale is used. Older versions set the JVM default
		// locale and update the base context's resources directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Configuration configuration = getBaseContext().getResources().getConfiguration();
			configuration.setLocale(new Locale(lang));
			getBaseContext().getApplicationContext().createConfigurationContext(configuration);
		} else {
			locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = getBaseContext().getResources().getConfiguration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	public void rememberOtherIngredients(ArrayList<OtherIngredient> otherIngredientListArray) {
		// Copies the list into a new ArrayList, so later adds or removes in the fragment's list do
		// not change this one. The elements themselves are shared.
		this.otherIngredienListArray = new ArrayList<>(otherIngredientListArray);
	}

//pro

	public void v_pro() {
		// Reuses the confirmation layout to offer the paid version; OK opens that app's details
		// page through ACTION_VIEW and closes the dialog.
		LayoutInflater layoutInflaterAlert = LayoutInflater.from(this);
		final View alertLayout = layoutInflaterAlert.inflate(R.layout.alert_new_recipe, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
		alert.setView(alertLayout);
		final AlertDialog alertDialog = alert.create();
		TextView info_text = alertLayout.findViewById(R.id.text_alert);
		TextView ok = alertLayout.findViewById(R.id.button_new_recipe_ok);
		TextView cancel = alertLayout.findViewById(R.id.button_new_recipe_cansel);
		info_text.setText(R.string.string_pro);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse
						("market://details?id=com.beer_calculator_pro"));
				startActivity(intent);
				alertDialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.cancel();
			}
		});
		alertDialog.show();
	}
}
