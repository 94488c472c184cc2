/*
 * Stand-in for the Facebook sign-in and Graph API client. Sign-in always succeeds as a signed-in
 * user, and a request posts nowhere: it is only logged.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public void authorize2(Activity activity, String[] permissions, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath, Bundle params, String httpMethod) {
		Log.i("Facebook", httpMethod + " " + graphPath + ": " + params.getString("message"));
		// Returns an empty string, where the SDK returns the Graph API response body.
		return "";
	}
}
