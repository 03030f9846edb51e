/*
 * Stand-in for the Facebook Audience Network SDK's AdError: this build serves no ad, so none is
 * ever reported.
 */
package com.facebook.ads;

public class AdError {
}
