/*
 * Splash screen that plays the logo animation, then connects the shared Socket.IO socket and steps
 * through a chain of request and reply events: version check, stored-login check, user data, daily
 * status and user items. The chain ends in MainActivity or RegisterActivity. Each step registers a
 * listener for the reply event and then emits the request. That listener removes itself with off,
 * updates the status text and emits the next request. Socket callbacks are moved onto the UI
 * thread with runOnUiThread before they touch views. The static socket, currentUser and
 * mainStarted are shared across instances, and the stored user id and token are read from the
 * "winka_app" preferences.
 */
package ir.bradenex.winka.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

import androidx.appcompat.app.AppCompatActivity;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.main.MainActivity;

import app.model.AppUtils;
import app.model.CommonUtilsKt;
import app.model.Quest;
import app.model.UserInfo;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Built once per process by the static block at the end of the class; stays null if the
     * address cannot be parsed as a URI.
     */
    public static Socket socket;
    /**
     * Created by userDataListener and then filled in by dailyStatusListener and userItemsListener;
     * static, so it outlives this activity.
     */
    public static UserInfo currentUser;
    public View loadingView;
    public TextSwitcher statusText;
    public LottieAnimationView logoAnimation;
    /**
     * Set just before MainActivity starts. When a splash is created again in the same process, the
     * logo starts raised and near its end, and onResume reconnects the socket.
     */
    public static boolean mainStarted = false;
    /**
     * Guards userItemsListener so a repeated item reply cannot add the quests twice or start
     * MainActivity twice.
     */
    public boolean handled;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash);

        loadingView = findViewById(R.id.loading_view);
        statusText = findViewById(R.id.splash_status);

        // The factory builds the two TextViews the switcher alternates between; each setText swaps
        // to the other one, using the in and out animations set below.
        statusText.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new TextView(SplashActivity.this);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(getResources().getColor(R.color.splash_text));
                t.setTypeface(Typeface.MONOSPACE);
                return t;
            }
        });

        Animation in = AnimationUtils.loadAnimation(this, R.anim.splash_in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.splash_out);

        statusText.setInAnimation(in);
        statusText.setOutAnimation(out);

        statusText.setText("current Text");

        logoAnimation = findViewById(R.id.logo_animation);
        logoAnimation.playAnimation();

        if (SplashActivity.mainStarted) {
            logoAnimation.setProgress(0.9f);
            logoAnimation.setTranslationY(logoAnimation.getTranslationY() - AppUtils.dpToPx(150, getApplicationContext()));
        }
        logoAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The slide runs only on a first start, since on a restart the logo was already
                // lifted in onCreate and would otherwise move up a second 150 dp.
                if (!mainStarted) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 500, ObjectAnimator.ofFloat(logoAnimation, "translationY", logoAnimation.getTranslationY(), logoAnimation.getTranslationY() - AppUtils.dpToPx(150, getApplicationContext()))));
                    animatorSet.setDuration(500);
                    animatorSet.start();
                }

                // Connecting starts only here, after the logo finishes. The socket listeners below
                // are registered later in onCreate, so they are in place before this connect call
                // runs.
                loadingView.setVisibility(View.VISIBLE);
                statusText.setText("در حال اتصال به سرور...");
                socket.connect();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        socket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.i("Here", "disconnected...");
            }
        });
        // Timeout and error both show one of two messages, picked by whether the device reports a
        // network connection.
        socket.on("connect_timeout", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.i("Here", "EVENT_CONNECT_TIMEOUT...");
                        statusText.setText(AppUtils.isNetworkAvailable(SplashActivity.this) ? "خطا در اتصال\nتلاش مجدد برای اتصال" : "مشکل در اتصال به اینترنت");
                    }
                });
            }
        });
        socket.on("connect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // args[0] is the error the client passes; the handler assumes at least one
                // argument is present.
                Log.i("Here", args[0].toString());
                SplashActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        statusText.setText(AppUtils.isNetworkAvailable(SplashActivity.this) ? "خطا در اتصال\nتلاش مجدد برای اتصال" : "مشکل در اتصال به اینترنت");
                    }
                });
            }
        });
        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.i("Here", "Connected...");
                SplashActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        statusText.setText("اتصال برقرار شد");
                        // Removing every "connect" listener after the first connection keeps a
                        // later reconnect, such as the one from onResume, from restarting the
                        // version request chain.
                        socket.off("connect");
                        //Check updating...
                        JSONObject object = new JSONObject();
                        try {
                            // Only the app version is sent. versionListener does not read the
                            // reply; it just moves on to checkLoginState.
                            object.put("version", AppUtils.getAppVersion());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        socket.on("apiClientSendVersion", versionListener);
                        socket.emit("apiClientGetVersion", object.toString());
                    }
                });

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Disconnects only when a connection exists, so backing out before the logo ends leaves
        // the socket untouched.
        if (socket.connected()) {
            socket.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reconnects only after MainActivity has been started once; on a first start the
        // connection is left to the logo's end callback.
        if (SplashActivity.mainStarted && !socket.connected()) {
            socket.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public Emitter.Listener versionListener = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                public void run() {
                    socket.off("apiClientSendVersion");
                    checkLoginState();
                }
            });
        }
    };

    /**
     * Called from versionListener on the UI thread, where runOnUiThread runs its task immediately.
     * A missing userID reads as -1 and sends the user to registration. A stored id waits 1000 ms
     * on a Timer thread before requesting user data.
     */
    public final void checkLoginState() {
        runOnUiThread(new Runnable() {
            public void run() {
                statusText.setText("در حال دریافت اطلاعات...");
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences("winka_app", MODE_PRIVATE);
        int id = sharedPreferences.getInt("userID", -1);
        if (id == -1) {
            Intent i = new Intent(this, RegisterActivity.class);
            // The logo's current offset is passed as a float, so the next screen can place its
            // logo at the same height.
            i.putExtra("logo_position", logoAnimation.getTranslationY());
            startActivity(i);
            finish();
        } else {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the single scheduled task ends the Timer's background
                    // thread once this one run is done.
                    timer.cancel();
                    SharedPreferences sharedPreferences = getSharedPreferences("winka_app", MODE_PRIVATE);
                    int userId = sharedPreferences.getInt("userID", -1);
                    String token = sharedPreferences.getString("token", "");

                    JSONObject object = new JSONObject();
                    try {
                        object.put("user_id", userId);
                        object.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    socket.on("apiClientSendUserData", userDataListener);
                    socket.emit("apiClientGetUserData", object.toString());
                }
            }, 1000);
        }
    }

    public Emitter.Listener userDataListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Here", args[0].toString());
                    socket.off("apiClientSendUserData");
                    try {
                        // An error reply arrives as a JSONObject and user data as a JSONArray. The
                        // ClassCastException catch lets an array reply fall through to the parsing
                        // below, which stops at any other error reply.
                        JSONObject object = (JSONObject) args[0];
                        if (object.getString("status").equals("failed") && object.getString("message").equals("api token is invalid")) {
                            AppUtils.showToast(SplashActivity.this, "مشکلی در ورود شما به نرم افزار بوجود آمده، لطفا دوباره وارد شوید", Toast.LENGTH_SHORT);
                            SharedPreferences sharedPreferences;
                            sharedPreferences = getSharedPreferences("winka_app", MODE_PRIVATE);
                            // Clearing wipes every stored key, including userID and token. The
                            // next start then finds -1 and goes straight to registration.
                            sharedPreferences.edit().clear().commit();

                            Intent intent = new Intent(SplashActivity.this, RegisterActivity.class);
                            intent.putExtra("logo_position", logoAnimation.getTranslationY());
                            startActivity(intent);
                            finish();
                            return;
                        }
                    } catch (JSONException | ClassCastException e) {
                    }

                    try {
                        JSONArray array = (JSONArray) args[0];
                        // Only the first element of the reply array is read. The UserInfo
                        // arguments follow this key order: id, wallet, coin, user_name,
                        // referral_code, referrer_code, api_token, name, national_code, sheba.
                        JSONObject object = array.getJSONObject(0);
                        currentUser = new UserInfo(object.getInt("id"),

                                object.getInt("wallet"),
                                object.getInt("coin"),
                                object.getString("user_name"),

                                object.getString("referral_code"),
                                object.getString("referrer_code"),

                                object.getString("api_token"),
                                object.getString("name"),
                                object.getString("national_code"),
                                object.getString("sheba")
                        );
                    } catch (JSONException | ClassCastException e) {
                        // Another error reply, or user data that can't be read: no user to go on with.
                        e.printStackTrace();
                        return;
                    }

                    JSONObject object = new JSONObject();
                    try {
                        // The next request is authenticated with the id and token just stored in
                        // currentUser.
                        object.put("user_id", currentUser.getId());
                        object.put("token", currentUser.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    statusText.setText("در حال دریافت جوایز امروز...");
                    socket.on("apiClientSendDailyStatus", dailyStatusListener);
                    socket.emit("apiClientGetDailyStatus", object.toString());
                }
            });
        }
    };

    public Emitter.Listener dailyStatusListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Here", args[0].toString());
                    // The daily status reply is expected as a JSONObject; it is cast without the
                    // array check used for user data.
                    JSONObject obj = (JSONObject) args[0];
                    socket.off("apiClientSendDailyStatus");
                    try {
                        // The six keys are read in this order. If one is missing, the
                        // JSONException skips the remaining setters while those already called
                        // keep their values. The chain still continues below.
                        currentUser.setRank(obj.getInt("user_points"));
                        currentUser.setTickets(obj.getInt("user_total_point"));
                        currentUser.setBonus(obj.getInt("total_points"));
                        currentUser.setLevel(obj.getInt("dailyReward"));
                        currentUser.setQuestsDone(obj.getInt("invite_price"));
                        currentUser.setBonusPoints(obj.getInt("hint_price"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With org.json, getString on a JSON null returns the text "null". A user
                    // whose name is unset is therefore sent to RegisterActivity with level 2
                    // instead of on to the item request.
                    if (currentUser.getName().equals("null")) {
                        Intent intent = new Intent(SplashActivity.this, RegisterActivity.class);
                        intent.putExtra("logo_position", logoAnimation.getTranslationY());
                        intent.putExtra("level", 2);
                        startActivity(intent);
                        finish();
                    } else {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("user_id", currentUser.getId());
                            object.put("token", currentUser.getToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        statusText.setText("در حال دریافت کارت ها...");
                        socket.on("apiClientSendUserItem", userItemsListener);
                        socket.emit("apiClientGetUserItem", object.toString());
                    }
                }
            });
        }
    };

    public Emitter.Listener userItemsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (handled) {
                        return;
                    }
                    handled = true;

                    // The reply is cast straight to a JSONArray; an empty array adds no quests and
                    // still leads on to MainActivity.
                    JSONArray questsArray = (JSONArray) args[0];

                    for (int i = 0; i < questsArray.length(); i++) {
                        // Each element is parsed on its own, so one bad element is logged and
                        // skipped while the rest are still added to currentUser's quest list.
                        try {
                            JSONObject q = questsArray.getJSONObject(i);
                            Quest quest = new Quest();
                            quest.fromJson(q);
                            currentUser.getQuests().add(quest);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    socket.off("apiClientSendUserItem");

                    // Setting this before startActivity means any later splash in this process
                    // takes the restart path in onCreate and onResume.
                    SplashActivity.mainStarted = true;
                    CommonUtilsKt.logDebug("", " in splash - start MainActivity ");
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    Bundle extras = null;
                    // A "page" extra on the intent that opened the splash is forwarded to
                    // MainActivity. CLEAR_TOP is added only in that case, which closes any
                    // activities above an existing MainActivity in the task.
                    if (getIntent() != null) {
                        extras = getIntent().getExtras();
                    }
                    if (extras != null) {
                        if (extras.containsKey("page")) {
                            String page = extras.getString("page");
                            i.putExtra("page", page);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            CommonUtilsKt.logDebug("", " in splash - page : " + page);
                        }
                    }
                    startActivity(i);
                    finish();
                }
            });
        }
    };

    static {
        try {
            // Runs once when the class loads. The socket URI is the server address and port joined
            // with a colon; if it fails to parse, the error is printed and socket keeps its null
            // value.
            socket = IO.socket(AppUtils.SERVER_ADDRESS + ":" + AppUtils.SERVER_PORT);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
