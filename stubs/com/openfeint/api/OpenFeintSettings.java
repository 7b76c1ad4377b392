/*
 * Stand-in for OpenFeint's settings (the service cannot be had here): the game's name and keys.
 */
package com.openfeint.api;

public final class OpenFeintSettings {
	final String name;

	public OpenFeintSettings(String name, String key, String secret, String appId) {
		this.name = name;
	}
}
