/*
 * Formats a count for display, shortening values of 10000 and up to whole multiples of 10000 with
 * a "w" suffix; for example 25999 becomes 25999/10000 = 2 and then "2w", while 9999 stays "9999".
 */
package com.yx.association.util;

public class DigitalUtils {
	public static String transforToWords(long number){
		if (number < 10000) {
			return String.valueOf(number);
		}
		String result = String.valueOf(number/10000)+"w";
		return result;
	}
	
}
