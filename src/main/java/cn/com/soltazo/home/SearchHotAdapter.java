/*
 * Shows each string of the list as one row's text, reusing recycled rows through a ViewHolder kept
 * in the view's tag. Subclasses change only the row layout by overriding layoutId. That layout
 * must contain a TextView with id textview.
 */
package cn.com.soltazo.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.soltazo.R;

import java.util.List;

/**
 * 热点搜索adapter
 */
public class SearchHotAdapter extends BaseAdapter {
	private List<String> mList;
	private Context mContext;

	public SearchHotAdapter(List<String> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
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
			// Inflated without a parent, so layout parameters on the row layout's root are not
			// applied.
			convertview = LayoutInflater.from(mContext).inflate(
					layoutId(), null);
			holder.textview = (TextView) convertview
					.findViewById(R.id.textview);
			convertview.setTag(holder);
		}
		holder.textview.setText(mList.get(position));
		return convertview;
	}

	/** 每行的布局 */
	protected int layoutId() {
		return R.layout.item_single_textview;
	}

	/**
	 * Caches the row's TextView so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView textview;
	}
}
