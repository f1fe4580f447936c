/*
 * Checks the coupon, cash and integral screens against the test server, with a login before each
 * test. The coupon lists are XListViews whose adapter counts include a header and a footer, so
 * rows() subtracts two. claim() adds server-side claims so that paging can be exercised. The tests
 * cover tab filtering and the tab art, load-more and pull-to-refresh, and coupon details with a QR
 * code that must decode. They also cover the store list, the cash coupon filters, and exchanging
 * integral for cash coupons, including refusals by the app and by the server.
 */
package cn.com.soltazo.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import backend.BackendServer;

import cn.com.soltazo.AppTestBase;
import cn.com.soltazo.R;
import cn.com.soltazo.personalcenter.FavorableActivity;
import cn.com.soltazo.personalcenter.FavorableDetailsActivity;
import cn.com.soltazo.personalcenter.FavorableStoreListActivity;
import cn.com.soltazo.personalcenter.MyCashActivity;
import cn.com.soltazo.personalcenter.MyIntegralActivity;
import cn.com.soltazo.personalcenter.TwoDimenCodeActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My coupons, coupon details (QR code, stores), my cash and the integral exchange. */
public class CouponsPointsTest extends AppTestBase {

	@Before
	public void logIn() throws Exception {
		login(MOBILE, PASSWORD);
	}

	/** Rows of an XListView, without its header and footer. */
	private static int rows(ListView list) {
		// Needs an adapter to be set. For example, an adapter count of 12 gives 10 data rows, and
		// a list holding only its header and footer gives 0.
		return list.getAdapter().getCount() - 2;
	}

	/** Gives the test user a claim of a coupon at the server. */
	private void claim(String coupId) {
		BackendServer.Claim k = new BackendServer.Claim();
		// The claim id is the coupon id plus 100, and the code is 63 followed by that id. For
		// coupId "3" this gives id "103" and code "63103", so each claimed coupon gets its own id
		// and code.
		k.id = String.valueOf(100 + Integer.parseInt(coupId));
		k.uid = "1";
		k.coup_id = coupId;
		k.code = "63" + k.id;
		// A used value of "0" makes the claim count as unused; the load-more test later sets it to
		// "1" and expects the used status.
		k.used = "0";
		server.claims().add(k);
	}

	@Test
	public void myCouponsTabsFilterByStatusAndARowOpensItsDetails() throws Exception {
		FavorableActivity a = open(FavorableActivity.class);
		ListView list = a.findViewById(R.id.favorablelistview);
		// The server's existing data is expected to give this user two claims before any claim()
		// call.
		waitFor(() -> rows(list) == 2);
		assertEquals(R.drawable.user_center_discount_coupon_08_1, art(a.findViewById(R.id.all)));
		View expired = row(list, 1);
		assertEquals("春节洗车券", text(expired, R.id.title));
		assertEquals("过期", text(expired, R.id.status));
		assertEquals("2020-12-31", text(expired, R.id.time));
		assertEquals(R.drawable.user_center_discount_coupon_07, art(expired.findViewById(R.id.imagebackground)));

		// With no matching claims, the unused tab shows the no-data text in the total view, and
		// the selected art moves from the all tab to the nouse tab.
		click(a, R.id.nouse);
		waitFor(() -> shows(a.findViewById(R.id.total), "没有相关数据"));
		assertEquals(R.drawable.user_center_discount_coupon_08_2, art(a.findViewById(R.id.nouse)));
		assertEquals(R.drawable.user_center_discount_coupon_01, art(a.findViewById(R.id.all)));

		click(a, R.id.alreadyuse);
		// The getParent check waits until the list is back in the layout after the empty tab
		// before its rows are read.
		waitFor(() -> rows(list) == 1 && list.getParent() != null);
		assertEquals("已使用", text(row(list, 1), R.id.status));
		tapRow(list, 1);
		Intent details = next(a);
		assertEquals(FavorableDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("id"));
	}

