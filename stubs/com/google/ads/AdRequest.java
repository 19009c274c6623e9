/*
 * Stand-in for the legacy AdMob SDK (com.google.ads, not served here): a plain ad request.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
	}
}
