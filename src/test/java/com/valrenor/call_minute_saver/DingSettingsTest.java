/*
 * Drives the DingSettings screen through Robolectric and checks both what it shows (label texts
 * and colours, the on/off background, time labels, dialog fields) and what DataManager has stored.
 * Settings go in and out through fresh DataManager connections, so the database is the only link
 * between a test, the screen and later screen instances. The static save, start and enter helpers
 * are also what CallReceiverTest uses to prepare its calls.
 */
package com.valrenor.call_minute_saver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DingSettingsTest {

	/** Saves the settings as the app does, through DataManager. */
	static void save(boolean isServiceStarted, boolean isPeriodic, int time) {
		// Each helper opens and closes its own connection, and setInt replaces a key's row, so a
		// save overwrites all three settings.
		DataManager dingManager = new DataManager(RuntimeEnvironment.getApplication());
		dingManager.connectDB();
		dingManager.setBoolean("isServiceStarted", isServiceStarted);
		dingManager.setBoolean("isPeriodic", isPeriodic);
		dingManager.setInt("time", time);
		dingManager.closeDB();
	}

	/** What is stored: isServiceStarted, isPeriodic and time. */
	private static String stored() {
		DataManager dingManager = new DataManager(RuntimeEnvironment.getApplication());
		dingManager.connectDB();
		// Keys never set read as false or 0, so a fresh install reads back as "false false 0".
		String settings = dingManager.getBoolean("isServiceStarted") + " " + dingManager.getBoolean("isPeriodic") + " " + dingManager.getInt("time");
		dingManager.closeDB();
		return settings;
	}

	static DingSettings start() {
		// setup() runs the activity through create, start and resume, so the screen reads the
		// stored settings at this point; a later save needs a new start, as in the first test.
		return Robolectric.buildActivity(DingSettings.class).setup().get();
	}

	private static TextView text(DingSettings screen, int id) {
		return (TextView) screen.findViewById(id);
	}

	private static int background(DingSettings screen) {
		// The id of the drawable resource the background was created from, which tests compare
		// with R.drawable values.
		return shadowOf(screen.findViewById(R.id.btnOnOff).getBackground()).getCreatedFromResId();
	}

	private static AlertDialog open(DingSettings screen, int button) {
		screen.findViewById(button).performClick();
		// The dialog the click just showed is the latest one, which the helpers rely on.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens the time dialog of the button, types the text and presses OK or Cancel. */
	static void enter(DingSettings screen, int button, int field, String seconds, int which) {
		AlertDialog dialog = open(screen, button);
		((EditText) dialog.findViewById(field)).setText(seconds);
		dialog.getButton(which).performClick();
		// Runs anything the button's handler posted, so the stored settings and labels are final
		// before the caller checks them.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void opensWithTheSavedState() {
		// On an empty database the screen shows monitoring off, both mode labels white and no
		// times.
		DingSettings screen = start();
		assertEquals(screen.getString(R.string.onOff), text(screen, R.id.txtOnOff).getText().toString());
		assertEquals(R.drawable.onoff, background(screen));
		assertEquals(Color.WHITE, text(screen, R.id.Periodic1).getCurrentTextColor());
		assertEquals(Color.WHITE, text(screen, R.id.Single).getCurrentTextColor());
		assertEquals("", text(screen, R.id.timePeriodic).getText().toString() + text(screen, R.id.timeSingle).getText());

		save(true, true, 55);
		screen = start();
		assertEquals(screen.getString(R.string.offOn), text(screen, R.id.txtOnOff).getText().toString());
		assertEquals(R.drawable.offon, background(screen));
		assertEquals(Color.BLACK, text(screen, R.id.Periodic1).getCurrentTextColor());
		assertEquals("(55sec)", text(screen, R.id.timePeriodic).getText().toString());
		assertEquals(Color.WHITE, text(screen, R.id.Single).getCurrentTextColor());
	}

	@Test
	public void onOffButtonSwitchesMonitoringAndSavesIt() {
		save(false, false, 30);
		DingSettings screen = start();
		// The click flips only isServiceStarted; the stored mode and the time of 30 stay as they
		// were.
		screen.findViewById(R.id.btnOnOff).performClick();
		assertEquals(R.drawable.offon, background(screen));
		assertEquals(Color.BLACK, text(screen, R.id.Single).getCurrentTextColor());
		assertEquals("true false 30", stored());

		screen = start();
		assertEquals(screen.getString(R.string.offOn), text(screen, R.id.txtOnOff).getText().toString());
		screen.findViewById(R.id.btnOnOff).performClick();
		assertEquals(screen.getString(R.string.onOff), text(screen, R.id.txtOnOff).getText().toString());
		assertEquals(R.drawable.onoff, background(screen));
		assertEquals(Color.WHITE, text(screen, R.id.Single).getCurrentTextColor());
		assertEquals("false false 30", stored());
	}

	@Test
	public void singleAlertSavesItsTimeAndSwitchesMonitoringOn() {
		save(false, true, 55);
		DingSettings screen = start();
		AlertDialog dialog = open(screen, R.id.btnOneTime);
		assertEquals(screen.getString(R.string.select), shadowOf(dialog).getTitle().toString());
		assertEquals("", ((EditText) dialog.findViewById(R.id.edtOneTime)).getText().toString());
		// Dismissed so the dialog opened next by enter is the latest one.
		dialog.dismiss();

		// OK with 30 saves the one-time mode and switches monitoring on, replacing the stored
		// "false true 55" with "true false 30".
		enter(screen, R.id.btnOneTime, R.id.edtOneTime, "30", DialogInterface.BUTTON_POSITIVE);
		assertEquals("true false 30", stored());
		assertEquals(screen.getString(R.string.offOn), text(screen, R.id.txtOnOff).getText().toString());
		assertEquals("(30sec)", text(screen, R.id.timeSingle).getText().toString());
		assertEquals(Color.BLACK, text(screen, R.id.timeSingle).getCurrentTextColor());
		// A reopened dialog shows the saved time in its field.
		assertEquals("30", ((EditText) open(screen, R.id.btnOneTime).findViewById(R.id.edtOneTime)).getText().toString());
	}

	@Test
	public void singleAlertEmptyFieldSavesZeroAndCancelSavesNothing() {
		save(true, true, 55);
		DingSettings screen = start();
		// An empty field saves 0; both time labels go empty and the single label stays white
		// although monitoring is on.
		enter(screen, R.id.btnOneTime, R.id.edtOneTime, "", DialogInterface.BUTTON_POSITIVE);
		assertEquals("true false 0", stored());
		assertEquals("", text(screen, R.id.timePeriodic).getText().toString() + text(screen, R.id.timeSingle).getText());
		assertEquals(Color.WHITE, text(screen, R.id.Single).getCurrentTextColor());

		// Cancel saves nothing, although 40 was typed.
		enter(screen, R.id.btnOneTime, R.id.edtOneTime, "40", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("true false 0", stored());
	}

	@Test
	public void periodicAlertSavesItsTimeAndSwitchesMonitoringOn() {
		save(false, false, 30);
		DingSettings screen = start();
		assertEquals("", ((EditText) open(screen, R.id.btnPeriodic).findViewById(R.id.edtPeriodicTime)).getText().toString());
		enter(screen, R.id.btnPeriodic, R.id.edtPeriodicTime, "55", DialogInterface.BUTTON_POSITIVE);
		assertEquals("true true 55", stored());
		assertEquals(R.drawable.offon, background(screen));
		assertEquals("(55sec)", text(screen, R.id.timePeriodic).getText().toString());
		assertEquals(Color.BLACK, text(screen, R.id.Periodic1).getCurrentTextColor());
		assertEquals(Color.WHITE, text(screen, R.id.Single).getCurrentTextColor());
		assertEquals("55", ((EditText) open(screen, R.id.btnPeriodic).findViewById(R.id.edtPeriodicTime)).getText().toString());
	}

	@Test
	public void periodicAlertTakesOnly50To60AndAnEmptyFieldSavesZero() {
		DingSettings screen = start();
		// 49 and 61 are refused with the error toast and nothing stored; 50 and 60 are accepted,
		// so both bounds are inclusive.
		for (String outside : new String[] { "49", "61" }) {
			enter(screen, R.id.btnPeriodic, R.id.edtPeriodicTime, outside, DialogInterface.BUTTON_POSITIVE);
			assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
			assertEquals("false false 0", stored());
		}
		for (String inside : new String[] { "50", "60" }) {
			enter(screen, R.id.btnPeriodic, R.id.edtPeriodicTime, inside, DialogInterface.BUTTON_POSITIVE);
			assertEquals("true true " + inside, stored());
		}
		// The empty field stores 0 in periodic mode as well and clears the periodic time label.
		enter(screen, R.id.btnPeriodic, R.id.edtPeriodicTime, "", DialogInterface.BUTTON_POSITIVE);
		assertEquals("true true 0", stored());
		assertEquals("", text(screen, R.id.timePeriodic).getText().toString());
	}

	@Test
	public void helpShowsTheLinkToThePublishersApps() {
		DingSettings screen = start();
		AlertDialog dialog = open(screen, R.id.btnHelp);
		assertEquals(screen.getString(R.string.info), shadowOf(dialog).getTitle().toString());
		TextView link = (TextView) dialog.findViewById(R.id.link);
		assertEquals(screen.getString(R.string.appsList), link.getText().toString());
		// Clicking the link should start a view intent with the expected address rather than
		// opening anything inside the dialog.
		link.performClick();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/search?q=pub:\"Sample Publisher\"", market.getDataString());
	}
}
