/*
 * Mirrors the device's status-bar notifications into the shared NoticeManager and reports changes
 * through two broadcasts: action_notice_change when the list changes and action_notice_receive
 * when a new notice arrives. The posted and removed callbacks convert each StatusBarNotification
 * with toNoticeInfo, which drops this app's own notifications. NoticeLoadTask rebuilds the list
 * from all active notifications on a background thread. The static instance lets other code reach
 * the running service. The settings object created in onCreate must exist before any callback,
 * since both the posted callback and the loader read the clearable-only switch from it.
 */
package com.melnerix.ilockscreen.controller.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import unnamed.AppDataHelper;
import unnamed.NoticeInfo;
import unnamed.NoticeManager;

@SuppressLint("NewApi")
public class NoticeListener extends NotificationListenerService {

	/**
	 * Set in both onBind and onCreate, so it stays null until the system has created the service;
	 * getInstance hands back this field.
	 */
	public static NoticeListener instance;
	public boolean listening =true;
	public AppDataHelper settings;
	
	/**
	 * Clears the local list and then reloads it from the active notifications, so anything that
	 * survives cancelAllNotifications is listed again.
	 */
	public void clearAll() {
		cancelAllNotifications();
		NoticeManager.getInstance().clear();
		new NoticeLoadTask().execute();
	}
	
	public void cancelNotificationKeys(String[] keys) {
		try {
			this.cancelNotifications(keys);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the key is used; pkg and id are accepted but ignored.
	 */
	public void cancelNotice(String pkg,int id, String key) {
		try {
			this.cancelNotification(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// Returns null for this app's own notifications
	public final NoticeInfo toNoticeInfo(StatusBarNotification notice) {
		String key = notice.getKey();
		// The notification key embeds the posting package's name, so this check filters out
		// notices posted by this app.
		if (key.contains(getPackageName())) {
			return null;
		}
		NoticeInfo info =new NoticeInfo() ;
		info.setContentIntent(notice.getNotification().contentIntent);
		info.setPostTime(notice.getPostTime());
		info.setPackageName(notice.getPackageName());
		info.setId(notice.getId());
		info.setKey(key);
		info.setGroupKey(notice.getGroupKey());
		try {
			if (notice.getNotification() != null
					&& notice.getNotification().extras != null) {
				// These keys match the platform's title and text extras; toString is applied
				// because the stored values can be CharSequence rather than String.
				Object text = notice.getNotification().extras.get("android.text");
				if (text != null) {
					info.setContent( notice.getNotification().extras.get("android.text").toString());
				}
				Object title = notice.getNotification().extras.get("android.title");
				if (title != null) {
					info.setTitle( notice.getNotification().extras.get("android.title").toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public void reload() {
		listening = false;
		new NoticeLoadTask().execute();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		instance = this;
		return super.onBind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		settings = new AppDataHelper(getApplicationContext());
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// When the switch is on, which is the default if it was never saved, notifications the
		// user cannot clear are skipped.
		if (settings.getBoolean("enable_show_cleanable_noty",true)) {
			if (!sbn.isClearable()) {

				return;
			}
		}
		
		NoticeInfo info = toNoticeInfo(sbn);
		if (info != null) {
			// The change broadcast goes out before setCurrentNotice runs; the receive broadcast is
			// sent only after the last notice is set.
			NoticeManager.getInstance().add(info);
			sendChangeBroadcast();
			NoticeManager.getInstance().setCurrentNotice(info);
			sendReceiveBroadcast();
		}

	}
	public final void sendReceiveBroadcast(){
		Intent intent = new Intent("action_notice_receive");
		sendBroadcast(intent);

	}
	public final void sendChangeBroadcast(){
		Intent intent = new Intent("action_notice_change");
		sendBroadcast(intent);

	}
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Uses the same conversion as posting, so removals of this app's own notifications are
		// ignored too.
		NoticeInfo info = toNoticeInfo(sbn);
		if (info != null) {
			NoticeManager.getInstance().remove(this,info);
			sendChangeBroadcast();
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public static NoticeListener getInstance() {
		return instance;
	}

	public class NoticeLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		public Void doInBackground(Void... params) {

			try {
				for (StatusBarNotification sbn : getActiveNotifications()) {
					NoticeInfo info = toNoticeInfo(sbn);
					// Applies the same clearable-only filter as onNotificationPosted.
					if (settings.getBoolean("enable_show_cleanable_noty",true)) {
						if (sbn.isClearable()) {
							NoticeManager.getInstance().add(info);
						}
					}else{
						NoticeManager.getInstance().add(info);
					}

				}
			} catch (Exception err) {
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the main thread after the whole batch is added, so listeners get one change
			// broadcast per reload.
			sendChangeBroadcast();

			
		}
	}
	
}
