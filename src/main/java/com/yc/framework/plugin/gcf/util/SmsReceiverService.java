package com.yc.framework.plugin.gcf.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.yc.framework.core.GameRuntime;

/**
 * Keeps a process-wide partial wake lock held from startWithWakeLock until finishWakeLock, so the
 * CPU stays awake while the handler thread works.
 */
public class SmsReceiverService extends Service {
	private static final Object wakeLockLock = new Object();
	private static PowerManager.WakeLock wakeLock;
	private Context context;
	private SmsHandler handler;
	private Looper looper;
	private int result;
	public SmsReceiverService() { }

	/**
	 * Releases the lock only when stopSelfResult accepts this start id, that is, when it is the
	 * latest start request. Earlier ids leave the lock held for the pending work.
	 */
	public static void finishWakeLock(Service service, int id) {
		synchronized (wakeLockLock) {
			// The lock is not reference counted, so one release undoes any number of acquires.
			if (wakeLock != null && service.stopSelfResult(id)) {
				wakeLock.release();
			}
		}
	}

	/**
	 * The lock is created lazily on the first call and reused after that. It is acquired before
	 * startService so the device cannot sleep before onStart runs.
	 */
	public static void startWithWakeLock(Context context, Intent intent) {
		synchronized (wakeLockLock) {
			if (wakeLock == null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SMSRecv");
				wakeLock.setReferenceCounted(false);
			}

			wakeLock.acquire();
                        // If the helper or host is missing, the lock is released and the process
                        // exits, and the intent is never delivered.
                        if (GameRuntime.getInstance().getGcfHelper()==null||GameRuntime.getInstance().getHost()==null){
                            wakeLock.release();
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }else{
			context.startService(intent);
                        }
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Messages are handled on a background HandlerThread, so onStart returns at once and the main
	 * thread is not blocked.
	 */
	public void onCreate() {
		HandlerThread handlerthread = new HandlerThread("SMSRecv", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		handlerthread.start();
		context = getApplicationContext();
		looper = handlerthread.getLooper();
		handler = new SmsHandler(this, looper);
	}

	/**
	 * Stopping the looper ends the handler thread and drops any messages still queued.
	 */
	public void onDestroy() {
		looper.quit();
	}

	/**
	 * The start id goes in arg1 so the handler can pass it on to finishWakeLock once the work is
	 * done.
	 */
	public void onStart(Intent intent, int id) {
		result = 0;
		if (intent != null) {
			result = intent.getIntExtra("result", 0);
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = id;
		msg.obj = intent;
		handler.sendMessage(msg);
	}
}
