/*
 * Gives the game small Android services that need a Context, all taken from PayManager's stored
 * Application or activity. PayManager.init must run first, and the dialog also needs
 * onActivityCreate. UI work is moved onto the main thread: toasts through a Handler on the main
 * Looper, and the dialog through the activity's runOnUiThread. The dialog's OK button sends the
 * typed text to SupportManager's current listener, which decides what the code is worth.
 */
package com.lormenia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.lormenia.common.PayManager;
import com.lormenia.support.SupportManager;

/** Helpers the game calls from any thread: toasts, preferences, app facts and the code dialog. */
public class PluginUtils {
    /**
     * Bound to the main Looper when the class loads, so showToast can be called from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the Application rather than an activity, so toasts need no activity in
                // front.
                Toast.makeText(PayManager.getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static PreferenceUtil getPreference() {
        // Each call builds a new wrapper over the app's default preferences, so values saved
        // through one are read through the next.
        return new PreferenceUtil(
                PreferenceManager.getDefaultSharedPreferences(PayManager.getApplication()));
    }

    public static String getAppName() {
        Application app = PayManager.getApplication();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public static String getVersionName() {
        Application app = PayManager.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package manager cannot find the app's own package.
            return null;
        }
    }

    /**
     * Asks for an exchange code of at most maxLength characters on the game's activity; OK hands
     * it to the platform's listener.
     */
    public static void inputDialog(final int maxLength) {
        // Read once on the calling thread. With no stored activity this throws
        // NullPointerException before any dialog exists.
        final Activity activity = PayManager.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(activity);
                // The filter also applies to setText and pasting, so longer input reaches the
                // listener cut short; with maxLength 6, wb0001xyz becomes wb0001.
                input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                new AlertDialog.Builder(activity)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The listener is looked up at the click, not when the
                                        // dialog opened, so a listener replaced in between gets
                                        // the code.
                                        SupportManager.getListener()
                                                .onExchangeCode(input.getText().toString());
                                    }
                                })
                        .show();
            }
        });
    }
}
