// Stand-in for Umeng's app-update service: always reports that no update exists.
// Written for this project, not the original.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update");
	}
}
