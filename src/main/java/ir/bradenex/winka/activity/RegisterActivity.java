/*
 * Drives sign-in over the shared socket connection held in SplashActivity. The user enters a phone
 * number, types a one-time code against a countdown, and a new user also picks a user name and an
 * optional referrer code. Each step registers a listener on the socket just before emitting its
 * request, and the listener removes itself with off when the reply arrives, then switches which of
 * the phone, verify and name layouts is visible. A successful login stores the id and token in the
 * winka_app preferences and builds SplashActivity.currentUser. Daily status and the user's items
 * are then fetched in sequence before MainActivity starts and this screen finishes.
 */
package ir.bradenex.winka.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import io.socket.emitter.Emitter;

import app.model.AppUtils;
import app.model.Quest;
import app.model.UserInfo;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.main.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Builds the five socket listeners once as fields, so the same objects are handed out each
     * time. None of them touches a view until its event fires, and each is registered only from a
     * button click or from another listener here, both of which follow onCreate binding the
     * layouts.
     */
    public RegisterActivity() {

        this.verifyCodeSentListener = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                // Socket callbacks arrive off the main thread, so each listener posts its work
                // with runOnUiThread before touching views.
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the handler first makes it one-shot; the next code request
                        // registers it again.
                        SplashActivity.socket.off("apiClientVerifyCodeSent");
                        // Resetting secondsLeft restarts the visible countdown from the full
                        // timeout each time a code is sent.
                        RegisterActivity.this.secondsLeft = RegisterActivity.this.timeoutSeconds;
                        progressBar.setVisibility(View.GONE);

                        verifyLayout.setVisibility(View.VISIBLE);
                        // Total length is timeoutSeconds in milliseconds with a tick every second;
                        // the default 120 gives 120000 ms.
                        countDownTimer = new CountDownTimer(RegisterActivity.this.timeoutSeconds*1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished)
                            {
                                // The pre-decrement shows one second less on each tick, e.g. 120
                                // becomes 119 and is shown as "01:59".
                                RegisterActivity.this.timerText.setText( formatTime(--RegisterActivity.this.secondsLeft) );
                            }

                            @Override
                            public void onFinish() {
                                timerText.setText("\u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f \u06a9\u062f");
                                // Tapping the label after time runs out returns to the phone step,
                                // so a new code can be requested with the request button.
                                timerText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        phoneLayout.setVisibility(View.VISIBLE);
                                        verifyLayout.setVisibility(View.GONE);

                                        // The listener removes itself, so the label stops acting
                                        // as a link until another timer finishes.
                                        timerText.setOnClickListener(null);
                                    }

                                });
                            }
                        }.start();
                    }
                });
            }
        };

        this.finalLoginListener = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {

                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the response carries the api token, so only the status is logged
                        Log.i("Here", "finalLogin: " + ((JSONObject) args[0]).optString("status"));
                        // Unregistered before parsing, so the event stays one-shot even if a
                        // JSONException is thrown below.
                        SplashActivity.socket.off("apiClientFinalLoginResponse");
                        JSONObject response = (JSONObject) args[0];
                        try {
                            // Any status other than "ok" brings back the code entry step so the
                            // user can try again.
                            if (response.getString("status").equals("ok")) {
                                // Only the first element of the message array is read, and every
                                // field of the user record is taken from it.
                                JSONArray msg = response.getJSONArray("message");
                                SharedPreferences preferences = getSharedPreferences("winka_app", MODE_PRIVATE);
                                SharedPreferences.Editor edit = preferences.edit();

                                edit.putInt("userID", msg.getJSONObject(0).getInt("id"));
                                edit.putString("token", msg.getJSONObject(0).getString("api_token"));

                                // commit writes synchronously, so the id and token are stored
                                // before the next request goes out.
                                edit.commit();

                                // The text "null" is treated as no referrer. A real referrer code
                                // is filled into the name step's field and locked.
                                if (!msg.getJSONObject(0).getString("referrer_code").equals("null")) {
                                    EditText refer = (EditText) findViewById(R.id.etReffererCode);

                                    refer.setText(msg.getJSONObject(0).getString("referrer_code"));
                                    refer.setEnabled(false);
                                }

                                // Later requests in this flow read their user_id and token from
                                // this shared user object.
                                SplashActivity.currentUser = new UserInfo(
                                        msg.getJSONObject(0).getInt("id"),
                                        msg.getJSONObject(0).getInt("wallet"),
                                        msg.getJSONObject(0).getInt("coin"),
                                        msg.getJSONObject(0).getString("user_name"),
                                        msg.getJSONObject(0).getString("referral_code"),
                                        msg.getJSONObject(0).getString("referrer_code"),
                                        msg.getJSONObject(0).getString("api_token"),
                                        msg.getJSONObject(0).getString("name"),
                                        msg.getJSONObject(0).getString("national_code"),
                                        msg.getJSONObject(0).getString("sheba")
                                );

                                // A name other than "null" means the account is already set up, so
                                // the flow goes straight to daily status; otherwise the name step
                                // is shown.
                                if (!SplashActivity.currentUser.getName().equals("null")) {
                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("user_id", SplashActivity.currentUser.getId());
                                        data.put("token", SplashActivity.currentUser.getToken());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The handler is attached before emitting so that a quick
                                    // reply is not missed.
                                    SplashActivity.socket.on("apiClientSendDailyStatus", getDailyStatusListener(RegisterActivity.this));

                                    SplashActivity.socket.emit("apiClientGetDailyStatus", data.toString());
                                } else {
                                    // show name selection
                                    nameLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                verifyLayout.setVisibility(View.VISIBLE);
                            }

                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        this.dailyStatusListener = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Here", args[0].toString());
                        JSONObject response = (JSONObject) args[0];

                        // Unregistered first, so the handler fires once per request.
                        SplashActivity.socket.off("apiClientSendDailyStatus");
                        // All six setters share one try, so a missing key skips the setters after
                        // it, yet the item request below still runs.
                        try {
                            SplashActivity.currentUser.setUserPoints(response.getInt("user_points"));
                            SplashActivity.currentUser.setUserTotalPoint(response.getInt("user_total_point"));
                            SplashActivity.currentUser.setTotalPoints(response.getInt("total_points"));
                            SplashActivity.currentUser.setDailyReward(response.getInt("dailyReward"));
                            SplashActivity.currentUser.setInvitePrice(response.getInt("invite_price"));
                            SplashActivity.currentUser.setHintPrice(response.getInt("hint_price"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONObject data = new JSONObject();
                        try {
                            data.put("user_id", SplashActivity.currentUser.getId());
                            data.put("token", SplashActivity.currentUser.getToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The item reply is the last step; its handler opens the main screen.
                        SplashActivity.socket.on("apiClientSendUserItem", getUserItemListener(RegisterActivity.this));

                        SplashActivity.socket.emit("apiClientGetUserItem", data.toString());
                    }
                });
            }
        };

        this.userItemListener = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is a JSON array with one entry per item.
                        JSONArray response = (JSONArray) args[0];

                        for(int i = 0; i < response.length(); i++)
                        {
                            JSONObject object = null;
                            // Each element has its own try, so a malformed entry is skipped and
                            // the rest are still added.
                            try {
                                object = response.getJSONObject(i);

                                // Items are appended to the list held by currentUser, so entries
                                // already in it are kept.
                                List<Quest> items = SplashActivity.currentUser.getItems();
                                Quest quest = new Quest();
                                quest.fromJson(object);
                                items.add(quest);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        SplashActivity.socket.off("apiClientSendUserItem");
                        // The flag is set in shared SplashActivity state just before MainActivity
                        // replaces this screen.
                        SplashActivity.mainStarted = true;
                        Intent mainIntent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        RegisterActivity.this.finish();
                    }
                });
            }
        };

        this.finalLogin2Listener = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView nameError = (TextView) findViewById(R.id.tvUserNameError);
                        TextView rcodeError = (TextView) findViewById(R.id.tvReffererCodeError);

                        // Both error labels are cleared first so that a message from an earlier
                        // attempt does not stay on screen.
                        nameError.setText("");
                        rcodeError.setText("");

                        JSONObject response = (JSONObject) args[0];

                        try {
                            if (response.getString("status").equals("ok")) {

                                EditText userNameInput = (EditText) findViewById(R.id.etUserName);

                                // The chosen name comes from the input field, not from the
                                // response.
                                SplashActivity.currentUser.setUserName(userNameInput.getText().toString());

                                // Only this exact success message adds invitePrice to coin, e.g.
                                // 50 coins with a price of 10 becomes 60.
                                if (response.getString("message").equals("user name successfully selected & reward added to both refferal and refferer user")) {
                                    SplashActivity.currentUser.setCoin(SplashActivity.currentUser.getCoin() + SplashActivity.currentUser.getInvitePrice());
                                }

                                JSONObject data = new JSONObject();
                                try {
                                    data.put("user_id", SplashActivity.currentUser.getId());
                                    data.put("token", SplashActivity.currentUser.getToken());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Once the name is accepted, the flow joins the same daily status
                                // and item requests that returning users go through.
                                SplashActivity.socket.on("apiClientSendDailyStatus", getDailyStatusListener(RegisterActivity.this));

                                SplashActivity.socket.emit("apiClientGetDailyStatus", data.toString());
                            } else {
                                // Three known failure messages each set one field's error text.
                                // Any other message shows no error, but the name step still
                                // reopens.
                                if (response.getString("message").equals("user name cannot be empty")) {
                                    nameError.setText("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0646\u0628\u0627\u06cc\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f.");
                                } else if(response.getString("message").equals("user name had already taken")) {
                                    nameError.setText("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0642\u0628\u0644\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0627\u0633\u062a\u060c \u0646\u0627\u0645 \u062f\u06cc\u06af\u0631\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
                                } else if(response.getString("message").equals("referrer code is invalid")) {
                                    rcodeError.setText("\u06a9\u062f \u0645\u0639\u0631\u0641 \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.");
                                }

                                nameLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Removed after either branch, and also after a caught JSONException, so
                        // each submit gets one handled reply.
                        SplashActivity.socket.off("apiClientFinalLogin2");
                    }
                });
            }
        };
    }

    /**
     * Length of the code countdown in seconds. It is read when the timer is built and when
     * secondsLeft is reset.
     */
    public int timeoutSeconds = 120;

    /**
     * Seconds currently shown on the timer label, lowered by one on each tick.
     */
    public int secondsLeft;
    public LinearLayout phoneLayout;
    public LinearLayout verifyLayout;
    public LinearLayout nameLayout;

    public ProgressBar progressBar;
    public TextView timerText;
    /**
     * Kept so that onDestroy can cancel it.
     */
    public CountDownTimer countDownTimer;

    public Emitter.Listener verifyCodeSentListener;
    public Emitter.Listener finalLoginListener;
    public Emitter.Listener finalLogin2Listener;
    public Emitter.Listener dailyStatusListener;
    public Emitter.Listener userItemListener;

    // formats a number of seconds as mm:ss
    public static String formatTime(int seconds) {
        // Whole hours are dropped before splitting into minutes and seconds, e.g. 3725 leaves 125,
        // giving min 2 and sec 5, shown as "02:05".
        int min = ((seconds - (seconds / 3600) * 3600) / 60);
        int sec = seconds - (seconds / 3600) * 3600 - (min * 60);

        String minText = "";
        // Each part is padded to two digits, so 120 gives "02:00" and 5 gives "00:05".
        if (min < 10)
            minText += "0";
        minText += min + ":";

        if (sec < 10)
            minText += "0";
        minText += sec;

        return minText;
    }

    public final boolean isValidPhone(String phone) {
        // matches needs the whole string to fit: 11 digits starting with 09. For example
        // "09123456789" passes, while "9123456789" and "+989123456789" fail.
        return phone.matches("^09\\d{9}$");
    }

    public final void showMessageDialog() {
        // Inflated without a parent because the bottom sheet supplies the container.
        final View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(RegisterActivity.this);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The shared socket is disconnected when the user backs out of this screen, after the
        // default back handling has run.
        if(SplashActivity.socket.connected())
            SplashActivity.socket.disconnect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_authentication);

        final Intent intent = getIntent();
        // level defaults to -1, and only the value 2 changes the starting step.
        int level = intent.getIntExtra("level", -1);
        float logoY = intent.getFloatExtra("logo_position", 0f);

        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.logo_animation);
        animationView.playAnimation();
        // Setting progress to 1 puts the logo animation on its last frame.
        animationView.setProgress(1f);

        // The logo is moved by the logo_position extra, or by 0 when it is absent.
        animationView.setTranslationY( logoY );

        phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
        verifyLayout = (LinearLayout) findViewById(R.id.verifyLayout);
        nameLayout = (LinearLayout) findViewById(R.id.nameLayout);

        timerText = (TextView) findViewById(R.id.tvTime);
        // The starting text matches the 120-second default before any timer has run.
        timerText.setText(AppUtils.localize("02:00"));

        // Level 2 skips the phone and code steps and opens the name step directly. This path reads
        // SplashActivity.currentUser, so the user must already be set.
        if (level == 2) {
            phoneLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);

            if (!SplashActivity.currentUser.getReferrerCode().equals("null")) {
                EditText refer = (EditText) findViewById(R.id.etReffererCode);


                refer.setText(SplashActivity.currentUser.getReferrerCode());
                refer.setEnabled(false);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.registerProgress);

        TextView tvChangePhoneNum1 = (TextView) findViewById(R.id.tvChangePhoneNum1);
        TextView tvChangePhoneNum2 = (TextView) findViewById(R.id.tvChangePhoneNum2);

        // Both change-number links open the same bottom sheet.
        tvChangePhoneNum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog();
            }
        });

        tvChangePhoneNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog();
            }
        });

        final EditText phoneInput = (EditText) findViewById(R.id.etPhoneNum);
        Button requestButton = (Button) findViewById(R.id.btnReqCode);
        Button verifyButton = (Button) findViewById(R.id.btnVerifyCode);
        Button userNameButton = (Button) findViewById(R.id.btnRegUserName);
        final EditText codeInput = (EditText) findViewById(R.id.etCode);
        final EditText userName = (EditText) findViewById(R.id.etUserName);
        final EditText referrerCode = (EditText) findViewById(R.id.etReffererCode);

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the value sent both read the input through AppUtils.normalize.
                if (RegisterActivity.this.isValidPhone(AppUtils.normalize(phoneInput.getText().toString()))) {
                    phoneInput.setError(null);

                    JSONObject data = new JSONObject();

                    try {
                        data.put("mobile", AppUtils.normalize(phoneInput.getText().toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The handler is attached before apiClientLogin is emitted so that its reply
                    // cannot arrive unhandled.
                    SplashActivity.socket.on("apiClientVerifyCodeSent", getVerifyCodeListener(RegisterActivity.this));

                    SplashActivity.socket.emit("apiClientLogin", data.toString());

                    // The spinner replaces the phone step until the code-sent reply brings in the
                    // verify step.
                    phoneLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    phoneInput.setError("\u0641\u0631\u0645\u062a \u0634\u0645\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a");
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent together with the number still in the phone field, and both are
                // normalized the same way as in the request step.
                JSONObject data = new JSONObject();

                try {
                    data.put("mobile", AppUtils.normalize(phoneInput.getText().toString()));
                    data.put("verify", AppUtils.normalize(codeInput.getText().toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The final login reply either finishes the flow or leads to the name step.
                SplashActivity.socket.on("apiClientFinalLoginResponse", getFinalLoginListener(RegisterActivity.this));

                SplashActivity.socket.emit("apiClientFinalLogin", data.toString());

                verifyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        userNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();
                try {
                    // The name request is authenticated with the token and id held on currentUser.
                    data.put("token", SplashActivity.currentUser.getToken());
                    data.put("user_id", SplashActivity.currentUser.getId());
                    // The referrer code is sent as typed; it may be the locked value filled in
                    // from the server.
                    data.put("referrer_code", referrerCode.getText().toString());
                    data.put("user_name", userName.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Here the same event name is used for both the listener and the emit.
                SplashActivity.socket.on("apiClientFinalLogin2", getFinalLogin2Listener(RegisterActivity.this));

                SplashActivity.socket.emit("apiClientFinalLogin2", data.toString());

                // The spinner stays until the reply, which either continues the flow or reopens
                // this step with an error.
                nameLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Static pass-through to showMessageDialog on the given activity.
     */
    public static void showDialogFromClick(RegisterActivity activity) {
        activity.showMessageDialog();
    }

    /**
     * Static pass-through to isValidPhone, with the same 09 plus nine digits rule.
     */
    public static boolean validatePhone(RegisterActivity activity, String phone) {
        return activity.isValidPhone(phone);
    }

    /**
     * Each getter returns the listener field built in the constructor, so it returns the same
     * object on each call.
     */
    public static Emitter.Listener getVerifyCodeListener(RegisterActivity activity) {
        return activity.verifyCodeSentListener;
    }

    public static Emitter.Listener getFinalLoginListener(RegisterActivity activity) {
        return activity.finalLoginListener;
    }

    public static Emitter.Listener getFinalLogin2Listener(RegisterActivity activity) {
        return activity.finalLogin2Listener;
    }

    public static int getTimeoutSeconds(RegisterActivity activity) {
        return activity.timeoutSeconds;
    }

    public static Emitter.Listener getDailyStatusListener(RegisterActivity activity) {
        return activity.dailyStatusListener;
    }

    public static Emitter.Listener getUserItemListener(RegisterActivity activity) {
        return activity.userItemListener;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops ticks from writing to timerText after the screen is gone. The timer is
        // null when no code was ever sent.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with markActive in onResume, so the application is told each time this screen
        // leaves the foreground.
        MainApplication.markInactive();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // When connected() returns false, NetworkActivity is opened. markActive still runs in both cases.
        if(!SplashActivity.socket.connected())
        {
            Intent i = new Intent(this, NetworkActivity.class);
            startActivity(i);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }

        MainApplication.markActive();
    }
}
