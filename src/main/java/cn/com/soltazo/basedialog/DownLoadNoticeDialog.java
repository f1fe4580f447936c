/*
 * A cancelable DialogFragment that shows the downloadnotice layout with no title in a Holo dialog
 * theme. The Activity constructor opens a fragment transaction right away, and showDialog commits
 * the fragment through that same transaction. Because of this, showDialog depends on the Activity
 * constructor having run: after the no-arg constructor, ft is still null.
 */
package cn.com.soltazo.basedialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.soltazo.R;

public class DownLoadNoticeDialog extends DialogFragment {

    private Activity activity;
    FragmentTransaction ft;

    public DownLoadNoticeDialog() {
    }

    public DownLoadNoticeDialog(Activity activity) {
        this.activity = activity;
        // The transaction is begun here and consumed by showDialog, so each instance can be shown
        // once through it.
        ft = activity.getFragmentManager().beginTransaction();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        return inflater.inflate(R.layout.downloadnotice, container, false);
    }


    public void showDialog() {
        super.show(ft, null);
    }
}
