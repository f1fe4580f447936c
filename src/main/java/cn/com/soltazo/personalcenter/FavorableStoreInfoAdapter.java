/*
 * Binds a list of stores to ListView rows showing name, phone, address and business hours. Rows
 * are recycled through a ViewHolder stored in each row's tag. The list is held by reference:
 * FavorableStoreListActivity appends to it or clears it, then calls notifyDataSetChanged.
 */
package cn.com.soltazo.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.FavoribleStores;

import java.util.List;

public class FavorableStoreInfoAdapter extends BaseAdapter {
	private List<FavoribleStores> mList;
	private Context mContext;

	public FavorableStoreInfoAdapter(List<FavoribleStores> mList,
			Context mContext) {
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
		// Only a newly inflated row runs the four lookups; a recycled row takes its holder from
		// the tag.
		if (convertview != null) {
			holder = (ViewHolder) convertview.getTag();
		} else {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_favorable_storeinformation, null);
			holder.businesstime = (TextView) convertview
					.findViewById(R.id.businesstime);
			holder.storename = (TextView) convertview
					.findViewById(R.id.storename);
			holder.storeaddress = (TextView) convertview
					.findViewById(R.id.storeaddress);
			holder.storephone = (TextView) convertview
					.findViewById(R.id.storephone);
			convertview.setTag(holder);
		}

		FavoribleStores store = mList.get(position);
		String name =store.getCust_name();
		// A null or empty name is shown as a row of asterisks, so the name field never stays blank
		// or keeps a recycled row's name.
		if(name!=null && !name.equals("")){
			holder.storename.setText(name);
		}
		else{
			holder.storename.setText("*******");
		}
		
		holder.storephone.setText(store.getTel());
		holder.storeaddress.setText(store.getAddress());
		// Hours are shown as start and end joined by a hyphen; for example, a start of 08:00 and
		// an end of 20:00 give 08:00-20:00.
		holder.businesstime.setText(String.valueOf(store.getStart_time())
				+ "-" + store.getEnd_time());
		return convertview;
	}

	class ViewHolder {
		TextView businesstime;
		TextView storename;
		TextView storeaddress;
		TextView storephone;
	}

}
