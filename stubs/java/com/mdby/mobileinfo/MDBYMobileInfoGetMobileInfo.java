/*
 * Stand-in for an outside statistics SDK (com.mdby.mobileinfo) that is not part of this project.
 * It only logs the device model and Android version; nothing is sent anywhere.
 */
package com.mdby.mobileinfo;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

public class MDBYMobileInfoGetMobileInfo {

	public MDBYMobileInfoGetMobileInfo(Activity activity) {
	}

	public void sendMobileInfo() {
		Log.i("MDBYMobileInfo", "model=" + Build.MODEL + " release="
				+ Build.VERSION.RELEASE);
	}
}
