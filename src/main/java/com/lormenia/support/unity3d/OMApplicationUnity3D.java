/*
 * Application subclass that runs operator-specific native setup chosen by the id that IMSInfo
 * reports, then starts LogWatcher and initializes PayManager for the Unity3D platform.
 */
package com.lormenia.support.unity3d;

import android.app.Application;
import android.util.Log;

import com.lormenia.common.PayManager;
import com.lormenia.utils.LogWatcher;
import com.unicom.dcLoader.Utils;

public class OMApplicationUnity3D extends Application {
	
	/**
	 * Public and static; it starts at 1 and onCreate replaces it with the reported operator id.
	 */
	public static int m_opration = 1;
	
	@Override
	public void onCreate() {
		
			IMSInfo imsInfo = new IMSInfo(this);
			m_opration = imsInfo.getOperatorsId();
			// Only ids 1 and 2 do any setup, and it runs before super.onCreate; id 3 or any other
			// value goes straight to the common initialization.
			switch (m_opration) {

			case 1://移动
				System.loadLibrary("megjb");
				break;
			case 2://联通
				Log.e("unipaysdk", "unipaysdk MyApplication onCreate "
						+ android.os.Process.myPid());
				Utils.getInstances().initSDK(this,
						new Utils.UnipayPayResultListener() {
							@Override
							public void PayResult(String paycode, int status,
									int flag, String msg) {
								Log.e("unipaysdk", "initSDK " + status + " " + msg);
							}
						});
				break;
			case 3://电信
				break;
			default:
				break;
			}
	
		super.onCreate();

		LogWatcher.init(this.getPackageName());
		//初始化sdk
		PayManager.init(this, PayManager.SupportedPlatform.UNITY3D);
	}

}
