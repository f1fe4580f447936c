package cn.com.soltazo.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.NearFavorable;

import com.lidroid.xutils.BitmapUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 周边优惠适配器Adapter，包括listveiw中每组条目的内容，使用传入的布局
 * 将数据对应到布局文件中
 *
 */
public class NearByFavorableAdapter extends BaseAdapter {
	/**
	 * list用于存储周边优惠展示内容数据
	 */
	private List<NearFavorable> mList;

	/**
	 * 上下文引用
	 */
	private Context mContext;
	
	
	/**
	 * xUtils开源框架展示图片，包括网络读取
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * 
	 * @param list
	 *            传入数据源
	 * @param context
	 *            上下文
	 * 
	 */
	public NearByFavorableAdapter(List<NearFavorable> list, Context context) {
		super();
		this.mList = list;
		mContext = context;
		bitmapUtils = new BitmapUtils(context);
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
		// The item id is just the row position, so ids change after the list is cleared on
		// refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// 声明一个查看单个条目内容的缓存
		ViewHolder holder;
		// 判断convertview是否为空
		if (convertview != null) {
			// 如果不为空说明可以取到缓存中的内容
			holder = (ViewHolder) convertview.getTag();
		} else {
			// 如果为空则重新创建一个新的视图
			holder = new ViewHolder();
			// 将布局资源文件转换为view
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_nearbyfavorable, null);
			// 展示图片赋值绑定
			holder.imagepic= (ImageView) convertview.findViewById(R.id.imagepic);
			// 每组下边侧的图片赋值绑定
			holder.image = (ImageView) convertview.findViewById(R.id.image);
			// 每组标题赋值绑定
			holder.title = (TextView) convertview.findViewById(R.id.title);
			// 每组内容赋值绑定
			holder.details = (TextView) convertview.findViewById(R.id.details);
			// 新价格赋值绑定
			holder.newprice = (TextView) convertview.findViewById(R.id.newprice);
			// 原价格赋值绑定
			holder.oldprice = (TextView) convertview.findViewById(R.id.oldprice);
			// 距离赋值绑定
			holder.distance = (TextView) convertview.findViewById(R.id.distance);

			// 将新的view与缓存绑定
			convertview.setTag(holder);
		}
		// 获取对应的home对象
	   NearFavorable	home = mList.get(position);
		// 将home中的对应内容放到相应的控件上
		String title = home.getCoup_name();
		// Null and empty names both get the fallback text, so the title never keeps text from a
		// recycled row.
		if (title != null && !title.equals("")) {
			holder.title.setText(title);
		} else {
			holder.title.setText("XXXXXX");
		}
		holder.details.setText(home.getRemark());
		String oldpri = home.getOrig_money();
		if (oldpri !=null&&!oldpri.equals("")) {
			// The old price is shown as received, with no number formatting, unlike the distance.
			holder.oldprice.setText("￥"+oldpri);
		} else {
			holder.oldprice.setText("￥未知");	
		}
		String newpricestr = home.getMoney();
		if (newpricestr !=null&&!newpricestr.equals("")) {
			holder.newprice.setText("抢购价"+newpricestr+"元");
		} else {
			holder.newprice.setText("未知");
			
		}
		// 获得距离字符串，最多取前6位
		String distance = home.getDistance();
		// At most the first 6 characters are kept before rounding. For example "3.14159265" is cut
		// to "3.1415" and shown as "3.14km", and "2.99999" is cut to "2.9999" and shown as
		// "3.00km". A null or empty distance shows nothing; any other distance must be a plain
		// number string, because new BigDecimal throws NumberFormatException on anything else.
		if (distance != null && !distance.equals("")) {
			String dis = distance.substring(0, Math.min(6, distance.length()));
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String format = decimalFormat.format(new BigDecimal(dis));
			holder.distance.setText(format+"km");
		} else {
			holder.distance.setText("");
		}
		// 根据url获取图片
		String headimag = home.getImg_url();
		if (headimag != null && !headimag.equals("")) {
			// img_url is treated as a path and appended to a fixed host. An empty or null path
			// clears the view, so a recycled row does not keep the last item's picture.
			bitmapUtils.display(holder.imagepic, "http://img.shop.example"+headimag);
		} else {
			holder.imagepic.setImageDrawable(null);
		}
		return convertview;
	}

	/**
	 * 单个条目的控件缓存
	 * 
	 */
	static class ViewHolder {
		/**
		 * 展示图片控件
		 */
		ImageView imagepic;

		/**
		 * 下边右侧图片控件
		 */
		ImageView image;

		/**
		 * 每条的标题
		 */
		TextView title;

		/**
		 * 每条的详情
		 */
		TextView details;
		/**
		 * 新价格
		 */
		TextView newprice;
		/**
		 * 老价格
		 */
		TextView oldprice;

		/**
		 * 距离
		 */
		TextView distance;

	}
}
