package com.yx.association.protocol;

import java.io.File;

/**
 * Entry points for starting and cancelling a request.
 */
public interface Protocol {

	/**
	 * Entrance method for triggering the protocol.
	 * */
	void post(Object... data);
	
	public void postWithFile(final File file,final String fileName, final Object... params);
	/**
	 * Cancel the request, if demand.
	 * */
	void cancel();
}
