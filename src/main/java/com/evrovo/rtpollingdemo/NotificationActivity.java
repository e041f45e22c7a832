/*
 * An activity whose creation only runs the base Activity setup, with no layout or content set.
 */
package com.evrovo.rtpollingdemo;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
