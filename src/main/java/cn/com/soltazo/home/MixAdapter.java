/*
 * Turns each Home entry of the shared list into an item_home row. It reuses recycled rows through
 * a holder kept in a tag keyed by the layout id. It shows fallback text for a missing name, price
 * or sale price, loads the picture from the image host, and picks a badge from num_type and num.
 */
package cn.com.soltazo.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.Home;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MixAdapter extends BaseAdapter {

	private List<Home> mList;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	public MixAdapter(List<Home> list, Context context) {
		// Keeps the caller's list rather than a copy, so additions made by the caller appear after
		// notifyDataSetChanged.
		mList = list;
		mContext = context;
		bitmapUtils=new BitmapUtils(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderOfHome holder = null;
		if (convertView != null) {
			// The holder is stored under the layout id as tag key, so it has to be read back with
			// that same key.
			holder = (ViewHolderOfHome) convertView.getTag(R.layout.item_home);

		} else {
			holder = new ViewHolderOfHome();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_home, null);
			holder.imagepic=(ImageView)convertView.findViewById(R.id.imagepic);
			holder.imageview=(ImageView)convertView.findViewById(R.id.imageview);
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.details=(TextView)convertView.findViewById(R.id.details);
			holder.newprice=(TextView)convertView.findViewById(R.id.newprice);
			holder.oldprice=(TextView)convertView.findViewById(R.id.oldprice);
			
			convertView.setTag(R.layout.item_home, holder);
		}
		Home home=mList.get(position);
		String name=home.getName();
		if (name!=null&&!name.equals("")) 
		{
			holder.title.setText(name);
		}else {
			// An empty or null name falls back to placeholder text; the price fields below follow
			// the same rule.
			holder.title.setText("未标记名字");
		}
		holder.details.setText(home.getRemark());
		String oldpri=home.getOrig_money();
		if (oldpri!=null&&!oldpri.equals("")) 
		{
			holder.oldprice.setText("￥"+oldpri);
		}else holder.oldprice.setText("￥未知");
		String newpricestr=home.getMoney();
		if (newpricestr != null&&!newpricestr.equals("")) 
		{
			holder.newprice.setText("抢购价"+newpricestr+"元");

		}else {
			holder.newprice.setText("未知");
		}
		
		String headimag=home.getImg_url();
		if (headimag!=null&&!headimag.equals("")) 
		{
			// The entry holds a path that is appended to the image host.
			bitmapUtils.display(holder.imagepic, "http://img.service.example"+headimag);
		}else {
			// Clears the picture so a recycled row does not keep the previous entry's image.
			holder.imagepic.setImageDrawable(null);
		}
		String numberType = home.getNum_type();
		// Type "2" always shows home_17. Any other type shows home_24 only when num is "0", and
		// home_17 otherwise. A null type leaves the badge untouched.
		if (numberType!=null) 
		{
			if (numberType.equals("2")) {
				holder.imageview.setImageResource(R.drawable.home_17);
			}else {
				if (!"0".equals(home.getNum())) {
					holder.imageview.setImageResource(R.drawable.home_17);
				}else {
					holder.imageview.setImageResource(R.drawable.home_24);
				}
			}
		}
		
		return convertView;
	}

	class ViewHolderOfHome{
		ImageView imagepic;//商品图片
		ImageView imageview;
		TextView title;// 名称
		TextView details;// 商品描述
		TextView newprice;// 最新价格
		TextView oldprice;// 以前的价格
	}
	
}
