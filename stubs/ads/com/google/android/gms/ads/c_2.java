/*
 * Stand-in for the ad library's request builder under its short name; it builds an empty request.
 */
package com.google.android.gms.ads;

public class c_2 {
    public AdRequest a() {
        return new AdRequest();
    }
}
