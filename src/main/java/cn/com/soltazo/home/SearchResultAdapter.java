/*
 * Binds a list of SearchResult items to item_home rows. getView reuses a recycled row's
 * ViewHolderOfHome when one is passed in; otherwise it inflates the layout and looks up the six
 * child views once. It then fills the name, remark, both prices and two images from the item at
 * that position, with fixed fallback text when a value is missing.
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
import cn.com.soltazo.bean.SearchResult;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 搜索结果适配器Adapter，包括listveiw中每组条目的内容，使用传入的布局
 * 将数据对应到布局文件中
 *
 */
public class SearchResultAdapter extends BaseAdapter {
	/**
	 * list用于存储搜索结果展示内容数据
	 */
	private List<SearchResult> mList;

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
	public SearchResultAdapter(List<SearchResult> list, Context context) {
		super();
		this.mList = list;
		mContext = context;
		// One BitmapUtils is made per adapter and serves every image load.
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
		// The id is just the position, so an id follows the row's place in the list, not the item.
		return position;
	}

	/**
	 * The holder is stored under the key R.layout.item_home rather than the plain tag and must be
	 * read back with that same key; a keyed setTag needs an app resource id as its key.
	 */
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// 声明一个查看单个条目内容的缓存
		ViewHolderOfHome holder;
		// 判断convertview是否为空
		if (convertview != null) {
			// 如果不为空说明可以取到缓存中的内容
			holder = (ViewHolderOfHome) convertview
					.getTag(R.layout.item_home);
		} else {
			// 如果为空则重新创建一个新的视图
			holder = new ViewHolderOfHome();
			// 将布局资源文件转换为view
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_home, null);
			// 展示图片赋值绑定
			holder.imagepic= (ImageView) convertview.findViewById(R.id.imagepic);
			// 每组下边侧的图片赋值绑定
			holder.imageview = (ImageView) convertview.findViewById(R.id.imageview);
			// 每组标题赋值绑定
			holder.title = (TextView) convertview.findViewById(R.id.title);
			// 每组内容赋值绑定
			holder.details = (TextView) convertview.findViewById(R.id.details);
			// 新价格赋值绑定
			holder.newprice = (TextView) convertview.findViewById(R.id.newprice);
			// 原价格赋值绑定
			holder.oldprice = (TextView) convertview.findViewById(R.id.oldprice);
			// 将新的view与缓存绑定
			convertview.setTag(R.layout.item_home, holder);
		}
		// 获取对应的home对象
	   SearchResult	home = mList.get(position);
		// 将home中的对应内容放到相应的控件上
		String title = home.getName();
		// A missing or empty name gets fixed placeholder text, so a recycled row never keeps the
		// previous title.
		if (title != null && !title.equals("")) {
			holder.title.setText(title);
		} else {
			holder.title.setText("未标记名字");
		}
		holder.details.setText(home.getRemark());
		// Prices are shown as the given strings without parsing, e.g. orig_money "99" shows "￥99".
		String oldpri = home.getOrig_money();
		if (oldpri !=null&&!oldpri.equals("")) {
			holder.oldprice.setText("￥"+oldpri);
		} else {
			holder.oldprice.setText("￥未知");
			
		}
		// The sale price is wrapped in fixed text, e.g. money "59" shows "抢购价59元".
		String newpricestr = home.getMoney();
		if (newpricestr !=null&&!newpricestr.equals("")) {
			holder.newprice.setText("抢购价"+newpricestr+"元");
		} else {
			holder.newprice.setText("未知");
			
		}
		// 根据url获取图片
		String headimag = home.getImg_url();
		// img_url is passed to BitmapUtils unchanged, with no host added; a null or empty url
		// clears the image, so a recycled row drops its last picture.
		if (headimag != null && !headimag.equals("")) {
			bitmapUtils.display(holder.imagepic, headimag);
		} else {
			holder.imagepic.setImageDrawable(null);
		}
		// 下边侧图片同样使用该url
		String footimage = home.getImg_url();
		// The lower image loads from the same img_url, so both image views show the same picture
		// or are both cleared.
		if (footimage != null && !footimage.equals("")) {
			bitmapUtils.display(holder.imageview, footimage);
		} else {
			holder.imageview.setImageDrawable(null);
		}
		return convertview;
	}

	/**
	 * 单个条目的控件缓存
	 * 
	 */
	class ViewHolderOfHome {
		/**
		 * 展示图片控件
		 */
		ImageView imagepic;

		/**
		 * 下边右侧图片控件
		 */
		ImageView imageview;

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
}
	
}
