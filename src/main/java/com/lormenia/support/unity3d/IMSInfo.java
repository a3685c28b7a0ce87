package com.lormenia.support.unity3d;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Tells the SIM's carrier from its operator code. */
public class IMSInfo {
    private final Context mContext;

    public IMSInfo(Context context) {
        mContext = context;
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 any other or no SIM. */
    public int getOperatorsId() {
        // getSimOperator gives the SIM's country code followed by its network code, as digits.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm.getSimOperator();
        // No SIM or an unknown code falls through to 0; an empty string reaches the default case.
        if (op == null) {
            return 0;
        }
        switch (op) {
        // Any code not listed, for example "31026", gives 0.
        case "46000": case "46002": case "46004": case "46007": case "46008":
            return 1;
        case "46001": case "46006": case "46009":
            return 2;
        case "46003": case "46005": case "46011":
            return 3;
        default:
            return 0;
        }
    }
}
