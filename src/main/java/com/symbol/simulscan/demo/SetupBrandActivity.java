/*
 * Lets the user edit a demo's branding: name, title, introduction, header and icon colors, key
 * feature, image, logo and a scan template. The values are kept in a private SharedPreferences
 * file. onCreate first copies the bundled default template and images from assets into the app's
 * files directory, so the defaults have real paths. It then loads the saved values, with those
 * defaults as fallbacks, and fills the views. The image and logo come from a media picker and the
 * template from MyTemplateActivity; both return through onActivityResult into the current* fields.
 * Done validates the colors, saves everything and returns it as extras, while Reset restores and
 * saves the defaults.
 */
package com.symbol.simulscan.demo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.symbol.simulscan.demo.MyTemplateActivity.TemplateLocation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetupBrandActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "SetupBrandActivity";

    // Name of the shared preferences file
    public static final String PREFS_NAME = "BrandDemoSettings";

    /**
     * Defaults for the text fields, read from string resources in onCreate; they are the fallbacks
     * for missing preferences and the values resetDefault writes back.
     */
    private String NAME;

    private String TITLE ;

    private String INTRODUCTION;

    private String HEADER_COLOR;

    private String ICON_COLOR;

    private String KEY_FEATURE;

    /**
     * File URI string (file:/...) of the copied default template, as returned by copyTemplate.
     */
    private String TEMPLATE_PATH;

    /**
     * Plain filesystem path of the copied default image, from copyImage, not a URI like
     * TEMPLATE_PATH.
     */
    private String IMAGE_PATH;

    private String LOGO_PATH;


    /**
     * Label shown on the logo button, saved as "logo_name"; set from the picked file's last path
     * segment.
     */
    private String currentLogoName;
    private String currentImageName;

    private String currentName;

    private String currentTitle ;

    private String currentIntroduction;

    private String currentHeaderColor;

    private String currentIconColor;

    private String currentKeyFeature;

    /**
     * Holds a filesystem path: either IMAGE_PATH or the MediaStore DATA value of a picked image.
     */
    private String currentImageURI;

    private String currentLogoURI;

