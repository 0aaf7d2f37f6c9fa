/*
 * Shows a waiting animation from the app's assets in a WebView. On back it returns to
 * Slide_Screen_img_icon in a fresh task instead of the previous screen.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class WaitingOrderResponse extends Activity {

	WebView webview_waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_order_response);
		webview_waiting = (WebView) findViewById(R.id.webview_waiting);
		 webview_waiting.setBackgroundColor(getResources().getColor(R.color.background_screen_color));
		        webview_waiting.loadUrl("file:///android_asset/waiting bar.gif");
	}
	
	@Override
	public void onBackPressed() {
		 Intent i = new Intent(getApplicationContext(),
				 Slide_Screen_img_icon.class);
         // Clearing the task drops every earlier screen, so neither this one nor its predecessors
         // can be returned to.
         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                 | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         startActivity(i);
         finish();
		super.onBackPressed();
	}
}
