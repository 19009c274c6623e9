/*
 * Stand-in for the legacy AdMob SDK (com.google.ads, not served here): an ad.
 */
package com.google.ads;

public interface Ad {
}
