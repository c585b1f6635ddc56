/*
 * Shows the current user's profile: score, tickets, invite code, and game statistics requested
 * from the server over the shared socket in SplashActivity. onCreate registers statsListener and
 * emits the stats request; the reply fills the counters, computes the win rate and animates the
 * win bar. Tapping the user name opens a bottom sheet whose save button registers usernameListener
 * and sends the new name. That listener reads the sheet's fields, so opening the sheet must set
 * them first. Other taps open the shop, the leaderboard, an invite share sheet, or a logout
 * confirmation that wipes stored preferences and restarts the process.
 */
package ir.bradenex.winka.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jakewharton.processphoenix.ProcessPhoenix;

import io.socket.emitter.Emitter;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import app.model.AppUtils;
import app.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView username,allCountView,winCountView,looseCountView,winRateView,inviteCodeView, inviteTextView;
    /**
     * winBar is the filled part, whose width is animated as a fraction of winBarTrack's width.
     */
    public LinearLayout winBar,winBarTrack;

    /**
     * These three are assigned each time the name sheet is opened and are read by
     * usernameListener.
     */
    public EditText usernameInput;
    public TextView usernameErrorView;
    public BottomSheetDialog nameDialog;


    public Emitter.Listener usernameListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Here","updateUserName: "+args[0].toString());
                    // The raw reply text is shown first, so any message not matched below stays
                    // visible as it is.
                    usernameErrorView.setText(args[0].toString());
                    JSONObject result = (JSONObject) args[0];
                    try {
                        // The two known failure messages are replaced by localized texts. On
                        // success the sheet is hidden, and both the header and currentUser take
                        // the typed name.
                        if(result.getString("message").equals("user name cannot be empty")){
                            usernameErrorView.setText("نام کاربری نباید خالی باشد.");
                        }else if(result.getString("message").equals("user name already selected")){
                            usernameErrorView.setText("نام کاربری قبلا انتخاب شده است، نام دیگری انتخاب کنید.");
                        }else if(result.getString("message").equals("user name successfully selected")){
                            nameDialog.hide();
                            username.setText(usernameInput.getText());
                            SplashActivity.currentUser.setUserName(usernameInput.getText().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The listener is removed after every reply, and the save button registers it
                    // again before each request.
                    SplashActivity.socket.off("apiClientUpdateUserName");
                }
            });
        }
    };

    public Emitter.Listener statsListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Here",args[0].toString());
                    JSONObject result = (JSONObject) args[0];
                    try {
                        allCountView.setText(AppUtils.formatNumber(Integer.toString(result.getInt("all"))));
                        winCountView.setText(AppUtils.formatNumber(Integer.toString(result.getInt("win"))));
                        looseCountView.setText(AppUtils.formatNumber(Integer.toString(result.getInt("loose"))));
                        // The win rate is wins divided by wins plus losses, in percent; the "all"
                        // count is shown but not used here. For example, win 3 and loose 1 give
                        // 0.75, then 75.0, shown as "%75.0". With no wins and no losses, 0/0 as
                        // floats is NaN and the text falls back to "%0".
                        float rate = (float) (result.getInt("win"))/(float) (result.getInt("win")+result.getInt("loose"));
                        rate*=100;
                        if(!Float.isNaN(rate)){
                            winRateView.setText(AppUtils.formatNumber("%"+String.format("%.1f",rate)));
                        }else{
                            winRateView.setText(AppUtils.formatNumber("%0"));
                        }
                        int newWidth = winBarTrack.getWidth();
                        // The target width scales the track's current width by the rate. For
                        // example, a 400 px track at 75% animates to 300 px. A NaN rate casts to 0
                        // as an int, so the bar shrinks to zero width.
                        animateWidth(winBar,(int) ((rate/100) * newWidth),2000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The listener is removed once the stats are shown; onCreate is the only place
                    // that registers it.
                    SplashActivity.socket.off("apiClientSendStat");
                }
            });
        }
    };

    /**
     * Animates from the view's measured width to the target by writing layoutParams.width on each
     * frame. In statsListener, for example, it goes from the current width to 300 px over 2000 ms.
     */
    public void animateWidth(final View view, int width, final int duration) {
        final ValueAnimator widthAnimator = ValueAnimator.ofInt(view.getMeasuredWidth(), width);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = value;
                view.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.setDuration(duration);
        widthAnimator.start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();

        setContentView(R.layout.activity_profile);
        findViewById(R.id.logout_button).setOnClickListener(this);

        String titleString = getIntent().getStringExtra("title");

        bindHeader(titleString);

        android.widget.TextView score = (android.widget.TextView) findViewById(R.id.score);
        android.widget.TextView tickets = (android.widget.TextView) findViewById(R.id.tickets);

        looseCountView = (TextView) findViewById(R.id.loose_count);
        winCountView = (TextView) findViewById(R.id.win_count);
        allCountView = (TextView) findViewById(R.id.all_count);
        winRateView = (TextView) findViewById(R.id.win_rate);
        winBar = (LinearLayout) findViewById(R.id.win_bar);
        winBarTrack = (LinearLayout) findViewById(R.id.win_bar_track);

        inviteTextView = (TextView) findViewById(R.id.invite_text_view);
        inviteCodeView = (TextView) findViewById(R.id.invite_code);

        // The score, tickets and invite reward text come from SplashActivity.currentUser.
        score.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getScore())));
        tickets.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getTickets())));
        inviteTextView.setText("با ارسال کد معرف خود به دیگران " + SplashActivity.currentUser.getInviteReward() + " سکه هدیه دریافت کنید");

        // Payload for the stats request. A JSONException is only printed, so the request may go
        // out with fewer fields.
        JSONObject object = new JSONObject();
        try {
            object.put("user_id",SplashActivity.currentUser.getUserId());
            object.put("token",SplashActivity.currentUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        username = (TextView) findViewById(R.id.username_header);
        username.setText(SplashActivity.currentUser.getUserName());

        inviteCodeView.setText(SplashActivity.currentUser.getInviteCode());

        username.setOnClickListener(this);

        findViewById(R.id.invite_layout).setOnClickListener(this);
        // The listener is attached before the emit so that the reply is not missed.
        SplashActivity.socket.on("apiClientSendStat", statsListener);
        SplashActivity.socket.emit("apiClientGetStat", object.toString());
    }

    public final void bindHeader(String title){
        android.widget.TextView titleView = (android.widget.TextView) findViewById(R.id.title_header);
        android.widget.TextView score = (android.widget.TextView) findViewById(R.id.score_header);
        android.widget.TextView rank = (android.widget.TextView) findViewById(R.id.rank_header);

        titleView.setText(title);
        score.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getScore())));
        rank.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getRank())));
        int color = getResources().getColor(R.color.purple);

        android.widget.ImageView crown = (android.widget.ImageView) findViewById(R.id.rank_crown_header);
        android.widget.ImageView coin = (android.widget.ImageView) findViewById(R.id.score_coin_header);

        // The crown and coin icons are tinted purple with SRC_ATOP, which keeps each icon's shape
        // and replaces its colours.
        crown.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        coin.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button_header_purple);
        backButton.setOnClickListener(this);
        // Taps are taken on the whole score and rank layouts, not on the text views as in
        // MyCardsActivity.
        findViewById(R.id.score_layout_header).setOnClickListener(this);
        findViewById(R.id.rank_layout_header).setOnClickListener(this);
    }

    /**
     * Opens the system chooser with a plain-text message that carries the user's invite code and a
     * link built from the user name.
     */
    public  void shareInvite(){
        String shareBody = "شما به بازی وینکا دعوت شدید"+
                "\nدر هنگام ثبت نام کد " + SplashActivity.currentUser.getInviteCode() + " رو وارد کن یا از طریق لینک زیر ثبت نام کن تا 250 سکه رایگان دریافت کنی."+
                "\nhttp://game-invite.example/invite/user/" + SplashActivity.currentUser.getUserName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "با ارسال کد معرف خود به دیگران " + SplashActivity.currentUser.getInviteReward() + " سکه هدیه دریافت کنید"));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.username_header:
                // The sheet is inflated anew on each tap, which replaces usernameInput,
                // usernameErrorView and nameDialog, so replies always update the latest sheet.
                View view = getLayoutInflater().inflate(R.layout.dialog_edit_username, null);
                usernameInput = view.findViewById(R.id.username_input);
                usernameErrorView = view.findViewById(R.id.username_error);
                android.widget.Button saveButton = view.findViewById(R.id.username_save_button);
                usernameInput.setText(SplashActivity.currentUser.getUserName());
                // Each save sends the token, the user id and the typed name, and attaches
                // usernameListener; the reply handler detaches it again.
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("token",SplashActivity.currentUser.getToken());
                            object.put("user_id",SplashActivity.currentUser.getUserId());
                            object.put("user_name",usernameInput.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SplashActivity.socket.on("apiClientUpdateUserName", usernameListener);
                        SplashActivity.socket.emit("apiClientUpdateUserName", object.toString());
                    }
                });
                nameDialog = new BottomSheetDialog(this);
                nameDialog.setContentView(view);
                nameDialog.show();
                break;
            case R.id.back_button_header_purple:
                onBackPressed();
                break;
            case R.id.score_layout_header:
                intent = new Intent(this, ShopActivity.class);
                intent.putExtra("title",getResources().getString(R.string.discount));
                startActivity(intent);
                break;
            case R.id.invite_layout:
                shareInvite();
                break;
            case R.id.rank_layout_header:
                intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title",getResources().getString(R.string.ranking));
                startActivity(intent);
                break;
            case R.id.logout_button:
                // Asks for confirmation before logout; the negative button or cancelling leaves
                // everything unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
                builder.setTitle("خروج از حساب")
                        .setMessage("آیا میخواهید از حساب خود خارج شوید")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Logout closes this task's activities and clears the "winka_app"
                                // preferences synchronously with commit. It then resets the
                                // in-memory user and the mainStarted flag, and ProcessPhoenix
                                // restarts the app process at SplashActivity.
                                ProfileActivity.this.finishAffinity();
                                SharedPreferences sharedPreferences = ProfileActivity.this.getSharedPreferences("winka_app", MODE_PRIVATE);
                                sharedPreferences.edit().clear().commit();
                                SplashActivity.currentUser = new UserInfo();
                                SplashActivity.mainStarted = false;
                                Intent intent = new Intent(ProfileActivity.this, SplashActivity.class);
                                ProcessPhoenix.triggerRebirth(ProfileActivity.this, intent);
                            }})
                        .setNegativeButton("بیخیال", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // do nothing
                            }})
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // do nothing
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with markActive in onResume.
        MainApplication.markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No socket listeners are attached on resume here. Only the connection check runs, opening
        // NetworkActivity when the socket is down.
        if(!SplashActivity.socket.connected()){
            Intent i = new Intent(this, NetworkActivity.class);
            this.startActivity(i);
            this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
        MainApplication.markActive();
    }
}
