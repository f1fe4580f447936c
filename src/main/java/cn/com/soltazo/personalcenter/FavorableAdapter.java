/*
 * Binds a list of coupons to ListView rows, one coupon per row. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, picks a background from the coupon's status string,
 * and fills the text fields from the coupon. The adapter keeps the list it was given by reference,
 * so whoever owns that list must call notifyDataSetChanged after changing it.
 */
package cn.com.soltazo.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.CouPons;

import java.util.List;

public class FavorableAdapter extends BaseAdapter {

	private Context mContext;
	private List<CouPons> mList;

	public FavorableAdapter(Context mContext, List<CouPons> mList) {

		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so the findViewById lookups below
		// run only once for each inflated row.
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_favorable, null);
			holder = new ViewHolder();
			holder.imagebackground = (LinearLayout) convertview
					.findViewById(R.id.imagebackground);
			holder.title = (TextView) convertview.findViewById(R.id.title);
			holder.type = (TextView) convertview.findViewById(R.id.type);
			holder.range = (TextView) convertview.findViewById(R.id.range);
			holder.time = (TextView) convertview.findViewById(R.id.time);
			holder.status = (TextView) convertview.findViewById(R.id.status);
			convertview.setTag(holder);
		}
		CouPons c = mList.get(position);
		String status = c.getCoup_status();
		// Used and expired coupons both get the _07 background, and a null status or any other
		// value falls through to _06. Every branch sets a background, so a recycled row never
		// keeps the one from its previous coupon.
		if (status != null && status.equals("已使用")) {
			holder.imagebackground
					.setBackgroundResource(R.drawable.user_center_discount_coupon_07);
		}else if (status != null && status.equals("过期")) {
			holder.imagebackground
					.setBackgroundResource(R.drawable.user_center_discount_coupon_07);
		}
		else {
			holder.imagebackground
					.setBackgroundResource(R.drawable.user_center_discount_coupon_06);
		}
		holder.status.setText(status);
		holder.time.setText(c.getCoup_end());
		holder.title.setText(c.getCoup_name());
		// The type label is the same fixed text for every coupon, whatever the coupon's data
		// holds.
		holder.type.setText("免费洗车券");
		holder.range.setText(c.getCoup_name());

		return convertview;
	}

	/**
	 * Caches the six child views of one row so that rebinding a recycled row skips the view
	 * lookups.
	 */
	class ViewHolder {

		LinearLayout imagebackground;
		TextView title;
		TextView type;
		TextView range;
		TextView time;
		TextView status;
	}
}
