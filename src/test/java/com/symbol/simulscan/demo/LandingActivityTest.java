/*
 * Robolectric tests for LandingActivity's start and navigation. They cover the home page texts,
 * copying the bundled templates into the files directory, opening the engine with stored settings
 * and a created template folder, re-copying only on a version change, the option menu, and the two
 * home buttons. asset reads a bundled asset whole so copies can be compared byte for byte.
 */
package com.symbol.simulscan.demo;

import static com.symbol.simulscan.demo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.symbol.simulscan.SimulScanEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private byte[] asset(String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void startsOnHomeWithTemplatesCopiedAndEngineOpenedWithStoredSettings() throws Exception {
        // Settings are committed before start so the engine opens with them.
        context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("debug", true).putBoolean("feedback_audio", false).commit();

        LandingActivity activity = startLanding().get();

        assertEquals("Menu", text(activity, R.id.button_option));
        assertNotNull(((ImageView) activity.findViewById(R.id.logo)).getDrawable());
        assertEquals(context.getString(R.string.simulscan_scanning_solution), text(activity, R.id.sectionTitle));
        assertEquals("How to", text(activity, R.id.howToButton));
        assertEquals("About", text(activity, R.id.button_about));
        assertEquals("Start", text(activity, R.id.button_start));

        for (String name : new String[] {"POSTAL.xml", "MFTR.xml"}) {
            // Each bundled template must be copied byte-identical.
            assertArrayEquals(asset("templates/" + name), Files.readAllBytes(new File(context.getFilesDir(), name).toPath()));
        }

        SimulScanEngine engine = engine(activity);
        assertEquals("true", engine.getParameter("debug").getValue());
        assertEquals("false", engine.getParameter("feedback_audio").getValue());
        File templateDir = new File(Environment.getExternalStorageDirectory(), "simulscan/templates");
        // The template folder is passed to the engine as a parameter and exists as a directory
        // after start.
        assertEquals(templateDir.getPath(), engine.getParameter("template_dir").getValue());
        assertTrue(templateDir.isDirectory());
    }

    @Test
    public void templatesAreCopiedAgainOnlyWhenTheVersionChanges() throws Exception {
        File postal = new File(context.getFilesDir(), "POSTAL.xml");
        SharedPreferences main = context.getSharedPreferences(LandingActivity.MAIN_NAME, Context.MODE_PRIVATE);

        // A stored version of "2.6" matches the app version, so no copy happens and "kept"
        // survives. With "2.5" the file is overwritten from the asset.
        main.edit().putString("version", "2.6").commit();
        Files.write(postal.toPath(), "kept".getBytes());
        startLanding();
        assertEquals("kept", new String(Files.readAllBytes(postal.toPath())));

        main.edit().putString("version", "2.5").commit();
        startLanding();
        assertArrayEquals(asset("templates/POSTAL.xml"), Files.readAllBytes(postal.toPath()));
    }

    @Test
    public void optionMenuOpensEachPageAndClosesOnATapOutside() {
        LandingActivity activity = startLanding().get();
        // Reads the popup's window field directly to check whether it is showing.
        PopupWindow window = activity.getPopup().popupWindow;

        tap(activity, R.id.button_option);
        assertTrue(window.isShowing());
        // With no brand demo saved, the brand item is hidden and the setup item keeps its setup
        // title.
        assertEquals(View.GONE, activity.getPopup().getItem(R.string.option_brand_demo).getView().getVisibility());
        assertEquals("Setup brand demo", activity.getPopup().getItem(R.string.option_setup_brand_demo).getTitleText());
        // An ACTION_OUTSIDE event at (-10, -10) on the popup's root view acts as a tap outside it.
        // It must close the menu and deselect the menu button.
        window.getContentView().getRootView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        assertFalse(window.isShowing());
        assertFalse(activity.findViewById(R.id.button_option).isSelected());

        choose(activity, R.string.option_postal_transport_logistics);
        assertEquals(context.getString(R.string.ptl_title), text(activity, R.id.sectionTitle));
        // Choosing an item also closes the menu.
        assertFalse(window.isShowing());
        choose(activity, R.string.option_manufacturing);
        assertEquals(context.getString(R.string.manufacturing_title), text(activity, R.id.sectionTitle));
        choose(activity, R.string.option_about);
        assertEquals("About", text(activity, R.id.title));
        choose(activity, R.string.option_home);
        assertEquals("Start", text(activity, R.id.button_start));

        choose(activity, R.string.option_settings);
        // Settings and brand setup are both started for a result, so each intent is read from the
        // for-result queue.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        choose(activity, R.string.option_setup_brand_demo);
        assertEquals(SetupBrandActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenPostalAndAbout() {
        LandingActivity activity = startLanding().get();
        // With no brand demo, Start opens the postal page.
        tap(activity, R.id.button_start);
        assertEquals(context.getString(R.string.ptl_title), text(activity, R.id.sectionTitle));

        choose(activity, R.string.option_home);
        tap(activity, R.id.button_about);
        assertEquals("About", text(activity, R.id.title));
    }
}
