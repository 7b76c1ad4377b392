/*
 * Stand-in for OpenFeint's delegate (the service cannot be had here): a game extends it to hear
 * from the service; this stand-in calls none of it.
 */
package com.openfeint.api;

public class OpenFeintDelegate {
	public OpenFeintDelegate() {
	}
}
