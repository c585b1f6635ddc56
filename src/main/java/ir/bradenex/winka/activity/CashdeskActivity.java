/*
 * Shows the prize pool screen from the data held in SplashActivity.currentUser. onCreate logs a
 * view event and fills the shared header through showHeader. It then computes and shows the pool,
 * the total points, the user's points, the value of one point and the user's expected share.
 * Clicks on the header views and the info button all go to the one onClick, which goes back, opens
 * the shop or leaderboard with a "title" extra, or shows an info sheet. onResume checks the shared
 * SplashActivity.socket and opens the network screen when it is not connected.
 */
package ir.bradenex.winka.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import app.model.AppUtils;
import app.widget.TutorialHelper;

import java.text.DecimalFormat;

public class CashdeskActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These views are set only in onCreate and written once there, so they show currentUser's
     * values as they were when the screen was created.
     */
    public TextView totalView;
    public TextView countView;
    public TextView profitView;
    public TextView scoreView;
    public TextView rateView;
    public ImageButton infoButton;


    /**
     * Must run after setContentView, since every view is looked up in the inflated layout. Coins
     * go into header_score and score into header_rate. Both icons get the same green tint, and
     * back, shop and leaderboard all report to this activity's onClick.
     */
    public final void showHeader(String title) {
        TextView header_title = findViewById(R.id.header_title);
        TextView header_score = findViewById(R.id.header_score);
        TextView header_rate = findViewById(R.id.header_rate);
        LinearLayout header_shop = findViewById(R.id.header_shop);
        LinearLayout header_leaderboard = findViewById(R.id.header_leaderboard);
        header_title.setText(title);
        header_score.setText(AppUtils.localizeDigits(Integer.toString(SplashActivity.currentUser.getCoins())));
        header_rate.setText(AppUtils.localizeDigits(Integer.toString(SplashActivity.currentUser.getScore())));
        int color = this.getResources().getColor(R.color.text_green);
        ImageView scoreIcon = findViewById(R.id.header_score_icon);
        ImageView rateIcon = findViewById(R.id.header_rate_icon);
        scoreIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        rateIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ImageButton header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(this);
        header_shop.setOnClickListener(this);
        header_leaderboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Switching on the view id lets one listener serve the header views and the info button;
        // an id with no case is ignored.
        switch (v.getId()) {
            case R.id.header_back:
                onBackPressed();
                break;
            case R.id.header_shop:
                intent = new Intent(this, ShopActivity.class);
                // The target screen reads this extra as its header title, as LeaderboardActivity
                // does in its onCreate.
                intent.putExtra("title", getResources().getString(R.string.shop));
                startActivity(intent);
                break;
            case R.id.header_leaderboard:
                intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title", getResources().getString(R.string.leaderboard));
                startActivity(intent);
                break;
            case R.id.cash_info_btn:
                LayoutInflater inflater = getLayoutInflater();
                // Inflated with no parent and set as the sheet's content; a new sheet is built on
                // each tap.
                View dialogLayout = inflater.inflate(R.layout.dialog_cashdesk_info,null);
                BottomSheetDialog messageDialog = new BottomSheetDialog(this);
                messageDialog.setContentView(dialogLayout);
                messageDialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a theme that supplies an action bar, since a null return here would throw; the
        // screen uses its own header instead.
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_cashdesk);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "page");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "cash_desk");
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, SplashActivity.currentUser.getId());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // The title is fixed here rather than read from a "title" extra, as the other screens do.
        showHeader("صندوق جوایز");
        // Groups digits by thousands and shows no decimals, so 7500 becomes 7,500 before its
        // digits are localized.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        totalView = findViewById(R.id.total_cash);
        countView = findViewById(R.id.total);
        profitView = findViewById(R.id.expected_cash);
        scoreView = findViewById(R.id.total_score);
        rateView = findViewById(R.id.expected_rate);
        infoButton = findViewById(R.id.cash_info_btn);
        // Without any shares in total there is no share value to divide by
        if (SplashActivity.currentUser.getTotalScore() != 0) {
            // The pool times the user's points of the day, over the total. For example, a pool of
            // 1,000,000, a total of 400 and 3 points show 7,500. The multiplication comes first.
            rateView.setText(AppUtils.localizeDigits(formatter.format((long) SplashActivity.currentUser.getPrizePool() * SplashActivity.currentUser.getUserPoints() / SplashActivity.currentUser.getTotalScore())));
            // Value of one point, which is the pool over the total: 1,000,000 over 400 shows 2,500
            // followed by the currency label.
            profitView.setText((AppUtils.localizeDigits(formatter.format(SplashActivity.currentUser.getPrizePool() / SplashActivity.currentUser.getTotalScore())) + " " + "تومان"));
        } else {
            // With no points in total, the user's share shows as zero and the value of one point
            // shows as the whole pool.
            rateView.setText(AppUtils.localizeDigits("0"));
            profitView.setText((AppUtils.localizeDigits(formatter.format(SplashActivity.currentUser.getPrizePool()))) + " " + "تومان");
        }
        totalView.setText((AppUtils.localizeDigits(formatter.format(SplashActivity.currentUser.getPrizePool()))) + " " + "تومان");
        // The count view shows everyone's points together and the score view only this user's
        // points, both formatted like the amounts.
        countView.setText(AppUtils.localizeDigits(formatter.format(SplashActivity.currentUser.getTotalScore())));
        scoreView.setText(AppUtils.localizeDigits(formatter.format(SplashActivity.currentUser.getUserPoints())));
        infoButton.setOnClickListener(this);
        // Called after the info button has its listener, and points the tutorial at that button
        // under the key cash_info_btn.
        TutorialHelper.showTutorial(this, infoButton, "اطلاعات بیشتر", "برای اطلاعات بیشتر در مورد\nمحاسبه جوایز رو این دکمه بزنید", "cash_info_btn");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with markActive in onResume, so the application is told about each pause and
        // resume of this screen.
        MainApplication.markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication.markActive();
        // When the socket.connected() check fails, the network screen opens with a slide animation.
        if (!SplashActivity.socket.connected()) {
            Intent intent = new Intent(this,NetworkActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }
}
