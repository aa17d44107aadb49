/*
 * Shows and edits the app's settings: audio feedback, haptic feedback and debug switches, plus a
 * username and password, all kept in one private preferences file. onCreate loads the fonts,
 * builds the custom title bar, fills every control from the stored values and wires the two
 * buttons to onClick. Save writes all five values back through saveSettings and closes the screen;
 * Cancel closes it without writing, so edits are lost.
 */
package com.symbol.simulscan.demo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

public class SettingActivity extends Activity implements View.OnClickListener {

    /**
     * Name of the shared preferences file; it is package-private, so classes in this package can
     * open the same file by name.
     */
    static final String SETTINGS_PREF = "SettingsPreferences";
    private SharedPreferences settings;
    
  //Font Initialization
  	private Typeface robotoCondensed,robotoBoldCondensed;
  	
  	private ActionBar actionBar;
	private Switch volumeSwitch, feedbackSwitch, debugSwitch;
	private EditText usernameEdit, passwordEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings must be loaded here because every read below and the write in saveSettings go
		// through this object.
		settings = getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
		//Load Roboto Condensed Fonts
		robotoCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");
		robotoBoldCondensed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf");
		
		setContentView(R.layout.activity_settings);
		createCustomTitle();
		TextView volume_label = (TextView) findViewById(R.id.volume_label);
		TextView feedback_label = (TextView) findViewById(R.id.feedback_label);
		TextView debug_label = (TextView) findViewById(R.id.debug_label);
		TextView login_title = (TextView) findViewById(R.id.login_title);
		TextView username = (TextView) findViewById(R.id.username);
		TextView password = (TextView) findViewById(R.id.password);
		
		volumeSwitch = (Switch)findViewById(R.id.switch_volume);
		feedbackSwitch = (Switch)findViewById(R.id.switch_feedback);
		debugSwitch = (Switch)findViewById(R.id.switch_debug);
		usernameEdit = (EditText)findViewById(R.id.username_edit);
		passwordEdit = (EditText)findViewById(R.id.password_edit);
		
		// Defaults apply when a key was never saved: audio and haptic start on and debug starts
		// off, so a first launch shows two switches checked. These keys must match the ones
		// written in saveSettings.
		boolean isAudio = settings.getBoolean("feedback_audio", true);
		boolean isHaptic = settings.getBoolean("feedback_haptic", true);
		boolean isDebug = settings.getBoolean("debug", false);
		volumeSwitch.setChecked(isAudio);
		feedbackSwitch.setChecked(isHaptic);
		debugSwitch.setChecked(isDebug);
		
		// A missing username or password shows as an empty field.
		String savedUsername = settings.getString("username", "");
		String savedPassword = settings.getString("password", "");
		usernameEdit.setText(savedUsername);
		passwordEdit.setText(savedPassword);
		
		Button buttonCancel = (Button) findViewById(R.id.button_cancel);
		Button buttonSave = (Button) findViewById(R.id.button_save);
		//Set Fonts
		buttonCancel.setTypeface(robotoBoldCondensed);
		buttonSave.setTypeface(robotoBoldCondensed);
		volumeSwitch.setSwitchTypeface(robotoBoldCondensed);
		feedbackSwitch.setSwitchTypeface(robotoBoldCondensed);
		debugSwitch.setSwitchTypeface(robotoBoldCondensed);
		volume_label.setTypeface(robotoBoldCondensed);
		feedback_label.setTypeface(robotoBoldCondensed);
		debug_label.setTypeface(robotoBoldCondensed);
		login_title.setTypeface(robotoBoldCondensed);
		password.setTypeface(robotoCondensed);
		username.setTypeface(robotoCondensed);
		usernameEdit.setTypeface(robotoCondensed);
		passwordEdit.setTypeface(robotoCondensed);
		
		// Set Listeners
		buttonCancel.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	public void createCustomTitle(){
		actionBar = getActionBar();
		assert actionBar != null;
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.title_bar_simple, null);
		actionBar.setCustomView(actionBarLayout);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_button));
		// The title view is found through the activity window, so this lookup only succeeds after
		// setCustomView has attached the inflated layout.
		TextView actionBarTitle = (TextView)findViewById(R.id.text_title);
		actionBarTitle.setText(R.string.title_activity_settings);
		actionBarTitle.setTypeface(robotoBoldCondensed);
	}

	private void saveSettings()
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("feedback_audio", volumeSwitch.isChecked());
		editor.putBoolean("feedback_haptic", feedbackSwitch.isChecked());
		editor.putBoolean("debug", debugSwitch.isChecked());
		editor.putString("username", usernameEdit.getText().toString());
		editor.putString("password", passwordEdit.getText().toString());
		// commit writes synchronously, so the values are stored before onClick calls finish.
		editor.commit();
	}
	
	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_save:
			saveSettings();
			finish();
			break;
		}
	}
}
