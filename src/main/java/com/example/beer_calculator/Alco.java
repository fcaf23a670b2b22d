/*
 * Beer alcohol calculator screen that turns an original and a final gravity into an ABV and an
 * apparent attenuation. The gravities are entered either as specific gravity (SG) in masked fields
 * or as degrees Plato in plain fields, and the shared mark flag says which pair is active. Every
 * text change and the formula checkbox recompute through calc_og or calc_plato, which validate the
 * input and fall back to print_error. The radio buttons convert the current values between units
 * through SgtoPlato and PlatotoSG, and the nested Alco_calc does the unit conversions and the ABV
 * formulas.
 */
package com.example.beer_calculator;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import java.util.Locale;

public class Alco extends AppCompatActivity {
	/**
	 * The checkbox choice of ABV formula. Each screen starts with the box unchecked, so it starts
	 * with the standard formula.
	 */
	boolean mark_alter;

	/**
	 * Both gravities must lie between min_og and max_og (1.001 to 1.232) in SG mode, and may be at
	 * most max_plato in Plato mode.
	 */
	final  double max_og;
	final  double max_plato;
	final  double min_og;

	/**
	 * Set after construction only by SgtoPlato and PlatotoSG, and read by every recalculation to
	 * pick the SG or the Plato path.
	 */
	boolean mark;//og=true
	boolean initialized;

	public Alco() {
		max_og = 1.232;
		max_plato = 50;
		min_og = 1.001;
		mark = true;
		initialized = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alco);

		// The watcher is attached before the mask and the starting text, so setting "048" already
		// triggers a recalculation; under the "1.###" mask the field shows 1.048.
		final MaskedEditText text_og = findViewById(R.id.editText_og);
		text_og.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		text_og.addTextChangedListener(getTextWatcher(text_og));
		text_og.setMask("1.###");
		text_og.setText("048");
		checkAll.setOnFocusChangeListener(text_og);

		final MaskedEditText text_fg = findViewById(R.id.editText_fg);
		text_fg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		text_fg.addTextChangedListener(getTextWatcher(text_fg));
		text_fg.setMask("1.###");
		text_fg.setText("007");
		checkAll.setOnFocusChangeListener(text_fg);

		final EditText text_plato_1 = findViewById(R.id.editText_plato1);
		final EditText text_plato_2 = findViewById(R.id.editText_plato2);
		text_plato_1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		text_plato_2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		checkAll.setOnFocusChangeListener(text_plato_1);
		checkAll.setOnFocusChangeListener(text_plato_2);
		text_plato_1.addTextChangedListener(getTextWatcher(text_plato_1));
		text_plato_2.addTextChangedListener(getTextWatcher(text_plato_2));
		// Limits each Plato field to four characters, such as "12.5" or "50"; both fields share
		// the same filter array.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(4);
		text_plato_1.setFilters(FilterArray);
		text_plato_2.setFilters(FilterArray);

		final TextView alcoTextView = findViewById(R.id.textView3);
		final TextView percentTextView = findViewById(R.id.textView_alco_percent);

		CheckBox checkBox_1 = findViewById(R.id.checkBox_alco);

