/*
 * Settings screen for the call beep. It reads and writes three stored values through DataManager:
 * the on/off flag "isServiceStarted", the mode flag "isPeriodic" and the delay "time" in seconds,
 * which CallReceiver reads when a call goes off hook. Each read or write is wrapped in connectDB
 * and closeDB. Button clicks open dialogs whose OK handlers store new values and then call
 * checkAssigned, which reloads them and recolours the labels so the selected mode shows in black
 * and the other in white.
 */
package com.valrenor.call_minute_saver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class DingSettings extends Activity {

	//DECLARATION OF VARIABLES
	private Button btnOnOff,btnPeriodicAlert,btnOneTimeAlert,btnHelp;
	private DataManager dingManager;
	private TextView txtOnOff,timePeriodic,timeSingle,periodic1,single,link;
	private EditText periodicTime;
	/**
	 * time, isPeriodic and isServiceStarted cache stored values and are reloaded from storage
	 * before each dialog; the stored values, not these fields, are what CallReceiver uses.
	 */
	private int time;
	private boolean isPeriodic,isServiceStarted;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Must run before the listeners below are attached, because it assigns the buttons they
		// are set on.
		callInitialSettings();
		
		//LISTENERS FOR BUTTONS
		btnOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callOnOffSettings();
			}
		});
		btnPeriodicAlert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callPeriodicSettings();
			}
		});
		btnOneTimeAlert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callOneTimeSettings();
			}
		});
		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callHelpFile();
			}
		});
	}

	/*
	 * INITIALLY CALLED WHEN APPLICATION STARTS FOR ASSIGNMENT OF VARIABLES
	 */
	private void callInitialSettings() {
		dingManager = new DataManager(this);
	    btnOnOff = (Button) findViewById(R.id.btnOnOff);
	    btnPeriodicAlert = (Button) findViewById(R.id.btnPeriodic);
	    btnOneTimeAlert = (Button) findViewById(R.id.btnOneTime);
	    btnHelp = (Button) findViewById(R.id.btnHelp);
	    txtOnOff = (TextView) findViewById(R.id.txtOnOff);
	    timePeriodic = (TextView) findViewById(R.id.timePeriodic);
	    timeSingle = (TextView) findViewById(R.id.timeSingle);
	    periodic1 = (TextView) findViewById(R.id.Periodic1);
	    single = (TextView) findViewById(R.id.Single);
	    // Stored values restore the screen state each time the activity is created.
	    dingManager.connectDB();
		isServiceStarted = dingManager.getBoolean("isServiceStarted");
		isPeriodic = dingManager.getBoolean("isPeriodic");
		time = dingManager.getInt("time");
		dingManager.closeDB();
		if(isPeriodic == true){
			if(time > 0){
				timePeriodic.setText("("+time+" sec)");
			} else if(time > 0){
				timeSingle.setText("("+time+" sec)");
			}
		}
		
		// When monitoring is on, checkAssigned highlights the stored mode; when off, every mode
		// label turns white and both times are cleared.
		if(isServiceStarted == true){
			txtOnOff.setText(getResources().getString(R.string.offOn));
			btnOnOff.setBackgroundResource(R.drawable.offon);
			checkAssigned();
		} else {
			txtOnOff.setText(getResources().getString(R.string.onOff));
			btnOnOff.setBackgroundResource(R.drawable.onoff);
			timePeriodic.setTextColor(Color.WHITE);
			timeSingle.setTextColor(Color.WHITE);
			periodic1.setTextColor(Color.WHITE);
			single.setTextColor(Color.WHITE);
			timePeriodic.setText("");
			timeSingle.setText("");
		}
	}
	
	/*
	 * HELP FILE PAGE
	 */
	private void callHelpFile() {
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.help,(ViewGroup)findViewById(R.layout.main));
		link = (TextView) layout.findViewById(R.id.link);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Opens a market search for the publisher in whatever app handles ACTION_VIEW.
				i.setData(Uri.parse("http://market.android.com/search?q=pub:\"Sample Publisher\""));
				startActivity(i);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.info);
		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		// OK only dismisses the help dialog; it stores nothing.
		alertDialog.setButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/*
	 * CALLED IF SINGLE ALERT BUTTON IS CLICKED
	 * ASKS USER FOR THE SECONS.
	 */
	private void callOneTimeSettings() {
		// Reloads stored values so the dialog reflects the latest state rather than values cached
		// by an earlier dialog.
		dingManager.connectDB();
		time	 = dingManager.getInt("time");
		isPeriodic = dingManager.getBoolean("isPeriodic");
		isServiceStarted = dingManager.getBoolean("isServiceStarted");
		dingManager.closeDB();
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.onetime,(ViewGroup)findViewById(R.layout.main));
		final EditText oneTime = (EditText) layout.findViewById(R.id.edtOneTime);
		// Prefills the field only when the stored time belongs to single mode, so a periodic time
		// is not carried over.
		if(time > 0 && isPeriodic == false){
			oneTime.setText(String.valueOf(time));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select);
		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		alertDialog.setButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty input is turned into "0" so the parseInt below succeeds; a stored time of
				// 0 makes CallReceiver start no timer, since it needs a time above zero.
				if(oneTime.getText().toString().equals("")){
					timeSingle.setText("");
					oneTime.setText("0");
					timeSingle.setTextColor(Color.WHITE);
					single.setTextColor(Color.WHITE);
				} else {
					timeSingle.setText("("+ oneTime.getText().toString() +" sec)");
					// A non-empty time also switches monitoring on if it was off, using the flag
					// read when the dialog opened.
					if(isServiceStarted == false){
						dingManager.connectDB();
						dingManager.setBoolean("isServiceStarted", true);
						dingManager.closeDB();
						txtOnOff.setText(R.string.offOn);
						btnOnOff.setBackgroundResource(R.drawable.offon);
					}
				}
				// Runs for both branches: the mode becomes single, the time is overwritten, the
				// periodic label is cleared and checkAssigned redraws the highlight.
				dingManager.connectDB();
				dingManager.setBoolean("isPeriodic", false);
				dingManager.setInt("time", Integer.parseInt(oneTime.getText().toString()));
				dingManager.closeDB();
				timePeriodic.setText("");
				checkAssigned();
			}
		});
		alertDialog.setButton2(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	
	/*
	 * TOGGLES MONITORING FOR CALLS
	 */
	private void callOnOffSettings() {
		// The current state is taken from the label text, which callInitialSettings and the
		// dialogs keep in step with the stored flag.
		if(txtOnOff.getText().equals(getResources().getString(R.string.offOn))){
			txtOnOff.setText(getResources().getString(R.string.onOff));
			btnOnOff.setBackgroundResource(R.drawable.onoff);
			isServiceStarted = false;
			periodic1.setTextColor(Color.WHITE);
			single.setTextColor(Color.WHITE);
			timePeriodic.setTextColor(Color.WHITE);
			timeSingle.setTextColor(Color.WHITE);
			timePeriodic.setText("");
			timeSingle.setText("");
		} else {
			isServiceStarted = true;
			txtOnOff.setText(getResources().getString(R.string.offOn));
			btnOnOff.setBackgroundResource(R.drawable.offon);
			checkAssigned();
		}
		// The new flag is stored in both branches; CallReceiver reads it at the start of each
		// call.
		dingManager.connectDB();
		dingManager.setBoolean("isServiceStarted", isServiceStarted);
		dingManager.closeDB();
	}
	
	/*
	 * CALLED IF PERIODIC ALERT BUTTON IS CLICKED
	 * ASKS USER FOR THE SECONS.
	 */
	private void callPeriodicSettings() {
		dingManager.connectDB();
		time	 = dingManager.getInt("time");
		isPeriodic = dingManager.getBoolean("isPeriodic");
		isServiceStarted = dingManager.getBoolean("isServiceStarted");
		dingManager.closeDB();
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.periodic,(ViewGroup)findViewById(R.layout.main));
		periodicTime = (EditText) layout.findViewById(R.id.edtPeriodicTime);
		// Prefills the field only when the stored time belongs to periodic mode.
		if(time > 0 && isPeriodic == true){
			periodicTime.setText(String.valueOf(time));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select);
		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		alertDialog.setButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(periodicTime.getText().toString().equals("")){
					timePeriodic.setText("");
					periodicTime.setText("0");
					timePeriodic.setTextColor(Color.WHITE);
					periodic1.setTextColor(Color.WHITE);
				} else {
					// Periodic times must be 50 to 60 seconds. For example, 45 shows the error
					// toast and returns before anything is stored, so the previous setting stays.
					if(Integer.parseInt(periodicTime.getText().toString()) < 50 ||  Integer.parseInt(periodicTime.getText().toString()) > 60){
						Toast.makeText(DingSettings.this, R.string.error, Toast.LENGTH_LONG).show();
						return;
					} else {
						// trim only affects the label; the value stored below is parsed from the
						// untrimmed text.
						timePeriodic.setText("("+ periodicTime.getText().toString().trim() +" sec)");
					}
					if(isServiceStarted == false){
						dingManager.connectDB();
						dingManager.setBoolean("isServiceStarted", true);
						dingManager.closeDB();
						txtOnOff.setText(R.string.offOn);
						btnOnOff.setBackgroundResource(R.drawable.offon);
					}
				}
				// For example, with 55 stored as periodic, CallReceiver beeps (55 + 8) = 63
				// seconds into the call and then every 60 seconds.
				dingManager.connectDB();
				dingManager.setBoolean("isPeriodic", true);
				dingManager.setInt("time", Integer.parseInt(periodicTime.getText().toString()));
				dingManager.closeDB();
				timeSingle.setText("");
				checkAssigned();
			}
		});
		alertDialog.setButton2(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/*
	 * HIGHLIGHTS THE SELECTED ALERT MODE AND SHOWS ITS TIME
	 */
	private void checkAssigned(){
		// Reads storage rather than the cached fields, so it reflects what a dialog has just
		// written.
		dingManager.connectDB();
		time	 = dingManager.getInt("time");
		isPeriodic = dingManager.getBoolean("isPeriodic");
		dingManager.closeDB();		
		// A stored time of 0 or less leaves every label as it is.
		if(time > 0){
			if(isPeriodic == true){
				periodic1.setTextColor(Color.BLACK);
				timePeriodic.setText("("+ String.valueOf(time) +"sec)");
				timePeriodic.setTextColor(Color.BLACK);
				single.setTextColor(Color.WHITE);
				timeSingle.setTextColor(Color.WHITE);
				timeSingle.setText("");
			} else {
				single.setTextColor(Color.BLACK);
				timeSingle.setTextColor(Color.BLACK);
				timeSingle.setText("("+ String.valueOf(time) +"sec)");
				periodic1.setTextColor(Color.WHITE);
				timePeriodic.setTextColor(Color.WHITE);
				timePeriodic.setText("");
			}
		}
	}
}
