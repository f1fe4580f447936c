/*
 * Covers two smaller pieces. One is the car details screen with its download notice dialog, which
 * must survive recreation. The other is the three car list adapters. They fill empty or missing
 * fields with fallback text and use the nodate art when a row has no image url. Each adapter gets
 * one item parsed by Gson from lenient JSON. The helper row() checks the image fallback for all of
 * them before the text checks run.
 */
package cn.com.soltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.soltazo.basedialog.DownLoadNoticeDialog;
import cn.com.soltazo.bean.CarConserve;
import cn.com.soltazo.bean.CarGoods;
import cn.com.soltazo.bean.CarNews;
import cn.com.soltazo.carconserve.CarDetailsActivity;
import cn.com.soltazo.carconserve.CarGoodsAdapter;
import cn.com.soltazo.carconserve.CarNewsAdapter;
import cn.com.soltazo.carconserve.CarconserveAdapter;

import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class MiscScreensTest extends AppTestBase {

	@Test
	public void carDetailsTitleAndDownloadNotice() {
		ActivityController<CarDetailsActivity> shown = Robolectric.buildActivity(CarDetailsActivity.class).setup();
		CarDetailsActivity details = shown.get();
		assertEquals("车辆详情", text(details, R.id.basetitle));

		// The notice is a dialog fragment; after recreate it is found as the first fragment of the
		// new activity's fragment manager.
		DownLoadNoticeDialog notice = new DownLoadNoticeDialog(details);
		notice.showDialog();
		ShadowLooper.idleMainLooper();
		assertTrue(notice.getDialog().isShowing());
		// The message is the second child of the dialog's root view, so this check depends on the
		// layout order.
		assertEquals("正在下载，请稍候…", ((TextView) ((ViewGroup) notice.getView()).getChildAt(1)).getText().toString());
		shown.recreate(); // a turn of the screen brings the notice back
		ShadowLooper.idleMainLooper();
		assertTrue(((DownLoadNoticeDialog) shown.get().getFragmentManager().getFragments().get(0)).getDialog().isShowing());
	}

	private View row(BaseAdapter adapter) {
		// Position 0 with no recycled view makes the adapter inflate a new row.
		View row = adapter.getView(0, null, new FrameLayout(context()));
		// no image url: the nodate art stands in
		assertEquals(R.drawable.nodate, art(row.findViewById(R.id.image)));
		return row;
	}

	@Test
	public void adaptersBindRowsWithFallbacks() {
		Gson gson = new Gson();
		View goods = row(new CarGoodsAdapter(Collections.singletonList(
				gson.fromJson("{title:'机油',price:'99',rebate:''}", CarGoods.class)), context()));
		assertEquals("机油", text(goods, R.id.title));
		assertEquals("99", text(goods, R.id.price));
		assertEquals("未知", text(goods, R.id.rebate));
		assertEquals("未知", text(goods, R.id.count));

		View news = row(new CarNewsAdapter(Collections.singletonList(
				gson.fromJson("{title:'',price:'10'}", CarNews.class)), context()));
		assertEquals("未设置标题", text(news, R.id.title));
		assertEquals("10", text(news, R.id.price));

		View conserve = row(new CarconserveAdapter(Collections.singletonList(
				gson.fromJson("{isfree:'免费',count:'3'}", CarConserve.class)), context()));
		assertEquals("未设置标题", text(conserve, R.id.title));
		assertEquals("免费", text(conserve, R.id.isfree));
		assertEquals("3", text(conserve, R.id.count));
	}
}