		// Toggling the formula recomputes at once, in whichever unit mode is active.
		checkBox_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mark_alter = isChecked;
				if (mark)
					calc_og(text_og, text_fg, alcoTextView, percentTextView);
				else
					calc_plato(text_plato_1, text_plato_2, alcoTextView, percentTextView);
			}
		});

		// One explicit calculation after every field and listener is ready, so the default pair
		// 1.048 and 1.007 shows 5.4%.
		calc_og(text_og, text_fg, alcoTextView, percentTextView);
	}

	/**
	 * Puts "1." in front of each field's raw mask digits, so raw "048" becomes 1.048; text that
	 * cannot be parsed resets the field to "0" and uses 0, which the min_og check then rejects.
	 */
	private void calc_og(MaskedEditText text_og, MaskedEditText text_fg, TextView alcoTextView, TextView percentText){

		float og;
		float fg;
		try {
			og = Float.valueOf ("1." + text_og.getRawText());
		} catch (NumberFormatException e){
			text_og.setText("0");
			og = 0;
		}

		try {
			fg = Float.valueOf ("1." + text_fg.getRawText());
		} catch (NumberFormatException e){
			text_fg.setText("0");
			fg = 0;
		}

		Alco_calc alco_calc = new Alco_calc(og, fg);

		// Checks run in this order and stop at the first failure, leaving that field red and both
		// results at 0%; a field turns black again only when its own check is reached and passed.
		if (og > max_og){
			text_og.setTextColor(Color.RED);
			print_error();
			return;
		}
		text_og.setTextColor(Color.BLACK);

		if (fg > max_og){
			text_fg.setTextColor(Color.RED);
			print_error();
			return;
		}
		text_fg.setTextColor(Color.BLACK);

		if (og < min_og){
			text_og.setTextColor(Color.RED);
			print_error();
			return;
		}
		text_og.setTextColor(Color.BLACK);

		if (fg < min_og){
			text_fg.setTextColor(Color.RED);
			print_error();
			return;
		}
		text_fg.setTextColor(Color.BLACK);

		// A final gravity above the original shows a message in smaller text and 0% attenuation
		// instead of an ABV.
		if (og < fg){
			alcoTextView.setTextSize(18);
			alcoTextView.setText(R.string.og_fg);
			percentText.setText(getString(R.string.app_attenuation, 0F) + '%');
			return;
		}

		alcoTextView.setTextSize(30);
		// With the standard formula, 1.048 and 1.007 give 0.041 × 131.25 = 5.38, printed as
		// "5.4%".
		float abv = (float) alco_calc.abv(mark_alter); //рассчет об.алк.
		float plato_og = alco_calc.plato_og();
		float plato_fg = alco_calc.plato_fg();
		// 1.048 and 1.007 convert to about 11.91 and 1.80 °P, so 100 − 100 × 1.80 / 11.91 ≈ 84.9%.
		float percent = 100 - (100 * plato_fg / plato_og); //рассчет зброжуваемости
		alcoTextView.setText(String.format(Locale.ENGLISH,"%.1f", abv) + '%');
		percentText.setText(getString(R.string.app_attenuation, percent) + '%');
	}

	/**
	 * Plato counterpart of calc_og: text that cannot be parsed, including an empty field, goes
	 * straight to print_error without changing the field. A final gravity of 0 is rejected. abv2
	 * converts both values to SG before applying the formulas, while attenuation uses the Plato
	 * values directly; for example, 12 and 3 °P give 75%.
	 */
	private void calc_plato(EditText text_plato_1, EditText text_plato_2, TextView alcoTextView, TextView percentText){

		float og;
		float fg;
		try {
			og = Float.valueOf(text_plato_1.getText().toString());
			text_plato_1.setTextColor(Color.BLACK);
		} catch (NumberFormatException e){
			print_error();
			return;
		}

		try {
			fg = Float.valueOf(text_plato_2.getText().toString());
			text_plato_2.setTextColor(Color.BLACK);
		} catch (NumberFormatException e){
			print_error();
			return;
		}

		Alco_calc alco_calc = new Alco_calc(og, fg);

		if (og > max_plato){
			text_plato_1.setTextColor(Color.RED);
			print_error();
			return;
		}
		text_plato_1.setTextColor(Color.BLACK);

		if ((fg > max_plato) || (fg == 0)){
			text_plato_2.setTextColor(Color.RED);
			print_error();
			return;
		}
		text_plato_2.setTextColor(Color.BLACK);

		if (og < fg){
			alcoTextView.setTextSize(18);
			alcoTextView.setText(R.string.og_fg);
			percentText.setText(getString(R.string.app_attenuation, 0F) + '%');
			return;
		}

		alcoTextView.setTextSize(30);
		float abv = (float) alco_calc.abv2(mark_alter); //рассчет об.алк.

		float percent = 100 - (100 * fg / og); //рассчет зброжуваемости
		alcoTextView.setText(String.format(Locale.ENGLISH,"%.1f", abv) + '%');
		percentText.setText(getString(R.string.app_attenuation, percent) + '%');
	}

	/**
	 * Looks the result views up by id, so any branch can call it without arguments; it restores
	 * the full text size in case the og_fg message had shrunk it.
	 */
	private void print_error(){
		TextView alcoTextView = findViewById(R.id.textView3);
		TextView percentText = findViewById(R.id.textView_alco_percent);
		alcoTextView.setTextSize(30);
		alcoTextView.setText("0%");
		percentText.setText(getString(R.string.app_attenuation, 0F) + '%');
	}

	/**
	 * A conversion runs only when the tapped unit differs from the current mode, so tapping the
	 * active button again leaves the values as they are.
	 */
	public void onRadioClick(View view) {
		MaskedEditText text_og = findViewById(R.id.editText_og);
		MaskedEditText text_fg = findViewById(R.id.editText_fg);
		EditText text_plato_1 = findViewById(R.id.editText_plato1);
		EditText text_plato_2 = findViewById(R.id.editText_plato2);
		TextView alcoTextView = findViewById(R.id.textView3);
		TextView percentText = findViewById(R.id.textView_alco_percent);

		switch (view.getId()) {
			case R.id.radio_Plato:
				if (mark)
					SgtoPlato(text_og, text_fg, text_plato_1, text_plato_2);
				break;
			case R.id.radio_SG:
				if (!mark)
					PlatotoSG(text_og, text_fg, text_plato_1, text_plato_2);
				break;
		}
	}

	/**
	 * Parses the displayed text, including its "1." prefix. A non-zero value outside the SG range
	 * aborts the switch and puts the radio buttons back to SG; 0 passes through and converts to 0.
	 * On success, 1.048 becomes "11.9" in the Plato field.
	 */
	private void SgtoPlato(MaskedEditText text_og, MaskedEditText text_fg, EditText text_plato_1, EditText text_plato_2) {
		RadioButton radio_SG = findViewById(R.id.radio_SG);
		RadioButton radio_Plato = findViewById(R.id.radio_Plato);

		float og;
		float fg;

		try {
			og = Float.valueOf (text_og.getText().toString());
		} catch (NumberFormatException e){
			text_og.setText("0");
			og = 0;
		}

		if (((og > max_og) || (og < min_og)) && (og != 0)) {
			text_og.setTextColor(Color.RED);
			radio_SG.setChecked(true);
			radio_Plato.setChecked(false);
			print_error();
			return;
		}
		text_og.setTextColor(Color.BLACK);

		try {
			fg = Float.valueOf ( text_fg.getText().toString());
		} catch (NumberFormatException e){
			text_fg.setText("0");
			fg = 0;
		}

		if (((fg > max_og) || (fg < min_og)) && (fg != 0)) {
			text_fg.setTextColor(Color.RED);
			radio_SG.setChecked(true);
			radio_Plato.setChecked(false);
			print_error();
			return;
		}
		text_fg.setTextColor(Color.BLACK);

		Alco_calc alco_calc = new Alco_calc(og, fg);
		float plato_og = alco_calc.plato_og();
		float plato_fg = alco_calc.plato_fg();

		text_og.setVisibility(View.GONE);
		text_fg.setVisibility(View.GONE);
		text_plato_1.setVisibility(View.VISIBLE);
		text_plato_2.setVisibility(View.VISIBLE);

		text_plato_1.setText(String.format(Locale.ENGLISH,"%.1f", plato_og));
		text_plato_2.setText(String.format(Locale.ENGLISH,"%.1f", plato_fg));

		// mark is cleared last, so the recalculations fired by the setText calls above still read
		// the SG fields.
		mark = false;
	}

	/**
	 * Only max_plato is checked, and a failure puts the radio buttons back to Plato. Because the
	 * mask supplies the "1.", each field receives only the digits after the point of the converted
	 * value: 12 °P gives about 1.0484, and 0 gives "0.0" and so "0".
	 */
	private void PlatotoSG(MaskedEditText text_og, MaskedEditText text_fg, EditText text_plato_1, EditText text_plato_2) {
		RadioButton radio_SG = findViewById(R.id.radio_SG);
		RadioButton radio_Plato = findViewById(R.id.radio_Plato);

		float plato_og;
		float plato_fg;

		try {
			plato_og = Float.valueOf( text_plato_1.getText().toString());
		} catch (NumberFormatException e){
			text_plato_1.setText("0");
			plato_og = 0;
		}

		if (plato_og > max_plato){
			text_plato_1.setTextColor(Color.RED);
			radio_SG.setChecked(false);
			radio_Plato.setChecked(true);
			print_error();
			return;
		}
		text_plato_1.setTextColor(Color.BLACK);

		try {
			plato_fg = Float.valueOf (text_plato_2.getText().toString());
		} catch (NumberFormatException e){
			text_plato_2.setText("0");
			plato_fg = 0;
		}

		if (plato_fg > max_plato){
			text_plato_2.setTextColor(Color.RED);
			radio_SG.setChecked(false);
			radio_Plato.setChecked(true);
			print_error();
			return;
		}
		text_plato_2.setTextColor(Color.BLACK);

		Alco_calc alco_calc = new Alco_calc(plato_og, plato_fg);
		float og = alco_calc.sg_og();
		float fg = alco_calc.sg_fg();

		int dotPositionOg = String.valueOf (og).indexOf (".");
		int dotPositionFg = String.valueOf (fg).indexOf (".");
		String og_s = String.valueOf (og).substring (dotPositionOg + 1);
		String fg_s = String.valueOf (fg).substring (dotPositionFg + 1);

		text_og.setVisibility(View.VISIBLE);
		text_fg.setVisibility(View.VISIBLE);
		text_plato_1.setVisibility(View.GONE);
		text_plato_2.setVisibility(View.GONE);

		text_og.setText(og_s);
		text_fg.setText(fg_s);

		// As in SgtoPlato, mark changes only after the new text is set.
		mark = true;
	}

	/**
	 * Each watcher looks up all fields and result views itself and recomputes the whole result, so
	 * it does not matter which field changed.
	 */
	private TextWatcher getTextWatcher(final EditText text){
		final MaskedEditText text_og = findViewById(R.id.editText_og);
		final MaskedEditText text_fg = findViewById(R.id.editText_fg);
		final EditText text_plato_1 = findViewById(R.id.editText_plato1);
		final EditText text_plato_2 = findViewById(R.id.editText_plato2);

		final TextView alcoTextView = findViewById(R.id.textView3);
		final TextView percentTextView = findViewById(R.id.textView_alco_percent);

		return new TextWatcher() {
			@Override
			public void beforeTextChanged (CharSequence sequence,int i, int i1, int i2){
			}

			@Override
			public void onTextChanged ( CharSequence s, int start, int before, int count){
 				if (mark)
					calc_og(text_og, text_fg, alcoTextView, percentTextView);
				else
					calc_plato(text_plato_1, text_plato_2, alcoTextView, percentTextView);
			}

			@Override
			public void afterTextChanged (Editable editable){

			}
		};
	}

	public void click_back(View view) {
			finish();
	}

	/**
	 * show() comes before setContentView because the dialog installs its own layout when it is
	 * first shown, and that layout would replace the help layout.
	 */
	public void click_help(View view) {
		final View alertLayoutCalc = LayoutInflater.from(this).inflate(R.layout.alert_calc_help, null); //ссылка на файл разметки диалога
		final AlertDialog alertDialogCalc =  new AlertDialog.Builder(Alco.this).create();
		alertDialogCalc.show(); //отображаем наш диалог
		alertDialogCalc.setContentView(alertLayoutCalc); //передаем ему файл разметки

		TextView info = alertLayoutCalc.findViewById(R.id.textview_calc_help);
		info.setText(R.string.abv_help);
	}

	/**
	 * Holds one gravity pair, in SG or in Plato depending on the caller; every conversion maps 0
	 * to 0.
	 */
	static class Alco_calc{
		float og;
		float fg;

		Alco_calc(float og, float fg){
			this.og = og;
			this.fg = fg;
		}

		float plato_og(){
			if (og == 0)
				return 0;

			// Cubic SG-to-Plato polynomial in Horner form: 1.048 gives about 11.91 °P.
			return (float) (((og * 182.4601 - 775.6821) * og + 1262.7794) * og - 669.5622);
		}

		float plato_fg(){
			if (fg == 0)
				return 0;

			return (float) (((fg * 182.4601 - 775.6821) * fg + 1262.7794) * fg - 669.5622);
		}

		float sg_og(){
			if (og == 0)
				return 0;

			// 12 °P gives 1 + 12 / (258.6 − 10.55) ≈ 1.0484.
			return (float) (1 + (og/ (258.6-((og/258.2)*227.1))));
		}

		float sg_fg(){
			if (fg == 0)
				return 0;

			return (float) (1 + (fg/ (258.6-((fg/258.2)*227.1))));
		}

		double abv2 (boolean mark_alter){ //рассчет об.алк. для плато
			// Overwrites the stored Plato values with SG, so only one abv2 call per instance gives
			// a correct result; calc_plato builds a fresh instance each time.
			og = sg_og();
			fg = sg_fg();

			if (mark_alter)//если это аль и там идет другой расчет
				return (((og - fg) * 76.08) / (1.775 - og)) * (fg / 0.794);
			else
				return (og - fg) * 131.25;
		}

		double abv (boolean mark_alter){ //забор данных и рассчет об.алк.
			if (mark_alter)//если это аль и там идет другой расчет
				return (((og - fg) * 76.08) / (1.775 - og)) * (fg / 0.794);
			else
				return (og - fg) * 131.25;
		}
	}
}
