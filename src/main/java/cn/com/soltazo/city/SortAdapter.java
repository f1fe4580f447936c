/*
 * Binds a list of rows to item views that show each row's name, plus a letter label on the first
 * row of each initial-letter group. getView asks getPositionForSection where the row's group
 * starts. That method scans the same list from the top, so the list must already be ordered by
 * sort letters for each group to appear as one block under one label.
 */
package cn.com.soltazo.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.soltazo.R;

import java.util.List;

/**
 * 城市列表适配器，每组第一行显示该组的字母
 */
public class SortAdapter extends BaseAdapter {

	private List<PhoneModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<PhoneModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final PhoneModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.phone_item_adapter, parent, false);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 该组的第一行显示字母
		if (position == getPositionForSection(mContent.getSortLetters().charAt(0))) {
			// Example: sort letters A, A, B give group starts 0, 0, 2, so rows 0 and 2 show the
			// label and row 1 hides it. Hiding matters because a recycled view may have shown one
			// before.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 首字符为section的分组第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
