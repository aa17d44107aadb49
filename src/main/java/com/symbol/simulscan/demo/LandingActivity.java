/*
 * Hosts a single-screen showcase that swaps content fragments in one container, driven by a popup
 * menu, and runs a SimulScanEngine scan against an XML form template. onCreate reads the app
 * version, copies the bundled templates into private storage when the version changed, loads the
 * brand-demo preferences and builds the action bar and menu. onResume opens the engine and onPause
 * stops, closes and drops it. A section fragment hands its template path to setTemplateByPath and
 * its scan button calls startSimulScan; engine events, posted to the UI thread, feed
 * onFormProcessed, which builds either a result list or a canned demo result screen. Colors, logo
 * and the current section id are kept in activity fields that each fragment reads and updates, so
 * result screens inherit the look of the section that started the scan.
 */
package com.symbol.simulscan.demo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.symbol.simulscan.SimulScanEngine;
import com.symbol.simulscan.SimulScanException;
import com.symbol.simulscan.form.ProcessedForm;
import com.symbol.simulscan.form.ProcessedGroup;
import com.symbol.simulscan.form.ProcessedRegion;
import com.symbol.simulscan.form.ProcessedTemplateElement;
import com.symbol.simulscan.parameters.Parameter;
import com.symbol.simulscan.template.MainTemplate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/*
 * The SimulScan Showcase App demonstrates the functionalities of SimulScan.
 */
