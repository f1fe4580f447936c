/*
 * Binds a list of CarNews to item_carnews rows showing an image, title and price. The caller's
 * list is held by reference, recycled rows keep their ViewHolder in the view's tag, and
 * BitmapUtils loads the images. Null or empty fields get a placeholder image or placeholder text.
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
import cn.com.soltazo.bean.CarNews;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 
 * @包名:cn.com.soltazo.carconserve
 * @文件名:CarNewsAdapter.java
 * @说明:车务新闻适配器
 * 
 */
public class CarNewsAdapter extends BaseAdapter {

	private List<CarNews> mList;

	private Context mContext;

	private BitmapUtils bitmapUtils;

	public CarNewsAdapter(List<CarNews> mList, Context mContext) {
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

		// The row id equals the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// Recycled views carry a holder because the tag is set whenever a row is inflated
			// below.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_carnews, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		}
		CarNews news = mList.get(position);
		// A null element leaves a recycled row showing its previous contents.
		if (news != null) {
			// 说明数据回来
			String imagurl = news.getImagurl();
			if (imagurl != null && !imagurl.equals("")) {
				bitmapUtils.display(holder.image, imagurl);
			} else {
				// Clearing the drawable keeps a recycled row from showing the image of the item it
				// held before.
				holder.image.setImageDrawable(null);
				holder.image.setBackgroundResource(R.drawable.nodate);
			}

			String title = news.getTitle();
			if (title != null && !title.equals("")) {
				holder.title.setText(title);
			} else {
				holder.title.setText("未设置标题");
			}

			String price = news.getPrice();
			if (price != null && !price.equals("")) {
				holder.price.setText(price);
			} else {
				holder.price.setText("未知");
			}

		}

		return convertView;

	}

	/**
	 * 
	 * @包名:cn.com.soltazo.carconserve
	 * @文件名:CarNewsAdapter.java
	 * @说明:持有者
	 * 
	 */
	class ViewHolder {

		ImageView image;
		TextView title;
		TextView price;

	}
}
