package com.alsalia.movir;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.dallario.SessionManager;
import com.dallario.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.Backend;

/** Starts the backend stand-in for each test and runs the app's AsyncTasks inline. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Backend backend;
	protected Context app;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		Utils.link = backend.link();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs what the screens posted to the main thread. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts a call to the backend stand-in, as the app does: pairs of key and value. */
	protected JSONObject post(String call, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder("lang=en");
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(backend.link() + call).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(reply);
		}
		return new JSONObject(reply.toString("UTF-8"));
	}

	/** Signs a phone in on the backend and keeps the session as VerificationCode does; returns {userid, token, code}. */
	protected String[] signIn(String phone) throws Exception {
		JSONObject login = post("customerLogin", "phone", phone).getJSONObject("data");
		JSONObject user = post("verifycustomer", "userid", login.getString("userid"), "verificationcode",
				login.getString("verificationcode"), "ent_dev_id", "1", "ent_push_token", "1", "ent_device_type", "2");
		new SessionManager(app).createLoginSession("en", user.getString("email"), "", user.getString("userid"),
				user.getString("token"), user.getString("phone"), user.getString("username"),
				user.getString("profilePic"), user.getString("apiKey"));
		return new String[] { user.getString("userid"), user.getString("token"), login.getString("verificationcode") };
	}
}
