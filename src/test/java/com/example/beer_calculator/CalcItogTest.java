/*
 * Opens the recipe summary with an intent laid out like the calculator's and checks each line,
 * table row and colour swatch, in English and in Russian. It also checks the rows that stand in
 * for empty sections and the print path, where a shadow print service catches a ViewPrintAdapter.
 * Sharing the summary as a JPEG is tested with storage permission granted and with it refused. The
 * intent from recipe() is the shared fixture; tests override single extras on it.
 */
package com.example.beer_calculator;

import static com.example.beer_calculator.Screens.press;
import static com.example.beer_calculator.Screens.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CalcItogTest {

    /** The print service: keeps the job it is handed. */
    @Implements(PrintManager.class)
    public static class ShadowPrintService {
        /**
         * Name and adapter of the last print call. They are static because Robolectric creates the
         * shadow instance itself, so the test reads them from the class.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        /**
         * Replaces PrintManager.print: it records the job name and adapter, starts nothing and
         * returns null.
         */
        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            adapter = documentAdapter;
            return null;
        }
    }

    /** The extras Calculator.save_pdf puts, with its array sizes and boxed figures. */
    private static Intent recipe(String[] hopUse, String sugar) {
        // Item arrays have 15 slots for grain and hops and 10 for rests and yeast. Each *_i extra
        // is the index of the last filled slot, so 1 means two items and 0 means one, and unused
        // slots stay null or zero. sg is given in °P (12) and fg as a gravity; the summary shows
        // each in both scales.
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<OtherIngredient> other = new ArrayList<>();
        // 20 g at stage 0 with 10 min, which the summary renders as "Boil (10 min)".
        other.add(new OtherIngredient("Coriander", 20f, 0, 10));
        return new Intent(app, Calc_itog.class)
                .putExtra("name_recipe", "Pale ale")
                .putExtra("sg", Float.valueOf(12f))
                .putExtra("fg", Float.valueOf(1.01f))
                .putExtra("abv", Double.valueOf(5.0))
                .putExtra("srm", Double.valueOf(10.0))
                .putExtra("vol", Float.valueOf(20f))
                .putExtra("promiv_water", Float.valueOf(12.5f))
                .putExtra("zator_water", Float.valueOf(15f))
                .putExtra("time", Float.valueOf(60f))
                .putExtra("effect", Float.valueOf(75f))
                .putExtra("modul", Float.valueOf(3f))
                .putExtra("ibu", Double.valueOf(30.5))
                .putExtra("grain_name", fill(new String[15], "Pilsner", "Sugar"))
                .putExtra("grain_massa", new float[] {4.5f, 0.5f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("grain_spinner", fill(new String[15], "Mash", "Boil ( 15 min )"))
                .putExtra("grain_percent", new float[] {90f, 10f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("grain_i", 1)
                .putExtra("otherIngredient", other)
                .putExtra("hop_name", fill(new String[15], "Saaz", "Cascade"))
                .putExtra("hop_spinner", fill(new String[15], hopUse))
                .putExtra("hop_time", new float[] {60f, 4f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("hop_massa", new float[] {30f, 50f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("hop_ibu", new float[] {25.5f, 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("hop_gran", new boolean[] {true, false, false, false, false, false, false, false,
                        false, false, false, false, false, false, false})
                .putExtra("hop_i", 1)
                .putExtra("pause_name", fill(new String[10], "Protein rest", "Saccharification"))
                .putExtra("pause_heat", fill(new String[10], "Direct heat", "Direct heat"))
                .putExtra("pause_temp", new float[] {52f, 67f, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("pause_time", new float[] {15f, 60f, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("pause_i", 1)
                .putExtra("yeast_name", fill(new String[10], "US-05"))
                .putExtra("yeast_vnes", fill(new String[10], "Dry pitch"))
                .putExtra("yeast_temp", new float[] {18f, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("yeast_atten", new float[] {75f, 0, 0, 0, 0, 0, 0, 0, 0, 0})
                .putExtra("yeast_type", fill(new String[10], "Ale"))
                .putExtra("yeast_forma", fill(new String[10], "Dry"))
                .putExtra("yeast_i", 0)
                .putExtra("carbon", false)
                .putExtra("type_sugar", sugar)
                .putExtra("carbon_vol", 20f)
                .putExtra("carbon_temp", 18f)
                .putExtra("carbon_co2", 2.5f)
                .putExtra("carbon_massa", 130.5f)
                .putExtra("carbon_abv", 0.32f)
                .putExtra("dop_info", "Ferment cool");
    }

    /**
     * Copies the given leading items into the array and leaves every later slot as it was, which
     * is null in a new array.
     */
    private static String[] fill(String[] array, String... first) {
        System.arraycopy(first, 0, array, 0, first.length);
        return array;
    }

    /**
     * Reads a string array under the configuration in force, so under the ru qualifier it returns
     * the Russian labels the summary matches against.
     */
    private static String[] labels(int arrayId) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(arrayId);
    }

    private static Calc_itog start(Intent intent) {
        return Robolectric.buildActivity(Calc_itog.class, intent).setup().get();
    }

    /**
     * Takes the first two hop-use labels, which the summary shows as boil and dry hop, and the
     * first priming sugar, glucose, from the current resources.
     */
    private static Intent englishRecipe() {
        String[] hopUse = labels(R.array.hop_spin);
        return recipe(new String[] {hopUse[0], hopUse[1]}, labels(R.array.carbolist)[0]);
    }

    /**
     * Collects the text of the first cell of every row in a table.
     */
    private static String[] rows(Activity activity, int tableId) {
        TableLayout table = activity.findViewById(tableId);
        String[] texts = new String[table.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText().toString();
        }
        return texts;
    }

    /**
     * Colour of the filter that tints the SRM image.
     */
    private static int swatch(Activity activity) {
        return ((PorterDuffColorFilter) ((ImageView) activity.findViewById(R.id.imageView_calc_srm))
                .getColorFilter()).getColor();
    }

    @Test
    public void summaryShowsFiguresAndARowPerItem() {
        Calc_itog itog = start(englishRecipe());
        assertEquals("Pale ale", shown(itog, R.id.textview_calc_comment_name));
        assertEquals("Batch volume: 20.0 L", shown(itog, R.id.textview_calc_comment_vol));
        // 12 °P is shown as 1.048, and 10 SRM as 19.7 EBC (10 × 1.97).
        assertEquals("OG: 1.048 (12.0 °P)", shown(itog, R.id.textview_calc_comment_sg));
        assertEquals("FG: 1.010 (2.6 °P)", shown(itog, R.id.textview_calc_comment_fg));
        assertEquals("ABV: 5.0 %", shown(itog, R.id.textview_calc_comment_abv));
        assertEquals("Mash time: 60 min", shown(itog, R.id.textview_calc_comment_time));
        assertEquals("Efficiency: 75 %", shown(itog, R.id.textview_calc_comment_effect));
        assertEquals("Water to grain ratio: 3.0 L/kg", shown(itog, R.id.textview_calc_comment_modul));
        assertEquals("Colour: 10.0 SRM (19.7 EBC)", shown(itog, R.id.textview_calc_comment_color));
        // 10 SRM picks entry 10 of the colour table.
        assertEquals(SRMcolor.colors[10], swatch(itog));
        assertEquals("Bitterness: 30.5 IBU", shown(itog, R.id.textview_calc_comment_ibu));
        assertEquals("Mash water: 15.0 L", shown(itog, R.id.textview_calc_comment_zator));
        assertEquals("Sparge water: 12.5 L", shown(itog, R.id.textview_calc_comment_promiv));
        assertEquals("Ferment cool", shown(itog, R.id.textView_calc_dop_info));

        assertArrayEquals(new String[] {"1. Pilsner: 4.5 kg (90.0%), Mash",
                "2. Sugar: 0.5 kg (10.0%), Boil ( 15 min )"}, rows(itog, R.id.tableLayout_grain));
        assertEquals(View.VISIBLE, itog.findViewById(R.id.OtherIngredientTitle).getVisibility());
        assertArrayEquals(new String[] {"1. Coriander: 20 g, Boil (10 min)"},
                rows(itog, R.id.tableLayoutOtherIngredients));
        assertArrayEquals(new String[] {"1. Protein rest: 52 °C, Direct heat, 15 min",
                "2. Saccharification: 67 °C, Direct heat, 60 min"}, rows(itog, R.id.tableLayout_pause));
        // hop_gran true gives "pellets" and false gives "whole cones". The dry-hop time of 4 is
        // shown in days.
        assertArrayEquals(new String[] {"1. Saaz (pellets): 30 g, 25.5 IBU, Boil 60 min",
                "2. Cascade (whole cones): 50 g, 0.0 IBU, Dry hop 4 days"}, rows(itog, R.id.tableLayout_hop));
        assertArrayEquals(new String[] {"1. US-05 (Ale, Dry): Dry pitch, 18 °C, attenuation 75%"},
                rows(itog, R.id.tableLayout_yeast));
        // With carbon false and a sugar type set, the table shows all four carbonation rows,
        // including the ABV added by priming.
        assertArrayEquals(new String[] {"Carbonate 20.0 L at 18.0 °C", "Glucose for priming: 130.5 g",
                "CO2: 2.5 volumes", "ABV added by priming: 0.32 %"}, rows(itog, R.id.tableLayout_carbon));
    }

    @Test
    public void emptySectionsShowTheirNoneLines() {
        // An *_i of -1 means no items, so each section shows its "No …" row. An empty ingredient
        // list hides the other-ingredient title. Carbon true with an empty sugar type gives "No
        // carbonation".
        Intent intent = englishRecipe().putExtra("grain_i", -1).putExtra("pause_i", -1).putExtra("hop_i", -1)
                .putExtra("yeast_i", -1).putExtra("otherIngredient", new ArrayList<OtherIngredient>())
                .putExtra("carbon", true).putExtra("type_sugar", "");
        Calc_itog itog = start(intent);
        assertArrayEquals(new String[] {"No grain"}, rows(itog, R.id.tableLayout_grain));
        assertEquals(View.GONE, itog.findViewById(R.id.OtherIngredientTitle).getVisibility());
        assertArrayEquals(new String[] {"No mash rests"}, rows(itog, R.id.tableLayout_pause));
        assertArrayEquals(new String[] {"No hops"}, rows(itog, R.id.tableLayout_hop));
        assertArrayEquals(new String[] {"No yeast"}, rows(itog, R.id.tableLayout_yeast));
        assertArrayEquals(new String[] {"No carbonation"}, rows(itog, R.id.tableLayout_carbon));
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianLabelsGiveTheirUnitsAndWortPriming() {
        // Sets the language preference to RU as well as the ru resource qualifier.
        RuntimeEnvironment.getApplication().getSharedPreferences("calc_settings", Context.MODE_PRIVATE)
                .edit().putString("lang", "RU").commit();
        String[] hopUse = labels(R.array.hop_spin);
        // Hop uses 1 and 2 get times 5 and 0.4. The dry hop lists "5 дн.", while the whirlpool row
        // shows no time. Sugar entry 4 primes with wort, shown in litres and with no ABV row. The
        // SRM is set to 55.
        Intent intent = recipe(new String[] {hopUse[1], hopUse[2]}, labels(R.array.carbolist)[4])
                .putExtra("hop_time", new float[] {5f, 0.4f}).putExtra("srm", Double.valueOf(55.0))
                .putExtra("carbon_massa", 1.65f);
        Calc_itog itog = start(intent);
        assertArrayEquals(new String[] {"1. Saaz (гранулы): 30 г, 25,5 IBU, Сухое охмеление, выдержать 5 дн.",
                "2. Cascade (шишки): 50 г, 0,0 IBU, Вирпул ."}, rows(itog, R.id.tableLayout_hop));
        assertArrayEquals(new String[] {"Карбонизировать 20,0 л при 18,0 °C", "Сусло для карбонизации: 1,65 л",
                "CO2: 2,5 объёма"}, rows(itog, R.id.tableLayout_carbon));
        // 55 SRM is drawn with entry 40 of the colour table.
        assertEquals(SRMcolor.colors[40], swatch(itog));
    }

    @Test
    @Config(shadows = ShadowPrintService.class)
    public void saveHidesTheBarAndPrintsOnePageRecipePdf() {
        ActivityController<Calc_itog> controller = Robolectric.buildActivity(Calc_itog.class, englishRecipe()).setup();
        Calc_itog itog = controller.get();
        // Saving hides the button bar and hands the print service a job named "job_name".
        press(itog, R.string.calc_itog_button_save);
        assertEquals(View.GONE, itog.findViewById(R.id.layout_itog_bar).getVisibility());
        assertEquals("job_name", ShadowPrintService.jobName);
        assertTrue(ShadowPrintService.adapter instanceof ViewPrintAdapter);

        // The one-slot array lets the anonymous callback pass back the document info.
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        ShadowPrintService.adapter.onStart();
        // The old attributes are null, as for a first layout; the layout then reports a one-page
        // document named recipe.pdf.
        ShadowPrintService.adapter.onLayout(null, a4(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
                        info[0] = documentInfo;
                    }
                }, new Bundle());
        assertEquals("recipe.pdf", info[0].getName());
        assertEquals(1, info[0].getPageCount());
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info[0].getContentType());

        // Pausing and resuming the screen brings the bar back.
        controller.pause().resume();
        assertEquals(View.VISIBLE, itog.findViewById(R.id.layout_itog_bar).getVisibility());
    }

    @Test
    public void cancelledPrintLayoutIsReportedCancelled() {
        // The signal is cancelled before onLayout runs, so the adapter has to call
        // onLayoutCancelled instead of finishing the layout.
        CancellationSignal signal = new CancellationSignal();
        signal.cancel();
        boolean[] cancelled = new boolean[1];
        new ViewPrintAdapter(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication()))
                .onLayout(null, a4(), signal, new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutCancelled() {
                        cancelled[0] = true;
                    }
                }, new Bundle());
        assertTrue(cancelled[0]);
    }

    /**
     * A4 at 300 dpi with no margins.
     */
    private static PrintAttributes a4() {
        return new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "300 dpi", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsAPictureOfTheSummary() {
        // Native graphics mode makes the summary really draw into the bitmap, so the pixels can be
        // inspected.
        Calc_itog itog = start(englishRecipe());
        // With the permission granted in advance, pressing share goes straight to writing the
        // image.
        shadowOf(itog.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The URI the test expects the image to be stored under. Anything written to it lands in
        // the jpeg byte stream.
        Uri image = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(itog.getContentResolver()).registerOutputStream(image, jpeg);
        View summary = itog.findViewById(R.id.main_calc_comment);
        // The summary's size is read before sharing, to compare with the decoded picture.
        int width = summary.getWidth(), height = summary.getHeight();
        press(itog, R.string.calc_itog_button_share);

        Intent chooser = shadowOf(itog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        // Counts pixels whose red channel is below 128. A non-zero count shows something was drawn
        // rather than a blank picture.
        int dark = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (Color.red(picture.getPixel(x, y)) < 128) dark++;
            }
        }
        assertNotEquals(0, dark);
        // The summary screen finishes once it has shared.
        assertTrue(itog.isFinishing());
    }

    @Test
    public void refusedStoragePermissionShowsDenialToast() {
        Calc_itog itog = start(englishRecipe());
        // Without a grant, sharing asks for the write-storage permission. The test then answers
        // denied and expects the denial toast, with the screen left open.
        press(itog, R.string.calc_itog_button_share);
        String[] asked = shadowOf(itog).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        itog.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(itog.getString(R.string.calc_itog_share_deni), ShadowToast.getTextOfLatestToast());
        assertFalse(itog.isFinishing());
    }
}
