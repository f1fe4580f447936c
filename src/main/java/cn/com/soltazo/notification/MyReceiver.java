/*
 * On every broadcast, shows a long toast and posts a notification that opens MainActivity with
 * extra "id" set to "0". The fixed notification id 1 and request code 1 with FLAG_UPDATE_CURRENT
 * make a repeat replace the earlier notification and refresh the pending intent's extras.
 */
package cn.com.soltazo.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;

public class MyReceiver extends BroadcastReceiver{
	private NotificationManager manager;

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context,"闹铃响了, 汽车助手是不是该签到赚积分啦~~", Toast.LENGTH_LONG).show();
		manager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String id=intent.getStringExtra("id");
		String idstr="0";
		Intent playIntent=new Intent(context,MainActivity.class);
		playIntent.putExtra("id", idstr);
		PendingIntent pIntent=PendingIntent.getActivity(context, 1,playIntent , PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
		// DEFAULT_ALL applies the default sound, vibration and lights, and auto-cancel removes the
		// notification once it is tapped.
		builder.setContentTitle("汽车助手个人版").setContentText("签到送积分").setSmallIcon(R.drawable.home_09).setDefaults(Notification.DEFAULT_ALL)
		.setContentIntent(pIntent).setAutoCancel(true).setSubText("每签到一次送12积分，积分可兑换好礼。");
		Notification notification=builder.build();
		manager.notify(1, notification);

	}

}
