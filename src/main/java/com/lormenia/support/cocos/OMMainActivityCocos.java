/*
 * Acts as the cocos2d-x host activity, passing its lifecycle events to PayManager and the UMeng
 * analytics wrapper. Native game code calls its methods to start purchases, record events and
 * level progress, and query settings. Each callBilling variant is a thin wrapper that turns its
 * arguments into strings and places them in the four pay slots of PayManager.pay. onCreate stores
 * the instance in a static field that getInstance returns, so it returns null until the activity
 * is created.
 */
package com.lormenia.support.cocos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.om.umeng.UMeng;
import com.lormenia.common.PayManager;
import com.lormenia.utils.PluginUtils;

/**
 * @说明 此类为MainActivity，游戏由此Android实体类启动。在把此也配置到
 * AndroidManifest.xml中。
 */
public class OMMainActivityCocos extends Activity{
    
    private static Context sContext;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved before PayManager starts, so that getInstance answers as soon as onCreate is under
        // way.
        sContext = this;
        PayManager.onActivityCreate(this);    
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayManager.onActivityPause();
        
        UMeng.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.onActivityResume();
        
        // The channel id is read from PayManager on each resume and is not cached here.
        UMeng.onActivityResume(this, PayManager.getUMengChannelID());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMeng.updateOnlineConfig(PayManager.getUMengChannelID());
        try {
            // Blocks the calling thread for 450 ms after the config update is requested. An
            // interrupt only prints its stack trace, and destruction goes on.
            Thread.sleep(450);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /** 获取Games的AppName. */
    public static String getAppName(){
    	return PluginUtils.getAppName();
   }
    
    /** 获取Games的VersionName */
    public static String getVersionName(){
       return PluginUtils.getVersionName();
   }
    
    //----------------------------ExternalActivity--------------------------    
    /** 获取UMeng渠道号，可以用于数据统计*/
    public String getMainChannelId(){
        return PayManager.getUMengChannelID();
    }
    

    public static Object getInstance(){
        return sContext;
    }
    
    /** Called from cocos2d-x.*/
    public int getPayWay(){
        return PayManager.getActivePluginID();
    }
    
    /** Called from cocos2d-x.*/
    public void callBillingFREE(){
        // All four slots are null, so the active plugin gets no pay point.
        PayManager.pay(null,null,null,null);
    }
    
    /** Called from cocos2d-x.*/
    public void callBillingMM(String paycode){
        PayManager.pay(paycode,null,null,null);
    }

    /** Called from cocos2d-x.*/
    public void callBillingCU(String number){
        PayManager.pay(number,null,null,null);
    }
    
    /** Called from cocos2d-x.*/
    public void callBillingCT(String paycode){
        PayManager.pay(paycode,null,null,null);
    }
    
    /** Called from cocos2d-x.*/
    public void callBillingCM(boolean repeated,String billingIndex){
        // The boolean turns into "true" or "false" in the second slot; for example, (true, "5")
        // calls pay("5","true",null,null).
        PayManager.pay(billingIndex,String.valueOf(repeated),null,null);
    }
    
    /** Called from cocos2d-x.*/
    public void callBillingBW(String billID,int net){
        PayManager.pay(billID,String.valueOf(net),null,null);
    }
    
    /** Called from cocos2d-x.*/
    public void callBillingSKY(String paycode,int price){
        PayManager.pay(paycode,String.valueOf(price),null,null);
    }
    
    /** Called from cocos2d-x.*/
    public void callBillingDangle(String payCode,String goodsName,int price){
        PayManager.pay(payCode,goodsName,String.valueOf(price),null);
    }
    
    
    /** Called from cocos2d-x.*/
    public static void UMengGamePay(double money,String payAmou,int num){
        // The two middle arguments are always 0 and 0.00, whatever the caller passes.
        UMeng.pay(money, payAmou, 0,0.00,num);
    }

    /** Called from cocos2d-x.*/
    public static void UMengGameLevel(int typeid,String name){        
        // Type ids 1, 2 and 3 map to start, fail and finish. Any other id is ignored, with no
        // event sent.
        switch(typeid){
            case LEVEL_START:UMeng.startLevel(name);break;
            case LEVEL_FAILED:UMeng.failLevel(name);break;
            case LEVEL_FINISH:UMeng.finishLevel(name);break;
        }
    }
    
    /** Called from cocos2d-x.*/
    public static void onEvent(String eventid,String label){
        UMeng.onEvent(eventid, label);
    }
    
    /** Called from cocos2d-x.*/
    public boolean needShowMoreGames(){
        return PayManager.getSettingMoreGames();
    }

    /** Called from cocos2d-x.*/
    public void showMoreGames(){
        PayManager.showMoreGames();
    }
    
    /** Called from cocos2d-x.*/
    public boolean exit(){
        // Returns whatever PayManager decides about exiting; this activity does not finish itself
        // here.
        return PayManager.onApplicationExit();
    }
    
    /**
     * These codes must match the type ids that the native side passes to UMengGameLevel.
     */
    private static final int LEVEL_FAILED = 2;
    private static final int LEVEL_FINISH = 3;    
    private static final int LEVEL_START = 1;

    public void inputDialog(int max_length){
    	PluginUtils.inputDialog(max_length);
    }
    
}
