/*
 * Lets the user pick a SimulScan template XML file and hands the choice back to the activity that
 * started it. The file can come from the external-storage template folder, from the engine's
 * default template folder, or from a server fetch. When the activity is started for a result, the
 * "requestCode" extra picks the flow. SELECT_TEMPLATE loads a file array and shows the list
 * fragment straight away. GET_TEMPLATE shows a chooser fragment whose buttons load files and push
 * the list fragment onto the back stack. The load methods fill the shared `files` array and the
 * list fragment reads it through getFiles, so a load must run before a list adapter is built; the
 * engine is opened in onCreate and onResume and closed in onPause.
 */
package com.symbol.simulscan.demo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.symbol.simulscan.SimulScanEngine;
import com.symbol.simulscan.TemplateFetch;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Locale;

public class MyTemplateActivity extends FragmentActivity implements View.OnClickListener, TemplateFetch.FetchTemplateCallback, SimulScanEngine.SimulScanCallback {
    private static final String TAG = "MyTemplateActivity";
    private static final String SETTINGS_PREF = "SettingsPreferences";
    /**
     * Request code for the chooser-first flow; it is also the default when the launch intent
     * carries no "requestCode" extra.
     */
    private static final int GET_TEMPLATE = 3;
    /**
     * Request code for the direct flow: the caller names a location in the "template_location"
     * extra, the file list is shown at once, and tapping a file finishes the activity.
     */
    private static final int SELECT_TEMPLATE = 4;

	/**
	 * Appended to the external storage root, both for the engine's "template_dir" parameter and
	 * for the folder scanned by loadDataFromSDCard.
	 */
	public static final String TEMPLATE_DIR = "/simulscan/templates";


    protected Typeface robotoCondensed;
    protected Typeface robotoBoldCondensed;
    private SimulScanMyTemplateFragment selectFragment;
    private SimulScanEngine ssEngine;
    /**
     * Set from the intent only when a calling activity exists; otherwise it stays 0, which matches
     * neither constant, so onClick and setSelectedTemplate take their non-SELECT branches.
     */
    private int requestCode;
    /**
     * The list contents shared with the list fragment; each load method replaces it and
     * showTemplateList empties it for the server location.
     */
    private File[] files;
    protected TextView actionBarTitle;
    private Button actionBarBackButton;
    public static enum TemplateLocation {SD_CARD, DEFAULT_TEMPLATES, SERVER};
    /**
     * templateName and templatePath are set together by setSelectedTemplate; a non-empty
     * templatePath is what lets the chooser's start button return a result.
     */
    private String templateName = null;
    private String templatePath = null;
    /**
     * Credentials are read from preferences here and reread by loadDataFromServer; the list
     * fragment prefills its login fields from them.
     */
    private String username;
    private String password;

