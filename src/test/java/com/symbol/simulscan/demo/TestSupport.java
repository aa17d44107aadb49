package com.symbol.simulscan.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.symbol.simulscan.SimulScanEngine;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Drives the app as a user does: taps, menu choices and the main looper. */
final class TestSupport {
    private TestSupport() { }

    static ActivityController<LandingActivity> startLanding() {
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Opens the option menu with its button and touches the item, as a finger does. */
    static void choose(LandingActivity activity, int itemId) {
        tap(activity, R.id.button_option);
        View item = activity.getPopup().getItem(itemId).getView();
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** MyTemplateActivity, started for a result by the caller's intent as Android does. */
    static ActivityController<MyTemplateActivity> startTemplates(Activity caller, Intent intent) {
        ActivityController<MyTemplateActivity> controller = Robolectric.buildActivity(MyTemplateActivity.class, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        controller.setup();
        idle();
        return controller;
    }

    /** Puts a page with these "region=value" lines in front of the engine's camera. */
    static void page(TemporaryFolder folder, String lines) throws IOException {
        File page = folder.newFile();
        Files.write(page.toPath(), lines.getBytes());
        System.setProperty("simulscan.page", page.getPath());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SimulScanEngine engine(Activity activity) {
        return ReflectionHelpers.getField(activity, "ssEngine");
    }
}
