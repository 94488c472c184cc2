/*
 * Stand-in for the Facebook client's dialog error; the sign-in stand-in never raises it.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
