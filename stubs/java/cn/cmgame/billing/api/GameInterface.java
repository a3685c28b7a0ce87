package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for China Mobile's billing SDK. No payment is made: every billing answers failed (2),
 * unless a test's own call to setPaid(true) makes it answer paid (1).
 */
public class GameInterface {
    private static boolean paid = false;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void initializeApp(Activity activity) {
        Log.i("GameInterface", "initializeApp");
    }

    public static void doBilling(Activity activity, boolean useSms, boolean repeated, String payCode,
            String orderId, IPayCallback callback) {
        Log.i("GameInterface", "doBilling " + payCode + " " + orderId);
        callback.onResult(paid ? 1 : 2, payCode, null);
    }
}
