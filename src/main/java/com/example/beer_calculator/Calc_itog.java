/*
 * Shows a read-only summary of a brewing recipe, built entirely from extras in the launching
 * Intent, and lets the user print it or share it as an image. onCreate first applies the saved
 * language, then inflates the layout, and then runs the fill methods in order: general figures,
 * grain, other ingredients, mash pauses, hops, yeast and carbonation. Each list section adds one
 * TableRow with a single TextView per entry, or a single placeholder row when the list is empty.
 * Printing hides the bottom bar and sends the main view to the system print service. Sharing first
 * obtains storage permission, then renders the same view to a bitmap and offers it through a send
 * chooser.
 */
package com.example.beer_calculator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class Calc_itog extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when the
     * returned code equals this value.
     */
    int REQUEST_CODE_PERMISSION_WRITE = 0;
    /**
     * Name of the private SharedPreferences file that change_lang reads the "lang" and "lang_def"
     * keys from.
     */
    final String CALC_SETTINGS = "calc_settings";
    /**
     * Launching Intent, cached in onCreate; every fill method except fillOtherIngredient reads its
     * extras through this field, so it must be set before they run.
     */
    Intent intent;
    private Locale locale;
    private String lang;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so that the inflated layout and every later getString call
        // resolve resources in the chosen language.
        change_lang();
        setContentView(R.layout.activity_calc_itog);
        intent = getIntent();
        fill();
        fill_grain();
        fillOtherIngredient();
        fill_pause();
        fill_hop();
        fill_yeast();
        fill_carbon();
    }

    @Override
    protected void onResume(){
        // click_itog_save hides this bar before printing. Showing it again here restores it
        // whenever the activity returns to the foreground, for example after the print screen
        // closes.
        LinearLayout ll = findViewById(R.id.layout_itog_bar);
        ll.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void fill(){
        TextView comment_name = findViewById(R.id.textview_calc_comment_name);
        comment_name.setText(getIntent().getStringExtra("name_recipe"));
        TextView vol_og = findViewById(R.id.textview_calc_comment_vol);// Колличество пива в литрах, OG, FG
        // Missing numeric extras fall back to 0, so an absent value prints as zero rather than
        // failing.
        vol_og.setText(getString(R.string.calc_itog_vol, intent.getFloatExtra("vol", (float) 0.0)));
        TextView sg_og = findViewById(R.id.textview_calc_comment_sg);
        float sg = intent.getFloatExtra("sg", (float) 0.0);
        // The starting gravity is passed to the format twice: once converted through
        // Alco.Alco_calc.sg_og, built with a zero second argument, and once as the raw value.
        sg_og.setText(getString(R.string.calc_itog_sg, new Alco.Alco_calc(sg,(float) 0.0).sg_og(), sg));
        TextView fg = findViewById(R.id.textview_calc_comment_fg);
        float sg_fg = intent.getFloatExtra("fg", (float) 0.0);
        Alco.Alco_calc plato = new Alco.Alco_calc(sg_fg, (float) 0.0);
        // The final gravity is shown raw, followed by the value plato_og computes from it.
        fg.setText(getString(R.string.calc_itog_fg, sg_fg, plato.plato_og()));
        TextView abv = findViewById(R.id.textview_calc_comment_abv); // ABV, Time
        // The percent sign is appended after formatting, so the calc_itog_abv string holds only
        // the number.
        abv.setText(getString(R.string.calc_itog_abv, intent.getDoubleExtra("abv", 0.0)) + " %");
        TextView vremya = findViewById(R.id.textview_calc_comment_time);
        vremya.setText(getString(R.string.calc_itog_time, intent.getFloatExtra("time",(float) 0.0)));
        TextView effect = findViewById(R.id.textview_calc_comment_effect); // Утилизация сахаров
        effect.setText(getString(R.string.calc_itog_effect, intent.getFloatExtra("effect", (float) 0.0)) + " %");
        TextView modul = findViewById(R.id.textview_calc_comment_modul); //Модуль ложки
        modul.setText(getString(R.string.calc_itog_ratio, intent.getFloatExtra("modul", (float) 0.0)));
        double SRM = intent.getDoubleExtra("srm", 0.0); // SRM, EBC, Цвет
        TextView ebc = findViewById(R.id.textview_calc_comment_color);
        // EBC is derived as 1.97 times SRM, so 10 SRM is shown as 19.7 EBC next to it.
        ebc.setText(getString(R.string.calc_itog_color, SRM, (float) (1.97*SRM)));
        ImageView img = findViewById(R.id.imageView_calc_srm); //Изображение Цвета
        // SRM is rounded to the nearest whole number and capped at 40 to index SRMcolor.colors.
        // For example, 23.6 picks index 24 and 55.0 picks 40. Math.rint rounds halves to even, so
        // 12.5 picks 12.
        double srm_index = Math.rint(SRM)>40.0 ? 40.0 : Math.rint(SRM);
        img.setColorFilter(SRMcolor.colors[(int) srm_index]);
        TextView ibu = findViewById(R.id.textview_calc_comment_ibu); // IBU
        ibu.setText(getString(R.string.calc_itog_ibu, intent.getDoubleExtra("ibu", 0.0)));
        TextView water_zator = findViewById(R.id.textview_calc_comment_zator); // Затор
        // The water extras are read as floats with 0 as the default.
        water_zator.setText(getString(R.string.calc_itog_zator, intent.getFloatExtra("zator_water", 0)));
        TextView water_promiv = findViewById(R.id.textview_calc_comment_promiv); // Промывка
        water_promiv.setText(getString(R.string.calc_itog_promiv, intent.getFloatExtra("promiv_water", 0)));
        TextView dop_info = findViewById(R.id.textView_calc_dop_info);
        dop_info.setText(intent.getStringExtra("dop_info"));
    }

    @SuppressLint("SetTextI18n")
    private void fill_grain(){
        TableLayout table = findViewById(R.id.tableLayout_grain);
        // grain_i holds the index of the last grain, not a count. For example, 2 produces three
        // rows numbered 1 to 3, and -1 means there are no grains. Each grain array must therefore
        // hold at least grain_i + 1 elements.
        int grain_i = intent.getIntExtra("grain_i",0);
        String[] grain_name = intent.getStringArrayExtra("grain_name");
        String[] grain_spinner = intent.getStringArrayExtra("grain_spinner");
        float[] grain_percent = intent.getFloatArrayExtra("grain_percent");
        float[] grain_massa = intent.getFloatArrayExtra("grain_massa");
        if (grain_i>-1) {
            for (int i = 0; i <= grain_i; i++) {
                TableRow tr = new TableRow(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(params);
                TextView tv = new TextView(this);
                // Each row reads name, formatted mass, percent and the selected option text, all
                // from the same index of the parallel arrays.
                tv.setText((i + 1) + ". " + grain_name[i] + ": " + getString(R.string.calc_itog_grain_table, checkAll.fmt(grain_massa[i]), grain_percent[i]) + " " + grain_spinner[i]);
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(R.color.colorTextView));
                tr.addView(tv, 0);
                // Rows are inserted at index i in loop order, so the table lists grains in their
                // original order.
                table.addView(tr, i);
            }
        } else {
            TableRow tr = new TableRow(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            TextView tv = new TextView(this);
            // A single placeholder row stands in for the empty list.
            tv.setText(R.string.calc_itog_grain_no);
            tv.setTextSize(12);
            tv.setTextColor(getResources().getColor(R.color.colorTextView));
            tr.addView(tv,0);
            table.addView(tr,0);
        }
    }

    private void fillOtherIngredient() {
        TableLayout table = findViewById(R.id.tableLayoutOtherIngredients);
        // Each ingredient's addSpinPosition indexes this localized array to get the text for when
        // the ingredient is added.
        String[] spMas = getResources().getStringArray(R.array.calc_ferment_array);
        Bundle arguments = getIntent().getExtras();
        // Unlike the other sections, the ingredients come as one serialized list read from the
        // extras Bundle instead of parallel arrays.
        ArrayList <OtherIngredient> otherIngredients = (ArrayList)arguments.getSerializable("otherIngredient");
        // The section title is shown only when at least one ingredient exists and is hidden
        // otherwise, so an empty list leaves no heading.
        if (otherIngredients.size()>0) {
            View layoutOtherIngredientTitle = findViewById(R.id.OtherIngredientTitle);
            layoutOtherIngredientTitle.setVisibility(View.VISIBLE);
            for (int i=0; i<otherIngredients.size(); i++) {

                TableRow tr = new TableRow(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(params);
                TextView tv = new TextView(this);
                String spinnerText = spMas[otherIngredients.get(i).addSpinPosition];
                // Position 0 of the addition array is the only one that also shows the boil time
                // in minutes, e.g. "(15 min)" with the localized minute unit.
                if (otherIngredients.get(i).addSpinPosition == 0){
                    spinnerText += " (" +otherIngredients.get(i).boilTime +" " +getString(R.string.calc_min) + ")";
                }
                tv.setText(getString(R.string.calc_itog_otherIngred_table,i+1, otherIngredients.get(i).name, checkAll.fmt(otherIngredients.get(i).massa), spinnerText));
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(R.color.colorTextView));
                tr.addView(tv, 0);
                table.addView(tr, i);
            }


        } else {
            View layoutOtherIngredientTitle = findViewById(R.id.OtherIngredientTitle);
            layoutOtherIngredientTitle.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void fill_pause(){
        TableLayout table = findViewById(R.id.tableLayout_pause);
        // Same index convention as grain_i: the last valid index, with -1 meaning no pauses.
        int pause_i = intent.getIntExtra("pause_i",0);
        String[] pause_name = intent.getStringArrayExtra("pause_name");
        String[] pause_heat = intent.getStringArrayExtra("pause_heat");
        float[] pause_temp = intent.getFloatArrayExtra("pause_temp");
        float[] pause_time = intent.getFloatArrayExtra("pause_time");
        if (pause_i>-1) {
            for (int i = 0; i <= pause_i; i++) {
                TableRow tr = new TableRow(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(params);
                TextView tv = new TextView(this);
                // The format receives number, name, temperature, heating text and duration for one
                // pause.
                tv.setText(getString(R.string.calc_itog_pause_table1, i + 1, pause_name[i], pause_temp[i], pause_heat[i], pause_time[i]));
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(R.color.colorTextView));
                tr.addView(tv, 0);
                table.addView(tr, i);
            }
        } else {
            TableRow tr = new TableRow(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            TextView tv = new TextView(this);
            tv.setText(R.string.calc_itog_pause_no);
            tv.setTextSize(12);
            tv.setTextColor(getResources().getColor(R.color.colorTextView));
            tr.addView(tv,0);
            table.addView(tr,0);
        }
    }

    @SuppressLint("SetTextI18n")
    private void fill_hop(){
        TableLayout table = findViewById(R.id.tableLayout_hop);
        // hop_i is the last valid index, and -1 means no hops. All six hop arrays are read at the
        // same index.
        int hop_i = intent.getIntExtra("hop_i",0);
        String[] hop_name = intent.getStringArrayExtra("hop_name");
        String[] hop_spinner = intent.getStringArrayExtra("hop_spinner");
        boolean[] hop_gran = intent.getBooleanArrayExtra("hop_gran");
        float[] hop_massa = intent.getFloatArrayExtra("hop_massa");
        float[] hop_time = intent.getFloatArrayExtra("hop_time");
        float[] hop_IBU = intent.getFloatArrayExtra("hop_ibu");
        if (hop_i>-1) {
            for (int i = 0; i <= hop_i; i++) {
                TableRow tr = new TableRow(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(params);
                String time = "";
                // The addition label arrives as localized text, so it is matched against both the
                // Russian and English spellings.
                String hop_sp = hop_spinner[i];
                // The ternaries run in sequence and each one replaces vrem only when its label
                // matches, so boil gives a minutes unit, dry hop gives a days unit, whirlpool
                // gives a period, and any other label leaves it empty.
                String vrem = hop_spinner[i].equals("Кипячение") ? " мин." : "";
                vrem = hop_spinner[i].equals("Boil") ? " min" : vrem;
                vrem = hop_spinner[i].equals("Сухое охмеление") ? " дн." : vrem;
                String suhoe= "Сухое охмеление, выдержать";
                // Only the Russian dry-hop label is replaced by a longer phrase. The English "Dry
                // hop" keeps its original label.
                hop_sp = hop_spinner[i].equals("Сухое охмеление") ? suhoe : hop_sp;
                vrem = hop_spinner[i].equals("Dry hop") ? " days" : vrem;
                vrem = (hop_spinner[i].equals("Вирпул") || hop_spinner[i].equals("Whirpool")) ? "." : vrem;
                // The time is rounded to a whole number for display, so 59.6 becomes "60" and 0.4
                // becomes "0".
                String time_rounded = String.format("%.0f",hop_time[i]);
                time = time_rounded;
                // a zero whirlpool time is left blank
                time = (time_rounded.equals("0") && (hop_spinner[i].equals("Вирпул") || hop_spinner[i].equals("Whirpool"))) ? "" : time;
                // The flag chooses between the pellet and whole-hop resource strings.
                String pell = hop_gran[i] ? getString(R.string.ibu_pellet) : getString(R.string.ibu_whole);
                TextView tv = new TextView(this);
                String grams = getString(R.string.calc_g);
                // The formatted row gets number, name, hop form, mass, the grams unit, the hop's
                // IBU, the label, the time and its unit.
                tv.setText(getString(R.string.calc_itog_hop_table1,(i+1), hop_name[i], pell, checkAll.fmt(hop_massa[i]), grams, hop_IBU[i], hop_sp, time,vrem));
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(R.color.colorTextView));
                tr.addView(tv, 0);
                table.addView(tr, i);
            }
        } else {
            TableRow tr = new TableRow(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            TextView tv = new TextView(this);
            tv.setText(R.string.calc_no_hops);
            tv.setTextSize(12);
            tv.setTextColor(getResources().getColor(R.color.colorTextView));
            tr.addView(tv,0);
            table.addView(tr,0);
        }
    }

    @SuppressLint("SetTextI18n")
    private void fill_yeast(){
        TableLayout table = findViewById(R.id.tableLayout_yeast);
        // Same convention as the other lists: the last valid index, with -1 meaning no yeast
        // entries.
        int yeast_i = intent.getIntExtra("yeast_i",0);
        String[] yeast_name = intent.getStringArrayExtra("yeast_name");
        String[] yeast_vnes = intent.getStringArrayExtra("yeast_vnes");
        String[] yeast_type = intent.getStringArrayExtra("yeast_type");
        String[] yeast_forma = intent.getStringArrayExtra("yeast_forma");
        float[] yeast_temp = intent.getFloatArrayExtra("yeast_temp");
        float[] yeast_atten = intent.getFloatArrayExtra("yeast_atten");
        if (yeast_i>-1) {
            for (int i = 0; i <= yeast_i; i++) {
                TableRow tr = new TableRow(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(params);
                TextView tv = new TextView(this);
                // Name, type, form, addition text, temperature and attenuation for one yeast are
                // formatted into one row.
                tv.setText(getString(R.string.calc_itog_yeast_table1,  (i + 1), yeast_name[i], yeast_type[i], yeast_forma[i],  yeast_vnes[i], yeast_temp[i], yeast_atten[i]));
                tv.setTextSize(12);
                tv.setTextColor(getResources().getColor(R.color.colorTextView));
                tr.addView(tv, 0);
                table.addView(tr, i);
            }
        } else {
            TableRow tr = new TableRow(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(params);
            TextView tv = new TextView(this);
            tv.setText(R.string.calc_itog_yeast_no);
            tv.setTextSize(12);
            tv.setTextColor(getResources().getColor(R.color.colorTextView));
            tr.addView(tv,0);
            table.addView(tr,0);
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void fill_carbon(){
        TableLayout table = findViewById(R.id.tableLayout_carbon);
        TableRow tr = new TableRow(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(params);
        // When the "carbon" flag is true, only the calc_itog_carbo_no row is shown and the other
        // carbonation extras are ignored.
        boolean auto = intent.getBooleanExtra("carbon", false);
        String type_sugar = intent.getStringExtra("type_sugar");
        float carbon_vol = intent.getFloatExtra("carbon_vol",0);
        float carbon_temp = intent.getFloatExtra("carbon_temp",0);
        float carbon_co2 = intent.getFloatExtra("carbon_co2",0);
        float carbon_massa = intent.getFloatExtra("carbon_massa",0);
        float carbon_abv = intent.getFloatExtra("carbon_abv",0);
        // Rows are added at fixed positions 0 to 3, so their order on screen follows the insertion
        // indices.
        if (!auto) {
            TextView tv1 = new TextView(this);
            tv1.setText(getString(R.string.calc_itog_carbo1, carbon_vol, carbon_temp));
            tv1.setTextSize(12);
            tv1.setTextColor(getResources().getColor(R.color.colorTextView));
            tr.addView(tv1, 0);
            table.addView(tr, 0);
            TableRow tr2 = new TableRow(this);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tr2.setLayoutParams(params);
            TextView tv2 = new TextView(this);
            // The priming label is compared with the Russian and English wort names. Wort uses a
            // format that omits the sugar name, and any other sugar has its name shown.
            if (type_sugar.equals("Сусло") || type_sugar.equals("Speise(Wort)")) {
                tv2.setText(getString(R.string.calc_itog_carbo21, carbon_massa));
            }else {
                tv2.setText(getString(R.string.calc_itog_carbo22, type_sugar, carbon_massa));
            }
            tv2.setTextSize(12);
            tv2.setTextColor(getResources().getColor(R.color.colorTextView));
            tr2.addView(tv2, 0);
            table.addView(tr2, 1);
            TableRow tr3 = new TableRow(this);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tr3.setLayoutParams(params);
            TextView tv3 = new TextView(this);
            tv3.setText(getString(R.string.calc_itog_carbo3, carbon_co2));
            tv3.setTextSize(12);
            tv3.setTextColor(getResources().getColor(R.color.colorTextView));
            tr3.addView(tv3, 0);
            table.addView(tr3, 2);
            // The fourth row, built from the carbon_abv extra, is added only when the priming
            // source is not wort.
            if (!type_sugar.equals("Сусло") && !type_sugar.equals("Speise(Wort)")) {
                TableRow tr4 = new TableRow(this);
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr4.setLayoutParams(params);
                TextView tv4 = new TextView(this);
                tv4.setText(getString(R.string.calc_itog_carbo4, carbon_abv));
                tv4.setTextSize(12);
                tv4.setTextColor(getResources().getColor(R.color.colorTextView));
                tr4.addView(tv4, 0);
                table.addView(tr4, 3);
            }
        } else {
            TextView tv1 = new TextView(this);
            tv1.setText(R.string.calc_itog_carbo_no);
            tv1.setTextSize(12);
            tv1.setTextColor(getResources().getColor(R.color.colorTextView));
            tr.addView(tv1, 0);
            table.addView(tr, 0);
        }
    }

    @SuppressLint("NewApi")
    public void printPDF() {
        // The print service receives the main summary view through ViewPrintAdapter under a fixed
        // job name, with no preset print attributes.
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        String jobName = "job_name";

        View lay = findViewById(R.id.main_calc_comment);

        PrintDocumentAdapter printAdapter = new ViewPrintAdapter(this, lay);

        printManager.print(jobName, printAdapter,
                null);
    }

    public void click_itog_back(View view) {
        // Closes the summary and returns to whatever activity launched it.
        finish();
    }

    @SuppressLint("NewApi")
    public void click_itog_save(View view) {
        LinearLayout ll = findViewById(R.id.layout_itog_bar);
        // The bar is hidden before printing starts. onResume shows it again when the activity
        // comes back.
        ll.setVisibility(View.GONE);
        printPDF();
    }

    public void click_itog_share(View view) throws IOException {
        // Without write permission, a request is made and the work continues in
        // onRequestPermissionsResult. Otherwise the recipe is shared and the activity closes at
        // once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
        } else {
            share_recipe();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Проверить запрос ли это сигнализирует нам о результате запроса.
        if (requestCode == REQUEST_CODE_PERMISSION_WRITE) {
            // Если запрос отменен, массивы результатов пусты.
            // Если разрешение пользователем получено, предоставьте все, что мы хотели сделать.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Same share-then-finish sequence as click_itog_share when permission was already
                // held.
                share_recipe();
                finish();
            } else {
                // An empty result array means the request was cancelled, which is handled like a
                // denial with a short message.
                Toast.makeText(this, R.string.calc_itog_share_deni, Toast.LENGTH_SHORT).show();
            }
        }
        // Called for every request code, so results for other codes still reach the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void share_recipe (){
        View v = findViewById(R.id.main_calc_comment);
        // The bitmap takes the view's current size, so the view must already be laid out. A width
        // or height of zero makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts transparent. Filling it with white keeps the shared image
        // readable in viewers that show transparency as black.
        bmp.eraseColor(Color.WHITE);
        Canvas c = new Canvas(bmp);
        // The view is laid out again at the origin with its current size before drawing.
        v.layout(0, 0, v.getWidth(), v.getHeight());
        v.draw(c);
        // теперь делим
        ContentResolver contentResolver = this.getApplicationContext()
                .getContentResolver();
        // The bitmap is stored in the shared image collection under a fixed title, and the
        // returned content URI string is what gets sent.
        String pathofBmp = MediaStore.Images.Media.insertImage(contentResolver, bmp, "title", null);
        Uri bmpUri = Uri.parse(pathofBmp);
        final Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
        // A new-task flag is set on the send intent, and it is wrapped in a chooser so the user
        // picks the target app.
        emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
        emailIntent1.setType("image/jpeg");
        startActivity(Intent.createChooser(emailIntent1, "Share"));
    }

    public void change_lang (){
        SharedPreferences sp = getSharedPreferences(CALC_SETTINGS, MODE_PRIVATE);
        // The value "default" means no explicit choice, so the code falls back to "lang_def" and
        // then to "en" if that key is absent too.
        lang = sp.getString("lang","default");
        if (lang.equals("default")){
            lang = sp.getString("lang_def","en");
        }
        locale = new Locale(lang);
        final Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The locale is set on the activity's resources first, so this path runs on every API
        // level before the version branch.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
        // From API 17, setLocale and createConfigurationContext are available. Older versions
        // instead change the process default Locale and update the base context's resources
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration overrideConfiguration = getBaseContext().getResources().getConfiguration();
            overrideConfiguration.setLocale(new Locale(lang));
            getBaseContext().getApplicationContext().createConfigurationContext(overrideConfiguration);
        }
        else {
            locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config1 = getBaseContext().getResources().getConfiguration();
            config1.locale = locale;
            getBaseContext().getResources().updateConfiguration(config1, getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
