/*
 * Shows a code-entry screen with a one-minute countdown that closes itself when time runs out, and
 * opens PaymentInfo when the typed code matches the verCode extra. A java.util.Timer ticks on its
 * own thread and posts each tick through mHandler, so the TextView and the shared counter start
 * are touched only on the main thread. onDestroy cancels the timer, so ticks stop once the screen
 * is gone.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Verification extends Activity implements View.OnClickListener {

    EditText entercodes;
    Button confirm, callme;
    String verCode, userId, token;
    TextView settime;
    TextView back_verification;
    /**
     * Seconds left on the countdown. It is shown before each decrement, so the screen displays 59
     * down to 0, and finish() runs when the value reaches -1.
     */
    int start = 59;
    Timer t;
    /**
     * Created with the activity on the main thread, so posted Runnables run on the UI thread,
     * where views may be changed.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.verification);

	entercodes = (EditText) findViewById(R.id.enter_code);
	confirm = (Button) findViewById(R.id.confirm_btn);
	callme = (Button) findViewById(R.id.callme_btn);
	settime = (TextView) findViewById(R.id.settime);

	// get verification data
	verCode = getIntent().getStringExtra("verCode");
	userId = getIntent().getStringExtra("userId");
	token = getIntent().getStringExtra("token");

	Log.e("userId", ":-" + userId);

	TextView virifynumber = (TextView) findViewById(R.id.virifynumber);
	/* robotoslabbold */
	Typeface tf = Typeface.createFromAsset(getApplicationContext()
		.getAssets(), "fonts/robotoslabbold.ttf");
	virifynumber.setTypeface(tf);

	Typeface tfregular = Typeface.createFromAsset(getApplicationContext()
		.getAssets(), "fonts/robotolight.ttf");

	confirm.setTypeface(tfregular);
	callme.setTypeface(tfregular);
	entercodes.setTypeface(tfregular);

	confirm.setOnClickListener(this);
	callme.setOnClickListener(this);

	// count down once a second and close the screen when the time is up
	t = new Timer();
	// The first tick comes after 1000 ms, then one every 1000 ms. With start at 59 the screen
	// shows 00 : 59 after one second and closes on the tick after 00 : 00, about 61 seconds after
	// creation.
	t.schedule(new TimerTask() {

	    @Override
	    public void run() {
		mHandler.post(new Runnable() {
		    @Override
		    public void run() {
			if (start >= 0) {

			    // Pads single digits: 9 becomes 00 : 09, while 10 stays 00 : 10.
			    if (start >= 10) {
				settime.setText("00 : " + start);
			    } else {
				settime.setText("00 : 0" + start);
			    }

			} else {
			    finish();
			}
			start--;
		    }
		});
	    }
	}, 1000, 1000);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    finish();
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
	// Stops the timer thread; without this, ticks would keep posting to a destroyed activity.
	t.cancel();
	super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.verification, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();
	if (id == R.id.action_settings) {
	    return true;
	}
	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {

	case R.id.confirm_btn:
	    String code_val = entercodes.getText().toString();

	    // Any entry that is not exactly four characters is rejected before comparing. A null
	    // verCode also fails, since equals(null) is false.
	    if (code_val.length() == 4) {
		if (code_val.equals(verCode)) {
		    Intent i = new Intent(getApplicationContext(), PaymentInfo.class);
		    startActivity(i);
		} else {
		    entercodes.setError("Invalid Code");
		}
	    } else {
		entercodes.setError("Invalid Code");
	    }
	    break;

	case R.id.callme_btn:

	    Toast.makeText(getApplicationContext(), "Receved call....",
		    Toast.LENGTH_LONG).show();

	    break;

	default:
	    break;
	}

    }

}
