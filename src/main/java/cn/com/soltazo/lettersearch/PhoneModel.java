/*
 * Holds one mutable sort-letters string, which is null until setSortLetters assigns it.
 */
package cn.com.soltazo.lettersearch;

/**
 * 按拼音排列的一行数据
 */
public class PhoneModel {

	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
