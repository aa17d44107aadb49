/*
 * Robolectric tests for the brand demo setup screen: saving a demo and scanning with it, colour
 * validation, picking an image from a gallery provider, picking a bundled template, and resetting.
 * openSetup opens SetupBrandActivity from the intent the landing menu started. returnToLanding
 * hands its result back and idles, so work queued by the landing activity runs before the
 * assertions. The Gallery provider answers every MediaStore query with a single file path.
 */
package com.symbol.simulscan.demo;

import static com.symbol.simulscan.demo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BrandDemoTest {
    /**
     * Gives page() a per-test folder for the scan page it writes.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private LandingActivity landing;

    @After
    public void clearPage() {
        // System properties outlive each test instance, so the page property is cleared to keep it
        // out of the next test.
        System.clearProperty("simulscan.page");
    }

    /** The brand setup screen, opened from the option menu as Android does. */
    private SetupBrandActivity openSetup() {
        landing = startLanding().get();
        choose(landing, R.string.option_setup_brand_demo);
        Intent intent = shadowOf(landing).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SetupBrandActivity.class, intent).setup().get();
    }

    /**
     * The setup screen must already be finishing. Its result code and data are then delivered to
     * the landing activity through a request intent rebuilt for the SetupBrandActivity component.
     */
    private void returnToLanding(SetupBrandActivity setup) {
        assertTrue(setup.isFinishing());
        shadowOf(landing).receiveResult(new Intent(landing, SetupBrandActivity.class),
                shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        // Runs the main-looper tasks that delivering the result queued.
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void doneSavesTheBrandDemoWhichOpensFromTheMenuAndScans() throws Exception {
        SetupBrandActivity setup = openSetup();
        // The action bar's custom view carries the screen title.
        assertEquals(context.getString(R.string.title_setup_brand_demo),
                ((TextView) setup.getActionBar().getCustomView().findViewById(R.id.text_title)).getText().toString());
        assertEquals("Title", text(setup, R.id.text_title));
        // The SD card button starts out showing the default template file name.
        assertEquals("DocCap_+_Optional_Barcode.xml", text(setup, R.id.simulscan_template_sdcard));
        type(setup, R.id.name, "Acme");
        type(setup, R.id.title, "Acme forms");
        type(setup, R.id.introduction, "Acme's own forms.");
        type(setup, R.id.header_color, "#102030");
        type(setup, R.id.icon_color, "#C62828");
        type(setup, R.id.key_feature, "Fast\nExact");
        tap(setup, R.id.button_done);
        returnToLanding(setup);

        SharedPreferences saved = context.getSharedPreferences(SetupBrandActivity.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("Acme forms", saved.getString("title", null));
        assertEquals("Acme forms", text(landing, R.id.sectionTitle));
        // Once a demo is saved, the brand item is titled with the brand name and is visible, and
        // the setup item reads "Edit brand demo".
        assertEquals("Acme", landing.getPopup().getItem(R.string.option_brand_demo).getTitleText());
        assertEquals(View.VISIBLE, landing.getPopup().getItem(R.string.option_brand_demo).getView().getVisibility());
        assertEquals("Edit brand demo", landing.getPopup().getItem(R.string.option_setup_brand_demo).getTitleText());

        // With a brand demo saved, Start on the home page opens the brand page rather than the
        // postal one.
        choose(landing, R.string.option_home);
        tap(landing, R.id.button_start);
        assertEquals("Acme forms", text(landing, R.id.sectionTitle));
        choose(landing, R.string.option_home);
        choose(landing, R.string.option_brand_demo);
        assertEquals("Acme's own forms.", text(landing, R.id.text_intro));
        assertEquals("\u2022 Fast\n\u2022 Exact\n", text(landing, R.id.text_feature));

        // The page holds a Barcode value for the template's region to read.
        page(folder, "Barcode=ACME-7\n");
        tap(landing, R.id.button_scan);
        ListView result = landing.findViewById(R.id.result);
        TextView header = result.getAdapter().getView(0, null, result).findViewById(R.id.summary_text_blue);
        assertEquals("Acme forms", header.getText().toString());
        // The header takes the icon colour #C62828, not the header colour #102030. The int form is
        // 0xFFC62828, with alpha forced to full.
        assertEquals(0xFFC62828, header.getCurrentTextColor());
        // Position 2 is the second row after the header, and it holds the barcode value.
        assertEquals("ACME-7", ((TextView) result.getAdapter().getView(2, null, result).findViewById(R.id.regionData)).getText());
    }

    @Test
    public void doneWithAnInvalidAndAnEmptyColourShowsBothErrorsAndStays() {
        SetupBrandActivity setup = openSetup();
        // "#12" is too short to be a colour and "" is empty. Both errors must appear in one toast,
        // each followed by a newline.
        type(setup, R.id.header_color, "#12");
        type(setup, R.id.icon_color, "");
        tap(setup, R.id.button_done);

        assertEquals("Invalid Header Color value\nEmpty Icon Color value\n", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        // Failed validation stores nothing, not even the fields that were valid.
        assertFalse(context.getSharedPreferences(SetupBrandActivity.PREFS_NAME, Context.MODE_PRIVATE).contains("header_color"));
    }

    /** A gallery that holds one picture, at the path its MediaStore row gives. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates reads the path the test set before
         * registering it.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row. The URI and selection are ignored, so any image URI
            // resolves to the same path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void imagePickedFromTheGalleryShowsOnTheButtonAndOnTheBrandPage() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/shop.jpg");
        picture.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("images/Image.jpg")) {
            Files.copy(in, picture.toPath());
        }
        Gallery.path = picture.getPath();
        // Registered under MediaStore's authority, so resolver queries on EXTERNAL_CONTENT_URI
        // reach this provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        SetupBrandActivity setup = openSetup();

        tap(setup, R.id.image);
        Intent pick = shadowOf(setup).getNextStartedActivityForResult().intent;
        // The image button wraps its pick intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // The button shows just the file name taken from the resolved path.
        assertEquals("shop.jpg", text(setup, R.id.image));
        tap(setup, R.id.button_done);
        returnToLanding(setup);

        ImageView view = landing.findViewById(R.id.image);
        // Polls up to 100 times at 50 ms each, about 5 s, idling the main looper each time so the
        // task's result can be posted to the view.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) { // the image loads on an AsyncTask
            Thread.sleep(50);
            idle();
        }
        BitmapDrawable image = (BitmapDrawable) view.getDrawable();
        // The created-from path proves the bitmap was decoded from the picked file itself.
        assertEquals(picture.getPath(), shadowOf(image.getBitmap()).getCreatedFromPath());
    }

    @Test
    public void templatePickedFromTheDefaultsShowsOnItsButtonAndIsSaved() {
        SetupBrandActivity setup = openSetup();
        tap(setup, R.id.simulscan_template_default);
        Intent intent = shadowOf(setup).getNextStartedActivityForResult().intent;
        MyTemplateActivity templates = startTemplates(setup, intent).get();
        ListView files = templates.findViewById(android.R.id.list);
        // Position 1 is MFTR.xml because the defaults list POSTAL.xml after it.
        assertEquals("MFTR.xml", ((File) files.getAdapter().getItem(1)).getName());
        files.performItemClick(files.getAdapter().getView(1, null, files), 1, 1);
        assertTrue(templates.isFinishing());

        // The template screen's result is delivered by hand with the request intent that started
        // it.
        shadowOf(setup).receiveResult(intent, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        assertEquals("MFTR.xml", text(setup, R.id.simulscan_template_default));
        // Choosing a default template resets the SD card button to its browse text, so only one
        // template source shows as chosen.
        assertEquals(context.getString(R.string.brows_sd_card), text(setup, R.id.simulscan_template_sdcard));
        tap(setup, R.id.button_done);
        // The saved template is the file URI string of the copy in the app's files directory.
        assertEquals(new File(context.getFilesDir(), "MFTR.xml").toURI().toString(),
                shadowOf(setup).getResultIntent().getStringExtra("template"));
    }

    @Test
    public void resetRestoresTheDefaultsAndRemovesTheBrandDemo() {
        // Seeds a saved brand demo so the setup screen opens in edit mode with stored values.
        context.getSharedPreferences(LandingActivity.MAIN_NAME, Context.MODE_PRIVATE).edit().putBoolean("has_demo", true).commit();
        context.getSharedPreferences(SetupBrandActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("name", "Acme").putString("title", "Acme forms").commit();
        SetupBrandActivity setup = openSetup();
        assertEquals("Acme forms", text(setup, R.id.title));

        tap(setup, R.id.button_reset);
        // Reset asks for confirmation first, and the dialog has its own reset button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_reset).performClick();
        returnToLanding(setup);

        SharedPreferences saved = context.getSharedPreferences(SetupBrandActivity.PREFS_NAME, Context.MODE_PRIVATE);
        // Reset writes the default strings back rather than deleting the keys.
        assertEquals(context.getString(R.string.demo_name), saved.getString("name", null));
        assertEquals(context.getString(R.string.demo_title), saved.getString("title", null));
        assertEquals(View.GONE, landing.getPopup().getItem(R.string.option_brand_demo).getView().getVisibility());
        assertEquals("Setup brand demo", landing.getPopup().getItem(R.string.option_setup_brand_demo).getTitleText());
        // With no brand demo, the landing activity falls back to the postal page.
        assertEquals(context.getString(R.string.ptl_title), text(landing, R.id.sectionTitle));
    }
}
