package cn.com.soltazo.city;

import java.util.Comparator;

/**
 * Groups are ordered by sort letter. "热门城市" comes first, then "@", then the rest compared
 * alphabetically, and "#" last.
 */
public class PinyinComparator implements Comparator<PhoneModel> {

	@Override
	public int compare(PhoneModel o1, PhoneModel o2) {

		String str = o1.getSortLetters();
		String st = o2.getSortLetters();
		if (str.equals(st)) {
			return 0;
		} else if (str.equals("热门城市")) {
			return -1;
		} else if (st.equals("热门城市")) {
			return 1;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}

	}

}
