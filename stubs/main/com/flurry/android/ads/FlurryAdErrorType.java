/*
 * Stand-in for Flurry analytics and native ads (not served by Maven Central), with only the members
 * the app calls. Analytics calls are logged; every native ad request answers "no fill" through
 * onError(FETCH).
 */
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH
}
