/*
 * Stand-in for the Facebook Audience Network SDK's Ad: this build serves no ad.
 */
package com.facebook.ads;

public interface Ad {
}
