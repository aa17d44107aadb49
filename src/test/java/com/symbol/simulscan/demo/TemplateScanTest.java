/*
 * Robolectric tests for MyTemplateActivity opened from the postal page's Template button. They
 * cover picking an SD card template and scanning it into the result list, listing the bundled
 * templates, server login, and the back and cancel buttons. openTemplates keeps both activity
 * controllers in fields so tests can pause, resume and deliver results the way Android would.
 * listed and rowText read the list adapters without scrolling.
 */
package com.symbol.simulscan.demo;

import static com.symbol.simulscan.demo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateScanTest {
    /**
     * One top-level region and one region inside the group "Customer". In the results the group
     * name becomes a prefix: "Customer: Name".
     */
    private static final String INVOICE = "<template name=\"Invoice\"><region name=\"Invoice number\" mode=\"Barcode\"/>"
            + "<group name=\"Customer\"><region name=\"Name\" mode=\"OCR\"/></group></template>";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<LandingActivity> landing;
    private ActivityController<MyTemplateActivity> controller;

    @After
    public void clearProperties() {
        System.clearProperty("simulscan.page");
        System.clearProperty("simulscan.server");
    }

    /** Postal's Template button, then MyTemplateActivity started for that result, as Android does. */
    private MyTemplateActivity openTemplates() {
        landing = startLanding();
        choose(landing.get(), R.string.option_postal_transport_logistics);
        tap(landing.get(), R.id.button_template);
        Intent intent = shadowOf(landing.get()).getNextStartedActivityForResult().intent;
        // The landing activity is paused while the template screen is in front. It is resumed only
        // after the result is delivered.
        landing.pause();
        controller = startTemplates(landing.get(), intent);
        return controller.get();
    }

    private static List<String> listed(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        List<String> names = new ArrayList<>();
        // Every list item is a File, and only its name is compared, in adapter order.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((File) adapter.getItem(i)).getName());
        return names;
    }

    private static String rowText(ListView list, int position, int id) {
        // Passing a null convertView inflates a fresh row for each call.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void templateFromTheSdCardIsScannedIntoTheResultList() throws Exception {
        // Each page line is a region name and its value, one per line.
        page(folder, "Invoice number=INV-42\nName=Ann Lee\n");
        MyTemplateActivity templates = openTemplates();
        // Written after start, because starting the landing activity creates the template folder.
        Files.write(new File(Environment.getExternalStorageDirectory(), "simulscan/templates/Invoice.xml").toPath(), INVOICE.getBytes());

        tap(templates, R.id.sd_card_button);
        assertEquals(List.of("Invoice.xml"), listed(templates));
        ListView files = templates.findViewById(android.R.id.list);
        // Clicking a file loads the template, and idle lets that finish. The button then shows the
        // file name and the loaded message appears.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        idle();
        assertEquals("Invoice.xml", text(templates, R.id.sd_card_button));
        assertEquals(View.VISIBLE, templates.findViewById(R.id.loaded_message).getVisibility());
        tap(templates, R.id.button_start);
        assertTrue(templates.isFinishing());

        LandingActivity activity = landing.get();
        // The result is handed over by hand before the landing activity resumes, matching
        // Android's order.
        shadowOf(activity).receiveResult(new Intent(activity, MyTemplateActivity.class),
                shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        landing.resume();
        idle();

        ListView result = activity.findViewById(R.id.result);
        // 3 rows: the header plus the two regions.
        assertEquals(3, result.getAdapter().getCount());
        // The header has no name, so it shows the default header text.
        assertEquals("Scan results", rowText(result, 0, R.id.summary_text_blue));
        assertEquals("Invoice number", rowText(result, 1, R.id.regionName));
        assertEquals("INV-42", rowText(result, 1, R.id.regionData));
        assertEquals("Customer: Name", rowText(result, 2, R.id.regionName));
        assertEquals("Ann Lee", rowText(result, 2, R.id.regionData));

        tap(activity, R.id.button_ok);
        assertEquals(activity.getString(R.string.ptl_title), text(activity, R.id.sectionTitle));
    }

    @Test
    public void defaultTemplatesListTheBundledOnes() {
        MyTemplateActivity templates = openTemplates();
        tap(templates, R.id.default_templates_button);
        assertEquals(List.of("MFTR.xml", "POSTAL.xml"), listed(templates));
    }

    @Test
    public void serverLoginFetchesTheUsersTemplatesOnlyWithBothFieldsFilled() throws Exception {
        // The server layout is root/username/file. The property points at the root, one level
        // above the user folder.
        File user = folder.newFolder("server", "ann");
        Files.write(new File(user, "Route.xml").toPath(), INVOICE.getBytes());
        System.setProperty("simulscan.server", user.getParent());
        MyTemplateActivity templates = openTemplates();
        tap(templates, R.id.server_button);
        EditText username = templates.findViewById(R.id.username_edit);
        EditText password = templates.findViewById(R.id.password_edit);

        username.setText("ann");
        tap(templates, R.id.button_login);
        // With the password empty, login lists nothing.
        assertEquals(List.of(), listed(templates));

        // Pause then resume reopens the engine, and fetching must still write into the template
        // folder.
        controller.pause().resume(); // the reopened engine still fetches into the template folder
        password.setText("secret");
        tap(templates, R.id.button_login);
        assertEquals(List.of("Route.xml"), listed(templates));
        // Fetched templates are copied into the external template folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "simulscan/templates/Route.xml").exists());
    }

    @Test
    public void backReturnsFromTheListAndCancelReturnsNoTemplate() {
        MyTemplateActivity templates = openTemplates();
        tap(templates, R.id.sd_card_button);
        assertEquals(View.VISIBLE, templates.findViewById(R.id.button_back).getVisibility());
        tap(templates, R.id.button_back);
        // Back removes the file list and brings the source buttons back.
        assertNull(templates.findViewById(android.R.id.list));
        assertNotNull(templates.findViewById(R.id.sd_card_button));

        tap(templates, R.id.button_cancel);
        assertTrue(templates.isFinishing());
        // Cancel finishes with RESULT_CANCELED and returns no template.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(templates).getResultCode());
    }
}
