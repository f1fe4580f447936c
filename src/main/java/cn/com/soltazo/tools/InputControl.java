/*
 * Checks EditText contents against regular expressions. Both use matches, so the whole text must
 * fit the pattern, with no trimming of spaces.
 */
package cn.com.soltazo.tools;

import android.widget.EditText;

/**
 * 输入内容校验
 */
public class InputControl {

	/*
	 * 是否为合法的手机号码：1开头的11位数字
	 */
	public static boolean isPhoneNumber(EditText editText) {
		return editText.getText().toString().matches("1\\d{10}");
	}

	/*
	 * 是否为数字（不能为空）
	 */
	public static boolean IsNUms(EditText editText) {
		return editText.getText().toString().matches("\\d+");
	}

}
