/*
 * Robolectric tests for the About page, the sample-form export on the How to page and the settings
 * screen. The TestSupport helpers drive LandingActivity. Each test then checks visible text,
 * toasts, files on the emulated external storage, engine parameters or stored preferences.
 * openSettings copies Android's start-for-result hand-off: it takes the intent the landing
 * activity asked to start and builds SettingActivity from it.
 */
package com.symbol.simulscan.demo;

import static com.symbol.simulscan.demo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.symbol.simulscan.SimulScanEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AboutHowToSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Requires exactly as many toasts as texts given, with each text shown in any order, then
     * resets the shadow so the next call counts afresh. For example, three texts need
     * shownToastCount() == 3.
     */
    private static void assertToasts(String... texts) {
        assertEquals(texts.length, ShadowToast.shownToastCount());
        for (String text : texts) assertTrue(text, ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    @Test
    public void aboutShowsTheAppAndEngineVersions() {
        LandingActivity activity = startLanding().get();
        choose(activity, R.string.option_about);
        // The app version is compared as a literal string, so this line must change whenever the
        // app's version does.
        assertEquals("2.6", text(activity, R.id.version_value));
        assertEquals(SimulScanEngine.getVersion(), text(activity, R.id.engine_version_value));
    }

    @Test
    public void exportCopiesBothSampleFormsOnceAndThenReportsThemThere() throws Exception {
        LandingActivity activity = startLanding().get();
        tap(activity, R.id.howToButton);
        // Drops any toasts shown while opening the How to page, so only the export's toasts are
        // counted.
        ShadowToast.reset();
        tap(activity, R.id.button_export_forms);
        assertToasts("Created samples folder", "Copied Postal T&L sample", "Copied Manufacturing sample");

        File samples = new File(Environment.getExternalStorageDirectory(), "simulscan/samples");
        // Each pair maps an asset name to the file name expected in the samples folder. The postal
        // file's underscore becomes a space.
        for (String[] sample : new String[][] {{"Postal_T&L.pdf", "Postal T&L.pdf"}, {"Manufacturing.pdf", "Manufacturing.pdf"}}) {
            try (InputStream in = context.getAssets().open("samples/" + sample[0])) {
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(samples, sample[1]).toPath()));
            }
        }

        // The second export finds the folder and both files already there, so it shows only two
        // "already exists" toasts and no folder toast.
        tap(activity, R.id.button_export_forms);
        assertToasts("Postal T&L sample already exists", "Manufacturing sample already exists");
    }

    private static SettingActivity openSettings(ActivityController<LandingActivity> landing) {
        choose(landing.get(), R.string.option_settings);
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so each
        // started activity can be read only once.
        Intent intent = shadowOf(landing.get()).getNextStartedActivityForResult().intent;
        // The landing activity is paused as Android would pause it. The later resume in the saving
        // test is what makes it reopen the engine with the new settings.
        landing.pause();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void savedSettingsReachTheReopenedEngineAndTheTemplateLogin() {
        ActivityController<LandingActivity> landing = startLanding();
        SettingActivity settings = openSettings(landing);
        // Toggling the volume switch stores feedback_audio as false. Toggling the debug switch
        // turns debug on.
        tap(settings, R.id.switch_volume);
        tap(settings, R.id.switch_debug);
        ((EditText) settings.findViewById(R.id.username_edit)).setText("ann");
        tap(settings, R.id.button_save);
        assertTrue(settings.isFinishing());
        // Robolectric does not deliver activity results by itself, so the result code is handed to
        // the landing activity before it resumes.
        shadowOf(landing.get()).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        landing.resume();

        SimulScanEngine engine = engine(landing.get());
        assertEquals("false", engine.getParameter("feedback_audio").getValue());
        assertEquals("true", engine.getParameter("feedback_haptic").getValue());
        assertEquals("true", engine.getParameter("debug").getValue());

        choose(landing.get(), R.string.option_postal_transport_logistics);
        tap(landing.get(), R.id.button_template);
        Intent intent = shadowOf(landing.get()).getNextStartedActivityForResult().intent;
        MyTemplateActivity templates = startTemplates(landing.get(), intent).get();
        tap(templates, R.id.server_button);
        // The username saved in settings fills the template screen's server login field.
        assertEquals("ann", text(templates, R.id.username_edit));
    }

    @Test
    public void cancelStoresNothing() {
        SettingActivity settings = openSettings(startLanding());
        tap(settings, R.id.switch_volume);
        ((EditText) settings.findViewById(R.id.username_edit)).setText("ann");
        tap(settings, R.id.button_cancel);
        assertTrue(settings.isFinishing());
        // After cancel, neither changed key exists in the preferences.
        assertFalse(context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).contains("username"));
        assertFalse(context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).contains("feedback_audio"));
    }
}
