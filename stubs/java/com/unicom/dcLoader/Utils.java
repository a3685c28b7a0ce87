package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for China Unicom's billing SDK. No payment is made: every pay answers failed (2),
 * unless a test's own call to setPaid(true) makes it answer paid (1).
 */
public class Utils {
    private static final Utils instance = new Utils();
    private static boolean paid = false;

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int payType, int ret, String flag);
    }

    public static Utils getInstances() {
        return instance;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        Log.i("Utils", "initSDK");
    }

    public void pay(Context context, String payCode, UnipayPayResultListener listener) {
        Log.i("Utils", "pay " + payCode);
        listener.PayResult(payCode, paid ? 1 : 2, 0, "");
    }
}
