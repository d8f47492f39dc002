/*
 * Takes the "MsgBody" string extra from each delivered broadcast and passes it to
 * MQServiceWXModule.getMsgData.
 */
package com.evmetix.plugins.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmetix.plugins.MQServiceWXModule;

public class NotificationClickReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent){
		String msgBody = intent.getStringExtra("MsgBody");
		MQServiceWXModule.getMsgData(msgBody);
	}
}
