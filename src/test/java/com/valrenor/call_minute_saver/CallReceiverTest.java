/*
 * Drives the call receiver as Android would, through Robolectric: each call state is set on the
 * shadow telephony manager, the phone-state broadcast is sent, and the main looper is run and then
 * advanced by whole seconds, so the receiver's delayed beeps play on a simulated clock. Settings
 * are written beforehand through the static helpers of DingSettingsTest. Every MediaPlayer the app
 * creates is captured in creation order, so tests count beeps by sound resource and check each
 * player's state; the wake lock and the registered call-state listeners show whether a hang-up
 * undid what the call set up.
 */
package com.valrenor.call_minute_saver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager.WakeLock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	/**
	 * Robolectric only plays a source whose media info it has, so every source is given some; the
	 * create listener fills players in creation order, which is why players.get(0) is the first
	 * beep of a test.
	 */
	@Before
	public void knowTheBeeps() {
		// The host's setup: Robolectric's MediaPlayer.create plays only sources whose media info it knows.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** The phone's state changes, then Android sends the PHONE_STATE broadcast. */
	private void phone(int state, String extraState) {
		// The call state is set before the broadcast goes out, so a listener created by the
		// receiver already reads the new state.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extraState));
		// The broadcast is only queued on the main looper, and idle() delivers it before the
		// caller asserts anything.
		shadowOf(getMainLooper()).idle();
	}

	private void outgoingCall() {
		phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
	}

	private void hangUp() {
		phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
	}

	private void seconds(long seconds) {
		// Moves the main looper's clock forward and runs every delayed post that falls due in that
		// span.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Listeners still registered for call states; Robolectric keeps the one made at the idle broadcast, as it calls it before it records it. */
	private int listeners() {
		int count = 0;
		// The shadow's listener list is reached through reflection; tests compare two counts
		// rather than expect a fixed number.
		for (Object listener : (Iterable<?>) ReflectionHelpers.callInstanceMethod(shadowOf(app.getSystemService(TelephonyManager.class)),
				"getListenersForFlags", ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE))) count++;
		return count;
	}

	private int beeps(int sound) {
		int count = 0;
		for (ShadowMediaPlayer player : players) {
			// Counts across the whole test, so repeated beeps of one sound add up.
			if (player.getSourceResId() == sound) count++;
		}
		return count;
	}

	@Test
	public void outgoingCallBeepsAtTimePlus8ThenEvery5Minutes() {
		// A one-time alert of 20 seconds, entered through the real dialog, should first beep at 20
		// + 8 = 28 seconds.
		DingSettingsTest.enter(DingSettingsTest.start(), R.id.btnOneTime, R.id.edtOneTime, "20", DialogInterface.BUTTON_POSITIVE);
		outgoingCall();
		WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wake.isHeld());
		seconds(27);
		assertEquals(0, beeps(R.raw.beep2));
		seconds(1);
		assertEquals(1, beeps(R.raw.beep2));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// This brings the clock to 300 seconds, where a beep1 player has started and the beep2
		// count is still 1.
		seconds(300 - 28);
		assertEquals(1, beeps(R.raw.beep2));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		assertEquals(R.raw.beep1, players.get(players.size() - 1).getSourceResId());
		seconds(300);
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
		hangUp();
		assertFalse(wake.isHeld());
	}

	@Test
	public void periodicModeBeepsAgainEvery60Seconds() {
		DingSettingsTest.save(true, true, 55);
		outgoingCall();
		// A periodic time of 55 gives a first beep at 55 + 8 = 63 seconds, then one every 60
		// seconds: 123 (62 + 60 + 1) and 183.
		seconds(63);
		assertEquals(1, beeps(R.raw.beep2));
		seconds(59);
		assertEquals(1, beeps(R.raw.beep2));
		seconds(1);
		assertEquals(2, beeps(R.raw.beep2));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		seconds(60);
		assertEquals(3, beeps(R.raw.beep2));
		hangUp();
	}

	@Test
	public void noBeepForIncomingCallsMonitoringOffOrNoTime() {
		DingSettingsTest.save(true, false, 20);
		// A ringing state before off-hook marks the call as incoming, so nothing may beep; the
		// next two calls fail because monitoring is off, then because the time is 0.
		phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		outgoingCall();
		seconds(600);
		hangUp();
		DingSettingsTest.save(false, false, 20);
		outgoingCall();
		seconds(600);
		hangUp();
		DingSettingsTest.save(true, false, 0);
		outgoingCall();
		seconds(600);
		hangUp();
		assertEquals(0, players.size());
	}

	@Test
	public void hangUpStopsEverythingAndTheNextCallStartsAfresh() {
		DingSettingsTest.save(true, true, 55);
		outgoingCall();
		seconds(63);
		WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		ShadowMediaPlayer beep = players.get(0);
		hangUp();
		assertFalse(wake.isHeld());
		assertEquals(ShadowMediaPlayer.State.END, beep.getState());
		// Ten further minutes create no player, so every pending beep was cancelled at hang-up.
		seconds(600);
		assertEquals(1, players.size());
		// The count is taken after the first call so the second call can show that listeners do
		// not pile up from call to call.
		int listening = listeners();

		outgoingCall();
		// The timing restarts from the new off-hook: still nothing at 62 seconds, a beep at 63.
		seconds(62);
		assertEquals(1, players.size());
		seconds(1);
		assertEquals(2, beeps(R.raw.beep2));
		hangUp();
		assertEquals(listening, listeners());
	}
}
