/*
 * Base for title-bar items. It holds the weight and an optional touch listener, and leaves view
 * creation to subclasses through generateView. A touch reaches the listener only if one was set,
 * often by the subclass while building its view.
 */
package com.yx.association.titlebar;

import android.view.LayoutInflater;
import android.view.View;

import com.yx.association.fragment.BaseFragment;

public abstract class BaseAction implements Action {
	
	/**
	 * Defaults to -1 until setWeight is called.
	 */
	private int weight = -1;
	private OnActionListenner actionListenner;
	public OnActionListenner getActionListenner() {
		return actionListenner;
	}
	
	public void setActionListenner(OnActionListenner actionListenner) {
		this.actionListenner = actionListenner;
	}
	
	public interface OnActionListenner{
		void onAction();
	}
	private View view;
	abstract View generateView(BaseFragment fragment, LayoutInflater inflater);
	
	@Override
	public void onActionTouched() {
		// With no listener set, a touch is silently ignored.
		if ( actionListenner != null ) {
			actionListenner.onAction();
		}
	}
	public int getWeight() {
		return weight;
	}
	
	public void setWeight(int weight) {
		this.weight = weight;
	}
			
	@Override
	public View getView(BaseFragment fragment, LayoutInflater inflater) {
		// Returns the private view field when it is non-null, otherwise asks the subclass to build
		// one. Subclasses keep their own reference to what they built.
		return view!=null? view : generateView(fragment, inflater);
	}
}
