/*
 * Serves as the pay plugin for three carrier billing SDKs and picks one at runtime from
 * OMApplicationUnity3D.m_opration: mode 1 uses GameInterface, mode 2 the Unicom Utils offline pay
 * and mode 3 EgamePay. onActivityCreate must run first, because it initialises the SDK for that
 * mode and stores the static activity and listener that mode 2 relies on. pay parses the pay point
 * into m_payIndex and then calls the method for the mode, which indexes its 11-entry tables with
 * it. Each SDK callback reports through SupportManager.getListener().onResult, always with error
 * code 0.
 */
package com.lormenia.free;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lormenia.common.AbstractPayPlugin;
import com.lormenia.common.IPayPlugin;
import com.lormenia.support.SupportManager;
import com.lormenia.support.unity3d.OMApplicationUnity3D;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PayFree extends AbstractPayPlugin {
	/**
	 * Zero-based index into the 11-entry code and price tables; pay writes it and JDPay, LTPay and
	 * AiyouxiPay read it.
	 */
	private int m_payIndex=0;
	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread whichever
	 * thread calls payOffLine.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stays null until initUniListner runs, which onActivityCreate does only in mode 2.
	 */
	private static Utils.UnipayPayResultListener offLineListener=null;
	/**
	 * Static because payOffLine is static and cannot reach the instance's activity.
	 */
	private static Activity mu3dActivity=null;

	@Override
	public void onActivityCreate(Activity activity) {
		super.onActivityCreate(activity);
		mu3dActivity=activity;
		if (OMApplicationUnity3D.m_opration==1) {
			GameInterface.initializeApp(activity);
			Log.d("pay", "onCreate 22222222 ");
		}else if (OMApplicationUnity3D.m_opration==2) {
			Log.d("pay", "initUniListner");
			initUniListner();
		}else if (OMApplicationUnity3D.m_opration==3) {
			EgamePay.init(activity);
		}
		
	}


	/**
	 * Builds a 16-character id: the fixed 7-character prefix followed by 9 characters drawn from a
	 * 71-character pool (52 letters, 10 digits, 9 punctuation marks). A new Random is made on each
	 * call, and the ids are never checked for uniqueness.
	 */
	public String genOrderId(){
	    int prleng = 9;
		String prefCid="6360009";
		String strA = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String strB = "0123456789";
		String strC = "!#*/=+-,.";
		String strAM = strA + strB + strC;
		Random random=new Random();
		String name = "";
		for (int i = 0; i < prleng; i++) {
		    int index = random.nextInt(strAM.length());
		    name += strAM.charAt(index);
		}
		
	    name = prefCid + name;
        Log.d("Beauty","orderId = " + name);

	    return name;
	}
	
	public void JDPay(){
		String[] payCode={"001","002","003","004","005","006","007","008","009","010","011",};
		
		// Result code 1 reports success and 2 reports failure. Any other code is treated as a
		// cancel, which also reports failure.
		GameInterface.doBilling(mActivity, true, true, payCode[m_payIndex], genOrderId(), new GameInterface.IPayCallback () {
	        public void onResult(int resultCode, String billingIndex, Object obj) {
	        	String result="";
	            switch (resultCode) {
	            case 1:
	                result = "\u8d2d\u4e70\u6210\u529f\uff01";
	        		SupportManager.getListener().onResult(true, 0);

	                break;
	            case 2:
	                result = "\u8d2d\u4e70\u5931\u8d25\uff01";
	        		SupportManager.getListener().onResult(false, 0);

	                break;
	            default:
	                result = "\u8d2d\u4e70\u53d6\u6d88\uff01";
	        		SupportManager.getListener().onResult(false, 0);

	                break;
	            }	
	            Log.d("payError","result = "+result);
	            // The toast shows the chosen message with billingIndex appended.
	            Toast.makeText(mActivity, result + billingIndex, Toast.LENGTH_SHORT).show();
	        }
 });
	}
	public void AiyouxiPay(){
		String[] payCode={"TOOL1","TOOL2","TOOL3","TOOL4","TOOL5","TOOL6","TOOL7","TOOL8","TOOL9","TOOL10","TOOL11",};
		String[] price={"6","12","20","30","4","8","15","30","30","15","25",};

		// The two tables are parallel; for example, index 4 sends toolsAlias "TOOL5" with
		// toolsPrice "4".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toolsAlias", payCode[m_payIndex]);
		params.put("toolsPrice", price[m_payIndex]);
		// Failure and cancel both report false, and errorInt is not passed on.
		EgamePay.pay(mActivity, params, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				SupportManager.getListener().onResult(true, 0);

			}
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				SupportManager.getListener().onResult(false, 0);

			}
			@Override
			public void payCancel(Map<String, String> params) {
				SupportManager.getListener().onResult(false, 0);

			}
		});
	}
	public void LTPay(){
		String[] payCode={"001","002","003","004","005","006","007","008","009","010","011",};
        // payOffLine does the SDK call later, on the UI thread, so LTPay returns before any result
        // arrives.
        payOffLine(payCode[m_payIndex]);
	}
	
	public static void payOffLine(final String index){
		mHandler.post(new Runnable(){
		@Override
		public void run(){
		// Uses the static activity and listener, so onActivityCreate must have run in mode 2
		// before this call.
		Utils.getInstances().pay(mu3dActivity, index, offLineListener);
		}
		});
	}
	
	public void initUniListner(){
		offLineListener = new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String payCode, int payType, int ret, String flag) {
				Log.d("pay", "LTPay result "+payType);
				// Only payType decides the outcome: 1 is success, 2 and 3 are failure. Any other
				// value reports nothing, so the game gets no result for that purchase.
				switch (payType) {
				case 1:
                    SupportManager.getListener().onResult(true, 0);
					break;
				case 2:
                    SupportManager.getListener().onResult(false, 0);

					break;
				case 3:
                    SupportManager.getListener().onResult(false, 0);

					break;
				default:
					break;
				}	
			}
		};
	}

	@Override
	public int getPluginID() {
		return 0;
	}
	
	@Override
	public int getSupportedOperators() {
		return 7;
	}

	
	@Override
	public String getPayChannelID() {
		return "000000";
	}

	@Override
	public String getUMengChannelIDCompoundPrefix() {
		return "F";
	}

	@Override
	public void pay(String payPoint, String arg1, String arg2, String arg3,
			IPayPlugin.IPayListener callback) {

		 Log.d("PayFree", "arg1"+payPoint);
		 // A null or non-numeric pay point throws NumberFormatException here. A number outside 0
		 // to 10 throws later, when the chosen method indexes its table.
		 m_payIndex=Integer.parseInt(payPoint);
         Log.d("PayFree", "m_payIndex"+m_payIndex);
			
		// Uses the same mode switch as onActivityCreate; any mode other than 1, 2 or 3 starts no
		// purchase and reports no result.
		if (OMApplicationUnity3D.m_opration==1) {
			Log.d("PayFree", "JDPay");
			JDPay();
		}else if (OMApplicationUnity3D.m_opration==2) {
			Log.d("PayFree", "LTPay");
	        LTPay();
		}else if (OMApplicationUnity3D.m_opration==3) {
			Log.d("PayFree", "AiyouxiPay");
			AiyouxiPay();

		}

		Log.d("PayFree", "paypoint:"+payPoint);
		
	}
	@Override
	protected String getUMengChannelPrefix() {
		return "a4399";
	}

	@Override
	public boolean getSettingSDKExit() {
		Log.d("PayFree", "getSettingSDKExit:==========");
		return false;
	}
	@Override
	public void onGamePause() {
		Log.d("PayFree", "onGamePause:==========");

	}

}
