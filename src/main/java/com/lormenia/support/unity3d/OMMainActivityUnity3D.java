/*
 * Hosts the Unity player with the screen kept on and forwards lifecycle events to PayManager, an
 * optional pay plugin, UMeng analytics and local push notifications. onCreate initializes
 * PayManager before it loads the plugin, stores in a static flag whether the launch intent came
 * from a notification, and starts the local push service. It then logs the package name together
 * with the channel id read from manifest meta-data. onResume clears pending local pushes.
 * onDestroy notifies PayManager, refreshes the UMeng online config and, if a plugin was loaded,
 * signals application exit.
 */
package com.lormenia.support.unity3d;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.om.push.local.LocalPushNotificationManager;
import com.om.umeng.UMeng;
import com.lormenia.common.IPayPlugin;
import com.lormenia.common.IPluginLoader;
import com.lormenia.common.PayManager;
import com.unity3d.player.UnityPlayerActivity;

public class OMMainActivityUnity3D extends UnityPlayerActivity {

    private static final String LAUNCH_FROM_NOTIFICATION_KEY = "Launch_From_Notification";
    /**
     * Static and shared by all instances; it is overwritten on each onCreate and read through
     * isLaunchedFromPush.
     */
    private static boolean isFromNotification = false;
    private IPayPlugin paySDK;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化sdk
        PayManager.onActivityCreate(this);
        //PaySDK初始化
        IPluginLoader loader = PayManager.getPluginLoader(16384);
        // paySDK stays null when the loader finds no plugin, and onDestroy checks for that before
        // calling it.
        if (loader.exists()) {
            paySDK = loader.getInstance();
            paySDK.onActivityCreate(this);
        }
        Intent intent = getIntent();
        // True only when the extra is present and true; in every other case the flag is reset to
        // false.
        if (intent.hasExtra(LAUNCH_FROM_NOTIFICATION_KEY)
                && intent.getBooleanExtra(LAUNCH_FROM_NOTIFICATION_KEY, false)) {
            isFromNotification = true;
        } else {
            isFromNotification = false;
        }
        LocalPushNotificationManager.getInstance(this).startRegistService();
        Log.d("beauty", "package  :" + getPackageName()+"aiyouxi channel id "+getEgameChannelID(this));
    }
    /**
     * Reads the EGAME_CHANNEL meta-data entry and returns a string value as it is; otherwise it
     * converts the int value, so a numeric 12345 gives "12345" and a missing key gives "0". Any
     * exception, such as an app with no meta-data bundle, returns null.
     */
    public String getEgameChannelID(Context context) {
        String channelId = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channelId = appInfo.metaData.getString("EGAME_CHANNEL");
            if (channelId == null) {
                channelId = String
                        .valueOf(appInfo.metaData.getInt("EGAME_CHANNEL"));
            }
        } catch (Exception e) {
            channelId = null;
        }
        return channelId;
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
        // Runs on every resume, so local notifications are cleared each time the game returns to
        // the foreground.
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