	@Test
	public void myCouponsLoadMoreAppendsTheLastShortPageAndRefreshReloads() {
		// Eleven extra claims plus the existing two make thirteen. The first page holds 10, and
		// load-more then appends a short last page of 3.
		for (String id : new String[] { "1", "3", "4", "5", "6", "7", "8", "9", "10", "11", "13" }) {
			claim(id);
		}
		FavorableActivity a = open(FavorableActivity.class);
		ListView list = a.findViewById(R.id.favorablelistview);
		waitFor(() -> rows(list) == 10);
		// The header is at position 0 and the data rows at 1 to 10, so position 11 is the footer.
		View footer = row(list, 11);
		footer.performClick();
		waitFor(() -> rows(list) == 13);
		// A further tap on the footer finds no more data and must leave all 13 rows in place.
		clickUntilToast(footer, "没有更多数据");
		assertEquals(13, rows(list));
		assertTrue(list.getParent() != null);

		// Marks the last-added claim as used on the server only. The reload must show it as used
		// in the first row, and only the first page of 10, so the refresh fetched fresh data.
		server.claims().get(server.claims().size() - 1).used = "1";
		pullDown(list);
		waitFor(() -> rows(list) == 10 && "已使用".equals(text(row(list, 1), R.id.status)));
	}

