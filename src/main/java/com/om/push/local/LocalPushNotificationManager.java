/*
 * Shows a once-a-day local reminder notification built from the player's stored profile and
 * sign-in data, and schedules the alarms that trigger and clear it. One process-wide singleton
 * keeps its state in static fields: init loads them from the "sp_file" SharedPreferences, and each
 * setter writes its value back at once. setLastSigninTime records the sign-in and calls
 * registPush, which sets an alarm for AlarmPushReceiver about 24 hours later and another for
 * AlarmDeletePushReceiver at 23:54 on that day. notifyPush shows the notification only on the
 * calendar day after the last sign-in, and at most once per day. getInstance must run before any
 * static setter or getter, because they dereference mInstance.
 */
package com.om.push.local;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

public class LocalPushNotificationManager {
	public static final String TAG = LocalPushNotificationManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance and never reset. The static setters and getLastSigninTime read
	 * fields through it, so they throw NullPointerException if getInstance has not run.
	 */
	private static LocalPushNotificationManager mInstance = null;
	/**
	 * notifyPush and testPush both post under this one id, so each new notification replaces the
	 * one already shown.
	 */
	private static final int PUSH_ID = 1024;
	/**
	 * Overwritten with the application context on every getInstance call. Holding the application
	 * context rather than the caller's Activity keeps this static field from retaining an
	 * Activity.
	 */
	private static Context mContext = null;
	private static final String USER_NAME = "UserName";
	/**
	 * These in-memory defaults hold only until init replaces them with stored values.
	 */
	private static String mUserName = "";
	private static final String USER_ARCHIVEMENT = "UserArchivement";
	private static int mUserArchivementIndex = 0;
	private static final String SIGNIN_TYPE = "SigninType";
	private static String mSigninType = "";
	private static final String SIGNIN_COUNT = "SigninCount";
	private static int mSigninCount = 0;
	private static final String LAST_SIGNIN_TIME = "LastSigninTime";
	private static long mLastSigninTime = 0;
	private static final String LAST_PUSH_TIME = "LastPushTime";
	private static long mLastPushTime = 0;
	private static final String NEED_PUSH = "NeedPush";
	/**
	 * init uses the current value as its fallback, so this true applies until a value is stored.
	 */
	private static boolean mNeedPush = true;

	/**
	 * Every key above is stored in this single preferences file.
	 */
	private static final String SP_NAME = "sp_file";

	/**
	 * The context is replaced even when the instance already exists, so all later calls use the
	 * most recent caller's application context.
	 */
	public static LocalPushNotificationManager getInstance(Context context){
			mContext= context.getApplicationContext() ;
			Log.e(TAG, "context : "+mContext.toString() );
		if(mInstance == null){
			mInstance = new LocalPushNotificationManager();
		}
		return  mInstance;
	}

	/**
	 * Both start methods only ask the system to start the named service, and they return the
	 * singleton so calls can be chained.
	 */
	public LocalPushNotificationManager startRegistService(){
		mContext.startService(new Intent(mContext, LocalPushRegistService.class));
		return mInstance;
	}

	public LocalPushNotificationManager startNotifyService(){
		mContext.startService(new Intent(mContext, LocalPushNotifyService.class));
		return mInstance;
	}

	/**
	 * Stored values win over defaults: an empty name becomes the built-in name, the achievement
	 * index becomes 0, and the sign-in type becomes "coin", which notifyPush turns into the
	 * existing drawable push_coin. Both times default to 0, the epoch, so a fresh install never
	 * matches "today" or "tomorrow" in notifyPush.
	 */
	public LocalPushNotificationManager init(){
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_APPEND);
		mUserName = sp.getString(USER_NAME, "我是极品");
		mUserArchivementIndex = sp.getInt(USER_ARCHIVEMENT, 0);
		mSigninType = sp.getString(SIGNIN_TYPE, "coin");
		mSigninCount = sp.getInt(SIGNIN_COUNT, 0);
		mLastSigninTime = sp.getLong(LAST_SIGNIN_TIME, 0);
		mLastPushTime = sp.getLong(LAST_PUSH_TIME, 0);
		mNeedPush = sp.getBoolean(NEED_PUSH, mNeedPush);

		Log.e(TAG, "Init : " + sp.getAll().toString() + " , context : " + mContext.getApplicationInfo().processName);


