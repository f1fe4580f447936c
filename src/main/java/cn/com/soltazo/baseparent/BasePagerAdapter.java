package cn.com.soltazo.baseparent;

import android.support.v4.view.PagerAdapter;

/**
 * ViewPager适配器的基类（HomeFragment只声明了该类型的字段，没有使用）
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
