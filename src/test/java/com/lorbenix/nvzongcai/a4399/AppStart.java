package com.lorbenix.nvzongcai.a4399;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: the manifest's Application, then its launcher
 * activity through its lifecycle, with the log on stdout. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void logToStdout() {
        // Set before the test starts so Robolectric's log goes to stdout.
        System.setProperty("robolectric.logging", "stdout");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher, so the class under test follows the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Runs the full lifecycle in order; onDestroy is what triggers the plugin's exit.
        Robolectric.buildActivity(launcher, launch).create().start().resume().pause().stop().destroy();
    }
}
