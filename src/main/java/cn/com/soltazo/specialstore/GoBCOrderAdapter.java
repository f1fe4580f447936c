/*
 * Shows chosen services as rows of item_goorderbc, each with its title. The keys list fixes the
 * order and the count, and the map supplies the SubService for each key. The two must stay in
 * step: every key in the list needs an entry in the map.
 */
package cn.com.soltazo.specialstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.SubService;

import java.util.List;
import java.util.Map;

/**
 * 预约清单adapter，按keys的顺序显示map中的服务项目
 */
public class GoBCOrderAdapter extends BaseAdapter {
	private Map<String, SubService> map;
	/**
	 * Gives the row order, which the map alone does not have.
	 */
	private List<String> keys;
	private Context mContext;

	public GoBCOrderAdapter(Map<String, SubService> map, List<String> keys,
			Context mContext) {
		this.map = map;
		this.keys = keys;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return map.get(keys.get(position));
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
					R.layout.item_goorderbc, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		}
		// The title is set on every call so a reused row drops the previous service's text.
		holder.name.setText(map.get(keys.get(position)).getTitle());
		return view;
	}

	class ViewHolder {
		TextView name;
	}
}
