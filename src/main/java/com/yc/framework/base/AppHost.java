package com.yc.framework.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

/**
 * The Android side that hosts the game runtime: its activity, views, messages and system services.
 */
public interface AppHost
{
	Activity getActivity();

	void showOverlay(View child);

	void addEditText(EditText et);

	void showToast(String msg, int time);

	void killApp();

	AudioManager getAudioManager();

	TelephonyManager getTelephonyManager();

	NotificationManager getNotificationManager();

	LocationManager getLocationManager();

	ConnectivityManager getConnectivityManager();

	View getGameView();

	Handler getHandler();
}
