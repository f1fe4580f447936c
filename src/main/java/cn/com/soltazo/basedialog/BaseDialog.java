package cn.com.soltazo.basedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用确认对话框
 */
public class BaseDialog {

	/**
	 * 拨打电话确认框
	 */
	public static void showDialogforCall(Context context, String title, String phone, final DoselectOk ok) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(phone)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ok.doselectok();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 是/否确认框
	 */
	public static void showDialogforSelect(Context context, String title, String message, final DoselectOk ok) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ok.doselectok();
					}
				}).setNegativeButton("取消", null).show();
	}

	public interface DoselectOk {
		void doselectok();
	}
}
