/*
 * Builds two-button confirmation dialogs. Both public methods only choose the positive button's
 * text and hand everything to one shared builder, which runs the caller's callback when that
 * button is pressed. The negative button has no listener, so pressing it just closes the dialog
 * and the callback never runs.
 */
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
    public static void showDialogforCall(Context context, String title, String phone, DoselectOk ok) {
        show(context, title, phone, "呼叫", ok);
    }

    /**
     * 是/否确认框
     */
    public static void showDialogforSelect(Context context, String title, String message, DoselectOk ok) {
        show(context, title, message, "确定", ok);
    }

    private static void show(Context context, String title, String message, String okText, final DoselectOk ok) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ok is dereferenced only here, so a null callback fails when the positive
                        // button is pressed, not when the dialog is shown.
                        ok.doselectok();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public interface DoselectOk {
        void doselectok();
    }
}
