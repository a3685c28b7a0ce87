/*
 * Relays pay SDK callbacks to Unity through UnitySendMessage, naming a scene object and a method
 * and passing a single string argument.
 */
package com.lormenia.support.unity;

import com.lormenia.support.SupportInterface;
import com.lormenia.utils.LogUtils;
import com.unity3d.player.UnityPlayer;

public class PayListener4Unity3D implements SupportInterface{
    private final static String TAG = "PayListener4Unity3D";
    @Override
    public void onResult(boolean result, int errorno) {
        LogUtils.d(TAG, "onResult = " + result + ", " + errorno);
        // The argument joins the status word and the error number with '#'; for example, result
        // true with errorno 0 sends "success#0".
        if (result) {
            UnityPlayer.UnitySendMessage("ObjPay", "onPayResult", "success#" + errorno);
        } else {
            UnityPlayer.UnitySendMessage("ObjPay", "onPayResult", "failed#" + errorno);
        }
    }
    
    @Override
    public void onApplicaitonExitConfirm(boolean isContinue) {
    }
    
    @Override
    public void onExchangeCode(String exchangeCode) {
        UnityPlayer.UnitySendMessage("ViewPrimary(Clone)", "onExchangeCode", exchangeCode);
    }
}
