/*
 * Pairs a name with a sort letter; both are plain mutable strings with getters and setters, and
 * both are null until set.
 */
package cn.com.soltazo.city;

/**
 * 城市列表的一行：城市名及其拼音首字母（分组）
 */
public class PhoneModel {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
