/*
 * Orders contacts by admin_level using its own compareTo, turning any result into -1, 0 or 1.
 */
package com.yx.association.common;

import com.yx.association.bean.ContactInfo;

import java.util.Comparator;

public class SortContactByTitle implements Comparator<ContactInfo> {

	private static final String LOG_TAG = SortContactByTitle.class
			.getSimpleName();

	public int compare(ContactInfo o1, ContactInfo o2) {
		return o1.getAdmin_level().compareTo(o2.getAdmin_level()) > 0 ? 1 : o1
				.getAdmin_level().compareTo(o2.getAdmin_level()) < 0 ? -1 : o1
				.getAdmin_level().compareTo(o2.getAdmin_level());
	}
}
