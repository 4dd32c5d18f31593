/*
 * Checks two things the contact list relies on: CharacterParser turning Chinese names into
 * lower-case pinyin while leaving Latin text as it is, and ContactPinyinComparator ordering
 * contacts by their sort letter.
 */
package com.yx.association.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ContactSortTest {

	/**
	 * Builds a contact that carries only the two fields these checks read: the name and the sort
	 * letter.
	 */
	private static ContactInfo contact(String name, String letter) {
		ContactInfo c = new ContactInfo();
		c.setRealname(name);
		c.setSortLetters(letter);
		return c;
	}

	@Test
	public void chineseNamesSpellInPinyinAndLatinNamesStay() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("Tom", parser.getSelling("Tom"));
	}

	@Test
	public void adminsFirstThenLettersThenHashKeepingOrderWithinALetter() {
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		list.add(contact("8号", "#"));
		list.add(contact("赵六", "Z"));
		list.add(contact("会长", "☆"));
		list.add(contact("Amy", "A"));
		list.add(contact("张三", "Z"));
		Collections.sort(list, new ContactPinyinComparator());
		StringBuilder order = new StringBuilder();
		for (ContactInfo c : list) {
			order.append(c.getRealname()).append(' ');
		}
		// The ☆ entry comes first, then letters A to Z, then # last; the two Z names keep the
		// order they were added in, because Collections.sort keeps that order for elements the
		// comparator ranks equal.
		assertEquals("会长 Amy 赵六 张三 8号 ", order.toString());
	}
}
