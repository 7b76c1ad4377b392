/*
 * Stand-in for the ad service's request (the service cannot be had here).
 */
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}
