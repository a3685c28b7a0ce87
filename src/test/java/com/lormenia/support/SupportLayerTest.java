/*
 * Checks the support layer in Robolectric against the carrier SDK classes GameInterface, Utils and
 * EgamePay, plus UnityPlayer and MobclickAgent, as this build provides them. These classes log
 * what they receive and answer unpaid until setPaid(true). Each test drives the app's real entry
 * points, then reads ShadowLog by tag to see which SDK was reached and with what. startOnSim
 * restarts the app under a chosen SIM, so the carrier is fixed before any pay call runs.
 */
package com.lormenia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.lormenia.common.PayManager;
import com.lormenia.support.cocos.OMMainActivityCocos;
import com.lormenia.support.cocos.PayListener4Cocos2D;
import com.lormenia.support.unity.PayListener4Unity3D;
import com.lormenia.support.unity3d.IMSInfo;
import com.lormenia.support.unity3d.OMApplicationUnity3D;
import com.lormenia.support.unity3d.OMMainActivityUnity3D;
import com.lormenia.utils.PluginUtils;
import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void answerUnpaid() {
        // Runs after every test, so a paid answer set in one test cannot turn the next test's
        // payments into successes.
        GameInterface.setPaid(false);
        Utils.setPaid(false);
        EgamePay.setPaid(false);
    }

    /** Puts a SIM of that operator code in and starts the app again, as a phone would. */
    private void startOnSim(String operator) {
        // The SIM operator is set before onCreate so the app's start-up reads the new carrier.
        // Calling onCreate again reruns that start-up.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
        app.onCreate();
    }

    private static boolean logged(String tag, String text) {
        // Matches by substring, so any one entry under the tag that contains the text is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String lastLog(String tag) {
        java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // Null when the tag logged nothing, which is how a test shows that a call never reached
        // that SDK.
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as toasts and runOnUiThread work, which
        // Robolectric otherwise leaves queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the exchange-code dialog and presses OK. */
    private static void enterCode(String typed) {
        // Takes the dialog opened most recently, so a test that opens two dialogs fills in the
        // second.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        // The click goes through the button's listener; idle then lets any toast it posted show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void appStartSetsUpEachSimsCarrierThenThePayLayer() {
        startOnSim("46000"); // loads libmegjb, or UnsatisfiedLinkError
        // m_opration follows IMSInfo's numbering: 46000 gives 1, 46001 gives 2, 46003 gives 3, and
        // an empty operator gives 0.
        assertEquals(1, OMApplicationUnity3D.m_opration);
        // initSDK is logged under the Utils tag only after the start on a 46001 SIM, not after the
        // start on 46000.
        assertFalse(logged("Utils", "initSDK"));
        startOnSim("46001");
        assertEquals(2, OMApplicationUnity3D.m_opration);
        assertTrue(logged("Utils", "initSDK"));
        startOnSim("46003");
        assertEquals(3, OMApplicationUnity3D.m_opration);
        startOnSim("");
        assertEquals(0, OMApplicationUnity3D.m_opration);
        // The last start also set up the pay layer: the Unity3D listener is installed and init
        // logged the PayFree class.
        assertTrue(SupportManager.getListener() instanceof PayListener4Unity3D);
        assertTrue(logged("PayManager", "com.lormenia.free.PayFree"));
    }

    @Test
    public void imsInfoMapsOperatorCodesToCarriers() {
        // Pairs each operator code with the carrier number IMSInfo must return; 31026 and the
        // empty string match no listed code, so both give 0.
        String[][] cases = { { "46000", "1" }, { "46002", "1" }, { "46004", "1" }, { "46007", "1" },
                { "46008", "1" }, { "46001", "2" }, { "46006", "2" }, { "46009", "2" },
                { "46003", "3" }, { "46005", "3" }, { "46011", "3" }, { "31026", "0" }, { "", "0" } };
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        for (String[] c : cases) {
            shadowOf(tm).setSimOperator(c[0]);
            // The operator code is the assertion message, so a failure names the code that mapped
            // wrongly.
            assertEquals(c[0], Integer.parseInt(c[1]), new IMSInfo(app).getOperatorsId());
        }
    }

    @Test
    public void launcherLifecycleReachesPayFreeAndUMeng() {
        startOnSim("46000");
        ActivityController<OMMainActivityUnity3D> controller =
                Robolectric.buildActivity(OMMainActivityUnity3D.class).create();
        // create alone reaches GameInterface's initializeApp and hands this activity to
        // PayManager.
        assertTrue(logged("GameInterface", "initializeApp"));
        assertSame(controller.get(), PayManager.getActivity());
        controller.start().resume();
        // lastLog reads only the newest MobclickAgent entry, so each assertion pins the call made
        // by that lifecycle step, with the same channel id each time.
        assertEquals("onResume OMMainActivityUnity3D channel=a4399F000000", lastLog("MobclickAgent"));
        controller.pause();
        assertTrue(logged("PayFree", "onGamePause"));
        assertEquals("onPause OMMainActivityUnity3D channel=a4399F000000", lastLog("MobclickAgent"));
        controller.stop().destroy();
        // destroy clears PayManager's activity, and the last UMeng entry is an online-config
        // update with that same channel id.
        assertNull(PayManager.getActivity());
        assertEquals("updateOnlineConfig channel=a4399F000000", lastLog("MobclickAgent"));
    }

    @Test
    public void unityPayGoesThroughTheSimsCarrierAndReportsToUnity() {
        // Each row holds a SIM code, the tag that must log, and what it must log for pay point 3:
        // 004 for GameInterface and Utils, TOOL4 for EgamePay.
        String[][] carriers = { { "46000", "GameInterface", "doBilling 004" },
                { "46001", "Utils", "pay 004" }, { "46003", "EgamePay", "toolsAlias=TOOL4" } };
        for (String[] carrier : carriers) {
            startOnSim(carrier[0]);
            Robolectric.buildActivity(OMMainActivityUnity3D.class).setup();
            // idle lets results posted to the main looper reach UnityPlayer before the checks run.
            PayManager.pay("3", null, null, null);
            idle();
            assertTrue(carrier[1], logged(carrier[1], carrier[2]));
            // An unpaid SDK ends in a failed report with code 0 to Unity's ObjPay object; after
            // setPaid(true) the same pay reports success.
            assertEquals(carrier[1], "ObjPay onPayResult failed#0", lastLog("UnityPlayer"));
            GameInterface.setPaid(true);
            Utils.setPaid(true);
            EgamePay.setPaid(true);
            PayManager.pay("3", null, null, null);
            idle();
            assertEquals(carrier[1], "ObjPay onPayResult success#0", lastLog("UnityPlayer"));
            // Resetting the paid answers and clearing the log keeps one carrier's answers and log
            // entries out of the next row's checks.
            answerUnpaid();
            ShadowLog.clear();
        }
        // With no carrier SIM the pay must not reach Unity at all, so nothing is logged under
        // UnityPlayer.
        startOnSim("");
        PayManager.pay("3", null, null, null);
        assertNull(lastLog("UnityPlayer"));
    }

    @Test
    public void exchangeCodeDialogHandsTheCodeToUnity() {
        Robolectric.buildActivity(OMMainActivityUnity3D.class).setup();
        PluginUtils.inputDialog(6);
        idle();
        // Nine characters go into a dialog capped at six, so only wb0001 reaches Unity's
        // ViewPrimary(Clone) object.
        enterCode("wb0001xyz");
        assertEquals("ViewPrimary(Clone) onExchangeCode wb0001", lastLog("UnityPlayer"));
    }

    @Test
    public void egameChannelIdReadsStringOrIntMetaData() {
        OMMainActivityUnity3D activity = Robolectric.buildActivity(OMMainActivityUnity3D.class).get();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Without application meta-data the channel is null.
        assertNull(activity.getEgameChannelID(app));
        Bundle metaData = new Bundle();
        info.applicationInfo.metaData = metaData;
        metaData.putString("EGAME_CHANNEL", "80012345");
        assertEquals("80012345", activity.getEgameChannelID(app));
        // The same key stored as an int must come back as the same digits in a String.
        metaData.putInt("EGAME_CHANNEL", 80012345);
        assertEquals("80012345", activity.getEgameChannelID(app));
    }

    @Test
    public void cocosBridgeReachesPayUMengAndTheGame() {
        startOnSim("46000");
        // This replaces the Unity3D listener installed at app start with the Cocos2d-x one. The
        // game's native library is loaded before any call needs it.
        PayManager.init(app, PayManager.SupportedPlatform.COCOS2DX);
        System.loadLibrary("cocos2dcpp");
        OMMainActivityCocos game = Robolectric.buildActivity(OMMainActivityCocos.class).setup().get();
        assertSame(game, OMMainActivityCocos.getInstance());
        // Pay way 0, the channel id UMeng receives, and no more-games page, which is
        // AbstractPayPlugin's default; exit() is false too.
        assertEquals(0, game.getPayWay());
        assertEquals("a4399F000000", game.getMainChannelId());
        assertEquals("App", OMMainActivityCocos.getAppName());
        assertEquals("1.0", OMMainActivityCocos.getVersionName());
        assertFalse(game.needShowMoreGames());
        assertFalse(game.exit());

        // callBillingFREE with no pay point fails to parse a number. On a 46000 SIM, each of the
        // seven named billing calls below reaches GameInterface as doBilling 002.
        assertThrows(NumberFormatException.class, game::callBillingFREE);
        game.callBillingMM("1");
        game.callBillingCU("1");
        game.callBillingCT("1");
        game.callBillingCM(true, "1");
        game.callBillingBW("1", 1);
        game.callBillingSKY("1", 6);
        game.callBillingDangle("1", "gold", 6);
        idle();
        int billings = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameInterface")) {
            billings += item.msg.startsWith("doBilling 002 ") ? 1 : 0;
        }
        assertEquals(7, billings);
        // The unpaid SDK's failure reaches the player as a toast showing error code 0.
        assertEquals("付费失败, 错误码:0", ShadowToast.getTextOfLatestToast());

        OMMainActivityCocos.UMengGamePay(6.0, "gold", 2);
        // UMengGamePay sends number 0 and price 0.0 whatever the game passes, so only money, item
        // and source come through.
        assertTrue(logged("MobclickAgent", "pay money=6.0 item=gold number=0 price=0.0 source=2"));
        // Level kinds 1, 2 and 3 map to startLevel, failLevel and finishLevel.
        OMMainActivityCocos.UMengGameLevel(1, "L1");
        OMMainActivityCocos.UMengGameLevel(2, "L1");
        OMMainActivityCocos.UMengGameLevel(3, "L1");
        OMMainActivityCocos.onEvent("share", "wx");
        assertTrue(logged("MobclickAgent", "startLevel L1"));
        assertTrue(logged("MobclickAgent", "failLevel L1"));
        assertTrue(logged("MobclickAgent", "finishLevel L1"));
        assertTrue(logged("MobclickAgent", "onEvent share wx"));

        game.inputDialog(6);
        idle();
        enterCode("wb0001");
        // A valid code sets KEY_EXCHANGED, so entering it a second time is refused with the
        // invalid-code toast.
        assertTrue(PluginUtils.getPreference().getBoolean("KEY_EXCHANGED", false));
        game.inputDialog(6);
        idle();
        enterCode("wb0001");
        assertEquals("无效兑换码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cocosExchangeCodeNeedsCheckLettersAndAValueUpTo3000() {
        PayListener4Cocos2D listener = new PayListener4Cocos2D();
        // Each string breaks one rule: a bad letter pair, uppercase, too few or too many
        // characters, a non-digit, a value over 3000, or empty.
        String[] invalid = { "aa0000", "sa3001", "wc0001", "xb0001", "WB0001", "wb001", "wb00010",
                "wb0a01", "" };
        for (String code : invalid) {
            ShadowToast.reset();
            listener.onExchangeCode(code);
            idle();
            assertEquals(code, "无效兑换码！", ShadowToast.getTextOfLatestToast());
        }
        // Rejected codes leave KEY_EXCHANGED unset. The native library is loaded only now, just
        // before the one valid code.
        assertFalse(PluginUtils.getPreference().getBoolean("KEY_EXCHANGED", false));
        System.loadLibrary("cocos2dcpp");
        ShadowToast.reset();
        listener.onExchangeCode("sa3000");
        idle();
        // sa3000, right at the 3000 limit, is accepted: no toast, and the flag is saved.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(PluginUtils.getPreference().getBoolean("KEY_EXCHANGED", false));
    }
}
