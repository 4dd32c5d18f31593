package com.yx.association.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yx.association.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送：自定义消息转成应用内的 "receiveCustomMessage" 广播交给 MessageReceiver，
 * 点开通知时带着推送内容打开 MainActivity。两者的 EXTRA_EXTRA 都是一条消息的 JSON。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Only the EXTRA_EXTRA string is forwarded. The other push extras are dropped here.
			sendCustomMessage(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// MainActivity is singleTask, so a running one gets this in onNewIntent.
			Intent open = new Intent(context, MainActivity.class);
			// The whole push bundle goes along under "message_bundle".
			open.putExtra("message_bundle", bundle);
			// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP brings an
			// existing MainActivity forward.
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(open);
		}
	}

	/**
	 * Sends one message (the JSON of a MessageInfoExtras) to the MessageReceiver that MainActivity
	 * registers, marked by HandlerMessage. The broadcast stays inside this app.
	 */
	public static void sendCustomMessage(Context context, String message) {
		Intent msgIntent = new Intent("receiveCustomMessage");
		msgIntent.putExtra("key_message_extra", message);
		msgIntent.setPackage(context.getPackageName());
		// HandlerMessage marks the intent, so it must run before sendBroadcast.
		new HandlerMessage(context, msgIntent).dispatchHandlerMessage();
		context.sendBroadcast(msgIntent);
	}
}
