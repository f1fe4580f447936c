/*
 * Shows a screen titled with vehicle details. onCreate injects the views, reads the intent, sets
 * the title and calls getCarDetails, and onRestart calls getCarDetails again each time the screen
 * returns to the foreground.
 */
package cn.com.soltazo.carconserve;

import android.os.Bundle;
import android.view.View;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 
 * @包名:cn.com.soltazo.carconserve
 * @文件名:CarDetailsActivity.java
 * @说明:显示车辆详情表单
 * 
 */
@ContentView(R.layout.activity_car_details)
public class CarDetailsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getintentdate();
		initView();
		getCarDetails();
	}

	/**
	 * 设置标题
	 */
	private void initView() {
		basetitle.setText("车辆详情");
	}

	@Override
	public void getintentdate() {
		getIntent();
	}

	public void getCarDetails() {

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		view.getId();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getCarDetails();
	}

}
