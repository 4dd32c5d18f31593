/*
 * Compares two contacts by getSortLetters alone and ignores every other field.
 */
package com.yx.association.bean;

import java.util.Comparator;

/**
 * 联系人按分组字母(sortLetters)排序, 与侧边栏的字母一致: "☆"(管理员)在最前, 然后A到Z, "#"在最后。
 * 同一字母的联系人保持原来的先后(列表事先已按职务排过)。
 */
public class ContactPinyinComparator implements Comparator<ContactInfo> {

	public int compare(ContactInfo o1, ContactInfo o2) {
		String letter1 = o1.getSortLetters();
		String letter2 = o2.getSortLetters();
		// Checked first so that two "☆" or two "#" give 0; otherwise the next branch would return
		// -1 in both orders.
		if (letter1.equals(letter2)) {
			return 0;
		} else if (letter1.equals("☆") || letter2.equals("#")) {
			return -1;
		} else if (letter2.equals("☆") || letter1.equals("#")) {
			return 1;
		}
		return letter1.compareTo(letter2);
	}
}