public class LandingActivity extends FragmentActivity
        implements PopupItem.OnPopupItemClickListener, SimulScanEngine.SimulScanCallback, Thread.UncaughtExceptionHandler
{
    private static final String TAG = "LandingActivity";

    /**
     * Key in MainSettings holding the version name seen on the previous launch; a mismatch with
     * VERSION makes onCreate copy the bundled templates again.
     */
    private static final String SETTINGS_VERSION = "version";
    protected String serial = Build.SERIAL;
    /**
     * Keeps "0" when the package lookup in onCreate fails; shown on the About screen and stored
     * under SETTINGS_VERSION.
     */
    public String VERSION = "0";

    /**
     * Null whenever the activity is not resumed or opening failed; each method that uses it checks
     * for null first.
     */
    private SimulScanEngine ssEngine;
    private ProcessedForm processedForm;
    private MainTemplate ssTemplate;
    /**
     * Request code for MyTemplateActivity, also passed to it as the "requestCode" extra; its
     * result is handled in onActivityResult.
     */
    private static final int GET_TEMPLATE = 3;
    /**
     * Set by the section's scan button and cleared by the next onFormProcessed call, which uses it
     * to choose the canned demo result screen.
     */
    private boolean isDemoScan = false;
    /**
     * Runtime copies: onCreate replaces the first two with file URIs of the private template
     * copies and the third with the stored brand-demo template path; the section fragment falls
     * back to them when its bundle carries no template.
     */
    private static String template_ptl = "POSTAL.xml";
    private static String template_manufacturing = "MFTR.xml";
    private static String template_default = "POSTAL.xml";
    /**
     * Asset and private-file names of the bundled templates; copyTemplate reads templates/<name>
     * from the assets and writes <name> into the app's files directory.
     */
    private static final String TEMPLATE_PTL = "POSTAL.xml";
    private static final String TEMPLATE_MANUFACTURING = "MFTR.xml";
    private static final String TEMPLATE_DEFAULT = "POSTAL.xml";
    /**
     * Last template path handed to setTemplateToEngine; openSimulScan re-applies it to each newly
     * opened engine, and the GET_TEMPLATE result clears it before installing a new one.
     */
    private String mstrTemplate;

    public static final String MAIN_NAME = "MainSettings";
    private SharedPreferences mainSettings;
    private SharedPreferences settings;
    /**
     * Static so fragments can reach the menu through getPopup; rebuilt by createOptionMenu on
     * every onCreate.
     */
    static public PopupMenu popup;
    /**
     * Built-in theme colors as #RRGGBB strings, computed in onCreate from color resources.
     */
    private String ACTION_BAR_COLOR;
    private String SIMULSCAN_COLOR;
    private String OPTION_BUTTON_COLOR;
    private Drawable ACTION_BAR_LOGO;
    /**
     * Drawable ids handed to the demo result screen as image_top and image_bottom after a postal
     * or manufacturing demo scan.
     */
    private int postalViewImageTop = R.drawable.postal_view_1;
    private int postalViewImageBottom = R.drawable.postal_view_2;
    private int mftrViewImageTop = R.drawable.manufacturing_view_1;
    private int mftrViewImageBottom = R.drawable.manufacturing_view_2;

    // Brand Demo settings
    private SharedPreferences brandSettings;
    /**
     * Brand-demo content, loaded from BrandDemoSettings in onCreate and replaced from
     * SetupBrandActivity's result extras; onItemClick passes it to the section fragment when the
     * brand-demo item is chosen.
     */
    private String demoTitle;
    private String demoIntroduction;
    private String demoKeyFeature;
    private String demoHeaderColor;
    private String demoIconColor;
    private String demoName;
    private String demoTemplate;
    private String demoImageURI;
    private String demoLogoURI;
    /**
     * Request codes for startActivityForResult; they are distinct, so each if block in
     * onActivityResult handles only its own request.
     */
    public static final int GET_BRAND_SETTINGS = 1;
    public static final int GET_SETTINGS = 2;
    /**
     * Mirrors has_demo in MainSettings; decides whether the brand-demo menu item is visible and
     * where the landing page's start button leads.
     */
    private Boolean hasDemo = false;
    /**
     * Adapter for the latest result list; startSimulScan clears it and onFormProcessed sets it
     * before the result fragment is created, because that fragment reads it through getScanResult
     * while building its view.
     */
    private ListAdapter scanResultAdapter;
    private ActionBar actionBar;

    /**
     * Menu id of the last content section chosen; onFormProcessed uses it to pick demo or list
     * results, and the result screens' OK buttons navigate back to it. Choosing About, Settings or
     * brand setup leaves it unchanged.
     */
    private int currentCaseId;

    /**
     * Theme of the visible screen, written by setTitleBackground, setImageLogo and the section
     * fragment, and copied into the result screen's bundle by onFormProcessed.
     */
    private String currentTitle;
    private String currentBarColor;
    private String currentButtonColor;
    private String currentPressColor;
    private String currentLogoURI;
    /**
     * Only ever assigned a SimulScanSectionFragment, in createSectionFragment, which is what lets
     * the event handler and the demo result screen cast it to show or hide the loader.
     */
    private Fragment currentSectionFragment;
    private ImageView logo;
    private Typeface typeFace;
    private TextView button_option;
    private SimulScanResultFragment.SimulScanDemoResultFragment demoResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load application version from PackageManager
        PackageInfo pInfo = null;
        // If the lookup fails, VERSION keeps its default and the stack trace is only printed.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            VERSION = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Load preferences
        mainSettings = getSharedPreferences(MAIN_NAME,
                MODE_PRIVATE);
        brandSettings = getSharedPreferences(
                "BrandDemoSettings",
                MODE_PRIVATE);
        settings = getSharedPreferences(
                "SettingsPreferences",
                MODE_PRIVATE);

        // if application updated, save the new version & reload templates
        String prevVersion = mainSettings.getString(SETTINGS_VERSION, "");
        // An absent stored version reads as the empty default, so the first launch always differs
        // and copies both templates; later launches copy only after versionName changes.
        if(!prevVersion.equals(VERSION)) {
            copyTemplate(TEMPLATE_PTL);
            copyTemplate(TEMPLATE_MANUFACTURING);
        }

        // File.toURI yields a file: URI string, the form that setTemplateByPath passes on to new
        // URI(...) when the template is parsed.
        template_ptl = new File(getFilesDir() + "/" + TEMPLATE_PTL).toURI().toString();
        template_manufacturing = new File(getFilesDir() + "/" + TEMPLATE_MANUFACTURING).toURI().toString();

        // Written after the copy step, so a launch that stops before this line copies the
        // templates again on the next start.
        mainSettings.edit().putString(SETTINGS_VERSION, VERSION).apply();

        hasDemo = mainSettings.getBoolean("has_demo", false);
        demoName = brandSettings.getString("name", "");
        demoTitle = brandSettings.getString("title", "");
        demoIntroduction = brandSettings.getString("introduction", "");
        demoHeaderColor = brandSettings.getString("header_color", "");
        demoIconColor = brandSettings.getString("icon_color", "");
        demoKeyFeature = brandSettings.getString("key_feature", "");
        demoImageURI = brandSettings.getString("image", "");
        demoLogoURI = brandSettings.getString("logo", "");
        demoTemplate = brandSettings.getString("template_path", "");
        // The stored brand template becomes the fallback a section fragment uses when its bundle
        // has no template; when it is empty the fragment falls through to the postal template.
        template_default = demoTemplate;

        Log.d(TAG, "onCreate demoTemplate = " + demoTemplate);
        // Masking with 0xFFFFFF drops the alpha byte before formatting, e.g. 0xFF1A2B3C becomes
        // "#1A2B3C", the six-digit form getContrastYIQ reads by character position.
        ACTION_BAR_COLOR = String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.bar));
        SIMULSCAN_COLOR = String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.simulscan_blue));
        ACTION_BAR_LOGO = getResources().getDrawable(R.drawable.logo_symbol);
        OPTION_BUTTON_COLOR = String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.button_options));

        setContentView(R.layout.activity_landing);
        // The font must be loaded before createCustomTitle, which applies it to the option button;
        // createOptionMenu runs after the preferences are read because it uses hasDemo and
        // demoName.
        typeFace = Typeface.createFromAsset(this.getAssets(), "fonts/fontawesome.ttf");
        createCustomTitle();
        createOptionMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the engine each time the activity returns to the foreground; openSimulScan
        // replays the saved settings and the last template into it.
        openSimulScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the engine here leaves it null between onPause and the next onResume,
        // including while onActivityResult runs, which is why that method opens it explicitly.
        if (ssEngine != null) {
            ssEngine.stop();
            ssEngine.close();
            ssEngine = null;
        }
    }
    /**
     * Copy an input stream to an output stream
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read reports end of stream; with full reads a 2500-byte
        // input is written as 1024, 1024 and 452 bytes. Neither stream is closed here; callers
        // close them.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Start SimulScanner scanning
     */
    public void startSimulScan() {
        String errMsg = "";
        boolean bErr = false;
        // Dropping the old adapter means a result screen built before this scan's FORM_PROCESSED
        // event shows no rows from an earlier scan.
        scanResultAdapter = null;
        try {
            // Without an open engine this does nothing and shows no message.
            if(ssEngine != null) {
                ssEngine.start();
            }
        } catch (SimulScanException ex) {
            Log.e(TAG, "Caught " + SimulScanException.class.getSimpleName() +
                    ": " + ex.getMessage());
            errMsg += SimulScanException.class.getSimpleName() + ": " + ex.getMessage();
            bErr = true;
        }

        if(bErr) {
            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Open SimulScanner
     */
    public void openSimulScan() {
        String errMsg = "Error : ";

        boolean bErr = false;

        try {
            // Does nothing when an engine is already open, so onResume and onActivityResult can
            // both call it without opening a second engine.
            if (ssEngine == null) {
                ssEngine = SimulScanEngine.open(this, this);
                if (ssEngine == null) {
                    Log.e(TAG, "SimulScanEngine.open() failed");
                    throw new SimulScanException(2, "SimulScanEngine.open() failed");
                }

                // Write all setting parameter
                Map<String, ?> preferences = settings.getAll();
                // Every stored setting is sent as a string, so booleans arrive as "true" or
                // "false"; this is how values saved by the PARAM_CHANGED handler reach a newly
                // opened engine.
                for (Map.Entry<String, ?> entry : preferences.entrySet())
                    ssEngine.setParameter(entry.getKey(), entry.getValue().toString());

                // Set after the stored settings, so this external-storage directory replaces any
                // stored template_dir value.
                ssEngine.setParameter("template_dir", Environment.getExternalStorageDirectory() + MyTemplateActivity.TEMPLATE_DIR);

                // The directory checked is the value read back from the engine, the same value
                // setTemplate later builds paths from.
                File templateDir = new File(ssEngine.getParameter("template_dir").getValue());

                // A failed mkdirs is only logged; setTemplate still builds paths under this
                // directory.
                if (!templateDir.exists()) {
                    if (templateDir.mkdirs())
                        Toast.makeText(getApplicationContext(), "Created template directory " + templateDir.toString(), Toast.LENGTH_SHORT).show();
                    else {
                        Log.w(TAG, templateDir.toString() + " directory not found, missing/unmounted SD Card");
                    }
                }

                // Re-applies the template chosen before the engine was last closed, or the one a
                // section fragment recorded while no engine was open.
                if (mstrTemplate != null && !mstrTemplate.isEmpty()) {
                    setTemplateByPath(mstrTemplate);
                }
            }
        } catch (SimulScanException ex) {
            Log.e(TAG, "Caught " + SimulScanException.class.getSimpleName() +
                    ": " + ex.getMessage());
            errMsg += SimulScanException.class.getSimpleName() + ": " + ex.getMessage();
            bErr = true;
        }

        if (bErr) {
            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the template at a URI string and installs it on the engine when one is open; with no
     * engine the parsed template is dropped, but the path stays in mstrTemplate for openSimulScan.
     */
    private void setTemplateToEngine(String template) {
        Log.e(TAG, "setTemplateToEngine+ template = " + template);
        // mstrTemplate is recorded before parsing, so openSimulScan re-applies this path later
        // even if parsing fails now. Failures are reported through onError and leave ssTemplate
        // null, so no earlier template is set on the engine.
        mstrTemplate = template;
        ssTemplate = null;
        try
        {
            // new URI(...) throws URISyntaxException on a literal space, which is why
            // setTemplateByPath and setTemplate percent-encode spaces first.
            ssTemplate = MainTemplate.fromXML(new URI(mstrTemplate));
        }
        catch (FileNotFoundException e) { onError(e); }
        catch (XmlPullParserException e) { onError(e); }
        catch (IOException e) { onError(e); }
        catch (URISyntaxException e) { onError(e); }
        catch (SimulScanException e) { onError(e); }
        if(ssEngine != null && ssTemplate != null) {
            ssEngine.setTemplate(ssTemplate);
        }

        Log.e(TAG, "setTemplateToEngine-");
    }

    public void setTemplateByPath(String path) {
        Log.e(TAG, "setTemplateByPath+ path = " + path);
        setTemplateToEngine(path.replaceAll(" ", "%20"));
    }

    public void setTemplate(String name) throws IOException {
        Log.e(TAG, "setTemplate+ name = " + name);
        if (ssEngine != null) {
            String template = "file://" + ssEngine.getParameter("template_dir").getValue() + "/";
            template = template.replaceAll(" ", "%20");
            template = template.concat(name);
            setTemplateToEngine(template);
        }
    }

    /**
     * Called when the SimulScanEngine fires an event
     *
     * @param event the SimulScanEvent
     * @param value additional data associated with the event
     */
    @Override
    public void onSimulScanEvent(final SimulScanEngine.SimulScanEvent event, final Object value) {
        // Every event is posted to the main looper, so the UI and field updates below run on the
        // UI thread whatever thread the engine calls from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    // Display scanning animation
                    case START: {
                        // Clear previous scanned data
                        processedForm = null;
                        // currentSectionFragment stays null until a section has been shown;
                        // showLoader itself does nothing if that fragment's view was never
                        // created.
                        if(currentSectionFragment != null) {
                            ((SimulScanSectionFragment) currentSectionFragment).showLoader();
                        }
                        break;
                    }
                    case OPEN:{
                        if(currentSectionFragment != null) {
                            ((SimulScanSectionFragment) currentSectionFragment).hideLoader();
                        }

                        break;
                    }
                    case STOP:
                        // Once a form was processed the loader is left visible here; for demo
                        // scans it is hidden when the demo result screen's animation ends.
                        if(processedForm == null) {
                            if(currentSectionFragment != null) {
                                ((SimulScanSectionFragment) currentSectionFragment).hideLoader();
                            }
                        }
                        break;
                    case FORM_PROCESSED:
                        if (!(value instanceof ProcessedForm)) {
                            throw new SimulScanException(7, "ClassCastException: Object is not of type " + SimulScanException.class.getSimpleName());
                        }
                        // Stored so a later STOP event can tell that a form was processed.
                        processedForm = (ProcessedForm) value;

                        onFormProcessed(processedForm);
                        // Stop scanning
                        if(ssEngine != null) {
                            // Stopping after the first processed form ends the scan.
                            ssEngine.stop();
                        }
                        break;
                    case PARAM_CHANGED:
                        if (!(value instanceof Parameter))
                            throw new SimulScanException(7, "ClassCastException: Object is not of type " + Parameter.class.getSimpleName());
                        Parameter param = (Parameter) value;

                        Log.d(TAG, "Begin changing param " + param.getId());
                        // Temporary values are not saved; only lasting changes go to
                        // SettingsPreferences, from which openSimulScan replays them into the next
                        // engine.
                        if (param.hasTemporaryValue())
                            Log.d(TAG, "Temporary param " + param.getId() + ", skipping change");
                        else if (param.getValue() != null) {
                            Log.d(TAG, "Param: " + param.getId() + ", New Value: " + param.getValue());

                            String key = param.getId();

                            SharedPreferences.Editor editor = settings.edit();

                            switch (param.getType()) {
                                // This case has no break, so it falls into the URI and STRING case
                                // below, which is what stores integers with putString.
                                case INTEGER: {
                                    // Integers are stored as strings
                                }
                                case URI:
                                case STRING: {
                                    editor.putString(key, param.getValue());
                                    break;
                                }
                                // parseBoolean gives true only for "true" in any letter case; any
                                // other text is saved as false.
                                case BOOLEAN: {
                                    editor.putBoolean(key, Boolean.parseBoolean(param.getValue()));
                                    break;
                                }
                            }

                            // Types not listed in the switch add nothing to the editor, so for
                            // them this apply writes no change.
                            editor.apply();
                        } else
                            Log.d(TAG, "Null parameter " + param.getId());
                        Log.d(TAG, "End changing param " + param.getId());
                        break;
                    case ERROR:
                        if (!(value instanceof SimulScanException))
                            throw new SimulScanException(7, "ClassCastException: Object is not of type " + SimulScanException.class.getSimpleName());

                        onError((SimulScanException) value);
                        break;
                    default:
                        // Ignore other events
                        break;
                }
            }
        });
    }

    /**
     * Shows an error message
     *
     * @param cause the Exception that caused the error
     */
    public void onError(Exception cause) {
        // May be called off the UI thread, as from setTemplateToEngine; the log is written at once
        // and the toast is posted with runOnUiThread.
        final String errStr = "Showcase App Error: " + cause.getMessage();
        Log.e(TAG, errStr);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), errStr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * Processes the data parsed from the form, showing it in the UI.
     * The ProcessedForm contains the entire template information,
     * including the ProcessedRegions and ProcessedGroups.
     * @param processedForm the ProcessedForm to process
     */
    public void onFormProcessed(ProcessedForm processedForm) {
        // The result screen inherits the current section's colors and logo through these keys,
        // which its setData or loadBundle reads.
        Bundle data = new Bundle();
        data.putString("header_color", currentBarColor);
        data.putString("icon_color", currentButtonColor);
        data.putString("press_color", currentPressColor);
        data.putString("logo", currentLogoURI);

        // A demo scan from the postal or manufacturing section shows the canned demo screen and
        // returns before any list is built; the flag is cleared on every demo scan, so each press
        // of the scan button affects one result.
        if(isDemoScan) {
            isDemoScan = false;
            if(currentCaseId == R.string.option_postal_transport_logistics
                    || currentCaseId == R.string.option_manufacturing) {
                if(currentCaseId == R.string.option_postal_transport_logistics){
                    data.putInt("image_top", postalViewImageTop);
                    data.putInt("image_bottom", postalViewImageBottom);
                } else {
                    data.putInt("image_top", mftrViewImageTop);
                    data.putInt("image_bottom", mftrViewImageBottom);
                }
                createDemoResultFragment(data);
                return;
            }
        }

        List<ProcessedTemplateElement> processedElements = processedForm.getProcessedElements();
        List<ProcessedRegion> copyProcessedRegions = new ArrayList<>();

        // A synthetic first row: it carries the section title only for the brand demo and passes
        // the section's button color in its processing-mode slot for RegionArrayAdapter.
        final ProcessedRegion headerRegion = new ProcessedRegion.Builder()
                .setName(currentCaseId == R.string.option_brand_demo ? currentTitle : null)
                .setProcessingMode(currentButtonColor)
                .build();

        copyProcessedRegions.add(headerRegion);

       // Flattens the form into one list: top-level regions are added as they are, and each region
       // inside a group becomes a new region named "<group>: <region>", e.g. group "Sender" with
       // region "Zip" gives "Sender: Zip", keeping its number, image, data, parameters and
       // confidences. Other element types are skipped.
       for(ProcessedTemplateElement curElement : processedElements) {
            if(curElement instanceof ProcessedRegion){
                copyProcessedRegions.add((ProcessedRegion)curElement);

            } else if(curElement instanceof ProcessedGroup) {
                // list regions in ProcessedGroup
                List<ProcessedRegion> regionsInGroup = ((ProcessedGroup)curElement).getGroupRegions();
                for(ProcessedRegion curRegion : regionsInGroup) {
                    ProcessedRegion copyRegionInGroup = new ProcessedRegion.Builder()
                            .setName(curElement.getName() + ": " + curRegion.getName())
                            .setNumber(curRegion.getElementNumber())
                            .setProcessingMode(curRegion.getProcessingMode())
                            .setYuvImage(curRegion.getImage())
                            .setImageRotation(curRegion.getImageRotation())
                            .setData(curRegion.getData())
                            .setParameters(curRegion.getParameters())
                            .setAbsoluteConfidence(curRegion.getAbsoluteConfidence())
                            .setRelativeConfidence(curRegion.getRelativeConfidence())
                            .build();

                    copyProcessedRegions.add(copyRegionInGroup);
                }
            }
        }



        // The whole-form capture, when the form has one, becomes the last row.
        ProcessedRegion formCapture = processedForm.getFormCapture();
        if (formCapture != null) {
            copyProcessedRegions.add(formCapture);
        }

        // Assigned before the fragment transaction, because SimulScanResultFragment reads it
        // through getScanResult when its view is created.
        scanResultAdapter = new RegionArrayAdapter(this, R.layout.region_item_portrait, copyProcessedRegions);

        if(isDemoScan) {
            switch (currentCaseId) {
                case R.string.option_brand_demo:
                    createResultFragment(data);
                    break;
                case R.string.option_postal_transport_logistics:
                case R.string.option_manufacturing:
                default:
                    // none
            }
        } else {
            createResultFragment(data);
        }

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
    }

    /**
     * Load image from path and resize
     *
     */
    public void loadBitmap(String imagePath, ImageView imageView, int width, int height) {
        // The task decodes the file off the UI thread and sets the bitmap afterwards;
        // calculateInSampleSize scales by width unless width is 0, in which case it scales by
        // height.
        BitmapWorkerTask task = new BitmapWorkerTask(imageView);
        task.execute(imagePath, String.valueOf(width), String.valueOf(height));
    }

    /**
     * Build the option menu
     *
     */
    public void createOptionMenu() {
        // Item ids are the R.string ids of their default titles, the same ids onItemClick switches
        // on and setSelected takes.
        popup = new PopupMenu(this);

        // Create all items
        popup.addItem(new PopupItem(R.string.option_home, getString(R.string.option_home)));
        popup.addItem(new PopupItem(R.string.option_postal_transport_logistics, getString(R.string.option_postal_transport_logistics)));
        popup.addItem(new PopupItem(R.string.option_manufacturing, getString(R.string.option_manufacturing)));
        // The brand-demo item always exists but stays hidden until a demo is set up, so
        // onActivityResult can show or hide it by id.
        popup.addItem(new PopupItem(R.string.option_brand_demo,
                hasDemo ? demoName : getString(R.string.option_brand_demo),
                hasDemo ? View.VISIBLE : View.GONE));
        popup.addItem(new PopupItem(R.string.option_setup_brand_demo,
                hasDemo ? getString(R.string.option_edit_brand_demo) : getString(R.string.option_setup_brand_demo)));
        popup.addItem(new PopupItem(R.string.option_about, getString(R.string.option_about)));
        popup.addItem(new PopupItem(R.string.option_settings, getString(R.string.option_settings)));

        popup.setOnItemClickListener(this);

        //hide popup when outside touched
        popup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.hide();
                // Clearing the selected state on any dismissal returns the option button to its
                // normal colors, since its state lists give the selected state white text and the
                // press color.
                button_option.setSelected(false);
            }
        });

        // Select item on start up
        popup.triggerSelected();
    }

    @Override
    public void onItemClick(int id) {
        // Clears the option button's highlight as soon as a menu choice is handled.
        button_option.setSelected(false);

        Bundle data = new Bundle();

        switch (id){
            case R.string.option_home: {
                currentCaseId = R.string.option_home;
                data.putString("header_color", ACTION_BAR_COLOR);
                data.putString("icon_color", OPTION_BUTTON_COLOR);
                data.putString("press_color", SIMULSCAN_COLOR);
                createLandingFragment(data);
                break;
            }
            // Built-in sections pass their texts, built-in colors, a drawable id as image_res and
            // the private template URI; SimulScanSectionFragment.setData reads these same keys.
            case R.string.option_postal_transport_logistics: {
                currentCaseId = R.string.option_postal_transport_logistics;
                data.putString("title", getResources().getString(R.string.ptl_title));
                data.putString("introduction", getResources().getString(R.string.text_ptl));
                data.putString("key_feature", getResources().getString(R.string.text_features_ptl));
                data.putString("header_color", ACTION_BAR_COLOR);
                data.putString("icon_color", OPTION_BUTTON_COLOR);
                data.putString("press_color", SIMULSCAN_COLOR);
                data.putString("template", template_ptl);
                data.putInt("image_res", R.drawable.bgr_ptl);
                createSectionFragment(data);

                break;
            }
            case R.string.option_manufacturing: {
                currentCaseId = R.string.option_manufacturing;
                data.putString("title", getResources().getString(R.string.manufacturing_title));
                data.putString("introduction", getResources().getString(R.string.text_manufacturing));
                data.putString("key_feature", getResources().getString(R.string.text_features_manufacturing));
                data.putString("header_color", ACTION_BAR_COLOR);
                data.putString("icon_color", OPTION_BUTTON_COLOR);
                data.putString("press_color", SIMULSCAN_COLOR);
                data.putString("template", template_manufacturing);
                data.putInt("image_res", R.drawable.bgr_manufacturing);
                createSectionFragment(data);
                break;
            }
            // Setup leaves currentCaseId unchanged; its outcome is handled under
            // GET_BRAND_SETTINGS in onActivityResult.
            case R.string.option_setup_brand_demo: {
                Intent intent = new Intent(this, SetupBrandActivity.class);
                startActivityForResult(intent, GET_BRAND_SETTINGS);
                break;
            }
            // The brand demo passes no press_color, so the section fragment uses the icon color
            // for pressed states, and passes an image path that is decoded at screen width instead
            // of an image_res drawable.
            case R.string.option_brand_demo: {
                currentCaseId = R.string.option_brand_demo;
                data.putString("title", demoTitle);
                data.putString("introduction", demoIntroduction);
                data.putString("key_feature", demoKeyFeature);
                data.putString("header_color", demoHeaderColor);
                data.putString("icon_color", demoIconColor);
                data.putString("image", demoImageURI);
                data.putString("logo", demoLogoURI);
                data.putString("template", demoTemplate);
                Log.d(TAG, "R.string.option_brand_demo demoTemplate = " + demoTemplate);
                createSectionFragment(data);
                break;
            }
            case R.string.option_about: {
                data.putString("header_color", ACTION_BAR_COLOR);
                data.putString("icon_color", OPTION_BUTTON_COLOR);
                data.putString("press_color", SIMULSCAN_COLOR);
                createAboutFragment(data);
                break;
            }
            // Settings leave currentCaseId unchanged; new values reach the engine when onResume
            // reopens it.
            case R.string.option_settings: {
                Intent settingsIntent = new Intent(this,
                        SettingActivity.class);
                startActivityForResult(settingsIntent, GET_SETTINGS);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor is shared by the brand-settings branches; only those branches commit it.
        SharedPreferences.Editor editor = mainSettings.edit();
        if (requestCode == GET_BRAND_SETTINGS) {
            if (resultCode == RESULT_OK) {
                // The extras replace the in-memory demo fields; the section fragment receives them
                // the next time onItemClick handles the brand-demo item.
                demoName = data.getStringExtra("name");
                demoTitle = data.getStringExtra("title");
                demoIntroduction = data.getStringExtra("introduction");
                demoHeaderColor = data.getStringExtra("header_color");
                demoIconColor = data.getStringExtra("icon_color");
                demoKeyFeature = data.getStringExtra("key_feature");
                demoImageURI = data.getStringExtra("image");
                demoLogoURI = data.getStringExtra("logo");
                demoTemplate = data.getStringExtra("template");
                Log.d(TAG, "onActivityResult demoTemplate = " + demoTemplate);

                // Update the title and visibility of the demo options
                popup.getItem(R.string.option_setup_brand_demo)
                        .setTitleText(getResources().getString(R.string.option_edit_brand_demo));
                popup.getItem(R.string.option_brand_demo).setTitleText(demoName);
                popup.getItem(R.string.option_brand_demo).setVisibility(View.VISIBLE);

                // Selecting the brand item, committing has_demo synchronously and then triggering
                // the selection opens the new demo straight away.
                popup.setSelected(R.string.option_brand_demo);

                // Write hasDemo to true
                hasDemo = true;
                editor.putBoolean("has_demo", hasDemo);
                editor.commit();

                popup.triggerSelected();

            } else {
                // data is null when the setup screen finishes without a result intent, so the
                // reset flag is read only from a non-null intent; otherwise the menu goes back to
                // its previous selection.
                if (data != null && data.getBooleanExtra("reset", false)) {
                    // Write hasDemo to false
                    hasDemo = false;
                    editor.putBoolean("has_demo", hasDemo);

                    // Remove demo option from option menu list
                    popup.getItem(R.string.option_brand_demo).setVisibility(View.GONE);
                    popup.getItem(R.string.option_setup_brand_demo).setTitleText(getString(R.string.option_setup_brand_demo));
                    // With the demo removed, the postal section is selected in its place.
                    popup.setSelected(R.string.option_postal_transport_logistics);
                    editor.commit();
                    popup.triggerSelected();

                }else {
                    popup.setSelected(popup.getPrevSelected());
                }
            }
        }

        if (requestCode == GET_TEMPLATE) {
            if (resultCode == RESULT_OK) {
                // Cleared first so that openSimulScan, needed here because onPause released the
                // engine and onResume has not yet run, does not apply the old template before the
                // chosen one.
                mstrTemplate = null;
                openSimulScan();
                // The chosen path is encoded and installed on the engine just opened, and scanning
                // starts at once.
                setTemplateByPath(data.getStringExtra("template_path"));
                startSimulScan();
            }
        }

        if (requestCode == GET_SETTINGS){
            // Returning from Settings restores the menu selection reported by getPrevSelected
            // without replacing the visible fragment.
            popup.setSelected(popup.getPrevSelected());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Landing Page Content Fragment
     *
     */
    @SuppressLint("ValidFragment")
    public static class SimulScanLandingFragment extends Fragment {

        /**
         * Filled by setData before the fragment is added; they are plain fields, so a fragment
         * recreated by the system has them null and skips the theming below.
         */
        private String headerColor;
        private String iconColor;
        private String pressColor;
        private Typeface robotoBoldCondensed;

        public SimulScanLandingFragment() {
        }

        public void setData(Bundle data) {
            headerColor =data.getString("header_color");
            iconColor = data.getString("icon_color");
            pressColor = data.getString("press_color");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            robotoBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");

            final LandingActivity activity = (LandingActivity) getActivity();
            View rootView = inflater.inflate(R.layout.fragment_landing,
                    container, false);
            TextView sectionTitle = (TextView) rootView
                    .findViewById(R.id.sectionTitle);

            sectionTitle.setTypeface(robotoBoldCondensed);

            TextView sectionSummary = (TextView) rootView
                    .findViewById(R.id.sectionSummary);

            sectionSummary.setTypeface(robotoBoldCondensed);

            Button howToButton = (Button) rootView.findViewById(R.id.howToButton);

            howToButton.setTypeface(robotoBoldCondensed);

            Button aboutButton = (Button) rootView.findViewById(R.id.button_about);
            aboutButton.setTypeface(robotoBoldCondensed);

            Button startButton = (Button) rootView.findViewById(R.id.button_start);
            startButton.setTypeface(robotoBoldCondensed);

            // How-to opens through the activity with the built-in colors, whatever bundle this
            // fragment received.
            howToButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putString("header_color", activity.ACTION_BAR_COLOR);
                    data.putString("icon_color", activity.OPTION_BUTTON_COLOR);
                    data.putString("press_color", activity.SIMULSCAN_COLOR);
                    activity.createHowToFragment(data);
                }
            });
            aboutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = activity.getPopup();
                    popup.setSelected(R.string.option_about);
                    popup.triggerSelected();
                }
            });
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = activity.getPopup();
                    // Start goes to the brand demo once one exists, otherwise to the postal
                    // section, through the same menu path as a user's choice.
                    popup.setSelected(activity.hasDemo ? R.string.option_brand_demo : R.string.option_postal_transport_logistics);
                    popup.triggerSelected();
                }
            });

            // Set action bar theme accent color
            activity.setImageLogo(activity.ACTION_BAR_LOGO);
            // Each theme value is applied only when present; with no press color the one-argument
            // overload uses the icon color for pressed states.
            if(headerColor != null && !headerColor.isEmpty()) {
                activity.setTitleBackground(headerColor);
            }

            if(iconColor != null && !iconColor.isEmpty()) {
                if(pressColor != null && !pressColor.isEmpty()) {
                    activity.setOptionButtonColor(iconColor, pressColor);
                } else {
                    activity.setOptionButtonColor(iconColor);
                }
            }

            return rootView;
        }
    }
    /**
     * SimulScan Section Content Fragment
     *
     */
    @SuppressLint("ValidFragment")
    public static class SimulScanSectionFragment extends Fragment implements View.OnClickListener {

        /**
         * All filled by setData from the keys onItemClick writes; image_res reads as 0 when
         * absent, which means no built-in image.
         */
        private String textTitle;
        private String textIntroduction;
        private String textKeyFeature;
        private String headerColor;
        private String iconColor;
        private String pressColor;
        private String imageURI;
        private Typeface robotoBoldCondensed;
        private Typeface robotoCondensed;
        private String logoURI;
        private String templatePath;
        private LandingActivity activity;
        private View loader;
        private int imageResource = 0;

        public SimulScanSectionFragment() {
        }

        public void setData(Bundle data) {
            textTitle =data.getString("title");
            textIntroduction = data.getString("introduction");
            textKeyFeature = data.getString("key_feature");
            headerColor = data.getString("header_color");
            iconColor = data.getString("icon_color");
            pressColor = data.getString("press_color");
            imageURI = data.getString("image");
            logoURI = data.getString("logo");
            imageResource = data.getInt("image_res");
            templatePath = data.getString("template");
            Log.d(TAG, "SimulScanSectionFragment setData templatePath = " + templatePath);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            robotoBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
            robotoCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Condensed.ttf");

            // Kept in a field because the click handler needs the activity after the view is
            // built.
            activity = (LandingActivity) getActivity();

            View rootView = inflater.inflate(R.layout.fragment_case, container,
                    false);

            // Assigned here, so showLoader and hideLoader only have an effect once the view
            // exists.
            loader = rootView.findViewById(R.id.loading);
            TextView sectionTitle = (TextView) rootView
                    .findViewById(R.id.sectionTitle);

            sectionTitle.setTypeface(robotoBoldCondensed);
            // Recorded on the activity because onFormProcessed names the brand-demo result header
            // after it.
            activity.currentTitle = textTitle;
            sectionTitle.setText(textTitle);

            TextView sectionSummary = (TextView) rootView
                    .findViewById(R.id.sectionSummary);

            sectionSummary.setTypeface(robotoBoldCondensed);

            TextView textIntro = (TextView) rootView.findViewById(R.id.text_intro);
            textIntro.setTypeface(robotoCondensed);
            textIntro.setText(textIntroduction);

            TextView textFeature = (TextView) rootView.findViewById(R.id.text_feature);
            textFeature.setTypeface(robotoCondensed);
            textFeature.setText(addBullets(textKeyFeature));

            TextView textFeatureLabel = (TextView) rootView.findViewById(R.id.text_features_label);
            textFeatureLabel.setTypeface(robotoBoldCondensed);

            TextView textTrySimulScan = (TextView) rootView.findViewById(R.id.text_try_simulscan);
            textTrySimulScan.setTypeface(robotoCondensed);

            Button scanButton = (Button) rootView.findViewById(R.id.button_scan);
            scanButton.setTypeface(robotoBoldCondensed);
            scanButton.setOnClickListener(this);

            Button templateButton = (Button) rootView.findViewById(R.id.button_template);
            templateButton.setTypeface(robotoBoldCondensed);
            templateButton.setOnClickListener(this);
            // Set action bar theme accent color
            if(headerColor != null && !headerColor.isEmpty()) {
                activity.setTitleBackground(headerColor);
            }

            ImageView image = (ImageView) rootView.findViewById(R.id.image);
            // A brand-demo image path is decoded at the display width (height 0 makes the sample
            // size width-based), e.g. a 3240-pixel-wide image on a 1080-pixel display is sampled
            // by 3; built-in sections use their drawable instead.
            if(imageURI != null && !imageURI.isEmpty()) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                activity.loadBitmap(imageURI, image, width, 0/*height*/);
            } else if(imageResource != 0) {
                image.setImageResource(imageResource);
            }

            if(logoURI != null && !logoURI.isEmpty()) {
                activity.setImageLogo(logoURI);
            } else {
                activity.setImageLogo(activity.ACTION_BAR_LOGO);
            }

            // currentButtonColor and currentPressColor are saved so result screens reuse them;
            // without a press color the icon color also serves as the press color.
            if(iconColor != null && !iconColor.isEmpty()) {
                activity.currentButtonColor = iconColor;
                scanButton.setTextColor(activity.optionButtonColorState(iconColor));
                templateButton.setTextColor(activity.optionButtonColorState(iconColor));
                if(pressColor != null && !pressColor.isEmpty()) {
                    activity.currentPressColor = pressColor;
                    scanButton.setBackground(activity.optionButtonBackgroundState(iconColor, pressColor));
                    templateButton.setBackground(activity.optionButtonBackgroundState(iconColor, pressColor));
                    activity.setOptionButtonColor(iconColor, pressColor);

                    sectionTitle.setTextColor(Color.parseColor(pressColor));
                    sectionSummary.setTextColor(Color.parseColor(pressColor));
                } else {
                    activity.currentPressColor = iconColor;
                    scanButton.setBackground(activity.optionButtonBackgroundState(iconColor));
                    templateButton.setBackground(activity.optionButtonBackgroundState(iconColor));
                    activity.setOptionButtonColor(iconColor);

                    sectionTitle.setTextColor(Color.parseColor(iconColor));
                    sectionSummary.setTextColor(Color.parseColor(iconColor));
                }
            }
            Log.d(TAG, "SimulScanSectionFragment onCreateView - templatePath = " + templatePath);
            // Only a null bundle template starts the fallback chain: a saved "template" entry,
            // then template_default (the stored brand template), then the postal template URI,
            // each step also skipping empty strings.
            if(templatePath == null)
            {
                templatePath = savedInstanceState != null ? savedInstanceState.getString("template") : null;
                if (templatePath == null || templatePath.isEmpty()) {
                    templatePath = template_default;
                }
                if (templatePath == null || templatePath.isEmpty()) {
                    templatePath = template_ptl;
                }
                Log.d(TAG, "SimulScanSectionFragment onCreateView - templatePath =" + templatePath);
            }

            // Runs on every view creation, so returning to a section re-installs its template;
            // with no open engine the path is still kept in mstrTemplate for openSimulScan.
            activity.setTemplateByPath(templatePath);
            return rootView;
        }
        /**
         * Prefixes each non-empty line with a bullet and ends every line with a newline, splitting
         * on the line.separator property; null gives "". For "Fast\n\nAccurate" the result is "•
         * Fast\n\n• Accurate\n".
         */
        public String addBullets(String text) {
            if(text == null) return "";


            // Split the text into lines
            String[] lines = text.split(System.getProperty("line.separator"));
            StringBuilder output = new StringBuilder();

            for(String line : lines) {
                if(line.isEmpty())
                    output.append(line + "\n");
                else
                    output.append("\u2022 " + line + "\n");
            }

            return output.toString();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.button_scan: {
                    // Marking the scan as a demo first lets onFormProcessed choose the canned demo
                    // screen for built-in sections.
                    activity.isDemoScan = true;
                    activity.startSimulScan();
                    break;
                }
                case R.id.button_template: {
                    Intent intent = new Intent(activity,
                            MyTemplateActivity.class);
                    // Started through the activity, so the result arrives in the activity's
                    // onActivityResult under GET_TEMPLATE.
                    intent.putExtra("requestCode", GET_TEMPLATE);
                    activity.startActivityForResult(intent, GET_TEMPLATE);
                    break;
                }

            }
        }

        /**
         * Both loader methods do nothing before onCreateView has assigned loader.
         */
        public void showLoader() {
            if(loader != null) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        public void hideLoader() {
            if(loader != null) {
                loader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * About Fragment
     * This shows the SimulScan and Showcase app version
     *
     */
    @SuppressLint("ValidFragment")
    public static class SimulScanAboutFragment extends Fragment {
        private String headerColor;
        private String iconColor;
        private String pressColor;

        public SimulScanAboutFragment() {
        }

        public void setData(Bundle data) {
            headerColor =data.getString("header_color");
            iconColor = data.getString("icon_color");
            pressColor = data.getString("press_color");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            Typeface robotoBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
            Typeface robotoCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Condensed.ttf");
            final LandingActivity activity = (LandingActivity) getActivity();
            View rootView = inflater.inflate(R.layout.fragment_about, container, false);
            TextView aboutTitle = (TextView) rootView
                    .findViewById(R.id.title);

            TextView versionLabel = (TextView) rootView.findViewById(R.id.label_version);
            TextView engineVersionLabel = (TextView) rootView.findViewById(R.id.label_engine_version);
            TextView versionText = (TextView) rootView.findViewById(R.id.version_value);
            TextView engineVersionText = (TextView) rootView.findViewById(R.id.engine_version_value);

            aboutTitle.setTypeface(robotoBoldCondensed);
            versionLabel.setTypeface(robotoCondensed);
            engineVersionLabel.setTypeface(robotoCondensed);
            versionText.setTypeface(robotoCondensed);
            engineVersionText.setTypeface(robotoCondensed);

            // Shows the versionName read in onCreate next to the engine's own version string.
            versionText.setText(activity.VERSION);
            engineVersionText.setText(SimulScanEngine.getVersion());
            // Set action bar theme accent color
            activity.setImageLogo(activity.ACTION_BAR_LOGO);
            if(headerColor != null && !headerColor.isEmpty()) {
                activity.setTitleBackground(headerColor);
            }

            if(iconColor != null && !iconColor.isEmpty()) {
                if(pressColor != null && !pressColor.isEmpty()) {
                    activity.setOptionButtonColor(iconColor, pressColor);
                } else {
                    activity.setOptionButtonColor(iconColor);
                }
            }

            return rootView;
        }
    }

    @SuppressLint("ValidFragment")
    public static class SimulScanHowToFragment extends Fragment {
        private static final String BLOG_URL = "";
        private String headerColor;
        private String iconColor;
        private String pressColor;

        public SimulScanHowToFragment() {

        }
        public void setData(Bundle data) {
            headerColor = data.getString("header_color");
            iconColor = data.getString("icon_color");
            pressColor = data.getString("press_color");
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            Typeface robotoBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
            Typeface robotoCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Condensed.ttf");
            final LandingActivity activity = (LandingActivity) getActivity();
            View rootView = inflater.inflate(R.layout.fragment_howto, container, false);
            TextView howtoTitle = (TextView) rootView.findViewById(R.id.title);
            TextView text1 = (TextView) rootView.findViewById(R.id.loaded_message);
            TextView text2 = (TextView) rootView.findViewById(R.id.demo_text);
            TextView text3 = (TextView) rootView.findViewById(R.id.textView3);
            TextView buttonExportForms = (TextView) rootView.findViewById(R.id.button_export_forms);
            TextView buttonBlog = (TextView) rootView.findViewById(R.id.button_blog);

            howtoTitle.setTypeface(robotoBoldCondensed);
            text1.setTypeface(robotoCondensed);
            text2.setTypeface(robotoCondensed);
            text3.setTypeface(robotoCondensed);
            buttonExportForms.setTypeface(robotoCondensed);
            buttonBlog.setTypeface(robotoCondensed);

            buttonExportForms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    copySampleFormsToSDCard();
                }
            });

            buttonBlog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!BLOG_URL.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(BLOG_URL));
                        startActivity(intent);
                    }
                }
            });

            activity.setImageLogo(activity.ACTION_BAR_LOGO);
            if(headerColor != null && !headerColor.isEmpty()) {
                activity.setTitleBackground(headerColor);
            }

            if(iconColor != null && !iconColor.isEmpty()) {
                if(pressColor != null && !pressColor.isEmpty()) {
                    activity.setOptionButtonColor(iconColor, pressColor);
                } else {
                    activity.setOptionButtonColor(iconColor);
                }
            }

            return rootView;
        }

        /**
         * Creates simulscan/samples on external storage and copies two bundled PDFs into it,
         * skipping any file that already exists.
         */
        private void copySampleFormsToSDCard() {

            File samplesDir = new File(Environment.getExternalStorageDirectory(), "/simulscan/samples");

            // If the folder can't be created, neither sample is copied.
            if(!samplesDir.exists()) {
                if(samplesDir.mkdirs()) {
                    Log.d(TAG, "Created simulscan/samples folder");
                    Toast.makeText(getActivity(), "Created samples folder", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Failed to copy sample forms; missing or unmounted SD Card", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            AssetManager assetManager = getActivity().getAssets();

            File outFile = new File(samplesDir, "Postal T&L.pdf");

            // Existing files are never overwritten; the user is told the sample already exists.
            if(!outFile.exists()) {
                try (InputStream in = assetManager.open("samples/Postal_T&L.pdf")) {
                    // The input stream is closed by try-with-resources; the output is flushed and
                    // closed in the finally block even when copying fails.
                    OutputStream out = new FileOutputStream(outFile);

                    // Copy the file
                    try {
                        copyFile(in, out);
                    } finally {
                        out.flush();
                        out.close();
                    }

                    Log.d(TAG, "Copied Postal T&L sample");
                    Toast.makeText(getActivity(), "Copied Postal T&L sample", Toast.LENGTH_SHORT).show();
                } catch(FileNotFoundException ex) {
                    // Failing to open the asset or create the file also skips the second sample,
                    // since this branch returns.
                    Toast.makeText(getActivity(), "Failed to copy sample forms; missing or unmounted SD Card", Toast.LENGTH_LONG).show();
                    return;
                } catch(IOException ex) {
                    // A failed copy deletes the partial file and continues with the second sample.
                    outFile.delete();
                    Log.e(TAG, ex.getMessage());
                }
            } else {
                Toast.makeText(getActivity(), "Postal T&L sample already exists", Toast.LENGTH_SHORT).show();
            }

            outFile = new File(samplesDir, "Manufacturing.pdf");

            if(!outFile.exists()) {
                try (InputStream in = assetManager.open("samples/Manufacturing.pdf")) {
                    OutputStream out = new FileOutputStream(outFile);

                    // Copy the file
                    try {
                        copyFile(in, out);
                    } finally {
                        out.flush();
                        out.close();
                    }

                    Log.d(TAG, "Copied Manufacturing sample");
                    Toast.makeText(getActivity(), "Copied Manufacturing sample", Toast.LENGTH_SHORT).show();
                } catch(FileNotFoundException ex) {
                    // For the second sample a FileNotFoundException only ends this last copy.
                    Toast.makeText(getActivity(), "Failed to copy sample forms; missing or unmounted SD Card", Toast.LENGTH_LONG).show();
                } catch(IOException ex) {
                    outFile.delete();
                    Log.e(TAG, ex.getMessage());
                }
            } else {
                Toast.makeText(getActivity(), "Manufacturing sample already exists", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * A ResultFragment containing a scan result list.
     */
    @SuppressLint("ValidFragment")
    public static class SimulScanResultFragment extends Fragment implements View.OnClickListener {

        /**
         * The text of the title string
         */
        private String textTitle;
        private String headerColor;
        private String iconColor;
        private String pressColor;
        private LandingActivity activity;
        private String logoURI;
        private ListView list;

        public SimulScanResultFragment() {
        }

        public void setData(Bundle data) {
            headerColor =data.getString("header_color");
            iconColor = data.getString("icon_color");
            pressColor = data.getString("press_color");
            logoURI = data.getString("logo");
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            Typeface robotoBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
            activity = (LandingActivity) getActivity();

            View rootView = inflater.inflate(R.layout.fragment_result, container,
                    false);

            Button okButton = (Button) rootView.findViewById(R.id.button_ok);
            okButton.setTypeface(robotoBoldCondensed);

            okButton.setOnClickListener(this);

            list = (ListView) rootView.findViewById(R.id.result);

            // The adapter is whatever onFormProcessed built for the latest scan; a null adapter
            // leaves the list empty.
            list.setAdapter(activity.getScanResult());

            activity.setImageLogo(activity.ACTION_BAR_LOGO);

            if(headerColor != null && !headerColor.isEmpty()) {
                activity.setTitleBackground(headerColor);
            }

            // The logo comes from the bundle's logo key, which onFormProcessed filled from
            // currentLogoURI, so brand scans keep the brand logo.
            if(logoURI != null && !logoURI.isEmpty()) {
                activity.setImageLogo(logoURI);
            } else {
                activity.setImageLogo(activity.ACTION_BAR_LOGO);
            }

            if(iconColor != null && !iconColor.isEmpty()) {
                okButton.setTextColor(activity.optionButtonColorState(iconColor));
                if(pressColor != null && !pressColor.isEmpty()) {
                    okButton.setBackground(activity.optionButtonBackgroundState(iconColor, pressColor));
                    activity.setOptionButtonColor(iconColor, pressColor);
                } else {
                    okButton.setBackground(activity.optionButtonBackgroundState(iconColor));
                    activity.setOptionButtonColor(iconColor);
                }
            }

            return rootView;
        }

        /**
         * Only valid after onCreateView has assigned list.
         */
        public void setListAdapter(RegionArrayAdapter resultAdapter) {
            list.setAdapter(resultAdapter);
        }
        @Override
        public void onClick(View v) {
            // OK returns to the section that started the scan by selecting its menu id and
            // triggering it.
            activity.getPopup().setSelected(activity.currentCaseId);
            activity.getPopup().triggerSelected();
        }
        @SuppressLint("ValidFragment")
        public static class SimulScanDemoResultFragment extends Fragment
                implements View.OnClickListener, Animation.AnimationListener {

            /**
             * The text of the title string
             */
            private String textTitle;
            private String headerColor;
            private String iconColor;
            private String pressColor;
            private LandingActivity activity;
            private String logoURI;
            private ListView list;
            private Button okButton;
            /**
             * Drawable ids from loadBundle; both must be valid before the view is created, because
             * onCreateView passes them to getDrawable.
             */
            private int imageTop;
            private int imageBottom;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

                Typeface robotoBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
                Typeface robotoCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Condensed.ttf");
                activity = (LandingActivity) getActivity();

                View rootView = inflater.inflate(R.layout.fragment_demo_result, container,
                        false);

                TextView demoTitle = (TextView) rootView.findViewById(R.id.title);
                TextView demoMessage = (TextView) rootView.findViewById(R.id.loaded_message);
                TextView demoText = (TextView) rootView.findViewById(R.id.demo_text);
                TextView demoTextFields = (TextView) rootView.findViewById(R.id.demo_text_fields);
                TextView demoTextAdvantages = (TextView) rootView.findViewById(R.id.demo_text_advantages);
                ImageView imageTop = (ImageView) rootView.findViewById(R.id.image_top);
                ImageView imageBottom = (ImageView) rootView.findViewById(R.id.image_bottom);

                imageTop.setImageDrawable(activity.getResources().getDrawable(this.imageTop));
                imageBottom.setImageDrawable(activity.getResources().getDrawable(this.imageBottom));

                demoTitle.setTypeface(robotoBoldCondensed);
                demoMessage.setTypeface(robotoBoldCondensed);
                demoText.setTypeface(robotoCondensed);
                demoTextFields.setTypeface(robotoCondensed);
                demoTextAdvantages.setTypeface(robotoCondensed);


                // Any case other than postal picks the manufacturing texts; onFormProcessed opens
                // this screen only for those two cases.
                demoMessage.setText(activity.currentCaseId
                        == R.string.option_postal_transport_logistics ? R.string.ptl_demo_showcased : R.string.mftr_demo_showcased);
                demoText.setText(activity.currentCaseId
                        == R.string.option_postal_transport_logistics ? R.string.ptl_did_you_know : R.string.mftr_did_you_know);
                demoTextFields.setText(activity.currentCaseId
                        == R.string.option_postal_transport_logistics ? R.string.ptl_demo_text : R.string.mftr_demo_text);
                demoTextAdvantages.setText(activity.currentCaseId
                        == R.string.option_postal_transport_logistics ? R.string.ptl_simulscan_advantages : R.string.mftr_simulscan_advantages);
                okButton = (Button) rootView.findViewById(R.id.button_ok);
                okButton.setTypeface(robotoBoldCondensed);
                okButton.setOnClickListener(this);
                activity.setImageLogo(activity.ACTION_BAR_LOGO);

                // createView runs last because it styles okButton, which is assigned just above.
                createView();

                return rootView;
            }

            /**
             * Called by createDemoResultFragment before the transaction; the fields are not saved,
             * so the screen is built from this call alone.
             */
            public void loadBundle(Bundle data) {
                headerColor =data.getString("header_color");
                iconColor = data.getString("icon_color");
                pressColor = data.getString("press_color");
                logoURI = data.getString("logo");
                imageTop = data.getInt("image_top");
                imageBottom = data.getInt("image_bottom");
            }

            public void createView() {
                if (headerColor != null && !headerColor.isEmpty()) {
                    activity.setTitleBackground(headerColor);
                }

                if (logoURI != null && !logoURI.isEmpty()) {
                    activity.setImageLogo(logoURI);
                } else {
                    activity.setImageLogo(activity.ACTION_BAR_LOGO);
                }

                if (iconColor != null && !iconColor.isEmpty()) {
                    okButton.setTextColor(activity.optionButtonColorState(iconColor));
                    if (pressColor != null && !pressColor.isEmpty()) {
                        okButton.setBackground(activity.optionButtonBackgroundState(iconColor, pressColor));
                        activity.setOptionButtonColor(iconColor, pressColor);
                    } else {
                        okButton.setBackground(activity.optionButtonBackgroundState(iconColor));
                        activity.setOptionButtonColor(iconColor);
                    }
                }
            }

            @Override
            public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

                // Loads the animation the transaction asked for, fade_in or fade_out from
                // createDemoResultFragment, so that its end can be observed.
                Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim );

                anim.setAnimationListener(this);

                return anim;
            }

            @Override
            public void onClick(View v) {
                activity.getPopup().setSelected(activity.currentCaseId);
                activity.getPopup().triggerSelected();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is where the section's loader is hidden after a demo scan, because the STOP
                // handler leaves it visible once a form was processed.
                if(activity.currentSectionFragment != null) {
                    ((SimulScanSectionFragment)activity.currentSectionFragment).hideLoader();
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }

    }

    /**
     * Skips the update when the color is unchanged and records it in currentBarColor, which
     * onFormProcessed passes on as header_color; color must be a string Color.parseColor accepts.
     */
    public void setTitleBackground(String color) {
        if(currentBarColor == null ||  !currentBarColor.equals(color)) {
            currentBarColor = color;
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        }
    }

    public void setImageLogo (Drawable image) {
        // Clearing currentLogoURI means a result screen opened from a built-in section receives no
        // logo URI and shows the default logo.
        currentLogoURI = null;
        logo.setImageDrawable(image);
    }
    public void setImageLogo (String imageURI) {
        currentLogoURI = imageURI;
        // Width 0 makes the sampling height-based, aiming near 50 pixels high, e.g. a
        // 500-pixel-tall image is sampled by 10.
        loadBitmap(imageURI, logo, 0, 50);
    }

    /**
     * The one-argument form lets optionButtonBackgroundState(color) use the color itself for
     * pressed and selected states.
     */
    public void setOptionButtonColor(String color) {
        button_option.setTextColor(optionButtonColorState(color));
        button_option.setBackground(optionButtonBackgroundState(color));
    }

    public void setOptionButtonColor(String color, String pressColor) {
        button_option.setTextColor(optionButtonColorState(color));
        button_option.setBackground(optionButtonBackgroundState(color, pressColor));
    }

    public void createCustomTitle() {

        actionBar = getActionBar();
        assert actionBar != null;

        // Hides the standard icon and title so the title_bar layout, holding the option button and
        // logo, fills the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
                R.layout.title_bar, null);

        actionBar.setCustomView(actionBarLayout);
        button_option = (TextView) findViewById(R.id.button_option);
        button_option.setTypeface(typeFace);
        button_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup anchored at the option button; the dismiss listener set in
                // createOptionMenu clears the button's selected state afterwards.
                popup.show(v);
            }
        });
        logo = (ImageView) findViewById(R.id.logo);


    }

    /**
     * Returns the rounded ratio of actual to requested size along one axis: height against
     * reqHeight when reqWidth is 0, otherwise width against reqWidth. For a 2000x1000 image with
     * reqWidth 0 and reqHeight 50, round(1000/50) gives 20.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize;
        if(reqWidth == 0) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        } else {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }

        return inSampleSize;
    }
    private Bitmap decodeImagePath(String selectedImagePath, int reqWidth, int reqHeight
    ) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // decodeFile returns null when the file can't be decoded, and onPostExecute then leaves
        // the view unchanged.
        return BitmapFactory.decodeFile(selectedImagePath, options);
    }

    /**
     * Loads an image in the background
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Inner rather than static so doInBackground can call decodeImagePath; width and height
         * arrive as strings because execute takes one String varargs array from loadBitmap.
         */
        private String data = "";
        private int width = 0;
        private int height = 0;

        /**
         * A weak reference, so a pending decode doesn't keep a removed view alive; onPostExecute
         * sets the bitmap only if the view still exists.
         */
        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            // Parses back the strings loadBitmap built with String.valueOf.
            width = Integer.valueOf(params[1]);
            height = Integer.valueOf(params[2]);
            Bitmap bitmap = null;
            try {
                bitmap = decodeImagePath(data, width, height);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    }

    /**
     * StateListDrawable uses the first state that matches, so the pressed and selected entries
     * come before the catch-all empty state; a dark color (getContrastYIQ true) gets the white
     * normal background, a light one the other drawable.
     */
    public StateListDrawable optionButtonBackgroundState (String color) {

        boolean lighter = getContrastYIQ(color);

        Drawable buttonNormal;
        ColorDrawable buttonPressed;
        StateListDrawable optionButtonStateBgColor = new StateListDrawable();

        buttonPressed = new ColorDrawable(Color.parseColor(color));

        optionButtonStateBgColor.addState(new int[] { android.R.attr.state_pressed },buttonPressed);
        optionButtonStateBgColor.addState(new int[] { android.R.attr.state_selected }, buttonPressed);

        if(lighter){
            buttonNormal = getResources().getDrawable(R.drawable.option_button_bgr_white);
            optionButtonStateBgColor.addState(new int[] { }, buttonNormal);
        }else {
            buttonNormal = getResources().getDrawable(R.drawable.option_button_bgr);
            optionButtonStateBgColor.addState(new int[] { }, buttonNormal);
        }
        return optionButtonStateBgColor;
    }

    /**
     * This overload follows the same state order as the one-color overload. Only the
     * pressed/selected color differs, taken from pressColor, while the normal background still
     * depends on color.
     */
    public StateListDrawable optionButtonBackgroundState (String color, String pressColor) {

        boolean lighter = getContrastYIQ(color);

        Drawable buttonNormal;
        ColorDrawable buttonPressed;
        StateListDrawable optionButtonStateBgColor = new StateListDrawable();

        buttonPressed = new ColorDrawable(Color.parseColor(pressColor));

        optionButtonStateBgColor.addState(new int[] { android.R.attr.state_pressed },buttonPressed);
        optionButtonStateBgColor.addState(new int[] { android.R.attr.state_selected }, buttonPressed);

        if(lighter){
            buttonNormal = getResources().getDrawable(R.drawable.option_button_bgr_white);
            optionButtonStateBgColor.addState(new int[] { }, buttonNormal);
        }else {
            buttonNormal = getResources().getDrawable(R.drawable.option_button_bgr);
            optionButtonStateBgColor.addState(new int[] { }, buttonNormal);
        }
        return optionButtonStateBgColor;
    }

    /**
     * As in the background lists, the empty state matches everything, so it must come last.
     */
    public ColorStateList optionButtonColorState(String color) {
        int [][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_selected},
                new int[] { }
        };

        // White is the text color when pressed or selected. The given color belongs to the empty
        // default state.
        int[] colors = new int[] {Color.WHITE, Color.WHITE, Color.parseColor(color)};

        return new ColorStateList(states,colors);

    }

    /**
     * Reads #RRGGBB as three hex pairs weighted 299, 587 and 114 per thousand; true means dark
     * (below 128). For "#FF8000": (255*299 + 128*587 + 0)/1000 = 151, so false. A string shorter
     * than seven characters throws from substring.
     */
    public boolean getContrastYIQ(String hexcolor){
        int r = Integer.valueOf(hexcolor.substring(1, 3), 16);
        int g = Integer.valueOf(hexcolor.substring(3, 5), 16);
        int b = Integer.valueOf(hexcolor.substring(5, 7), 16);
        int yiq = ((r*299)+(g*587)+(b*114))/1000;
        return (yiq < 128);
    }

    public PopupMenu getPopup() { return popup; }

    /**
     * Replaces the container content with no back-stack entry; commitAllowingStateLoss does not
     * throw when the activity state has already been saved.
     */
    public boolean createLandingFragment(Bundle data) {
        SimulScanLandingFragment fragment = new SimulScanLandingFragment();

        fragment.setData(data);

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();

        return true;
    }
    public boolean createSectionFragment(Bundle data) {
        Log.d(TAG, "createSectionFragment data = " + data);
        SimulScanSectionFragment fragment = new SimulScanSectionFragment();

        fragment.setData(data);
        // Kept so engine events and the demo result screen can reach this section's loader.
        currentSectionFragment = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();

        return true;
    }

    /**
     * Only About adds a tag and a back-stack entry and uses plain commit, so Back returns to the
     * screen shown before it.
     */
    public boolean createAboutFragment(Bundle data) {
        SimulScanAboutFragment fragment = new SimulScanAboutFragment();

        fragment.setData(data);

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment, "selection")
                .addToBackStack("selection")
                .commit();

        return true;
    }

    public boolean createHowToFragment(Bundle data) {
        SimulScanHowToFragment fragment = new SimulScanHowToFragment();

        fragment.setData(data);
        // Passes 0, which matches no menu item id, since the how-to page has no menu entry.
        popup.setSelected(0);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment)
                .addToBackStack("selection")
                .commitAllowingStateLoss();

        return true;
    }

    public Fragment createResultFragment(Bundle data) {
        SimulScanResultFragment fragment = new SimulScanResultFragment();

        fragment.setData(data);
        // Same 0 selection as the how-to page; the OK button later reselects currentCaseId.
        popup.setSelected(0);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
        return fragment;
    }

    private boolean createDemoResultFragment(Bundle data) {

        // Kept in a field; loadBundle must run before the transaction because the fragment reads
        // its fields in onCreateView.
        demoResultFragment = new SimulScanResultFragment.SimulScanDemoResultFragment();

        demoResultFragment.loadBundle(data);
        popup.setSelected(0);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, demoResultFragment)
                .commitAllowingStateLoss();
        return true;

    }

    /**
     * May be null before any scan or after startSimulScan has cleared it.
     */
    public ListAdapter getScanResult() {
        return scanResultAdapter;
    }

    /**
     * Writes the asset templates/<name> over files/<name>; an IOException is only logged.
     */
    public void copyTemplate(String fileName) {
        AssetManager assetManager = getAssets();
        try (InputStream in = assetManager.open("templates/" + fileName)) {
            OutputStream out = openFileOutput(fileName, MODE_PRIVATE);

            // Copy the file
            try {
                copyFile(in, out);
            } finally {
                out.flush();
                out.close();
            }

        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }
}
