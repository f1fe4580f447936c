/*
 * Registers as a broadcast receiver but takes no action on any received intent.
 */
package cn.com.soltazo.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SigninBroadCastReciver  extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}
