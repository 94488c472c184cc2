/*
 * Stand-in for the Facebook client's API error; the sign-in stand-in never raises it.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
