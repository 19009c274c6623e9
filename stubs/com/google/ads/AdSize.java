/*
 * Stand-in for the legacy AdMob SDK (com.google.ads, not served here): the banner size.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