private String currentTemplateName;

    private String currentTemplatePath;

    /**
     * Decides which of the three template buttons shows the template name in setSelectedTemplate.
     */
    private TemplateLocation currentTemplateLocation;



    // Request codes
    private final int SELECT_IMAGE = 1;
    /**
     * onActivityResult checks only for SELECT_TEMPLATE; any other successful code is read as a
     * picked image and then matched against SELECT_IMAGE and SELECT_LOGO.
     */
    private final int SELECT_LOGO = 2;
    private final int SELECT_TEMPLATE = 4;

    // The default file names
    private String IMAGE = "Image.jpg";
    private String LOGO = "Logo.jpg";
    /**
     * Asset file name under templates/, and also the default template name saved and shown after a
     * reset.
     */
    private String TEMPLATE = "DocCap_+_Optional_Barcode.xml";

    private Button buttonCancel;
	private Button buttonDone;
	private Button buttonReset;
	private Button buttonImage;
    private Button buttonLogo;
    private Button buttonTemplateSDCard;
    private Button buttonTemplateDefault;
    private Button buttonTemplateServer;

	private TextView resultName;
    private TextView resultTitle;
    private TextView resultIntroduction;
    private TextView resultHeaderColor;
    private TextView resultIconColor;
    private TextView resultKeyFeature;

    private Typeface robotoBoldCondensed;
	private Typeface robotoCondensed;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        NAME = this.getResources().getString(R.string.demo_name);
        TITLE = this.getResources().getString(R.string.demo_title);
        INTRODUCTION = this.getResources().getString(R.string.demo_introduction);
        HEADER_COLOR = this.getResources().getString(R.string.demo_header_color);
        ICON_COLOR = this.getResources().getString(R.string.demo_icon_color);
        KEY_FEATURE = this.getResources().getString(R.string.demo_key_feature);

		// Must run before the preferences are read, because its result is the fallback for
		// "template_path"; the copy is skipped when the file already exists.
		TEMPLATE_PATH = copyTemplate(TEMPLATE);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        currentName = settings.getString("name", NAME);
        currentTitle = settings.getString("title", TITLE);
        currentIntroduction = settings.getString("introduction", INTRODUCTION);
        currentHeaderColor = settings.getString("header_color", HEADER_COLOR);
        currentIconColor = settings.getString("icon_color", ICON_COLOR);
        currentKeyFeature = settings.getString("key_feature", KEY_FEATURE);

        currentImageName = settings.getString("image_name", IMAGE);
        currentLogoName = settings.getString("logo_name", LOGO);

		// The copied path becomes the fallback for "image", so a first run points at the bundled
		// image.
		IMAGE_PATH = copyImage(IMAGE);
        currentImageURI = settings.getString("image", IMAGE_PATH);

        LOGO_PATH = copyImage(LOGO);
        currentLogoURI = settings.getString("logo", LOGO_PATH);

        currentTemplateName = settings.getString("template_name", TEMPLATE);
        currentTemplatePath = settings.getString("template_path", TEMPLATE_PATH);
        // Stored as the enum constant's name; valueOf turns it back and throws
        // IllegalArgumentException for a string that names no constant.
        String templateLocationString = settings.getString("template_location", TemplateLocation.SD_CARD.toString());
        currentTemplateLocation = TemplateLocation.valueOf(templateLocationString);


		// Typefaces are loaded before setTypeface and createCustomTitle run at the end of
		// onCreate, since both use them.
		robotoBoldCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf");
		robotoCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");

		// The layout must be set before any findViewById call below, or the lookups return null.
		setContentView(R.layout.activity_setupbrand);

		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonDone = (Button) findViewById(R.id.button_done);
		buttonReset = (Button) findViewById(R.id.button_reset);
		buttonImage = (Button) findViewById(R.id.image);
		buttonLogo = (Button) findViewById(R.id.logo);
        buttonTemplateSDCard = (Button) findViewById(R.id.simulscan_template_sdcard);
        buttonTemplateDefault = (Button) findViewById(R.id.simulscan_template_default);
        buttonTemplateServer = (Button) findViewById(R.id.simulscan_template_server);

		buttonCancel.setOnClickListener(this);
		buttonDone.setOnClickListener(this);
		buttonReset.setOnClickListener(this);
		buttonImage.setOnClickListener(this);
        buttonLogo.setOnClickListener(this);
        buttonTemplateSDCard.setOnClickListener(this);
        buttonTemplateDefault.setOnClickListener(this);
        buttonTemplateServer.setOnClickListener(this);

		resultName = (TextView) findViewById(R.id.name);
        resultTitle = (TextView) findViewById(R.id.title);
        resultIntroduction = (TextView) findViewById(R.id.introduction);
        resultHeaderColor = (TextView) findViewById(R.id.header_color);
        resultIconColor = (TextView) findViewById(R.id.icon_color);
        resultKeyFeature = (TextView) findViewById(R.id.key_feature);

		resultName.setText(currentName);
        resultTitle.setText(currentTitle);
        resultIntroduction.setText(currentIntroduction);
        resultHeaderColor.setText(currentHeaderColor);
        resultIconColor.setText(currentIconColor);
        resultKeyFeature.setText(currentKeyFeature);

		buttonImage.setText(currentImageName);
        buttonLogo.setText(currentLogoName);
        // Needs the three template buttons already found, because it relabels them for the saved
        // location.
        setSelectedTemplate(currentTemplateName, currentTemplatePath, currentTemplateLocation);


		setTypeface();
		createCustomTitle();
	}

	/**
	 * Hides the action bar's home icon and default title and shows the inflated title_bar_simple
	 * layout instead, with its text set in the bold typeface loaded in onCreate.
	 */
	public void createCustomTitle()
	{
		ActionBar actionBar = getActionBar();

		assert actionBar != null;
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.title_bar_simple, null);
		actionBar.setCustomView(actionBarLayout);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_button));

		TextView title = (TextView) actionBarLayout.findViewById(R.id.text_title);
		title.setText(R.string.title_setup_brand_demo);
		title.setTypeface(robotoBoldCondensed);
	}

	// Copies a template from the assets into the app's files directory if missing and returns its URI
	public String copyTemplate(String fileName) {
		String path = null;

		AssetManager assetManager = getAssets();
		OutputStream out;
		// Resolved inside getFilesDir(), the same directory openFileOutput writes to, so the
		// exists() check sees the file the copy creates; an existing file is never overwritten.
		File curFile = new File(getFilesDir() + "/" + fileName);
		if (curFile.exists()){
			path = curFile.toURI().toString();
		}
		else {
			// try-with-resources closes the asset stream, and the inner finally closes the output
			// before the catch deletes a partial file.
			try (InputStream in = assetManager.open("templates/" + fileName)) {
				out = openFileOutput(fileName, MODE_PRIVATE);

				try {
					LandingActivity.copyFile(in, out);
				}
				finally {
					out.flush();
					out.close();
				}
			}
			catch(IOException e){
				curFile.delete();
				Log.e(TAG, e.getMessage());
			}
			// On an IOException the error is only logged and a partial copy is removed, so a later
			// call copies it again; the URI of the target file is still returned.
			path = curFile.toURI().toString();
		}
		return path;
	}

    // Copies an image from the assets into the app's files directory if missing and returns its path
    public String copyImage(String fileName) {
        // Works like copyTemplate but reads from the images/ asset folder and returns a plain path
        // (for example .../files/Logo.jpg) rather than a file: URI; on an IOException it still
        // returns the path of a file that may not exist.
        String path = null;

        AssetManager assetManager = getAssets();
        OutputStream out;
        File curFile = new File(getFilesDir() + "/" + fileName);
        if (curFile.exists()){
            path = curFile.getPath();
        }
        else {
            try (InputStream in = assetManager.open("images/" + fileName)) {
                out = openFileOutput(fileName, MODE_PRIVATE);

                try {
                    LandingActivity.copyFile(in, out);
                }
                finally {
                    out.flush();
                    out.close();
                }
            }
            catch(IOException e){
                curFile.delete();
                Log.e(TAG, e.getMessage());
            }
            path = curFile.getPath();
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other result code, such as the user backing out, leaves every field and label
        // unchanged.
        if (resultCode == RESULT_OK)
        {
            if(requestCode == SELECT_TEMPLATE)
            {
                // MyTemplateActivity returns the name, path and location as extras;
                // setSelectedTemplate stores all three and relabels the buttons.
                setSelectedTemplate(data.getStringExtra("template_name"), data.getStringExtra("template_path"), (TemplateLocation) data.getSerializableExtra("template_location"));
            }
            else
            {
                // The picker returns a content URI, which is resolved to a filesystem path by
                // reading the MediaStore DATA column of the first row.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                assert selectedImage != null;
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                assert cursor != null;
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                // The button label is the last path segment, e.g. "/sdcard/DCIM/IMG_1.jpg" gives
                // "IMG_1.jpg"; picked values stay in fields only until Done saves them.
                if (requestCode == SELECT_IMAGE) {
                    buttonImage.setText(currentImageName = getFileName(picturePath));
                    currentImageURI = picturePath;
                }
                if (requestCode == SELECT_LOGO) {
                    buttonLogo.setText(currentLogoName = getFileName(picturePath));
                    currentLogoURI = picturePath;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The same Intent serves as either the activity's result or the picker request, depending
        // on the button; the editor is committed only in the Done branch.
        Intent result = new Intent();
        Intent templateIntent = new Intent(this, MyTemplateActivity.class);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        switch (v.getId()) {
            case R.id.button_cancel:
                // Cancel finishes without saving, so images or templates picked in this session
                // are lost.
                setResult(RESULT_CANCELED, result);
                finish();
                break;

            case R.id.image:
            {
                // ACTION_PICK on external image content, wrapped in a chooser; the request code
                // tells onActivityResult whether the image or the logo is being replaced.
                result.setType("image/*");
                result.setAction(Intent.ACTION_PICK);
                result.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                result.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(Intent.createChooser(result, "Select image"), SELECT_IMAGE);
            }
            break;

            case R.id.logo:
            {
                result.setType("image/*");
                result.setAction(Intent.ACTION_PICK);
                result.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                result.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(Intent.createChooser(result, "Select image"), SELECT_LOGO);
            }
            break;

            case R.id.simulscan_template_sdcard:
            {
                // The location extra tells MyTemplateActivity which source to list; its result
                // comes back under SELECT_TEMPLATE.
                templateIntent.putExtra("template_location", TemplateLocation.SD_CARD);
                templateIntent.putExtra("requestCode", SELECT_TEMPLATE);
                startActivityForResult(templateIntent, SELECT_TEMPLATE);
            }
            break;

            case R.id.simulscan_template_default:
            {
                templateIntent.putExtra("template_location", TemplateLocation.DEFAULT_TEMPLATES);
                templateIntent.putExtra("requestCode", SELECT_TEMPLATE);
                startActivityForResult(templateIntent, SELECT_TEMPLATE);
            }
            break;

            case R.id.simulscan_template_server:
            {
                templateIntent.putExtra("template_location", TemplateLocation.SERVER);
                templateIntent.putExtra("requestCode", SELECT_TEMPLATE);
                startActivityForResult(templateIntent, SELECT_TEMPLATE);
            }
            break;

            case R.id.button_reset:
                createResetDialog();
                break;

            case R.id.button_done:

                // Only the two color fields are checked; the other text fields are accepted even
                // when empty.
                if (validateData()) {
                    // Each assignment inside putExtra updates the current* field as well as the
                    // returned extra, so the preferences below get the edited text.
                    result.putExtra("name", currentName = resultName.getText().toString());

                    result.putExtra("title", currentTitle = resultTitle.getText().toString());

                    result.putExtra("introduction", currentIntroduction = resultIntroduction.getText().toString());

                    result.putExtra("header_color", currentHeaderColor = resultHeaderColor.getText().toString());

                    result.putExtra("icon_color", currentIconColor = resultIconColor.getText().toString());

                    result.putExtra("key_feature", currentKeyFeature = resultKeyFeature.getText().toString());

                    result.putExtra("image", currentImageURI);

                    result.putExtra("logo", currentLogoURI);

                    // Only the template path is returned to the caller; the template name and
                    // location are kept in preferences.
                    result.putExtra("template", currentTemplatePath);

                    editor.putString("name", currentName);
                    editor.putString("title", currentTitle);
                    editor.putString("introduction", currentIntroduction);
                    editor.putString("header_color", currentHeaderColor);
                    editor.putString("icon_color", currentIconColor);
                    editor.putString("key_feature", currentKeyFeature);
                    editor.putString("image", currentImageURI);
                    editor.putString("logo", currentLogoURI);
                    editor.putString("image_name", currentImageName);
                    editor.putString("logo_name", currentLogoName);
                    editor.putString("template_name", currentTemplateName);
                    editor.putString("template_path", currentTemplatePath);
                    editor.putString("template_location", currentTemplateLocation.toString());

                    // commit writes synchronously, so the preferences are stored before finish()
                    // returns control to the caller.
                    editor.commit();

                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
        }
	}

	/**
	 * Shows a cancelable dialog with no title; its Reset button dismisses it and calls
	 * resetDefault, and its Cancel button only dismisses it.
	 */
	public void createResetDialog() {
		final Dialog confirm = new Dialog(this);
		confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirm.setCancelable(true);
		confirm.setContentView(R.layout.dialog_reset);

		TextView title = (TextView) confirm.findViewById(R.id.title_reset);
		TextView text = (TextView) confirm.findViewById(R.id.text_reset);

		title.setTypeface(robotoBoldCondensed);
		text.setTypeface(robotoCondensed);

		Button buttonCancel = (Button) confirm.findViewById(R.id.button_cancel);
		Button buttonReset = (Button) confirm.findViewById(R.id.button_reset);

		buttonCancel.setTypeface(robotoBoldCondensed);
		buttonReset.setTypeface(robotoBoldCondensed);

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm.dismiss();
			}
		});

		buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm.dismiss();
				resetDefault();
			}
		});

		confirm.show();
	}

	/**
	 * Puts the defaults back into the fields and views, saves them, then closes the activity; the
	 * image and logo return to the copied asset paths.
	 */
	public void resetDefault() {

        Intent result = new Intent();

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

		resultName.setText(currentName = NAME);
        resultTitle.setText(currentTitle = TITLE);
        resultIntroduction.setText(currentIntroduction = INTRODUCTION);
        resultHeaderColor.setText(currentHeaderColor = HEADER_COLOR);
        resultIconColor.setText(currentIconColor = ICON_COLOR);
        resultKeyFeature.setText(currentKeyFeature = KEY_FEATURE);
		buttonImage.setText(currentImageName = IMAGE);
        buttonLogo.setText(currentLogoName = LOGO);
        // Sets currentTemplateLocation to SD_CARD, which the "template_location" write below
        // relies on, so this call must come first.
        setSelectedTemplate(currentTemplateName = TEMPLATE, TEMPLATE_PATH, TemplateLocation.SD_CARD);

        editor.putString("name", NAME);
        editor.putString("title", TITLE);
        editor.putString("introduction", INTRODUCTION);
        editor.putString("header_color", HEADER_COLOR);
        editor.putString("icon_color", ICON_COLOR);
        editor.putString("key_feature", KEY_FEATURE);
        editor.putString("image_name", IMAGE);
        editor.putString("logo_name", LOGO);
        editor.putString("image", IMAGE_PATH);
        editor.putString("logo", LOGO_PATH);
        editor.putString("template_name", TEMPLATE);
        editor.putString("template_path", TEMPLATE_PATH);
        editor.putString("template_location", currentTemplateLocation.toString());

        editor.commit();

        result.putExtra("reset", true);
        // RESULT_CANCELED with "reset" set to true lets the caller tell a reset apart from a plain
        // cancel, which sends no extra.
        setResult(RESULT_CANCELED, result);
        finish();
	}

    /**
     * Stores the template name, path and location. The button for that location shows the template
     * name, and the other two show their prompt strings again.
     */
    public void setSelectedTemplate(String name, String path, TemplateLocation templateLocation) {
        currentTemplateName = name;
        currentTemplatePath = path;
        currentTemplateLocation = templateLocation;

        switch (currentTemplateLocation) {

            case SD_CARD:
                buttonTemplateSDCard.setText(currentTemplateName);
                buttonTemplateDefault.setText(R.string.default_templates);
                buttonTemplateServer.setText(R.string.select_from_server);
                break;
            case DEFAULT_TEMPLATES:
                buttonTemplateSDCard.setText(R.string.brows_sd_card);
                buttonTemplateDefault.setText(currentTemplateName);
                buttonTemplateServer.setText(R.string.select_from_server);
                break;
            case SERVER:
                buttonTemplateSDCard.setText(R.string.brows_sd_card);
                buttonTemplateDefault.setText(R.string.default_templates);
                buttonTemplateServer.setText(currentTemplateName);
                break;
        }

    }

    /**
     * Returns the text after the last '/', or the whole string when it has none; split drops
     * trailing empty parts, so "a/b/" gives "b".
     */
    public String getFileName(String url) {
        String[] split_url = url.split("/");
        return split_url[split_url.length - 1];
    }


	/**
	 * Bold condensed is used for the action buttons and field captions, and condensed for the
	 * editable values and picker buttons; every view must already be found.
	 */
	public void setTypeface() {
		buttonCancel.setTypeface(robotoBoldCondensed);
		buttonDone.setTypeface(robotoBoldCondensed);
		buttonReset.setTypeface(robotoBoldCondensed);
		buttonImage.setTypeface(robotoCondensed);
		buttonLogo.setTypeface(robotoCondensed);
        buttonTemplateSDCard.setTypeface(robotoCondensed);
        buttonTemplateDefault.setTypeface(robotoCondensed);
        buttonTemplateServer.setTypeface(robotoCondensed);
		resultName.setTypeface(robotoCondensed);
        resultTitle.setTypeface(robotoCondensed);
        resultIntroduction.setTypeface(robotoCondensed);
        resultHeaderColor.setTypeface(robotoCondensed);
        resultIconColor.setTypeface(robotoCondensed);
        resultKeyFeature.setTypeface(robotoCondensed);

		TextView tx = (TextView) findViewById(R.id.text_name);
		tx.setTypeface(robotoBoldCondensed);
        tx = (TextView) findViewById(R.id.text_title);
        tx.setTypeface(robotoBoldCondensed);
		tx = (TextView) findViewById(R.id.text_image);
		tx.setTypeface(robotoBoldCondensed);
		tx = (TextView) findViewById(R.id.text_logo);
		tx.setTypeface(robotoBoldCondensed);
        tx = (TextView) findViewById(R.id.text_introduction);
        tx.setTypeface(robotoBoldCondensed);
        tx = (TextView) findViewById(R.id.text_header_color);
        tx.setTypeface(robotoBoldCondensed);
        tx = (TextView) findViewById(R.id.text_icon_color);
        tx.setTypeface(robotoBoldCondensed);
        tx = (TextView) findViewById(R.id.text_key_feature);
        tx.setTypeface(robotoBoldCondensed);
		tx = (TextView) findViewById(R.id.text_simulscan_template);
		tx.setTypeface(robotoBoldCondensed);
	}

    /**
     * Collects a message for each bad color so that one toast reports both: a header "" and an
     * icon "#12" give two lines.
     */
    public boolean validateData()
    {
        boolean isDataValid = true;
        StringBuilder errSb = new StringBuilder();

        String headerColorString = resultHeaderColor.getText().toString();
        if(headerColorString.equals(""))
            errSb.append("Empty Header Color value\n");
        else {
            try {
                // The parsed color is discarded; only whether parseColor throws matters (it
                // accepts forms such as #RRGGBB, #AARRGGBB and some color names).
                Color.parseColor(headerColorString);
            } catch (IllegalArgumentException iae) {
                errSb.append("Invalid Header Color value\n");
            }
        }

        String iconColorString = resultIconColor.getText().toString();
        if(iconColorString.equals(""))
            errSb.append("Empty Icon Color value\n");
        else {
            try {
                Color.parseColor(iconColorString);
            } catch (IllegalArgumentException iae) {
                errSb.append("Invalid Icon Color value\n");
            }
        }

        // An empty builder means both colors parsed, so the method returns true and shows no
        // toast.
        String errString = errSb.toString();
        if(! errString.equals(""))
        {
            Toast.makeText(this, errString, Toast.LENGTH_LONG).show();
            isDataValid = false;
        }

        return isDataValid;
    }
}
