/*
 * Binds the MyInteger list to item_integral rows, reusing them through a ViewHolder kept in each
 * row's tag, and shows each item's cash_coupon, remark and integral_change. It keeps the list it
 * was given, so MyIntegralActivity builds a new adapter whenever it receives a new list.
 */
package cn.com.soltazo.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.MyInteger;

import java.util.List;

public class MyIntegralAdapter extends BaseAdapter {

	private List<MyInteger> mList;
	private Context mContext;
	private RotateAnimation anim;

	public MyIntegralAdapter(List<MyInteger> data, Context context) {
		mList = data;
		mContext = context;
		// Uses the same zero-duration rotation as the cash adapter: -180 to 90 degrees about the
		// centre, repeated once, with fillAfter leaving the money text turned 90 degrees.
		anim = new RotateAnimation(-180f, 90f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(0);
		anim.setRepeatCount(1);
		anim.setFillAfter(true);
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

		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_integral, null);

			holder.money = (TextView) convertview.findViewById(R.id.money);
			// Started only when a row is first inflated; a recycled row keeps its rotation.
			holder.money.startAnimation(anim);
			holder.title = (TextView) convertview.findViewById(R.id.title);
			holder.type = (TextView) convertview.findViewById(R.id.type);
			holder.point = (TextView) convertview.findViewById(R.id.point);
			convertview.setTag(holder);
		}
		holder.money.setText(mList.get(position).getCash_coupon());
		holder.title.setText(mList.get(position).getRemark());
		// Shows the raw integral_change string, the same value MyIntegralActivity parses to check
		// whether the user can afford the item.
		holder.point.setText(mList.get(position).getIntegral_change());

		return convertview;

	}

	class ViewHolder {
		TextView money;
		TextView type;
		TextView point;
		TextView title;
	}

}
