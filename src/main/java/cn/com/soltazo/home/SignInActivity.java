/*
 * Runs a daily sign-in screen. It shows today's date, a sign-in button whose state comes from a
 * locally stored set of signed dates, a reminder toggle and a month calendar. onCreate runs
 * initview, initdate, getintentdate and setCalender in that order; setCalender parses todayFormat,
 * so initview must run first. A tap on sign-in rereads the stored set and, if today is missing,
 * posts the uid to the server. Only a success code in the reply leads SigninRecord to add today's
 * date, add one point and mark the button. The reminder toggle schedules or cancels a daily
 * broadcast alarm and saves the choice under "isnoti".
 */
package cn.com.soltazo.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.customviews.CalendarView;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.notification.MyReceiver;
import cn.com.soltazo.personalcenter.MyinvitecodeActivity;
import cn.com.soltazo.personalcenter.RegistActivity;
import cn.com.soltazo.tools.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到页面
 */
@ContentView(R.layout.activity_sign_in)
public class SignInActivity extends BaseActivity {

	@ViewInject(R.id.signinbtn)
	private TextView signinbtn;
	@ViewInject(R.id.invidefriends)
	private LinearLayout invidefriends;
	@ViewInject(R.id.aboutweixin)
	private LinearLayout aboutweixin;
	@ViewInject(R.id.integral)
	private TextView integral;
	@ViewInject(R.id.date)
	private TextView date;
	@ViewInject(R.id.warn)
	private LinearLayout warn;
	@ViewInject(R.id.warnimage)
	private ImageView warnimage;

	/**
	 * Points text taken from the launching intent; it is shown until a successful sign-in
	 * overwrites the view with the locally stored count.
	 */
	private String jifen;
	private boolean isnotification;
	/**
	 * True means the reminder is currently off, so the next tap turns it on; it is always the
	 * inverse of the stored "isnoti" flag.
	 */
	private boolean closeOrOpen = true;
	/**
	 * True once today's date is in the stored sign-in set; it decides whether a tap contacts the
	 * server.
	 */
	private boolean signFlag = false;
	private CalendarView calendar;
	private SimpleDateFormat format;
	private String uid;
	String todayFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
		getintentdate();
		setCalender();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("签到");
		rightname.setText("注册");
		rightname.setTextColor(getResources().getColor(R.color.yellow));
		rightname.setVisibility(View.GONE);

		// 设置日期控件的值
		Calendar c = Calendar.getInstance();
		String time = c.get(Calendar.YEAR) + "年"
				+ formatTime(c.get(Calendar.MONTH) + 1) + "月"
				+ formatTime(c.get(Calendar.DAY_OF_MONTH)) + "日";
		// Must follow the same "yyyy-MM-dd" pattern that SigninRecord stores and setCalender
		// parses, or contains() never matches and parsing fails; formatTime's zero padding is what
		// keeps the month and day two digits wide.
		todayFormat = c.get(Calendar.YEAR) + "-"
				+ formatTime(c.get(Calendar.MONTH) + 1) + "-"
				+ formatTime(c.get(Calendar.DAY_OF_MONTH));
		date.setText(time);

