/*
 * Feeds a list of Area items into rows of item_areaname, each showing the area's sub_name, with
 * the row's container painted white when the area's isselect flag is set and gray otherwise. The
 * adapter keeps a reference to the caller's list rather than a copy. To change the highlight, the
 * caller updates the flags on that list and then calls notifyDataSetChanged.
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
import cn.com.soltazo.bean.Area;

import java.util.List;

/**
 * 门店列表左侧的区域adapter，选中的区域高亮
 */
public class AreaAdapter02 extends BaseAdapter {
	/**
	 * Row count and contents follow whatever this shared list holds at each redraw.
	 */
	private List<Area> areas;
	private Context mContext;

	public AreaAdapter02(List<Area> areas, Context mContext) {
		this.areas = areas;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries the ViewHolder stored as its tag below, so the
		// findViewById lookups are skipped.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_areaname, null);
			holder.areaname = (TextView) view.findViewById(R.id.areaname);
			holder.lar = (LinearLayout) view.findViewById(R.id.areanamelistview);
			view.setTag(holder);
		}
		Area area = areas.get(position);
		holder.areaname.setText(area.getSub_name());
		// 选中的区域白底，其余灰底
		if (area.isIsselect()) {
			holder.lar.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			holder.lar.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_line_gray));
		}
		return view;
	}

	class ViewHolder {
		TextView areaname;
		LinearLayout lar;
	}
}
