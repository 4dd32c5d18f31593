/*
 * Anything that supplies the title-bar items to show, as an array of Action.
 */
package com.yx.association.titlebar;

public interface Title {
	Action[]getActions();
}
