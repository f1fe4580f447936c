/*
 * Logs, under the given tag, the app's memory class in MB and the runtime's max, total and free
 * heap. The heap values are converted from bytes to KB by integer division, which drops any
 * remainder.
 */
package cn.com.soltazo.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * 内存使用情况
 */
public class MemoryManagementTools {

	/*
	 * 打印当前页面的内存使用情况
	 */
	public static void getMemory(String tag, Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Runtime runtime = Runtime.getRuntime();
		Log.i(tag, "memoryClass=" + activityManager.getMemoryClass() + "MB, max="
				+ runtime.maxMemory() / 1024 + "KB, total=" + runtime.totalMemory() / 1024
				+ "KB, free=" + runtime.freeMemory() / 1024 + "KB");
	}

}
