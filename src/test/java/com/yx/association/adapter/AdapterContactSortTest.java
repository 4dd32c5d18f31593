package com.yx.association.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.yx.association.R;
import com.yx.association.bean.ContactInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The contacts list's letter sections (side bar jumps, headers) and the group chat picker's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterContactSortTest {

	private static ContactInfo contact(String letter, String id) {
		ContactInfo c = new ContactInfo();
		c.setSortLetters(letter);
		c.setMember_id(id);
		c.setRealname(id);
		c.setJob("");
		c.setTitle_name("");
		c.setLocal_vator("/none.jpg"); // a local avatar path, so no download is started
		c.setIsChecked(false);
		c.setIsCheckEnabled(true);
		return c;
	}

	private static List<ContactInfo> sorted() {
		// Already in section order, with "☆" first. The sections start at 0 (☆), 1 (A, shared by
		// rows 1 and 2) and 3 (B); no row has C.
		return Arrays.asList(contact("☆", "1"), contact("A", "2"), contact("A", "3"), contact("B", "4"));
	}

	@Test
	public void letterShowsOnFirstContactOfEachSection() {
		AdapterContactSort adapter = new AdapterContactSort(RuntimeEnvironment.getApplication(), sorted(), false);
		assertEquals(1, adapter.getPositionForSection('A'));
		assertEquals(3, adapter.getPositionForSection('B'));
		assertEquals(-1, adapter.getPositionForSection('C'));
		// A letter header shows only on the first row of its section. Row 2 repeats row 1's letter
		// "A", so its header is hidden.
		int[] header = { View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE };
		for (int i = 0; i < header.length; i++) {
			View row = adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()));
			assertEquals("row " + i, header[i], row.findViewById(R.id.contact_catalog).getVisibility());
		}
	}

	@Test
	public void tappingRowsPicksMembersButNotLockedOnes() {
		List<ContactInfo> list = sorted();
		list.get(1).setIsChecked(true);
		list.get(1).setIsCheckEnabled(false); // already in the room
		// Row 1 starts checked but locked, so tapping it must leave it checked. Tapping row 3
		// checks it.
		AdapterContactSort adapter = new AdapterContactSort(RuntimeEnvironment.getApplication(), list, true, true);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		adapter.getView(1, null, parent).performClick();
		adapter.getView(3, null, parent).performClick();
		// The checked list keeps list order: the locked member "2", then the tapped member "4".
		List<ContactInfo> checked = adapter.getCheckedList();
		assertEquals(2, checked.size());
		assertEquals("2", checked.get(0).getMember_id());
		assertEquals("4", checked.get(1).getMember_id());
	}
}
