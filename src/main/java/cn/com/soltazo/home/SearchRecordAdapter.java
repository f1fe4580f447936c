/*
 * The same string rows as SearchHotAdapter, bound the same way, but inflated from the
 * item_searchrecord layout.
 */
package cn.com.soltazo.home;

import android.content.Context;

import cn.com.soltazo.R;

import java.util.List;

/**
 * 搜索记录adapter
 */
public class SearchRecordAdapter extends SearchHotAdapter {

	public SearchRecordAdapter(List<String> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int layoutId() {
		return R.layout.item_searchrecord;
	}
}
