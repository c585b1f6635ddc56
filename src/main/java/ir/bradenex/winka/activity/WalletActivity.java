/*
 * Shows the user's wallet balance and transaction list, and lets the user submit a cash-out
 * request from a bottom sheet, all over the shared SplashActivity.socket. onCreate draws the
 * balance from SplashActivity.currentUser, requests the transactions and listens for item
 * approvals. An approval triggers a daily-status request whose reply updates currentUser and
 * redraws the balance and header. A cash request accepted with status "ok" lowers the stored
 * balance by pendingCashAmount and reloads the transactions. Each reply listener takes every
 * listener for its event off once it is handled, so every request registers its listener just
 * before emitting.
 */
package ir.bradenex.winka.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import io.socket.emitter.Emitter;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import app.model.AppUtils;
import app.model.Choice;
import app.ui.adapter.TransactionAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView transactionsRecycler;
    public List<Choice> transactions = new ArrayList<>();
    public TransactionAdapter transactionsAdapter;
    public BottomSheetDialog cashRequestDialog;
    public View cashRequestButton;
    /**
     * Set each time the cash dialog is built and used by that dialog's submit handler to show
     * validation messages.
     */
    public TextView nameError, nationalCodeError, shebaError, amountError;

    /**
     * Holds the amount of the last submitted request from submit until the reply. For example, a
     * balance of 200000 and an accepted request of 60000 leave 140000.
     */
    public int pendingCashAmount = 0;

    /**
     * The notification's arguments are ignored; it only causes a fresh daily-status request.
     */
    public Emitter.Listener itemApprovedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            WalletActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject output = new JSONObject();
                    try {
                        output.put("user_id", SplashActivity.currentUser.getUserId());
                        output.put("token", SplashActivity.currentUser.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Registered before the emit so the reply is not missed; dailyStatusListener
                    // takes it off again.
                    SplashActivity.socket.on("apiClientSendDailyStatus", dailyStatusListener);
                    SplashActivity.socket.emit("apiClientGetDailyStatus", output.toString());
                }
            });
        }
    };

    public Emitter.Listener dailyStatusListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            WalletActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    // Setters run in order. If a key is missing the rest are skipped, e.g. without
                    // "total_points" the first two values are updated and the last two are not.
                    try {
                        SplashActivity.currentUser.setUserPoints(data.getInt("user_points"));
                        SplashActivity.currentUser.setUserTotalPoint(data.getInt("user_total_point"));
                        SplashActivity.currentUser.setTotalPoints(data.getInt("total_points"));
                        SplashActivity.currentUser.setDailyReward(data.getInt("dailyReward"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if parsing failed, redrawing whatever currentUser holds. This
                    // reply sets points but not the balance this label shows.
                    updateBalanceView();
                    // Calling setupHeader again refreshes the coin and experience counts from the
                    // updated user.
                    setupHeader(getIntent().getStringExtra("title"));
                    SplashActivity.socket.off("apiClientSendDailyStatus");
                }
            });
        }
    };

    /**
     * The pattern groups digits by thousands using the default locale's symbols, e.g. 1234567
     * becomes 1,234,567 in an English locale. The result then goes through AppUtils.toPersian.
     */
    public final void updateBalanceView() {
        DecimalFormat decimalFormat = new DecimalFormat(
                "#,###,###");
        TextView balanceLabel = findViewById(R.id.wallet_balance);
        balanceLabel.setText(AppUtils.toPersian(decimalFormat.format(SplashActivity.currentUser.getBalance())));
    }
    /**
     * Replaces transactions with one Choice per element, built from its amount and status. An
     * element missing either key is logged and skipped.
     */
    public Emitter.Listener transactionsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            WalletActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Here", args[0].toString());
                    transactions.clear();
                    JSONArray array = (JSONArray) args[0];
                    JSONObject current = null;
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            current = array.getJSONObject(i);
                            Choice currentTransaction = new Choice(current.getInt("amount"), current.getString("status"));
                            transactions.add(currentTransaction);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("Here", e.getMessage());
                        }
                    }
                    transactionsAdapter.notifyDataSetChanged();
                    SplashActivity.socket.off("apiClientSendTransactions");
                }
            });
        }
    };
    /**
     * Expects a JSON object whose "status" is "ok" on success. Any other status leaves the balance
     * and list as they are.
     */
    public Emitter.Listener cashRequestListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            WalletActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("Here", "cash request: " + args[0].toString());
                    JSONObject object = (JSONObject) args[0];
                    try {
                        if(object.getString("status").equals("ok")){
                            AppUtils.showToast(WalletActivity.this, "\u062f\u0631 \u062e\u0648\u0627\u0633\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f", Toast.LENGTH_SHORT);
                            // The balance is lowered locally by the submitted amount, not read
                            // back from the reply.
                            SplashActivity.currentUser.setBalance(SplashActivity.currentUser.getBalance() - pendingCashAmount);
                            // Same formatting as updateBalanceView.
                            DecimalFormat decimalFormat = new DecimalFormat(
                                    "#,###,###");
                            TextView balanceLabel = findViewById(R.id.wallet_balance);
                            balanceLabel.setText(AppUtils.toPersian(decimalFormat.format(SplashActivity.currentUser.getBalance())));
                            JSONObject output = new JSONObject();
                            try {
                                output.put("token", SplashActivity.currentUser.getToken());
                                output.put("user_id", SplashActivity.currentUser.getUserId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The transaction list is reloaded so the new request appears;
                            // transactionsListener takes itself off after the reply.
                            SplashActivity.socket.on("apiClientSendTransactions", transactionsListener);
                            SplashActivity.socket.emit("apiClientGetTransactions", output.toString());
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Runs whatever the status, and also after a parse failure, so the next
                    // request must register again.
                    SplashActivity.socket.off("apiClientSendCashRequest");
                }
            });
        }
    };

    /**
     * Works like TeamActivity's header setup, without the icon tint. It is safe to call again from
     * dailyStatusListener, since it only resets text and the same listeners.
     */
    public final void setupHeader(String title) {
        TextView headerTitle = findViewById(R.id.toolbar_title);
        TextView headerCoins = findViewById(R.id.toolbar_coins);
        TextView headerExp = findViewById(R.id.toolbar_exp);
        headerTitle.setText(title);
        headerCoins.setText(AppUtils.toPersian(Integer.toString(SplashActivity.currentUser.getUserPoints())));
        headerExp.setText(AppUtils.toPersian(Integer.toString(SplashActivity.currentUser.getUserTotalPoint())));

        ImageButton back = findViewById(R.id.toolbar_back_button);
        back.setOnClickListener(this);

        View walletButton = findViewById(R.id.toolbar_wallet_button);
        walletButton.setOnClickListener(this);

        View leaderboardButton = findViewById(R.id.toolbar_leaderboard_button);
        leaderboardButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Each tap builds a new dialog and inflates fresh views, and the error fields are
            // pointed at the new views. Name, national code and sheba are prefilled from
            // currentUser.
            case R.id.request_cash_button:
                cashRequestDialog = new BottomSheetDialog(this);
                View dialogContent = getLayoutInflater().inflate(R.layout.dialog_cash_request, null);
                this.nameError = dialogContent.findViewById(R.id.fullname_error);
                this.nationalCodeError = dialogContent.findViewById(R.id.textView31);
                this.shebaError = dialogContent.findViewById(R.id.sheba_error);
                this.amountError = dialogContent.findViewById(R.id.amount_error);

                final EditText nameInput = dialogContent.findViewById(R.id.fullname);
                final EditText nationalCodeInput = dialogContent.findViewById(R.id.national_code);
                final EditText shebaInput = dialogContent.findViewById(R.id.sheba);
                final EditText amountInput = dialogContent.findViewById(R.id.amount);

                nameInput.setText(SplashActivity.currentUser.getName());
                nationalCodeInput.setText(SplashActivity.currentUser.getNationalCode());
                shebaInput.setText(SplashActivity.currentUser.getSheba());

                Button submitCashRequest = dialogContent.findViewById(R.id.cash_request_button);
                submitCashRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("Here", amountInput.getText().toString() + ": TEst");
                        // An empty amount becomes "0" so the parse below has a number, and 0 then
                        // fails the minimum check.
                        if (amountInput.getText().toString().equals("")){
                            amountInput.setText("0");
                        }
                        Log.i("Here", amountInput.getText().toString() + ": TEst");
                        // Checks run in order and only the first failing one writes its error; the
                        // text fields are not cleared first. A national code needs at least 10
                        // characters and a sheba exactly 24.
                        if (nameInput.getText().toString().equals("")) nameError.setText("\u0646\u0627\u0645 \u0648 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                        else if (nationalCodeInput.getText().equals("") || nationalCodeInput.getText().length() < 10) nationalCodeError.setText("\u06a9\u062f \u0645\u0644\u06cc \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f");
                        else if (shebaInput.getText().equals("") || shebaInput.getText().length() != 24) shebaError.setText("\u0634\u0645\u0627\u0631\u0647 \u0634\u0628\u0627\u06cc \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f");

                        else if (Integer.valueOf(amountInput.getText().toString()) > SplashActivity.currentUser.getBalance()) amountError.setText("\u0645\u0628\u0644\u063a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0628\u0632\u0631\u06af \u062a\u0631 \u0627\u0632 \u0645\u0648\u062c\u0648\u062f\u06cc \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u0634\u0645\u0627\u0633\u062a");
                        else if (Integer.valueOf(amountInput.getText().toString()) < 50000) amountError.setText("\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u062f\u0631\u062e\u0648\u0627\u0633\u062a\u06cc \u06f5\u06f0,\u06f0\u06f0\u06f0 \u062a\u0648\u0645\u0627\u0646 \u0645\u06cc \u0628\u0627\u0634\u062f");

                        else {
                            // Only reached when balance >= amount >= 50000. For example, with a
                            // balance of 100000, 120000 fails the balance check, 30000 fails the
                            // minimum and 60000 is sent.
                            pendingCashAmount = Integer.valueOf(amountInput.getText().toString());
                            JSONObject output = new JSONObject();
                            try {
                                output.put("user_id", SplashActivity.currentUser.getUserId());
                                output.put("token", SplashActivity.currentUser.getToken());
                                // The Editable values themselves are put into the object, not
                                // their String forms.
                                output.put("name", nameInput.getText());
                                output.put("national_code", nationalCodeInput.getText());
                                output.put("sheba", shebaInput.getText());
                                output.put("amount", pendingCashAmount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The same event name is used for the request and the reply listener.
                            SplashActivity.socket.on("apiClientSendCashRequest", cashRequestListener);
                            SplashActivity.socket.emit("apiClientSendCashRequest", output.toString());
                            // The dialog closes only after a valid submit; a failed check keeps it
                            // open showing the error.
                            cashRequestDialog.dismiss();
                        }
                    }
                });

                // The content is set and the dialog shown only after the submit handler is wired.
                cashRequestDialog.setContentView(dialogContent);
                cashRequestDialog.show();
                return;
            case R.id.toolbar_back_button:
                onBackPressed();
                return;
            // The wallet button opens ShopActivity, passing the title in the "title" extra, as in
            // TeamActivity.
            case R.id.toolbar_wallet_button:
                intent = new Intent(this, ShopActivity.class);
                intent.putExtra("title", getResources().getString(R.string.shop));
                startActivity(intent);
                return;
            case R.id.toolbar_leaderboard_button:
                intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title", getResources().getString(R.string.leaderboard));
                startActivity(intent);
                return;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_wallet);
        Intent intent = getIntent();
        String headerTitle = intent.getStringExtra("title");
        // setupHeader runs after setContentView because it looks up the toolbar views.
        setupHeader(headerTitle);
        DecimalFormat decimalFormat = new DecimalFormat(
                "#,###,###");
        cashRequestButton = findViewById(R.id.request_cash_button);
        TextView balanceLabel = findViewById(R.id.wallet_balance);
        // The balance shown first comes from currentUser as it was when the screen opened.
        balanceLabel.setText(AppUtils.toPersian(decimalFormat.format(SplashActivity.currentUser.getBalance())));
        transactionsRecycler = findViewById(R.id.transactions);
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(WalletActivity.this, DividerItemDecoration.VERTICAL);
        Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.divider_horizontal);
        verticalDecoration.setDrawable(verticalDivider);

        // The adapter holds the transactions list that transactionsListener rebuilds.
        transactionsAdapter = new TransactionAdapter(transactions, this);

        LinearLayoutManager v = new LinearLayoutManager(this);

        transactionsRecycler.setLayoutManager(v);
        transactionsRecycler.setItemAnimator(new DefaultItemAnimator());
        transactionsRecycler.setAdapter(transactionsAdapter);
        transactionsRecycler.addItemDecoration(verticalDecoration);

        cashRequestButton.setOnClickListener(this);

        JSONObject output = new JSONObject();
        try {
            output.put("token", SplashActivity.currentUser.getToken());
            output.put("user_id", SplashActivity.currentUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Transactions are fetched once on create. itemApprovedListener is passed here, and onResume
        // takes it off before passing it again.
        SplashActivity.socket.on("apiClientSendTransactions", transactionsListener);
        SplashActivity.socket.emit("apiClientGetTransactions", output.toString());
        // Approvals are handled only while this listener is registered.
        SplashActivity.socket.on("apiClientNotifyItemApproved", itemApprovedListener);

    }

    @Override
    public void onPause() {
        super.onPause();
        // off with only the event name removes every apiClientNotifyItemApproved listener.
        // Approvals sent while paused are not handled, and nothing here asks for them again on
        // resume.
        SplashActivity.socket.off("apiClientNotifyItemApproved");
        MainApplication.markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        SplashActivity.socket.off("apiClientNotifyItemApproved", itemApprovedListener);
        SplashActivity.socket.on("apiClientNotifyItemApproved", itemApprovedListener);
        // A disconnected socket opens NetworkActivity; the approval listener is registered again
        // before that check.
        if (!SplashActivity.socket.connected()) {
            Intent intent = new Intent(this, NetworkActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_out, R.anim.hold);
        }
        MainApplication.markActive();
    }

}
