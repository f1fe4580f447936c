/*
 * Binds Store02 items to item_store rows that show cust_name, address and a distance text. Row
 * views are reused through a ViewHolder kept in the row's tag.
 */
package cn.com.soltazo.specialstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.Store02;

import java.util.List;

/**
 * 门店列表adapter
 */
public class SelectStoreAdapter02 extends BaseAdapter {
	private List<Store02> stores;
	private Context mContext;

	public SelectStoreAdapter02(List<Store02> stores, Context mContext) {
		this.stores = stores;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_store,
					null);
			holder.storename = (TextView) view.findViewById(R.id.storename);
			holder.storeaddress = (TextView) view
					.findViewById(R.id.storeaddress);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			view.setTag(holder);
		}
		Store02 store = stores.get(position);
		holder.storename.setText(store.getCust_name());
		holder.storeaddress.setText(store.getAddress());
		// The distance arrives as a string. Null or empty means there is no distance and the field
		// is blanked. Any other value gets "km" appended, so "2.3" shows as "2.3km".
		String distance = store.getDistance();
		if (distance != null && !distance.equals("")) {
			holder.distance.setText(distance + "km");
		} else {
			// Blanking matters for recycled rows that last showed a store with a distance.
			holder.distance.setText("");
		}
		return view;
	}

	class ViewHolder {
		TextView storename, storeaddress, distance;
	}
}
