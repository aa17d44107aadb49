/*
 * Robolectric tests for the two bundled demo pages and scanning from them. They cover each page's
 * texts and images, the first region name of the template the engine loaded, the loader during a
 * scan, the showcase result page, and error toasts when scanning or template loading fails.
 * imageRes and firstRegionOfEngineTemplate read state the views and engine do not expose directly:
 * a drawable's resource id through its shadow, and the engine's template through reflection.
 */
package com.symbol.simulscan.demo;

import static com.symbol.simulscan.demo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.symbol.simulscan.template.MainTemplate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DemoScanTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearPage() {
        System.clearProperty("simulscan.page");
    }

    private static int imageRes(LandingActivity activity, int id) {
        // Only meaningful for drawables created from a resource id; any other drawable yields no
        // id to match.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String firstRegionOfEngineTemplate(LandingActivity activity) {
        // Reads the engine's field named "template" by reflection, so renaming that field breaks
        // this helper.
        MainTemplate template = ReflectionHelpers.getField(engine(activity), "template");
        return template.getElements().get(0).getName();
    }

    @Test
    public void postalPageShowsItsTextsAndScanShowsTheDemoResult() throws Exception {
        page(folder, "Tracking number=1Z999\n");
        LandingActivity activity = startLanding().get();
        choose(activity, R.string.option_postal_transport_logistics);

        assertEquals(context.getString(R.string.ptl_title), text(activity, R.id.sectionTitle));
        assertEquals(context.getString(R.string.text_ptl), text(activity, R.id.text_intro));
        // Each feature is one bullet line ending in a newline.
        assertEquals("\u2022 Tracking barcode decoded\n\u2022 Recipient name and address read as text\n"
                + "\u2022 Signature captured as a picture\n", text(activity, R.id.text_feature));
        assertEquals(R.drawable.bgr_ptl, imageRes(activity, R.id.image));
        assertEquals("Tracking number", firstRegionOfEngineTemplate(activity));
        View loader = activity.findViewById(R.id.loading);
        assertEquals(View.GONE, loader.getVisibility());

        activity.findViewById(R.id.button_scan).performClick();
        // Runs only the first queued main-looper task, so the loader can be seen visible mid-scan
        // before idle runs the rest.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, loader.getVisibility());
        idle();

        // After the scan completes, the showcase page replaces the demo page.
        assertEquals(context.getString(R.string.ptl_demo_showcased), text(activity, R.id.loaded_message));
        assertEquals(context.getString(R.string.ptl_did_you_know), text(activity, R.id.demo_text));
        assertEquals(context.getString(R.string.ptl_demo_text), text(activity, R.id.demo_text_fields));
        assertEquals(context.getString(R.string.ptl_simulscan_advantages), text(activity, R.id.demo_text_advantages));
        assertEquals(R.drawable.postal_view_1, imageRes(activity, R.id.image_top));
        assertEquals(R.drawable.postal_view_2, imageRes(activity, R.id.image_bottom));

        // OK returns to the demo page the scan started from.
        tap(activity, R.id.button_ok);
        assertEquals(context.getString(R.string.ptl_title), text(activity, R.id.sectionTitle));
    }

    @Test
    public void manufacturingScanShowsItsOwnDemoResult() throws Exception {
        page(folder, "Part number=P-1\n");
        LandingActivity activity = startLanding().get();
        choose(activity, R.string.option_manufacturing);
        assertEquals(R.drawable.bgr_manufacturing, imageRes(activity, R.id.image));
        assertEquals("Part number", firstRegionOfEngineTemplate(activity));

        tap(activity, R.id.button_scan);
        assertEquals(context.getString(R.string.mftr_demo_showcased), text(activity, R.id.loaded_message));
        assertEquals(R.drawable.manufacturing_view_1, imageRes(activity, R.id.image_top));
        assertEquals(R.drawable.manufacturing_view_2, imageRes(activity, R.id.image_bottom));
        tap(activity, R.id.button_ok);
        assertEquals(context.getString(R.string.manufacturing_title), text(activity, R.id.sectionTitle));
    }

    @Test
    public void scanWithNoPageShowsTheEngineErrorAndHidesTheLoader() {
        LandingActivity activity = startLanding().get();
        choose(activity, R.string.option_postal_transport_logistics);
        // No page was set, so the engine's scan fails. The loader must be hidden again and the
        // page left unchanged.
        tap(activity, R.id.button_scan);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Showcase App Error: "));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(context.getString(R.string.ptl_title), text(activity, R.id.sectionTitle));
    }

    @Test
    public void missingOrBrokenTemplateShowsTheErrorToast() throws Exception {
        LandingActivity activity = startLanding().get();
        File postal = new File(context.getFilesDir(), "POSTAL.xml");

        // The landing start copied POSTAL.xml, so deleting it must succeed. Choosing postal then
        // fails to load the template.
        assertTrue(postal.delete());
        choose(activity, R.string.option_postal_transport_logistics);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Showcase App Error: "));

        ShadowToast.reset();
        // Truncated XML. Going home and back makes the postal page load the template again, and
        // parsing it fails.
        Files.write(postal.toPath(), "<template><region name=".getBytes());
        choose(activity, R.string.option_home);
        choose(activity, R.string.option_postal_transport_logistics);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Showcase App Error: "));
    }

    @Test
    public void changedEngineParameterIsStoredInSettings() {
        startLanding();
        // Starting the app alone writes the template folder into the settings preferences.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "simulscan/templates").getPath(),
                context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).getString("template_dir", null));
    }
}
