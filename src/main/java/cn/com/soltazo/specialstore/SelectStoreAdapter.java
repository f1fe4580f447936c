/*
 * Draws one list that mixes area header rows and store rows. A Store with a null or empty id is
 * treated as a header and shows only its area. Any other Store shows its title, address and
 * distance. Both kinds share the item_stroename layout and switch the visibility of its two parts,
 * so a recycled view can turn from a header into a store row and back.
 */
package cn.com.soltazo.specialstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.Store;

import java.util.ArrayList;

/**
 * 选择门店右侧的门店adapter：没有id的行是区域标题，其余是门店
 */
public class SelectStoreAdapter extends BaseAdapter {
	private ArrayList<Store> stores;
	private Context mContext;

	public SelectStoreAdapter(ArrayList<Store> stores, Context mContext) {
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
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_stroename, null);
			holder.areaname = (TextView) view.findViewById(R.id.areaname);
			holder.lay = (LinearLayout) view.findViewById(R.id.lay);
			holder.strorenametv = (TextView) view
					.findViewById(R.id.strorenametv);
			holder.stroraddresstv = (TextView) view
					.findViewById(R.id.stroraddresstv);
			holder.stroedistancetv = (TextView) view
					.findViewById(R.id.stroedistancetv);
			view.setTag(holder);
		}
		Store store = stores.get(position);
		// Each branch sets both visibilities. Otherwise a reused row would keep the layout of the
		// other kind of row.
		if (store.getId() == null || "".equals(store.getId())) {
			// 区域标题行
			holder.areaname.setVisibility(View.VISIBLE);
			holder.lay.setVisibility(View.GONE);
			holder.areaname.setText(store.getArea());
		} else {
			holder.areaname.setVisibility(View.GONE);
			holder.lay.setVisibility(View.VISIBLE);
			holder.strorenametv.setText(store.getTitle());
			holder.stroraddresstv.setText(store.getAddress());
			// 只有附近门店算过距离
			if (store.getDistance() > 0) {
				holder.stroedistancetv.setText(store.getDistance() + "km");
			} else {
				// Cleared explicitly so a recycled row does not keep the previous store's
				// distance.
				holder.stroedistancetv.setText("");
			}
		}
		return view;
	}

	class ViewHolder {
		TextView areaname, strorenametv, stroraddresstv, stroedistancetv;
		LinearLayout lay;
	}
}
