/*
 * Binds a list of stores to list rows, inflating one item layout per row and filling in name,
 * address, phone and business hours. Rows are recycled through a ViewHolder kept in the row view's
 * tag. The favorable icon's click listener is attached only once, when a row is first inflated,
 * and it finds its store through the position that getView writes into the icon's tag on every
 * bind. The adapter keeps the caller's list reference rather than a copy, so the caller must call
 * notifyDataSetChanged after changing that list.
 */
package cn.com.soltazo.carconserve;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.FavoribleStores;
import cn.com.soltazo.home.FavorableListActivity;

import java.util.List;

public class StoreInfoAdapter extends BaseAdapter {

	private List<FavoribleStores> mList;
	/**
	 * Used both to inflate rows and to start FavorableListActivity from the click listener.
	 */
	private Context mContextl;

	public StoreInfoAdapter(List<FavoribleStores> list, Context mContextl) {
		this.mList = list;
		this.mContextl = mContextl;

	};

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
		// The row position doubles as the item id, so ids change when the list is cleared or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder and click listener, so only the data binding
		// below runs for it.
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContextl).inflate(
					R.layout.item_storeinfo, null);
			holder.storename = (TextView) convertview
					.findViewById(R.id.storename);
			holder.storeaddress = (TextView) convertview
					.findViewById(R.id.storeaddress);
			holder.stroephone = (TextView) convertview
					.findViewById(R.id.stroephone);
			holder.businesstime = (TextView) convertview
					.findViewById(R.id.businesstime);
			holder.otherservices = (ImageView) convertview
					.findViewById(R.id.otherservices);
			holder.otherfavorable = (ImageView) convertview
					.findViewById(R.id.otherfavorable);
			holder.otherfavorable.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContextl,
							FavorableListActivity.class);
					// The activity passes an application context here, and starting an activity
					// from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 行的位置在每次绑定数据时写入 tag，复用的行也能取到当前商户
					String id = mList.get((Integer) v.getTag()).getId();
					intent.putExtra("id", id);
					mContextl.startActivity(intent);

				}
			});
			convertview.setTag(holder);
		}
		FavoribleStores nearStore = mList.get(position);
		holder.otherfavorable.setTag(position);
		holder.storename.setText(nearStore.getCust_name());
		holder.stroephone.setText(nearStore.getTel());
		// Hours are shown as start and end joined by a dash, e.g. "08:00" and "18:00" become
		// "08:00-18:00".
		holder.businesstime.setText(nearStore.getStart_time() + "-"
				+ nearStore.getEnd_time());
		holder.storeaddress.setText(nearStore.getAddress());

		return convertview;
	}

	class ViewHolder {
		TextView storename, storeaddress, stroephone, businesstime;
		ImageView otherservices, otherfavorable;
	}
}
