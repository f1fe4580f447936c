/*
 * Shows short text toasts. The error variant shows the same plain text toast, with no image.
 */
package cn.com.soltazo.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 */
public class ToastUtils {

	/*
	 * 显示文字吐司
	 */
	public static void TextToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/*
	 * 显示错误提示吐司
	 */
	public static void defaultErrorImageToast(Context context, String text) {
		TextToast(context, text);
	}

}
