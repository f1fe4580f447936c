package cn.com.soltazo.city;

import java.util.Comparator;

/**
 * Groups are ordered by sort letter. "热门城市" comes first, then "@", then the rest compared
 * alphabetically, and "#" last.
 */
public class PinyinComparator implements Comparator<PhoneModel> {

	@Override
	public int compare(PhoneModel o1, PhoneModel o2) {

		String letters1 = o1.getSortLetters();
		String letters2 = o2.getSortLetters();
		if (letters1.equals(letters2)) {
			return 0;
		} else if (letters1.equals("热门城市")) {
			return -1;
		} else if (letters2.equals("热门城市")) {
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
