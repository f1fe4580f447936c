/*
 * Binds SubService items to rows that show the title and a price prefixed with ￥. The row layout
 * comes from layoutId, which subclasses override. Whatever layout they return must still contain
 * subtitl and sprice.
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

/**
 * 预约单详情中的服务项目adapter
 */
public class ServiSubAdapter extends BaseAdapter {
	/**
	 * getCount treats a null list as empty. getItem and getView expect a non-null list.
	 */
	private List<SubService> mList;
	private Context mContext;

	public ServiSubAdapter(List<SubService> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// 详情请求失败时传入的列表为null
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			// Only runs when there is no recycled view. layoutId must return the same layout every
			// time, because a reused view from another layout would lack these ids.
			view = LayoutInflater.from(mContext).inflate(layoutId(), null);
			holder.subtitl = (TextView) view.findViewById(R.id.subtitl);
			holder.sprice = (TextView) view.findViewById(R.id.sprice);
			view.setTag(holder);
		}
		SubService service = mList.get(position);
		holder.subtitl.setText(service.getTitle());
		String price = service.getPrice();
		// A null or empty price shows nothing, and "88" shows as "￥88".
		if (price != null && !price.equals("")) {
			holder.sprice.setText("￥" + price);
		} else {
			holder.sprice.setText("");
		}
		return view;
	}

	/** 每行的布局 */
	protected int layoutId() {
		return R.layout.item_subservice;
	}

	class ViewHolder {
		TextView subtitl, sprice;
	}
}
