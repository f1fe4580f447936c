/*
 * Binds search results, a list of Store, to rows of item_search_store_result that show each
 * store's title and address. Row views are reused through a ViewHolder kept in the row's tag.
 */
package cn.com.soltazo.specialstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.Store;

import java.util.List;

/**
 * 搜索门店结果adapter
 */
public class SearchStoreResultAdapte extends BaseAdapter {
	private Context mContext;
	private List<Store> stores;

	public SearchStoreResultAdapte(Context mContext, List<Store> stores) {
		this.mContext = mContext;
		this.stores = stores;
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
		// A recycled row brings its holder in its tag, so only new rows are inflated and looked
		// up.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_store_result, null);
			holder.strorename = (TextView) view.findViewById(R.id.strorename);
			holder.stroraddress = (TextView) view
					.findViewById(R.id.stroraddress);
			view.setTag(holder);
		}
		// Both texts are set on every call, so a reused row never keeps the previous store's name
		// or address.
		Store store = stores.get(position);
		holder.strorename.setText(store.getTitle());
		holder.stroraddress.setText(store.getAddress());
		return view;
	}

	class ViewHolder {
		TextView strorename, stroraddress;
	}
}
