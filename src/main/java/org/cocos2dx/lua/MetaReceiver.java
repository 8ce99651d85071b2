/*
 * Broadcast receiver that hands every broadcast it gets to MediationAdapter.receiveEvent, passing
 * only the context and ignoring the intent.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.mediation.MediationAdapter;

public class MetaReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MediationAdapter.receiveEvent(context);
	}
}
