/*
 * Stand-in for an OpenFeint leaderboard (the service cannot be had here), named by its id.
 */
package com.openfeint.api.resource;

public final class Leaderboard {
	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}
}
