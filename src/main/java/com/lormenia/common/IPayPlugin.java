package com.lormenia.common;

import android.app.Activity;

/**
 * A pay plugin: one carrier or channel's way of taking payments, chosen by PayManager.
 */
public interface IPayPlugin {

    /** Receives the result of each pay call. */
    public interface IPayListener {
        /**
         * errorCode goes with both outcomes; the Unity tests see 0 on success and on failure
         * alike.
         */
        public void onResult(boolean isSuccess, int errorCode);
    }

    /**
     * PayManager calls this each time the game's activity is created, after it stores the activity
     * itself.
     */
    public void onActivityCreate(Activity activity);

    /**
     * PayManager calls this when the game's activity is destroyed, not when the process ends.
     */
    public void onApplicationExit();

    public int getPluginID();

    /** The carriers this plugin can bill through. */
    public int getSupportedOperators();

    public String getPayChannelID();

    public String getUMengChannelIDCompoundPrefix();

    /** The plugin's whole UMeng channel id. */
    public String getUMengChannelID();

    /**
     * payPoint names the item to bill; callback is whatever SupportManager holds when
     * PayManager.pay runs.
     */
    public void pay(String payPoint, String arg1, String arg2, String arg3, IPayListener callback);

    /** True when the pay SDK shows its own exit dialog, so the game shows none. */
    public boolean getSettingSDKExit();

    public boolean getSettingMoreGames();

    public void showMoreGames();

    /**
     * PayManager calls this from the activity's pause.
     */
    public void onGamePause();
}