    private ActionBar actionBar;
    private SharedPreferences settings;
    /**
     * The most recently shown list fragment; onFetchTemplateComplete swaps its adapter.
     */
    private SimulScanMyTemplateListFragment listFragment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_template);

        // SharedPreferences settings retrieved here
        settings = getSharedPreferences(SETTINGS_PREF, MODE_PRIVATE);
        // The empty-string default stands for "no stored credentials", and the server code skips
        // fetching when either value is empty.
        username = settings.getString("username", "");
        password = settings.getString("password", "");
        // SimulScanEngine retrieved here
        ssEngine = SimulScanEngine.open(this, this);

        if (ssEngine != null) {
            // Points the engine's template directory at the external-storage folder, then reads
            // the value back so the existence check uses what the engine actually holds.
            ssEngine.setParameter("template_dir", Environment.getExternalStorageDirectory()
                    + TEMPLATE_DIR);
            File templateDir = new File(ssEngine.getParameter("template_dir").getValue());
            if (!templateDir.exists()) {
                // mkdirs also creates missing parent folders; failure is only logged, because the
                // directory can legitimately be absent when storage is unmounted.
                if (templateDir.mkdirs()) {
                    Toast.makeText(getApplicationContext(), "Created template directory " + templateDir.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Log.w(TAG, templateDir.toString() + " directory not found, missing/unmounted SD Card");
                }
            }
        } else {
            Log.e(TAG, "ssEngine=null");
        }

        robotoCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");
        robotoBoldCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf");



        // An empty array lets getFiles feed an adapter even when no load method has run, as with
        // the server list.
        files = new File[0];//initialize to length zero(won't be null)
        // getCallingActivity is non-null only for a start made with startActivityForResult, so a
        // plain start shows neither fragment.
        if (getCallingActivity() != null) {
            // Example: an extra of 4 selects SELECT_TEMPLATE, which loads files and shows the list
            // with addToBack false. With nothing to pop, the title back button then cancels
            // through dismissResult.
            requestCode = getIntent().getIntExtra("requestCode", GET_TEMPLATE);
            if (requestCode == SELECT_TEMPLATE) {
                TemplateLocation templateLocation = (TemplateLocation) getIntent().getSerializableExtra("template_location");
                // SERVER has no case here: its list starts empty and the list fragment itself
                // handles login and fetching.
                switch (templateLocation) {
                    case SD_CARD:
                        loadDataFromSDCard();
                        break;
                    case DEFAULT_TEMPLATES:
                        loadDefaultTemplates();
                        break;
                }
                showTemplateList(templateLocation, false);
            }
            if (requestCode == GET_TEMPLATE) {
                showSelectFragment();
            }
        }
        // The fragment commits above run later, so the title views created here already exist when
        // the fragments' view callbacks change them.
        createCustomTitle();

	}
    @Override
    protected void onResume() {
        super.onResume();
        // onPause closes the engine and sets it to null, so coming back reopens it and restores
        // the template directory.
        if (ssEngine == null) {
            ssEngine = SimulScanEngine.open(this, this);
            ssEngine.setParameter("template_dir", Environment.getExternalStorageDirectory() + TEMPLATE_DIR);
        }
    }
	@Override
	protected void onPause() {
        super.onPause();
        // The engine is released on every pause and paired with the reopen in onResume.
        if (ssEngine != null) {
            ssEngine.close();
            ssEngine = null;
        } else {
            Log.e(TAG, "ssEngine=null");
        }
    }
    public void showSelectFragment() {
        // Replacing the container without a back-stack entry makes the chooser the base screen
        // that list fragments pop back to.
        selectFragment = new SimulScanMyTemplateFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, selectFragment)
                .commit();
    }
    /**
     * Swaps the stock title for a custom layout. The title text and back button are kept in fields
     * because both fragments change them.
     */
    public void createCustomTitle() {
        actionBar = getActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowHomeEnabled(false);                // remove the left caret
        actionBar.setDisplayShowTitleEnabled(false);            // remove the title
        actionBar.setDisplayShowCustomEnabled(true);            // enable it to display a custom view in the action bar.
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.title_bar_simple, null); //custom title layout
        actionBar.setCustomView(actionBarLayout);    // set custom view to action bar
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_button));
        actionBarTitle = (TextView)findViewById(R.id.text_title);
        actionBarTitle.setText(R.string.title_activity_my_template);
        actionBarTitle.setTypeface(robotoBoldCondensed);
        actionBarBackButton = (Button)findViewById(R.id.button_back);
        actionBarBackButton.setOnClickListener(this);
    }

    /**
     * In the direct-list flow the back button cancels the whole activity; in the chooser flow it
     * pops the list fragment to return to the chooser.
     */
    public void onClick(View v) {
        if (requestCode == SELECT_TEMPLATE) {
            dismissResult();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Stores the file as a URI string and its bare name; for example, templates/form.xml gives
     * templatePath "file:/…/templates/form.xml" and templateName "form.xml". popBackStack is
     * asynchronous, so the setters still take effect before the chooser rebuilds its view and
     * shows the name on the matching button.
     */
    protected void setSelectedTemplate(File file, TemplateLocation templateLocation) {
        templatePath = file.toURI().toString();
        templateName = file.getName();
        if (requestCode == SELECT_TEMPLATE) {
            sendResult(templateLocation);
        } else {
            getSupportFragmentManager().popBackStack();
            selectFragment.setTemplateLocation(templateLocation);
            selectFragment.setTemplateName(templateName);
        }
    }
    /**
     * Returns RESULT_OK with the extras "template_name", "template_path" and "template_location",
     * then finishes.
     */
    public void sendResult(TemplateLocation templateLocation) {
        Intent intent = new Intent();
        intent.putExtra("template_name", templateName);
        intent.putExtra("template_path", templatePath);
        intent.putExtra("template_location", templateLocation);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    /**
     * Sends an empty intent so the caller receives RESULT_CANCELED.
     */
    public void dismissResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Builds a fresh list fragment on each call, and the location must be set before the commit
     * because onViewCreated reads it. For SERVER, files is cleared so the list starts empty and
     * shows the login form. With addToBack true, Back or the title button returns to the chooser.
     */
    public void showTemplateList(TemplateLocation templateLocation, Boolean addToBack) {
        listFragment = new SimulScanMyTemplateListFragment();
        listFragment.setTemplateLocation(templateLocation);
        if (templateLocation == TemplateLocation.SERVER) {
            files = new File[0];
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, listFragment);
        if (addToBack) {
            transaction.addToBackStack("selection");
        }
        transaction.commit();
    }
    /**
     * Collects the .xml files in the external-storage template folder into files, matching
     * case-insensitively after lowercasing, and sorts them by pathname. A missing folder is
     * created with mkdir, which creates no parent folders. The method returns false when the
     * folder cannot be created, and files is then left unchanged.
     */
    public boolean loadDataFromSDCard() {
        boolean success = false;
        String filepath = Environment.getExternalStorageDirectory()
                .toString() + TEMPLATE_DIR;
        File f = new File(filepath);
        boolean folderExists = f.exists();
        if (!folderExists) {
            success = f.mkdir();
        } else {
            success = true;
        }
        if (success) {
            if (!folderExists) {
                Toast.makeText(getApplicationContext(),
                        "Folder " + filepath + " created.",
                        Toast.LENGTH_SHORT).show();
            }

            files = f.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.toLowerCase(Locale.getDefault()).endsWith(
                            ".xml");
                }
            });
            Arrays.sort(files);
        }
        return success;
    }

    /**
     * Works like loadDataFromSDCard but scans the engine's default value for "template_dir" rather
     * than the current one. It returns false and leaves files unchanged when the engine is not
     * open.
     */
    public boolean loadDefaultTemplates() {
        boolean success = false;
        if (ssEngine != null) {
            String filepath = ssEngine.getParameter("template_dir").getDefaultValue();
            File f = new File(filepath);
            boolean folderExists = f.exists();
            if (!folderExists) {
                success = f.mkdir();
            } else {
                success = true;
            }
            if (success) {
                if (!folderExists) {
                    Toast.makeText(getApplicationContext(),
                            "Folder " + filepath + " created.",
                            Toast.LENGTH_SHORT).show();
                }

                files = f.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.toLowerCase(Locale.getDefault()).endsWith(".xml");
                    }
                });
                Arrays.sort(files);
            }
        } else {
            Log.e(TAG, "ssEngine=null");
        }
        return success;
    }


    /**
     * Credentials are reread from preferences so that values just saved by the login button are
     * used, and nothing happens if either one is empty. Otherwise the server address is set and
     * fetchTemplate starts; completion arrives through onSimulScanEvent.
     */
    public void loadDataFromServer() throws MalformedURLException {
        username = settings.getString("username", "");
        password = settings.getString("password", "");
        if (!username.isEmpty() && !password.isEmpty()) {
            if (ssEngine != null) {
                // The boolean result only decides whether the debug line is logged; the fetch goes
                // ahead either way.
                if (ssEngine.setParameter("template_builder_url", "https://templates.example")) {
                    Log.d(TAG, "loadDataFromServer set URL Success ");
                }
                ssEngine.fetchTemplate(username, password);
            } else {
                Log.e(TAG, "ssEngine=null");
            }
        }
    }

    /**
     * Works like loadDataFromSDCard but for a folder named after the current username under the
     * storage root (for example, username "user1" gives "<root>/user1"). It also shows a toast
     * when the folder cannot be created.
     */
    public boolean loadDataFromUserDir() {
        boolean success = false;
        String filepath = Environment.getExternalStorageDirectory()
                .toString()
                + "/"
                + username;
        File f = new File(filepath);
        boolean folderExists = f.exists();

        if (!folderExists) {
            success = f.mkdir();
        } else {
            success = true;
        }

        if (success) {
            if (!folderExists) {
                Toast.makeText(getApplicationContext(),
                        "Folder " + filepath + " created.",
                        Toast.LENGTH_SHORT).show();
            }

            files = f.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.toLowerCase(Locale.getDefault()).endsWith(
                            ".xml");
                }
            });
            Arrays.sort(files);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Fail to create folder " + filepath + ".",
                    Toast.LENGTH_SHORT).show();
        }
        return success;
    }


    public File[] getFiles() {
        return files;
    }

    // SimulScanCallback
    @Override
    public void onSimulScanEvent(final SimulScanEngine.SimulScanEvent event, final Object value) {
        Log.d(TAG, "SimulScanEvent: " + event);
        // Posting to the main looper makes the list update run on the UI thread, whichever thread
        // delivers the event.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    // Only fetch completion is acted on; any other event is just logged.
                    case FETCH_TEMPLATE_COMPLETE:
                        onFetchTemplateComplete();
                        break;
                }
            }
        });
    }

    // TemplateFetch.FetchTemplateCallback
    @Override
    public void onFetchTemplateEvent(TemplateFetch.FetchTemplateEvent fetchTemplateEvent, Object o) {
    }
    /**
     * Rescans the external-storage template folder and replaces the current list fragment's
     * adapter, so the SERVER list shows that folder's files after a fetch.
     */
    public void onFetchTemplateComplete() {
        loadDataFromSDCard();
        listFragment.setListAdapter(new FileArrayAdapter(MyTemplateActivity.this, R.layout.template_item, getFiles()));
    }

    /**
     * Chooser screen with three source buttons plus cancel and start. The activity sets its
     * location and name before the view is rebuilt, and the name then replaces the label of the
     * matching source button.
     */
    public static class SimulScanMyTemplateFragment extends Fragment implements View.OnClickListener {
        private Typeface robotoBoldCondensed;
        private Typeface robotoCondensed;
        private MyTemplateActivity activity;
        private TemplateLocation templateLocation;
        private String templateName;
        private TextView loadedMessage;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            robotoBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-BoldCondensed.ttf");
            robotoCondensed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Condensed.ttf");

            // Kept so the button handlers can call the activity's load, list and result methods.
            activity = (MyTemplateActivity) getActivity();

            final View rootView = inflater.inflate(R.layout.fragment_my_template, container, false);


            final ScrollView scroll = (ScrollView) rootView.findViewById(R.id.scrollView);
            TextView templateTitle = (TextView) rootView.findViewById(R.id.my_template_title);
            TextView templateText = (TextView) rootView.findViewById(R.id.my_template_text);
            Button sdCardButton = (Button) rootView.findViewById(R.id.sd_card_button);
            Button defaultTemplatesButton = (Button) rootView.findViewById(R.id.default_templates_button);
            Button serverButton = (Button) rootView.findViewById(R.id.server_button);
            Button cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
            Button startButton = (Button) rootView.findViewById(R.id.button_start);
            loadedMessage = (TextView) rootView.findViewById(R.id.loaded_message);
            loadedMessage.setVisibility(View.GONE);

            templateText.setTypeface(robotoCondensed);
            sdCardButton.setTypeface(robotoCondensed);
            defaultTemplatesButton.setTypeface(robotoCondensed);
            serverButton.setTypeface(robotoCondensed);
            templateTitle.setTypeface(robotoBoldCondensed);
            cancelButton.setTypeface(robotoBoldCondensed);
            startButton.setTypeface(robotoBoldCondensed);

            // Runs only after a selection: it reveals the loaded message, puts the name on the
            // button for the chosen location and restores the default labels on the other two.
            if (templateName != null && !templateName.isEmpty()) {
                loadedMessage.setVisibility(View.VISIBLE);

                switch (templateLocation) {
                    case SD_CARD:
                        sdCardButton.setText(templateName);
                        defaultTemplatesButton.setText(activity.getResources().getString(R.string.default_templates));
                        serverButton.setText(activity.getResources().getString(R.string.select_from_server));
                        break;
                    case DEFAULT_TEMPLATES:
                        sdCardButton.setText(activity.getResources().getString(R.string.brows_sd_card));
                        defaultTemplatesButton.setText(templateName);
                        serverButton.setText(activity.getResources().getString(R.string.select_from_server));
                        break;
                    case SERVER:
                        sdCardButton.setText(activity.getResources().getString(R.string.brows_sd_card));
                        defaultTemplatesButton.setText(activity.getResources().getString(R.string.default_templates));
                        serverButton.setText(templateName);
                        break;
                }

                // Posted so that it runs after layout, when the content height is known, bringing
                // the bottom of the screen into view.
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }




            sdCardButton.setOnClickListener(this);
            defaultTemplatesButton.setOnClickListener(this);
            serverButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            startButton.setOnClickListener(this);

            activity.actionBarTitle.setText(R.string.title_activity_my_template);
            // The chooser is the base screen, so the title back button is hidden here; the list
            // fragment shows it again.
            activity.actionBarBackButton.setVisibility(View.GONE);



            return rootView;
        }
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_cancel:
                    activity.finish();
                    break;
                case R.id.button_start:
                    // Start does nothing until a template has been chosen; it returns this
                    // fragment's stored location together with the activity's name and path.
                    if (activity.templatePath != null && !activity.templatePath.isEmpty()) {
                        activity.sendResult(templateLocation);
                    }
                    break;
                case R.id.sd_card_button:

                    // Files must be loaded before the list is shown, since the list fragment
                    // builds its adapter from getFiles in onViewCreated.
                    if (activity.loadDataFromSDCard()) {
                        activity.showTemplateList(TemplateLocation.SD_CARD, true);
                    } else {
                        Toast.makeText(getActivity(), "Failed to retrieve template directory; missing or unmounted SD Card", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.default_templates_button:
                    if (activity.loadDefaultTemplates()) {
                        activity.showTemplateList(TemplateLocation.DEFAULT_TEMPLATES, true);
                    } else {
                        Toast.makeText(getActivity(), "Failed to retrieve default templates", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.server_button:
                    // There is no preload for the server: showTemplateList empties files and the
                    // list fragment drives the login and the fetch.
                    activity.showTemplateList(TemplateLocation.SERVER, true);
                    break;
            }
        }

        public void setTemplateLocation(TemplateLocation templateLocation) {
            this.templateLocation = templateLocation;
        }
        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

    }
    /**
     * Shows only each file's name, in the name view of the given row layout.
     */
    private static class FileArrayAdapter extends ArrayAdapter<File> {
        Context context;
        int textViewResourceId;
        private Typeface robotoCondensed;

        public FileArrayAdapter(Context context, int textViewResourceId, File[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.textViewResourceId = textViewResourceId;
            robotoCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Condensed.ttf");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The context is cast to Activity to reach its inflater, so this adapter needs an
            // Activity context; each call inflates a new row instead of reusing convertView.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View row = inflater.inflate(textViewResourceId, parent, false);
            File file = getItem(position);
            TextView nameView = (TextView) row.findViewById(R.id.name);
            nameView.setText(file.getName());
            nameView.setTypeface(robotoCondensed);
            return row;
        }
    }
    /**
     * Lists the template files for one location. For SERVER it also attaches a login form as the
     * list's empty view, which is visible while the list has no items.
     */
    @SuppressLint("ValidFragment")
    public static class SimulScanMyTemplateListFragment extends ListFragment implements View.OnClickListener {
        private MyTemplateActivity activity;
        private TemplateLocation templateLocation;
        public View emptyView;
        public EditText usernameEdit;
        public EditText passwordEdit;

        public void setTemplateLocation(TemplateLocation templateLocation) {
            this.templateLocation = templateLocation;
        }

        /**
         * Detaches the login view from the list's parent, undoing showLogin.
         */
        public void removeEmptyView() {
            ((ViewGroup) getListView().getParent()).removeView(emptyView);
        }


        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Assign a nice empty view
            activity = (MyTemplateActivity) getActivity();
            Typeface robotoCondensed = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Condensed.ttf");
            Typeface robotoBoldCondensed = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-BoldCondensed.ttf");

            // Shows the title back button, which the chooser had hidden, so the user can leave the
            // list.
            activity.actionBarTitle.setText(R.string.title_select_template);
            activity.actionBarBackButton.setVisibility(View.VISIBLE);
            emptyView = activity.getLayoutInflater().inflate(R.layout.login, null);
            TextView loginTitle = (TextView) emptyView.findViewById(R.id.login_title);
            usernameEdit = (EditText) emptyView.findViewById(R.id.username_edit);
            passwordEdit = (EditText) emptyView.findViewById(R.id.password_edit);
            TextView username = (TextView) emptyView.findViewById(R.id.username);
            TextView password = (TextView) emptyView.findViewById(R.id.password);
            Button buttonLogin = (Button) emptyView.findViewById(R.id.button_login);
            buttonLogin.setVisibility(View.VISIBLE);
            buttonLogin.setOnClickListener(this);
            loginTitle.setTypeface(robotoBoldCondensed);
            password.setTypeface(robotoCondensed);
            username.setTypeface(robotoCondensed);
            usernameEdit.setText(activity.username);
            passwordEdit.setText(activity.password);
            usernameEdit.setTypeface(robotoCondensed);
            passwordEdit.setTypeface(robotoCondensed);

            // For SERVER the login form is attached and a fetch starts at once if stored
            // credentials exist; the list fills when fetch completion replaces the adapter.
            if (templateLocation == TemplateLocation.SERVER) {
                try {
                    showLogin();
                    if (!activity.password.isEmpty() && !activity.username.isEmpty()) {
                        activity.loadDataFromServer();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            // Uses whatever the activity loaded before showing this fragment; for SERVER the array
            // is empty at this point.
            setListAdapter(new FileArrayAdapter(activity, R.layout.template_item, activity.getFiles()));
        }
        /**
         * The login view is added to the list's parent so that setEmptyView has an attached view
         * to show or hide as the list is empty or not.
         */
        public void showLogin() {

            ((ViewGroup) getListView().getParent()).addView(emptyView);
            getListView().setEmptyView(emptyView);

        }
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // The items are the File objects supplied to FileArrayAdapter.
            File file = (File) l.getAdapter().getItem(position);
            activity.setSelectedTemplate(file, templateLocation);
        }
        @Override
        public void onClick(View view) {
            // Both fields must be non-empty. The credentials are written with the synchronous
            // commit before the fetch because loadDataFromServer rereads them from preferences.
            if(!(usernameEdit.getText().toString().isEmpty() ||
                    passwordEdit.getText().toString().isEmpty())) {
                SharedPreferences.Editor editor = activity.settings.edit();
                editor.putString("username", usernameEdit.getText().toString());
                editor.putString("password", passwordEdit.getText().toString());
                editor.commit();
                try {
                    activity.loadDataFromServer();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
