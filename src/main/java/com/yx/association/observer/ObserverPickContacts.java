/*
 * Defines just the callback reporting a contact checked or unchecked, by member id.
 */
package com.yx.association.observer;

/**
 * 选择联系人时勾选变化的观察者
 */
public class ObserverPickContacts {

	public interface OnContactSelectChangedListener {
		void onCotactChecked(Boolean isChecked, String member_id);
	}
}
