/*
 * Orders PhoneModel entries by sort letter: "热门城市" first, then "@", then other letters by
 * String.compareTo, then "#" last. Each special value is checked on both sides, so swapping the
 * arguments flips the sign.
 */
package cn.com.soltazo.lettersearch;

import java.util.Comparator;

/**
 * @Description:  根据拼音来排列ListView里面的数据类
 *
 */
public class PinyinComparator implements Comparator<PhoneModel>{

	@Override
	public int compare(PhoneModel o1, PhoneModel o2) {
		String ol=o1.getSortLetters();
		String o2l=o2.getSortLetters();
		if(ol.equals(o2l)){
			return 0;
		}else if(ol.equals("热门城市")){
			return -1;
		}else if(o2l.equals("热门城市")){
			return 1;
		}else{
			if(o1.getSortLetters().equals("@")||o2.getSortLetters().equals("#")){
				return -1;
			}else if(o1.getSortLetters().equals("#")||o2.getSortLetters().equals("@")){
				return 1;
			}else{
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}	
		}
	}

}
