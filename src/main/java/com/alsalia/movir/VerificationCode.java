/*
 * Checks an SMS verification code and, on success, logs the customer in. The expected code, user
 * id and phone arrive as intent extras, and the typed code is compared locally. Only a match
 * triggers LoginAfterVerification, which posts to verifycustomer through Utils and hands the
 * stored Response to LoginAfter. LoginAfter builds the session, registers for GCM and opens
 * Slide_Screen_img_icon in a cleared task. Resend runs LoginOperation, which posts the phone to
 * customerLogin and replaces user_id and verificationcode with the new values. Each request writes
 * its reply into a field on a background thread, and the matching onPostExecute reads it on the
 * main thread.
 */
package com.alsalia.movir;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dallario.SessionManager;
import com.dallario.Utils;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCode extends Activity implements View.OnClickListener {

    private Button btn_verify, btn_resend;
    private TextView txt_verificationOtp;
    private EditText ed_verification;
    /**
     * user_id and verificationcode start from intent extras and are overwritten by a successful
     * resend. ent_verification holds the last typed code and is what gets sent to the server.
     */
    String user_id, verificationcode, ent_verification, phone;
    /**
     * Raw reply of verifycustomer, written in LoginAfterVerification.doInBackground and parsed by
     * LoginAfter.
     */
    String Response;
    /**
     * Raw reply of customerLogin. It is reset to null at the start of each Login() call, so a
     * failed request leaves null behind.
     */
    String Response_code;
    SessionManager session;
    Controller aController;
    /**
     * Pending server-registration task from gcmRegister. It is nulled when it completes, so
     * onDestroy cancels only a task that is still running.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    ArrayList<String> ContactList = new ArrayList<String>();
    ArrayList<String> MyContactList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Above Gingerbread, lets this thread do any operation without StrictMode raising a
        // violation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.verification_screen);
        findView();
    }

    private void findView() {
        user_id = getIntent().getStringExtra("userid");
        verificationcode = getIntent().getStringExtra("verificationcode");
        phone = getIntent().getStringExtra("phone");
        // Session Manager
        session = new SessionManager(getApplicationContext());
        txt_verificationOtp = (TextView) findViewById(R.id.txt_verificationOtp);
        ed_verification = (EditText) findViewById(R.id.ed_verification);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_resend = (Button) findViewById(R.id.btn_resend);

        btn_verify.setOnClickListener(this);
        btn_resend.setOnClickListener(this);
        ed_verification.setSelected(false);
        ed_verification.setFocusableInTouchMode(true);
        Typeface tfregular = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/robotolighttt.ttf");
        ed_verification.setTypeface(tfregular);
        Typeface tfbtn = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/robotolight.ttf");
        btn_verify.setTypeface(tfbtn);
        String Msg = getString(R.string.verification_otp_message);
        // Appends the phone extra to the prompt text; a missing extra shows as the word null.
        txt_verificationOtp.setText(Msg + " " + phone);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.loginform, menu);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:

                // Get the date today using Calendar object.
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());
                ent_verification = ed_verification.getText().toString();
                // Compares against the current verificationcode, which a successful resend may
                // have replaced. If that field is null, equals returns false and the error is
                // shown.
                if (!(ent_verification.equals(verificationcode))) {
                    ed_verification.setError("Invalid Verification Code");
                } else {
                    if (Utils.isNetworkAvailable(this, true)) {
                        // The request is sent only when Utils reports a network; otherwise this
                        // branch starts nothing.
                        new LoginAfterVerification().execute();
                    }
                }
                break;
            case R.id.btn_resend:
                // Resend runs without a network check. A failed request ends in the not-connected
                // toast from LoginOperation.onPostExecute.
                new LoginOperation().execute();
                break;
        }

    }

    private class LoginAfterVerification extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The progress dialog stays up until onPostExecute dismisses it, whatever the outcome.
            Utils.Pdialog(VerificationCode.this);
        }

        @Override
        protected Void doInBackground(String... urls) {
            HashMap<String, String> hashValue = new HashMap<String, String>();
            hashValue.put(Utils.key_userid, user_id);
            // Sends the typed code, which at this point equals verificationcode. The other three
            // values are the same for every request.
            hashValue.put("verificationcode", ent_verification);
            hashValue.put("ent_dev_id", "1");
            hashValue.put("ent_push_token", "1");
            hashValue.put("ent_device_type", "2");

            // Runs on the worker thread. The reply is kept in the Response field rather than
            // returned, so onPostExecute reads it from there.
            Response = Utils
                    .SendUrlGetResponsePost(VerificationCode.this,
                            "verifycustomer", hashValue);
            Log.e("Response", ":-" + (Response == null ? "none" : "received"));

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            Utils.Pdialog_dismiss();
            // Parsing happens on the main thread because LoginAfter shows toasts and starts
            // activities.
            LoginAfter();
        }

    }

    private void Login() {
        try {

            Response_code = null;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            nameValuePairs.add(new BasicNameValuePair("phone", phone));
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 10000;
            // Both timeouts are 10 seconds: one for opening the connection and one for waiting on
            // data.
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            String url = Utils.link + "customerLogin";
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // BasicResponseHandler returns the body as a string. For statuses of 300 or above it
            // throws HttpResponseException, a ClientProtocolException, so a non-success reply
            // leaves Response_code null.
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            Response_code = httpclient.execute(httppost, responseHandler);
            Log.e("Reponse....", "Reponse:-" + (Response_code == null ? "none" : "received"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class LoginOperation extends AsyncTask<String, Void, Void> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            Utils.Pdialog(VerificationCode.this);

        }

        @Override
        protected Void doInBackground(String... urls) {
            Login();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Utils.Pdialog_dismiss();
            try {
                // A null Response_code makes this constructor throw, and the catch blocks turn
                // that into the not-connected toast.
                JSONObject Jobj_User = new JSONObject(Response_code);
                // customerLogin nests the new user id and code under data, unlike the
                // verifycustomer reply, which LoginAfter reads at top level. errFlag 0 means
                // success; any other value shows the wrong-phone toast and keeps the old code.
                if (Jobj_User.getString("errFlag").equals("0")) {

                    JSONObject jsonData = Jobj_User.getJSONObject("data");
                    user_id = jsonData.getString("userid");
                    verificationcode = jsonData.getString("verificationcode");

                } else {
                    Utils.ShowTost(getApplicationContext(), "Incorrect phone no");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
            } catch (Exception e) {
                e.printStackTrace();
                Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
            }
        }
    }

    private void LoginAfter() {
        try {
            // Expects errFlag, userid, email, token, phone, username, profilePic and apiKey at top
            // level. getString throws JSONException if any key is absent, which lands in the
            // not-connected toast.
            JSONObject Jobj_User = new JSONObject(Response);
            if (Jobj_User.getString("errFlag").equals("0")) {
                String user_id = Jobj_User.getString("userid");
                String email = Jobj_User.getString("email");
                String token = Jobj_User.getString("token");
                String mob_no = Jobj_User.getString("phone");
                String full_name = Jobj_User.getString("username");
                String profilePic = Jobj_User.getString("profilePic");
                String apiKey = Jobj_User.getString("apiKey");
                // The session is saved before gcmRegister runs. An exception from gcmRegister
                // therefore reaches the catch below with the session already stored and without
                // starting the next screen.
                session.createLoginSession("en", email, "", user_id,
                        token, mob_no, full_name, profilePic, apiKey);

                // GCM register
                gcmRegister();

                Toast.makeText(getApplicationContext(),
                        "Login Successfully...", Toast.LENGTH_LONG).show();
                Intent i = new Intent(getApplicationContext(),
                        Slide_Screen_img_icon.class);
                // NEW_TASK with CLEAR_TASK removes every earlier activity from the task, so back
                // from the next screen cannot return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                // On a server-side failure the server's errMsg is shown and the user stays on this
                // screen.
                Utils.ShowTost(getApplicationContext(), Jobj_User.getString("errMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.ShowTost(getApplicationContext(), getString(R.string.intertnet_not_connected));
        }
    }

    private void gcmRegister() {

        // Get Global Controller Class object
        aController = (Controller) getApplicationContext();
        // Check if Internet Connection present
        if (!aController.isConnectingToInternet()) {

            // Internet Connection is not present
            aController
                    .showAlertDialog(
                            VerificationCode.this,
                            "Internet Connection Error",
                            "Please connect to Internet connection",
                            false);
        } else {

            // - Make sure the device has the proper dependencies.
            try {
                // Failures of the device check are printed and ignored. checkManifest below is not
                // wrapped and can throw into LoginAfter's catch.
                GCMRegistrar.checkDevice(this);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Make sure the manifest is properly set - like all the
            // permissions have been set
            GCMRegistrar.checkManifest(this);

            // Register Receiver to receive message
            registerReceiver(mHandleMessageReceiver, new IntentFilter(
                    Config.DISPLAY_MESSAGE_ACTION));

            // Get GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(this);

            // An empty id means the device is not yet registered with GCM. register() then starts
            // registration asynchronously, and its result is not available in this method.
            Log.i("regId", regId);

            // Check if regid already presents
            if (regId.equals("")) {
                // Register with GCM
                GCMRegistrar.register(getApplicationContext(), Config.GOOGLE_SENDER_ID);

            } else {
                // Device is already registered on GCM Server
                if (!GCMRegistrar.isRegisteredOnServer(this)) {

                    // Captured so the background task below can pass this activity to
                    // aController.register off the main thread.
                    final Context context = this;

                    // Register on our server, not in the UI thread.
                    // The task is cancelled in onDestroy().
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Register on our server
                            aController.register(context, "", regId);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Clearing the field marks the task finished, so onDestroy has nothing
                            // to cancel.
                            mRegisterTask = null;
                        }

                    };
                    mRegisterTask.execute(null, null, null);
                }
            }
        }

    }

    // Broadcast receiver for incoming GCM messages
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        // Reads nothing from the intent; it only acquires and then immediately releases a wake
        // lock through the Controller. aController is assigned before this receiver is registered,
        // so it is non-null here.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Waking up mobile if it is sleeping
            aController.acquireWakeLock(getApplicationContext());

            // Releasing wake lock
            aController.releaseWakeLock();
        }
    };

    @Override
    protected void onDestroy() {
        // Interrupts a server registration that is still running.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        // The receiver is registered only when gcmRegister reaches its connected branch, so
        // unregistering can throw IllegalArgumentException. The try catches it, though
        // GCMRegistrar.onDestroy is then skipped.
        try {
            // Unregister Broadcast Receiver
            unregisterReceiver(mHandleMessageReceiver);

            // Clear internal resources.
            GCMRegistrar.onDestroy(getApplicationContext());

        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }
}