	@Test
	public void couponDetailsShowTheCouponAndOpenQrCodeStoresAndDownload() throws Exception {
		// Opened directly with the id "12", which is none of the ids the tests claim.
		FavorableDetailsActivity a = open(new Intent(context(), FavorableDetailsActivity.class).putExtra("id", "12"));
		waitFor(() -> text(a, R.id.title).equals("春节洗车券"));
		assertEquals("2020-12-31", text(a, R.id.time));
		assertEquals("1", text(a, R.id.status));
		assertEquals("6200000002", text(a, R.id.code));
		// A status of 1 comes with the not-usable mark and the art used for expired rows, unlike
		// the usable coupon in the next test.
		assertEquals("(不可使用)", text(a, R.id.isuse));
		assertEquals(R.drawable.user_center_discount_coupon_07, art(a.findViewById(R.id.titlelayout)));

		TwoDimenCodeActivity qr = tapOpen(a, R.id.twodimensionalcode, TwoDimenCodeActivity.class);
		assertEquals("6200000002", text(qr, R.id.code));
		assertEquals("2020-12-31", text(qr, R.id.time));
		Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageview)).getDrawable()).getBitmap();
		// Copies the bitmap's pixels into an array and decodes them with ZXing, so the QR code
		// must encode the same code as the text above it.
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		assertEquals("6200000002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText());

		FavorableStoreListActivity stores = tapOpen(a, R.id.storeinfolinearlayout, FavorableStoreListActivity.class);
		ListView list = stores.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 1);
		View store = row(list, 1);
		assertEquals("苏特卓汽车美容(人民广场店)", text(store, R.id.storename));
		assertEquals("021-63330002", text(store, R.id.storephone));
		assertEquals("09:00-21:00", text(store, R.id.businesstime));
		// The footer's progress bar is fetched before load-more. The test then waits for it to
		// hide, because the single store gives no further page.
		View progress = row(list, 2).findViewById(R.id.xlistview_footer_progressbar);
		loadMore(list);
		waitFor(() -> progress.getVisibility() != View.VISIBLE);
		assertEquals(1, rows(list));
		// Pull-down is expected to clear the list at once, before the reload brings back its
		// single store.
		pullDown(list);
		assertEquals(0, rows(list));
		waitFor(() -> rows(list) == 1);

		click(a, R.id.load);
		Intent web = next(a);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.baidu.com", web.getDataString());
	}

	@Test
	public void aCouponStillUsableShowsUsableArtWithoutMark() throws Exception {
		claim("1");
		FavorableDetailsActivity a = open(new Intent(context(), FavorableDetailsActivity.class).putExtra("id", "1"));
		waitFor(() -> text(a, R.id.title).equals("精致洗车"));
		// A coupon that can still be used shows an empty mark next to the usable art.
		assertEquals("", text(a, R.id.isuse));
		assertEquals(R.drawable.user_center_discount_coupon_06, art(a.findViewById(R.id.titlelayout)));
	}

	@Test
	public void myCashShowsRowsByStatusAndTheNoDataView() {
		MyCashActivity a = open(MyCashActivity.class);
		ListView list = a.findViewById(R.id.favorablelistview);
		// The cash screen shows its no-data text in this separate result view rather than in the
		// list.
		View result = a.findViewById(R.id.result);
		waitFor(() -> rows(list) == 2);
		View expired = row(list, 1);
		assertEquals("8800000002", text(expired, R.id.code));
		assertEquals("10元", text(expired, R.id.money));
		assertEquals("10元现金券", text(expired, R.id.title));
		// An expired cash coupon shows the expired text in place of its deadline, while the used
		// one in row 2 keeps the deadline with its prefix.
		assertEquals("已过期", text(expired, R.id.endtime));
		assertEquals(R.drawable.point_02, art(expired.findViewById(R.id.background)));
		View used = row(list, 2);
		assertEquals("期限：2030-12-31", text(used, R.id.endtime));
		assertEquals(R.drawable.point_03, art(used.findViewById(R.id.background)));

		click(a, R.id.nouse);
		waitFor(() -> shows(result, "没有相关数据"));
		// With no rows the list is GONE; switching back to all must make it VISIBLE and hide the
		// no-data text.
		assertEquals(View.GONE, list.getVisibility());

		click(a, R.id.all);
		waitFor(() -> rows(list) == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(shows(result, "没有相关数据"));

		click(a, R.id.outtime);
		waitFor(() -> rows(list) == 1);
		assertEquals(R.drawable.user_center_discount_coupon_08_4, art(a.findViewById(R.id.outtime)));
		assertEquals("已过期", text(row(list, 1), R.id.endtime));
	}

	@Test
	public void exchangingPointsLowersTheTotalAndAddsACashCoupon() {
		MyIntegralActivity a = open(MyIntegralActivity.class);
		ListView list = a.findViewById(R.id.integrallistview);
		// The count of 3 is checked on the raw adapter rather than through rows(), and the null
		// check waits for the adapter to be set at all.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The user holds 30 points, and row 1 offers a 10-unit cash coupon for 20 points.
		assertEquals("30", text(a, R.id.integral));
		View item = row(list, 1);
		assertEquals("10", text(item, R.id.money));
		assertEquals("10元现金券", text(item, R.id.title));
		assertEquals("20", text(item, R.id.point));

		ShadowToast.reset();
		tapRow(list, 1);
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// 30 minus the item's 20 points leaves 10, both on the screen and on the server.
		assertEquals("10", text(a, R.id.integral));
		assertEquals(10, server.user(MOBILE).integral);

		MyCashActivity cash = open(MyCashActivity.class);
		ListView cashes = cash.findViewById(R.id.favorablelistview);
		waitFor(() -> rows(cashes) == 3); // all of them first: the new one with the seed's two
		click(cash, R.id.nouse);
		// The new coupon is the only one that is unused, so the nouse tab shows just that one.
		waitFor(() -> rows(cashes) == 1);
		assertEquals("10元现金券", text(row(cashes, 1), R.id.title));
	}

	@Test
	public void tooFewPointsAreRefusedByTheAppAndByTheServer() {
		MyIntegralActivity a = open(MyIntegralActivity.class);
		ListView list = a.findViewById(R.id.integrallistview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The toast is read immediately without waitFor, so this refusal happens on the tap
		// itself.
		tapRow(list, 2);
		assertEquals("您的积分不足，每天签到送积分", ShadowToast.getTextOfLatestToast());

		// The server's integral drops to 5 while the screen still shows 30, so the app lets row 0
		// through and the server refuses it.
		server.user(MOBILE).integral = 5;
		ShadowToast.reset();
		tapRow(list, 0);
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		// The server's refusal changes nothing: the screen shows 30, the server keeps 5, and no
		// cash coupon is added to the two.
		assertEquals("30", text(a, R.id.integral));
		assertEquals(5, server.user(MOBILE).integral);
		assertEquals(2, server.cashes().size());
	}
}
