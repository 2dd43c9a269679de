/*
 * Handles broadcasts from the push SDK, dispatching on the integer "action" extra in the bundle.
 * Pass-through messages are decoded from the byte payload into a PushMessage, shown as a
 * notification through Notifier and then stored through DatabaseManager. A client id is saved to
 * the default shared preferences under "pushClientId", and feedback broadcasts are only logged.
 * showNotification reads the unread count for the message's type before the insert, so it adds one
 * for the new message itself.
 */
package com.melnovel.kuaigo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melnovel.kuaigo.activity.StartActivity;
import com.melnovel.kuaigo.database.DatabaseManager;
import com.melnovel.kuaigo.manager.Notifier;
import com.melnovel.kuaigo.pojo.PushMessage;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.JsonNode;

/**
 * 个推
 */
public class PushDemoReceiver extends BroadcastReceiver {

	public static final String TAG = "PushDemoReceiver";
	/**
	 * Incremented once per decoded message and passed to Notifier.setType in showNotification; the
	 * count lives in this receiver object only.
	 */
	private int mCurrentPushId;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		
		case 10001: // PushConsts.GET_MSG_DATA
			// 获取透传数据
			CommonUtils.log(TAG, "----------------------------------------");
			CommonUtils.log(TAG, "PushDemoReceiver onReceive() action = PushConsts.GET_MSG_DATA : " + bundle.getInt("action"));
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decoded with the platform default charset; when JsonNode.jsonPushMessage yields
				// null, nothing is shown or stored.
				String data = new String(payload);
				CommonUtils.log(TAG, "Got Payload:" + data);

				PushMessage push = JsonNode.jsonPushMessage(data);
				if (push != null) {
					mCurrentPushId++;
					/** 未提供推送时间时使用当前系统时间 **/
					if (push.getPushTime() == null) {
						push.setPushTime(DateUtils.getCurrentDetailTime());
					}

					Notifier notifier = Notifier.getInstance(context);
					// Carries the message fields as extras; showNotification may set its target
					// class before handing it to Notifier.
					Intent intent2 = new Intent();
					intent2.putExtra("title", push.getTitle());
					intent2.putExtra("message", push.getMessage());
					intent2.putExtra("pushTime", push.getPushTime());
					intent2.putExtra("uri", push.getUri());
					intent2.putExtra("type", push.getType());
					// Runs before insertPushInfo, so the unread count read inside does not yet
					// include this message.
					showNotification(context, notifier, push, intent2);

					DatabaseManager dbManager = DatabaseManager
							.getInstance(context);
					dbManager.insertPushInfo(push);
				}
			}

			break;

		case 10002: // PushConsts.GET_CLIENTID
			// 获取ClientID(CID)并保存
			CommonUtils.log(TAG, "----------------------------------------");
			CommonUtils.log(TAG, "PushDemoReceiver onReceive() action = PushConsts.GET_CLIENTID : " + bundle.getInt("action"));
			String cid = bundle.getString("clientid");
			// A null or empty id is not saved, so any earlier stored id stays; commit writes
			// synchronously.
			if(!TextUtils.isEmpty(cid)){
				SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = myPrefs.edit();
				editor.putString("pushClientId",cid);
				editor.commit();
			}
			
			CommonUtils.log(TAG, "pushClientId:---------------------- " + cid);
			break;

		case 10006: // PushConsts.THIRDPART_FEEDBACK
			CommonUtils.log(TAG, "----------------------------------------");
			CommonUtils.log(TAG, "PushDemoReceiver onReceive() action = PushConsts.THIRDPART_FEEDBACK : " + bundle.getInt("action"));
			CommonUtils.log("appid = " + bundle.getString("appid"));
			CommonUtils.log("taskid = " + bundle.getString("taskid"));
			CommonUtils.log("actionid = " + bundle.getString("actionid"));
			CommonUtils.log("result = " + bundle.getString("result"));
			CommonUtils.log("timestamp = " + bundle.getLong("timestamp"));
			break;
		default:
			break;
		}
	}

	private void showNotification(Context context, Notifier notifier,
			PushMessage push, Intent intent2) {
		SharedPreferences mPrefs = context.getSharedPreferences("times_tamp_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		
		// The count is taken before the new message is stored, so one is added for it; for
		// example, two stored unread messages of this type give 3, and setUnReadNums receives 3.
		int unReadPushCount = DatabaseManager.getInstance(context)
				.getUnReadPushMessageCountsByType(push.getType());
		++unReadPushCount;
		String title = null;
		
		notifier.setType(mCurrentPushId);
		//当前未读消息条数大于1时设置未读消息条数
		if(unReadPushCount > 1){
			title = push.getTitle();
			notifier.setUnReadNums(unReadPushCount);
		} else{
			
			title = push.getTitle();
		}
		
		// Type 1 leaves the intent without a target class; any other type points it at
		// StartActivity and sets the "new_app_version" flag in the "times_tamp_preferences" file.
		switch (push.getType()) {
		case 1:
			break;
		case 2:
			intent2.setClass(context, StartActivity.class);
			editor.putBoolean("new_app_version", true);
			editor.commit();
			break;
		default:
			intent2.setClass(context, StartActivity.class);
			editor.putBoolean("new_app_version", true);
			editor.commit();
			break;
		}
		// The message type, turned into a string, is the first argument to Notifier.notify,
		// followed by the title, text, uri and intent.
		notifier.notify(String.valueOf(push.getType()), title, push.getMessage(),push.getUri(), intent2);
	}

}
