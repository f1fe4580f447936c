/*
 * Binds a list of CarGoods to item_goods rows, showing an image, title, price, rebate and count.
 * The list is held by reference, so changes the caller makes appear after notifyDataSetChanged.
 * getView reuses recycled rows through a ViewHolder stored in the view's tag, and it falls back to
 * a placeholder image or text whenever a field is null or empty. Images are loaded by BitmapUtils
 * from the item's URL.
 */
package cn.com.soltazo.carconserve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.CarGoods;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 
 * @包名:cn.com.soltazo.carconserve
 * @文件名:CarGoodsAdapter.java
 * @说明:车品商城适配器
 * 
 */
public class CarGoodsAdapter extends BaseAdapter {

	private List<CarGoods> mList;

	private Context mContext;

	private BitmapUtils bitmapUtils;

	public CarGoodsAdapter(List<CarGoods> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		bitmapUtils = new BitmapUtils(mContext);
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

		// The row id is the position, not a value from the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// Only rows inflated in the branch below get a tag, so every recycled view carries its
			// holder.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_goods, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.rebate = (TextView) convertView.findViewById(R.id.rebate);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		}
		CarGoods cargoods = mList.get(position);
		// A null element skips binding, so a recycled row keeps whatever it showed before.
		if (cargoods != null) {
			// 说明数据回来
			String imagurl = cargoods.getImageurl();
			if (imagurl != null && !imagurl.equals("")) {
				bitmapUtils.display(holder.image, imagurl);
			} else {
				// The drawable is cleared first so that a recycled row does not keep an earlier
				// item's image on top of the placeholder background.
				holder.image.setImageDrawable(null);
				holder.image.setBackgroundResource(R.drawable.nodate);
			}

			String title = cargoods.getTitle();
			if (title != null && !title.equals("")) {
				holder.title.setText(title);
			} else {
				holder.title.setText("未设置标题");
			}

			String price = cargoods.getPrice();
			if (price != null && !price.equals("")) {
				holder.price.setText(price);
			} else {
				// Price, rebate and count use the same placeholder text for missing values.
				holder.price.setText("未知");
			}

			String rebate = cargoods.getRebate();
			if (rebate != null && !rebate.equals("")) {
				holder.rebate.setText(rebate);
			} else {
				holder.rebate.setText("未知");
			}

			String count = cargoods.getCount();
			if (count != null && !count.equals("")) {
				holder.count.setText(count);
			} else {
				holder.count.setText("未知");
			}

		}

		return convertView;

	}

	/**
	 * 
	 * @包名:cn.com.soltazo.carconserve
	 * @文件名:CarGoodsAdapter.java
	 * @说明:持有者
	 * 
	 */
	class ViewHolder {

		ImageView image;
		TextView title;
		TextView price;
		TextView rebate;
		TextView count;

	}
}
