/*
 * Loads the page named by the url intent extra into a WebView with JavaScript and automatic image
 * loading enabled. The Utils progress dialog shows from the start of loading until the client
 * reports a finished page.
 */
package com.alsalia.movir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallario.SessionManager;
import com.dallario.Utils;

import java.util.HashMap;

public class WebviewActivity extends Activity implements View.OnClickListener {
	private WebView webviewLoad;
	private String url = "";
	private HashMap<String, String> userData;
	private SessionManager session;
	String cookie = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		findViews();
		loadWebview();
	}

	private void findViews() {
		session = new SessionManager(getApplicationContext());
		userData = session.getUserDetails();
		webviewLoad=(WebView) findViewById(R.id.webview_load);
		webviewLoad.setOnClickListener(this);
		url = getIntent().getStringExtra("url");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebview() {
		Utils.Pdialog(this);
		webviewLoad.getSettings().setLoadsImagesAutomatically(true);
		webviewLoad.getSettings().setJavaScriptEnabled(true);
		webviewLoad.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// onPageFinished can fire more than once, for redirects or later navigation, so the
		// dismiss call may run after the dialog is already gone.
		webviewLoad.setWebViewClient(new WebViewClient() {
			
			@Override
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url) {
				Utils.Pdialog_dismiss();
			}
		});

			 this.webviewLoad.loadUrl(url);
		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// backCode finishes the activity before the default back handling, which would also finish
		// it.
		backCode();
		super.onBackPressed();
	}


	private void backCode() {
	
			finish();
	}
}
