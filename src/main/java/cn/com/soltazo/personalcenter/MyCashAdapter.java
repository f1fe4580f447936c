/*
 * Binds the shared MyCash list to item_mycash rows for MyCashActivity, reusing rows through a
 * ViewHolder kept in each view's tag. Each row shows the code, the cash name, a points text and
 * the remark. The end-time text and the background depend on whether the item's status reads
 * "已过期".
 */
package cn.com.soltazo.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.MyCash;

import java.util.List;

public class MyCashAdapter extends BaseAdapter {

	private List<MyCash> mList;
	private Context mContext;
	private RotateAnimation anim;

	public MyCashAdapter(List<MyCash> data, Context context) {
		mList = data;
		mContext = context;
		// One animation instance is shared by the money text of every row. It rotates from -180 to
		// 90 degrees about the view's centre with zero duration and repeats once, and fillAfter
		// keeps the final 90-degree turn, so the amount is drawn turned on its side.
		anim = new RotateAnimation(-180f, 90f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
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
					R.layout.item_mycash, null);

			holder.money = (TextView) convertview.findViewById(R.id.money);
			// The animation is started only when a row is first inflated; a recycled row keeps the
			// rotation it already has.
			holder.money.startAnimation(anim);
			holder.title = (TextView) convertview.findViewById(R.id.title);
			holder.type = (TextView) convertview.findViewById(R.id.type);
			holder.point = (TextView) convertview.findViewById(R.id.point);
			holder.code = (TextView) convertview.findViewById(R.id.code);
			holder.endtime=(TextView) convertview.findViewById(R.id.endtime);
			holder.background=(LinearLayout) convertview.findViewById(R.id.background);
			convertview.setTag(holder);
			
		}
		
		holder.code.setText(mList.get(position).getCode());
		holder.money.setText(mList.get(position).getCash_name());
		// The points text is the cash name followed by "0积分": a cash name of "5" shows "50积分".
		holder.point.setText(mList.get(position).getCash_name()+"0积分");
		holder.title.setText(mList.get(position).getRemark());
		String status =mList.get(position).getStatus();
		// Expired items show the status text itself with the point_02 background; every other item
		// shows "期限：" plus coup_end with point_03.
		if(status.equals("已过期")){
			holder.endtime.setText(status);
			holder.background.setBackgroundResource(R.drawable.point_02);
		}else{
			holder.endtime.setText("期限："+mList.get(position).getCoup_end());
			holder.background.setBackgroundResource(R.drawable.point_03);
		}
		return convertview;
	}

	class ViewHolder {
		TextView money;
		TextView type;
		TextView point;
		TextView title;
		TextView code;
		TextView endtime;
		LinearLayout background;
	}

}
