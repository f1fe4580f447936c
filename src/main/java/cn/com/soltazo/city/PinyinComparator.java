package cn.com.soltazo.city;

import java.util.Comparator;

/**
 * Groups are ordered by sort letter. "@" comes before others, "#" after them, and the rest are
 * compared alphabetically.
 */
public class PinyinComparator implements Comparator<PhoneModel> {

	@Override
	public int compare(PhoneModel o1, PhoneModel o2) {

		String str = o1.getSortLetters();
		String st = o2.getSortLetters();
		if (o1.getSortLetters().equals("热门城市")
				|| st.equals("热门城市")) {
			return 90000000;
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