		return mInstance;
	}

	/**
	 * Each setter follows the same pattern: it updates the static field, then commits the value
	 * synchronously, so a later init in another run reads it back.
	 */
	public static void setNeedPush(boolean needPush) {
		mInstance.mNeedPush = needPush;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(NEED_PUSH, mInstance.mNeedPush);
		ed.commit();

		Log.e(TAG, "setNeedPush : " + mInstance.mNeedPush + " , context :  " + mContext.getApplicationInfo().processName);
	}

	public static void setUserName(String userName) {
		mInstance.mUserName = userName;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(USER_NAME, mInstance.mUserName);
		ed.commit();


		Log.e(TAG, "setUserName : " + mInstance.mUserName + " , context :  " + mContext.getApplicationInfo().processName);
	}

	/**
	 * The index must stay within 0 to 9, because notifyPush uses it to index the ten-entry
	 * ArchiveMedals and ArchiveName arrays.
	 */
	public static void setUserArchivementIndex(int userArchivementIndex){
		mInstance.mUserArchivementIndex = userArchivementIndex;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(USER_ARCHIVEMENT, mInstance.mUserArchivementIndex);
		ed.commit();


		Log.e(TAG, "setUserArchivementIndex : " + mInstance.mUserArchivementIndex + " , context :  " + mContext.getApplicationInfo().processName);
	}

	/**
	 * notifyPush prefixes this value with "push_" to find a drawable. The names defined here are
	 * push_coin and push_n2o, and any other name resolves to identifier 0.
	 */
	public static void setSigninType(String signinType){
		mInstance.mSigninType = signinType;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(SIGNIN_TYPE, mInstance.mSigninType);
		ed.commit();


		Log.e(TAG, "setSigninType : " + mInstance.mSigninType + " , context :  " + mContext.getApplicationInfo().processName);
	}
	
	public static void setSigninCount(int signinCount){
		mInstance.mSigninCount = signinCount;

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,  Context.MODE_APPEND);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(SIGNIN_COUNT, mInstance.mSigninCount);
		ed.commit();


		Log.e(TAG, "setSigninCount : " + mInstance.mSigninCount + " , context :  " + mContext.getApplicationInfo().processName);
	}

	/**
	 * Each sign-in both stamps the current time and calls registPush, so the reminder alarms
	 * always move to the day after the latest sign-in.
	 */
	public static void setLastSigninTime() {
		mInstance.mLastSigninTime = System.currentTimeMillis();

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(LAST_SIGNIN_TIME, mInstance.mLastSigninTime);
		ed.commit();


		Log.e(TAG, "setLastSigninTime : " + mInstance.mLastSigninTime + " , context :  " + mContext.getApplicationInfo().processName);
		mInstance.registPush();
	}

	public static long getLastSigninTime(){
		return mInstance.mLastSigninTime;
	}

	/**
	 * Called by notifyPush before it builds the notification, so any later alarm delivery on the
	 * same day is refused by the same-day check.
	 */
	private void setLastPushTime(){
		mInstance.mLastPushTime = System.currentTimeMillis();

		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(LAST_PUSH_TIME, mInstance.mLastPushTime);
		ed.commit();


		Log.e(TAG, "setLastPushTime : " + mInstance.mLastPushTime + " , context :  " + mContext.getApplicationInfo().processName);
	}

	private long getLastPushTime(){
		return mInstance.mLastPushTime;
	}



	/**
	 * ArchiveMedals and ArchiveName are parallel arrays indexed by mUserArchivementIndex. Their
	 * entries are resource names that getIdentifier resolves at runtime to the drawable
	 * push_medal_XX and the string archive_XX.
	 */
	private static final String [] ArchiveMedals = {
		"push_medal_01",
		"push_medal_02",
		"push_medal_03",
		"push_medal_04",
		"push_medal_05",
		"push_medal_06",
		"push_medal_07",
		"push_medal_08",
		"push_medal_09",
		"push_medal_10",
	};

	private static final String [] ArchiveName = {
		"archive_01",
		"archive_02",
		"archive_03",
		"archive_04",
		"archive_05",
		"archive_06",
		"archive_07",
		"archive_08",
		"archive_09",
		"archive_10"
	};

	/**
	 * Three date checks run in order and return early without posting: a push was already shown
	 * today, the user signed in today, or today is not the day after the last sign-in.
	 */
	public LocalPushNotificationManager notifyPush(){
		if(!mInstance.mNeedPush){
			return mInstance;
		}

		Log.e(TAG, "notify push");
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTimeInMillis(System.currentTimeMillis());
		Calendar calendarLastPush = Calendar.getInstance();
		calendarLastPush.setTimeInMillis(getLastPushTime());
		Calendar calendarLastSignin = Calendar.getInstance();
		calendarLastSignin.setTimeInMillis(getLastSigninTime());
		
		// Both YEAR and DAY_OF_YEAR are compared, because day-of-year alone would match the same
		// date in a different year.
		if(calendarNow.get(Calendar.YEAR) == calendarLastPush.get(Calendar.YEAR)
			&& calendarNow.get(Calendar.DAY_OF_YEAR) == calendarLastPush.get(Calendar.DAY_OF_YEAR)){
			
			return mInstance;
		}else if(calendarNow.get(Calendar.YEAR) == calendarLastSignin.get(Calendar.YEAR)
				&& calendarNow.get(Calendar.DAY_OF_YEAR) == calendarLastSignin.get(Calendar.DAY_OF_YEAR)){
			
			// The user has already signed in today, so no reminder is needed.
			return mInstance;
		}else{
			// Example: a sign-in at 20:00 on day 100 becomes day 101. A check at 09:00 on day 101
			// posts the push, but a check on day 102 or later returns without posting.
			calendarLastSignin.add(Calendar.HOUR, 24);
			if(calendarNow.get(Calendar.YEAR) != calendarLastSignin.get(Calendar.YEAR)
					|| calendarNow.get(Calendar.DAY_OF_YEAR) != calendarLastSignin.get(Calendar.DAY_OF_YEAR)){
				
				return mInstance;
			}
		}
		

		
		Log.e(TAG, "notify push success");
		
		// The push time is stored before anything is built, so the day is marked even if building
		// the view later throws.
		setLastPushTime();

		// Layout, view ids and drawables are looked up by name through getIdentifier instead of R
		// constants. getIdentifier returns 0 for any name it cannot find.
		RemoteViews pushViews = new RemoteViews(mContext.getPackageName(),
                mContext.getResources().getIdentifier("local_push", "layout", mContext.getPackageName()));
		pushViews.setImageViewResource(mContext.getResources().getIdentifier("icon", "id", mContext.getPackageName()),
				mContext.getResources().getIdentifier(ArchiveMedals[mUserArchivementIndex], "drawable", mContext.getPackageName()));
		// The title joins the quoted user name with the localized name of the current achievement,
		// then ends with a full-width colon.
		String title = "尊贵的‘" + mUserName + "’"+mContext.getResources().getString(
				mContext.getResources().getIdentifier(ArchiveName[mUserArchivementIndex], "string", mContext.getPackageName()))+"：";
        pushViews.setTextViewText(mContext.getResources().getIdentifier("title", "id", mContext.getPackageName()),
				title);
        pushViews.setTextViewText(mContext.getResources().getIdentifier("hint", "id", mContext.getPackageName()),
        		"");
        // The type icon is "push_" plus the sign-in type, and the count text shows the reward
        // count followed by the claim prompt.
        pushViews.setImageViewResource(mContext.getResources().getIdentifier("type", "id", mContext.getPackageName()),
				mContext.getResources().getIdentifier("push_"+mSigninType, "drawable", mContext.getPackageName()));
        pushViews.setTextViewText(mContext.getResources().getIdentifier("count", "id", mContext.getPackageName()),
				"x" + mSigninCount + "请点击领取");
        
        // The launch intent carries the Launch_From_Notification extra so the app can tell it was
        // opened from this push. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with
        // request code 0.
        Intent launchAppIntent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchAppIntent.putExtra("Launch_From_Notification", true);
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, launchAppIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        
        // The small icon is the same achievement medal used inside the custom view.
        final NotificationCompat.Builder nb = new NotificationCompat.Builder(mContext)
		.setSmallIcon(mContext.getResources().getIdentifier(ArchiveMedals[mUserArchivementIndex], "drawable", mContext.getPackageName()))
		.setContent(pushViews)
		.setContentIntent(pi);
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(PUSH_ID, nb.build());
		return mInstance;
		
	}
	
	/**
	 * Example: for a sign-in at 10:15 on day 100, the push alarm is set for 10:15 on day 101 and
	 * the delete alarm for 23:54 on day 101. For a sign-in at 23:45, the push time is pulled back
	 * to 23:30 on day 101.
	 */
	public LocalPushNotificationManager registPush(){
		Log.e(TAG, "regist push");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getLastSigninTime());

		Log.e(TAG, "current calendar : year , "+calendar.get(Calendar.YEAR)
				+ " ; day of year , "+calendar.get(Calendar.DAY_OF_YEAR)
				+ " ; hour and mins , "+calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE));

		calendar.add(Calendar.HOUR, 24);
		// Capping the time at 23:30 keeps the push ahead of the 23:54 delete alarm set below on
		// the same date.
		if(calendar.get(Calendar.HOUR_OF_DAY) == 23 && calendar.get(Calendar.MINUTE) > 30){
			calendar.set(Calendar.MINUTE, 30);
		}


		Log.e(TAG, "push calendar : year , "+calendar.get(Calendar.YEAR)
				+ " ; day of year , "+calendar.get(Calendar.DAY_OF_YEAR)
				+ " ; hour and mins , "+calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE));



		// Both PendingIntents use request code 0 but target different receivers, so they stay
		// distinct. Because each call reuses the same PendingIntent, a new AlarmManager.set
		// replaces the alarm set by the previous call.
		Intent alarmPushIntent = new Intent(mContext, AlarmPushReceiver.class);
		alarmPushIntent.setAction("PUSH_CLOCK");
		PendingIntent senderPush = PendingIntent.getBroadcast(mContext, 0, alarmPushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		//新建一个闹钟
		Intent alarmDeleteIntent = new Intent(mContext, AlarmDeletePushReceiver.class);
		alarmDeleteIntent.setAction("DELETE_PUSH_CLOCK");
		PendingIntent senderDelete = PendingIntent.getBroadcast(mContext, 0, alarmDeleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);



		// Schedule the alarm!
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), senderPush);

		// Only the hour and minute change, so the delete alarm falls at 23:54 on the same date as
		// the push alarm.
		calendar.set(Calendar.MINUTE, 54);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), senderDelete);

		Log.e(TAG, "delete push calendar : year , "+calendar.get(Calendar.YEAR)
					+ " ; day of year , "+calendar.get(Calendar.DAY_OF_YEAR)
					+ " ; hour and mins , "+ calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE));
		
		return mInstance;
	}
	
	/**
	 * Cancels every notification this app has posted, not only the one posted under PUSH_ID.
	 */
	public LocalPushNotificationManager removeAllPush(){
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
		return mInstance;
	}
	
	/**
	 * Builds the same two PendingIntents as registPush and fires the push alarm 120 seconds from
	 * now and the delete alarm 240 seconds from now. Because the PendingIntents are equal, these
	 * replace any alarms registPush scheduled.
	 */
	public LocalPushNotificationManager testRegistPush(){
        Intent alarmPushIntent = new Intent(mContext, AlarmPushReceiver.class);
        alarmPushIntent.setAction("PUSH_CLOCK");
        PendingIntent senderPush = PendingIntent.getBroadcast(mContext, 0, alarmPushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //新建一个闹钟
        Intent alarmDeleteIntent = new Intent(mContext, AlarmDeletePushReceiver.class);
        alarmDeleteIntent.setAction("DELETE_PUSH_CLOCK");
        PendingIntent senderDelete = PendingIntent.getBroadcast(mContext, 0, alarmDeleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //从日历中获得时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        calendar.add(Calendar.SECOND, 120);
        Log.e(TAG, "push calendar : year , "+calendar.get(Calendar.YEAR)
                + " ; day of year , "+calendar.get(Calendar.DAY_OF_YEAR)
                + " ; hour and mins , "+calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE));
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), senderPush);

        calendar.add(Calendar.SECOND, 120);
        Log.e(TAG, "delete calendar : year , "+calendar.get(Calendar.YEAR)
                + " ; day of year , "+calendar.get(Calendar.DAY_OF_YEAR)
                + " ; hour and mins , "+calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE));
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), senderDelete);
		
		return mInstance;
	}
	
	/**
	 * Posts the first medal with a fixed title and skips every date and NeedPush check. It sets no
	 * content intent, so tapping the notification opens nothing.
	 */
	public LocalPushNotificationManager testPush(){
		RemoteViews pushViews = new RemoteViews(mContext.getPackageName(),
                mContext.getResources().getIdentifier("local_push", "layout", mContext.getPackageName()));
        pushViews.setImageViewResource(mContext.getResources().getIdentifier("icon", "id", mContext.getPackageName()),
				mContext.getResources().getIdentifier(ArchiveMedals[0], "drawable", mContext.getPackageName()));
        pushViews.setTextViewText(mContext.getResources().getIdentifier("title", "id", mContext.getPackageName()),
        		"Hello Push");
        
        final NotificationCompat.Builder nb = new NotificationCompat.Builder(mContext)
		.setSmallIcon(mContext.getResources().getIdentifier(ArchiveMedals[0], "drawable", mContext.getPackageName()))
		.setContent(pushViews);
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(PUSH_ID, nb.build());
		return mInstance;
	}
}
