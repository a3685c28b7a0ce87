/*
 * Receives pay results and exchange codes for the cocos2d-x build. The native methods link to the
 * JNI code. A failed payment shows a toast with its error code, while a success is only logged. An
 * exchange code is accepted at most once per install: the first valid code sets a stored
 * preference flag and then calls native onExchanged, and every later code is rejected.
 */
package com.lormenia.support.cocos;

import com.lormenia.support.SupportInterface;
import com.lormenia.utils.LogUtils;
import com.lormenia.utils.PluginUtils;
import com.lormenia.utils.PreferenceUtil;

/**
 * 需要根据cocos2dx继承里面的接口
 * 此类需要在jni文件中引用到类名
 * 
 */
public class PayListener4Cocos2D implements SupportInterface{

	private static final String TAG = "PayListener4Cocos2D";
	private static final String KEY_EXCHANGED = "KEY_EXCHANGED";

	@Override
	public void onApplicaitonExitConfirm(boolean isExit) {

	}

	@Override
	public void onResult(boolean isSuccess, int errorCode) {
		LogUtils.d(TAG, "onResult = "+isSuccess+", "+errorCode);
		if(!isSuccess){
			PluginUtils.showToast("付费失败, 错误码:"+errorCode);
		}
	}
	
	/**
	 * Native entry point declared for the JNI layer; nothing in this class calls it.
	 */
	public static native void payResult(String billingIndex,int ret, String flag);

	@Override
	public void onExchangeCode(String code) {
		PreferenceUtil sp = PluginUtils.getPreference();
		boolean isExchanged = sp.getBoolean(KEY_EXCHANGED, false);
		// The flag is tested first, so once any code has been accepted, even a valid code gets the
		// invalid-code toast.
		if(!isExchanged && isExchanged(code)){
			// The flag is saved before the native callback, so the reward cannot be granted twice
			// if that callback fails.
			sp.saveBoolean(KEY_EXCHANGED, true);
			onExchanged();
		}else{
			PluginUtils.showToast("无效兑换码！");
		}
	}
	
	private boolean isExchanged(String exchangeCode){
		// The code must be exactly six characters: two lowercase letters followed by four digits.
		// A null code throws here.
		if(exchangeCode.length()==6 && exchangeCode.charAt(0)>='a'
				&& exchangeCode.charAt(0)<='z'&& exchangeCode.charAt(1)>='a'
				&& exchangeCode.charAt(1)<='z'&& exchangeCode.charAt(2)>='0'
				&& exchangeCode.charAt(2)<='9'&& exchangeCode.charAt(3)>='0'
				&& exchangeCode.charAt(3)<='9'&& exchangeCode.charAt(4)>='0'
				&& exchangeCode.charAt(4)<='9'&& exchangeCode.charAt(5)>='0'
				&& exchangeCode.charAt(5)<='9'){
			int vi0 = exchangeCode.charAt(2)-'0';
			int vi1 = exchangeCode.charAt(3)-'0';
			int vi2 = exchangeCode.charAt(4)-'0';
			int vi3 = exchangeCode.charAt(5)-'0';
			int value = vi0*1000+vi1*100+vi2*10+vi3;
			// The digit value must be 1 to 3000. The letters are then checked against it; for
			// 1234, (100-12)%26 is 10 ('k') and 34%26 is 8 ('i'), so only "ki1234" passes.
			if(value>0&& value<=3000){
				int vc0 = exchangeCode.charAt(0)-'a';
				int vc1 = exchangeCode.charAt(1)-'a';
				int cv1 = (100-value/100)%26;
				int cv2 = (value%100)%26;
				if(cv1 == vc0 && cv2 == vc1){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/** 兑换完成 */
	public static native void onExchanged();
}
