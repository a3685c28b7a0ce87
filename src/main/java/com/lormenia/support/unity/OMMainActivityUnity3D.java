/*
 * Hosts the Unity player and forwards its lifecycle events to PayManager, an optional pay plugin,
 * UMeng analytics and local push notifications. onCreate sets up PayManager before it loads the
 * plugin, then stores in a static flag whether the launch intent came from a notification, and
 * isLaunchedFromPush exposes that flag. onDestroy notifies PayManager, refreshes the UMeng online
 * config with the channel id and tells any loaded plugin that the application is exiting.
 */
package com.lormenia.support.unity;

import android.content.Intent;
import android.os.Bundle;

import com.om.push.local.LocalPushNotificationManager;
import com.om.umeng.UMeng;
import com.lormenia.common.IPayPlugin;
import com.lormenia.common.IPluginLoader;
import com.lormenia.common.PayManager;
import com.unity3d.player.UnityPlayerActivity;

public class OMMainActivityUnity3D extends UnityPlayerActivity {

	private static final String LAUNCH_FROM_NOTIFICATION_KEY = "Launch_From_Notification";
	/**
	 * Static, so the value outlives the instance and is overwritten on every onCreate.
	 */
	private static boolean isFromNotification = false;
	private IPayPlugin paySDK;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化sdk
		PayManager.onActivityCreate(this);
		//PaySDK初始化
		IPluginLoader loader = PayManager.getPluginLoader(16384);
		// The pay plugin is optional, so paySDK stays null when the loader finds nothing, and
		// onDestroy checks for that.
		if (loader.exists()) {
			paySDK = loader.getInstance();
			paySDK.onActivityCreate(this);
		}
		Intent intent = getIntent();
		// True only when the extra is present and true; a missing or false extra resets the flag
		// to false.
		if (intent.hasExtra(LAUNCH_FROM_NOTIFICATION_KEY)
				&& intent.getBooleanExtra(LAUNCH_FROM_NOTIFICATION_KEY, false)) {
			isFromNotification = true;
		} else {
			isFromNotification = false;
		}
		LocalPushNotificationManager.getInstance(this).startRegistService();
	}
	
	public static boolean isLaunchedFromPush() {
		return isFromNotification;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PayManager.onActivityPause();
		UMeng.onActivityPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PayManager.onActivityResume();

		UMeng.onActivityResume(this,PayManager.getUMengChannelID());	
		
		// Runs on every return to the foreground, so pending local notifications are cleared
		// whenever the game is shown.
		LocalPushNotificationManager.getInstance(this).removeAllPush();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayManager.onActivityDestroy();
		
		UMeng.updateOnlineConfig(PayManager.getUMengChannelID());
		
		if(paySDK!=null){
		paySDK.onApplicationExit();
		}
		try {
			// Holds the thread for 450 ms after the exit calls; an interrupt only prints the stack
			// trace.
			Thread.sleep(450);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
