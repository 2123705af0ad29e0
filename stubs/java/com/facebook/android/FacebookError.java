/*
 * Stand-in for the Facebook SDK (sign-in, which can't be had here).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
