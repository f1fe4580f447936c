/*
 * 应用程序Activity的基类: locks the screen to portrait, swaps the action bar for a custom layout and
 * records memory use under the subclass's own class name. It then looks up the shared title, right
 * button and right image views. Subclasses override the empty init hooks. Clicking the back view
 * finishes the activity.
 */
package cn.com.soltazo.baseparent;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.tools.MemoryManagementTools;

/**
 * 应用程序Activity的基类
 *
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * getClass() is the runtime type, so each subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    public TextView basetitle;
    public ImageView rightimage;
    public Button rightname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        setActionBarLayout(R.layout.actionbar_layout);
        MemoryManagementTools.getMemory(TAG, this);
        // These ids are expected in the custom action bar layout attached just above; without an
        // action bar, that layout is never inflated.
        basetitle = (TextView) findViewById(R.id.basetitle);
        rightname = (Button) findViewById(R.id.rightname);
        rightimage = (ImageView) findViewById(R.id.rightimage);
    }

    public void initview() {

    }

    // 初始化界面数据
    public void initdate() {

    }

    // 获取意图数据
    public void getintentdate() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the back id is handled here, and any other id is ignored; subclasses handling
            // their own views need to override onClick.
            case R.id.baseback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the theme gives no action bar; otherwise it hides the home icon and the
     * title so that only the inflated layout shows.
     */
    private void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {

            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(layoutId, null);
            // MATCH_PARENT in both directions makes the custom view fill the whole bar.
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(v, layout);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.show();
        }
    }
}
