/*
 * Feeds a list view with one row per AreaStore, showing its area text in a row inflated from
 * item_areaname, with the row's views kept in a ViewHolder stored as the view's tag.
 * setSelectedPosition stores the chosen position in a field.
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
import cn.com.soltazo.bean.AreaStore;

import java.util.List;

/**
 * 选择区域adapter
 */
public class AreaAdapter extends BaseAdapter {
	private List<AreaStore> areaStores;
	private Context mContext;
	/**
	 * Holds -1 until setSelectedPosition stores a position.
	 */
	private int selectedPosition = -1;

	public AreaAdapter(List<AreaStore> areaStores, Context mContext) {
		this.areaStores = areaStores;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return areaStores.size();
	}

	@Override
	public Object getItem(int position) {
		return areaStores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A passed-in view is reused only when its id equals the item_areaname layout id.
		// Otherwise a new row is inflated and its holder is attached as the tag.
		if (view != null && view.getId() == R.layout.item_areaname) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_areaname, null);
			holder.areaname = (TextView) view.findViewById(R.id.areaname);
			view.setTag(holder);
			holder.lar = (LinearLayout) view.findViewById(R.id.areanamelistview);
			view.setTag(holder);
		}

		// The row text comes from getArea of the AreaStore at this position.
		holder.areaname.setText(areaStores.get(position).getArea());
		return view;
	}

	class ViewHolder {
		TextView areaname;
		public LinearLayout lar;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

}
