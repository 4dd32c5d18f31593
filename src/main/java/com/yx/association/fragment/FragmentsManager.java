/*
 * A process-wide static registry that maps names to fragment instances. put replaces any entry
 * with the same name, and get returns null for unknown names. The map has no locking.
 */
package com.yx.association.fragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentsManager
{
	private static Map<String, BaseFragment> sFragmentStack;

	static
	{
		sFragmentStack = new HashMap<String, BaseFragment>();
	}

	public static void put(String fragmentName, BaseFragment bFragment)
	{
		sFragmentStack.put(fragmentName, bFragment);
	}

	public static BaseFragment get(String fragmentName)
	{
		return sFragmentStack.get(fragmentName);
	}

	public static BaseFragment remove(String fragmentName)
	{
		return sFragmentStack.remove(fragmentName);
	}

	public static void clear()
	{
		sFragmentStack.clear();
	}

}
