/*
 * Stand-in for the Testin crash-report SDK's hook (its report service can't be had here): what the
 * app may run after a crash has been reported, in place of the previous default handler.
 */
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {

	void testinUncaughtException();
}