		/* 从软件配置文件中获得签到表,如果用户没签到过则签到按钮为"签到"，否则为"已签到" **/
		SharedPreferences spSigninRecord = getSharedPreferences("signinrecord",
				MODE_PRIVATE);
		Set<String> signinRecord = spSigninRecord.getStringSet("signin_record",
				null);
		// The stored set is null before the first sign-in on this device; null, empty or lacking
		// today all count as not yet signed.
		if (signinRecord == null || signinRecord.size() == 0
				|| !signinRecord.contains(todayFormat)) {
			signinbtn.setText("签到");
			signFlag = false;
		} else {
			signinbtn.setText("已签到");
			signFlag = true;
		}
	}

	/**
	 * Pads to two digits for the date strings, e.g. 7 gives "07" and 12 stays "12".
	 */
	private String formatTime(int t) {
		return t >= 10 ? "" + t : "0" + t;
	}

	@Override
	public void initdate() {
		super.initdate();
		isnotification = getSharedPreferences("notification", MODE_PRIVATE)
				.getBoolean("isnoti", false);
		// A stored true means the alarm was left on, so the "on" icon is shown and closeOrOpen is
		// set to false.
		if (isnotification) {
			warnimage
					.setBackgroundResource(R.drawable.sign_in_06);
			closeOrOpen = false;
		} else {
			warnimage
					.setBackgroundResource(R.drawable.sign_in_05);
			closeOrOpen = true;
		}
		// uid stays null when no user info is stored, and it is sent to the server unchanged.
		uid = getSharedPreferences("userinfo", MODE_PRIVATE).getString("uid",
				null);
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// Without extras the points view keeps its layout text and jifen stays null.
		if (getIntent().getExtras() != null) {
			jifen = getIntent().getExtras().getString("integral");
			integral.setText(jifen);
		}
	}

	@Override
	@OnClick({ R.id.rightname, R.id.signinbtn, R.id.warn, R.id.invidefriends, R.id.aboutweixin })
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rightname:// 注册
			Intent intent = new Intent(getApplicationContext(),
					RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.signinbtn:// 签到
			// Re-running initview rereads the stored set so that signFlag reflects the current day
			// before deciding; it also resets the title and date text.
			initview();
			if (signFlag) {
				ToastUtils.TextToast(this, "您今天已经签到了");
			} else {
				 suitSigninRecord(); // 向服务器提交签到消息
			}
			break;
		case R.id.warn:// 提醒
			// closeOrOpen true means the tap switches the reminder on.
			if (closeOrOpen) {
				warnimage.setBackgroundResource(
						R.drawable.sign_in_06);
				closeOrOpen = false;
				setReminder(true);
			} else {
				warnimage.setBackgroundResource(
						R.drawable.sign_in_05);
				closeOrOpen = true;
				setReminder(false);
			}
			SharedPreferences preferences = getSharedPreferences("notification",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Saves true when the reminder was just switched on; initdate reads this on the next
			// launch to restore the icon and the toggle direction.
			editor.putBoolean("isnoti", !closeOrOpen ? true : false);
			editor.commit();
			break;
		case R.id.invidefriends:// 邀请好友
			Intent inviteIntent = new Intent(SignInActivity.this,
					MyinvitecodeActivity.class);
			startActivity(inviteIntent);
			break;

		case R.id.aboutweixin:// 点击关注微信
			// Opens a fixed address in whatever app handles ACTION_VIEW; NEW_TASK lets it start in
			// its own task.
			Intent i = new Intent(Intent.ACTION_VIEW);
			String guanzhu_URL = "http://weixin.qq.com/r/o3W_sRvEMSVOhwrSnyCH";
			i.setData(Uri.parse(guanzhu_URL));
			i.putExtra(Intent.EXTRA_SUBJECT, "Share");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置日历
	 */
	private void setCalender() {
		// Kept in a field because the click listener below also formats dates with it.
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选
		// 在使用该view的初始化其他控件之前一定要先给CalendarView设定一个日期，这样方法中的代码才能按照我们预想的执行
		try {
			// If parsing fails, the calendar gets no initial date, but the click listener is still
			// attached.
			Date date = format.parse(todayFormat);
			// 初始化日历数据时，需要一个日期控制日历上方显示的日期
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// setSelectMore(false) above means the single-date branch, which shows the tapped
				// date, is the one taken.
				if (calendar.isSelectMore()) {
					Toast.makeText(
							getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							format.format(downDate), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 设置签到提醒
	 * 
	 * @param b 是否开启提醒
	 */
	private void setReminder(boolean b) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(this, MyReceiver.class);
		// Enabling and disabling build the same intent with request code 0, so cancel() matches
		// the alarm set earlier.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
		if (b) {
			Calendar.getInstance();
			am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// 以下时间单位为：毫秒

			long time = 1428195566035L; // 初次执行时间，相对于1970年1月1日
			// 24 × 60 × 60 × 1000 = 86,400,000 ms between repeats.
			long oneday = 24 * 60 * 60 * 1000; // 间隔时间：一天

			SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm:ss ");
			Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
			formatter.format(curDate);

			// RTC_WAKEUP wakes the device at each trigger, and the alarm repeats every oneday from
			// the given start time.
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, oneday, pi); // 每天同一时刻启动

			ToastUtils.TextToast(getApplicationContext(), "每天 09:00App提醒您签到");

		} else {
			am.cancel(pi);
		}
	}

	/**
	 * 签到表记录
	 */
	private void SigninRecord() {

		// Runs only after the server has confirmed the sign-in.
		SharedPreferences spSigninRecord = getSharedPreferences("signinrecord",
				MODE_PRIVATE);
		Set<String> signinRecord = spSigninRecord.getStringSet("signin_record",
				null);
		// 签到后同时加积分
		String integralstr = spSigninRecord.getString("integral", "0");// 积分
		// The local count defaults to "0"; a stored "5" becomes 6, which is shown here and saved
		// below.
		int in = Integer.parseInt(integralstr);
		in += 1;
		integral.setText(in + "");

		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String record = dateFormat.format(date);
		// 签到表增加当前日期（首次签到时签到表为空；保存时需使用副本）
		signinRecord = signinRecord == null ? new HashSet<String>()
				: new HashSet<String>(signinRecord);
		signinRecord.add(record);
		SharedPreferences.Editor editor = spSigninRecord.edit();
		editor.putStringSet("signin_record", signinRecord);
		editor.putString("integral", in + ""); // 同时储存积分值
		editor.commit();
		signinbtn.setText("已签到");
		signFlag = true;
		// Asks the calendar to lay out and redraw after the record changes.
		calendar.requestLayout();
		calendar.invalidate();
	}

	/**
	 * 签到信息传到服务器
	 */
	private void suitSigninRecord() {
		String url = "http://api.service.example/carpark/person/integral/index/singin";
		String[] key = { "uid" };
		// A null uid, which happens when no user info is stored, is passed as the only value.
		String value[] = { uid };
		HttpUtils.upload(SignInActivity.this, url, key, value,
				new HttpUtils.BackJson() {
					@Override
					public void backJson(String json) {

						try {
							JSONObject jsobj = new JSONObject(json);

							// Success requires a non-null "code" equal to UCS.CODE_VALE; otherwise
							// the server's "msg" is shown. A missing "msg" throws JSONException
							// and ends in the server-error toast.
							if (!(!jsobj.isNull("code") && jsobj.getString(
									"code").equals(UCS.CODE_VALE))) {
								String msg = jsobj.getString("msg");
								ToastUtils.TextToast(
										getApplicationContext(), msg);
								return;
							} else {
								ToastUtils.TextToast(getApplicationContext(),
										"签到成功");
								SigninRecord();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.TextToast(getApplicationContext(),
									"服务器异常");
						}

					}
				});
	}

}
