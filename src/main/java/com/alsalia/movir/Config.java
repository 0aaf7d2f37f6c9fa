package com.alsalia.movir;

public interface Config {

		static final String DISPLAY_MESSAGE_ACTION = "com.androidexample.gcm.DISPLAY_MESSAGE";
		static final String EXTRA_MESSAGE = "message";
		
	
	// Google project id
	static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCM Android Example";

}
