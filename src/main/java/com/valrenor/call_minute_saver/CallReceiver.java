package com.valrenor.call_minute_saver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {

	// DECLARATION OF VARIABLES
	private TelephonyManager telephonymanager;
	private PowerManager powermanager;
	private MyCount counter;
	private MediaPlayer mp, player;
	/**
	 * Static, so every receiver instance and its listener share the same call flags.
	 */
	private static boolean incomingFlag = false;
	private Context context;
	private WakeLock wake;
	private DataManager dingManager;
	private boolean isServiceStarted;
	private CountFive countFive;
	private static int count = 0;

	@Override
	public void onReceive(Context context1, Intent intent) {
		context = context1;

		// ASSIGNEMENT OF VARIABLES
		powermanager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wake = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"CallMinuteSaver");
		// acquired repeatedly while the screen is off, released once when the call ends
		wake.setReferenceCounted(false);
		dingManager = new DataManager(context);
		telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A new listener is registered on every broadcast this receiver gets; each one stops
		// listening once the phone is idle.
		telephonymanager.listen(new StateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		
	}

	// CLASS FOR PHONECALL'S STATE
	class StateListener extends PhoneStateListener {
		// FUNCTION FOR PHONECALL'S STATE
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				// FUNCTION FOR CANCEL STATE OF DING;
				if (counter != null) {
					// counter and countFive are always created together, so countFive is non-null
					// here.
					wake.release();		//WAKELOCK RELEASED
					incomingFlag = false;
					counter.cancel();	// CANCELS DING
					countFive.cancel();	// CANCELS CountFive COUNT
					if (mp != null)mp.release();
					if(player != null) player.release();
					player = null;mp = null;counter = null;count=0;
				}
				if (incomingFlag)incomingFlag = false;
				telephonymanager.listen(this, PhoneStateListener.LISTEN_NONE);
			} else if (state == TelephonyManager.CALL_STATE_RINGING) {
				// FUNCTION FOR ALERT STATE OF DING;
				incomingFlag = true;
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// FUNCTION FOR OFFHOOK STATE OF DING;
				dingManager.connectDB();
				isServiceStarted = dingManager.getBoolean("isServiceStarted");
				dingManager.closeDB();
				// Starts timers only for outgoing calls with monitoring on; RINGING sets
				// incomingFlag, and count blocks a second start until IDLE resets it.
				if (isServiceStarted && incomingFlag == false && counter == null && count == 0) {
					// STARTS DING IF ONLY MONITORING IS SWITCHED ON AND
					// SINGLE OR PERIODIC TIMER IS SET.
					dingManager.connectDB();
					int timerSec = dingManager.getInt("time");
					dingManager.closeDB();
					if (timerSec > 0) {
						count++;
						// First alert fires timerSec + 8 seconds after the call goes off-hook; for
						// example, 55 gives (55 + 8) * 1000 = 63000 ms.
						counter = new MyCount((timerSec + 8) * 1000, 1000);
						counter.start();
						countFive = new CountFive(5 * 60 * 1000, 1000);
						countFive.start();
						wake.acquire();			//KEEPS THE CPU RUNNING DURING THE CALL
					}
				}
			}
		}
	}

	/*
	 * TIMER FOR DING AND PERIODIC TIMER
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (player != null) player.release();
			player = null;
			player = MediaPlayer.create(context,R.raw.beep2);
			player.start();
			dingManager.connectDB();
			boolean isPeriodic = dingManager.getBoolean("isPeriodic");
			dingManager.closeDB();
			if (isPeriodic == true) {
				// Every repeat fires one minute after the previous beep, whatever time is stored.
				counter = new MyCount(60 * 1000, 1000);
				counter.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-acquires every second while the screen is off; not reference-counted, so the
			// single release on IDLE still frees it.
			if (powermanager.isScreenOn() == false) {
				wake.acquire();
			}
		}
	}
	/*
	 * TIMER FOR DING AND PERIODIC TIMER END
	 */
	
	/*
	 * TIMER THAT BEEPS EVERY FIVE MINUTES DURING A CALL
	 */
	public class CountFive extends CountDownTimer {

		public CountFive(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (mp != null) mp.release();
			mp = null;
			mp = MediaPlayer.create(context,R.raw.beep1);
			mp.start();
			mp.release();
			mp = MediaPlayer.create(context,R.raw.beep1);
			mp.start();
			// Restarts itself, so a beep sounds every 300000 ms until IDLE cancels it.
			countFive = new CountFive(5 * 60 * 1000,1000);
			countFive.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	/*
	 * TIMER THAT BEEPS EVERY FIVE MINUTES DURING A CALL END
	 */
}
