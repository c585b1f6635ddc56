/*
 * Shows store items received over a Socket.IO connection in a grid, and lets the user buy a coin
 * pack either from the in-app wallet or through an external payment page in the browser. onCreate
 * registers storeItemsListener and then asks the server for items. That listener fills the shared
 * items list, refreshes the adapter and unregisters itself. Tapping a cell opens a bottom sheet
 * whose buttons go to onClick. A wallet purchase emits a request, and purchaseListener then
 * changes the shared SplashActivity.currentUser balances. A browser payment result comes back as
 * the launching intent's data and is applied in onCreate.
 */
package ir.bradenex.winka.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import io.socket.emitter.Emitter;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import app.model.AppUtils;
import app.model.Category;
import app.ui.adapter.ImageTextAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the dialog and the screen's own buttons report to onClick, which tells them apart by view
 * id.
 */
public class ShopActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until showPurchaseDialog first runs, which is why onDestroy checks it before
     * dismissing.
     */
    public BottomSheetDialog purchaseDialog;
    /**
     * Set by showPurchaseDialog and read later by onClick and purchaseListener, so the price and
     * reward applied are those of the most recently opened item.
     */
    public Category selectedItem;
    /**
     * The same list instance is handed to the adapter, so entries appended here appear once
     * notifyDataSetChanged is called.
     */
    public List<Category> items = new ArrayList<>();
    public ImageTextAdapter adapter;

    /**
     * Expects args[0] to be a JSONArray of objects with id, price, reward and image fields. An
     * entry that fails to parse is skipped without dropping the others.
     */
    public Emitter.Listener storeItemsListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The list and the adapter are only touched on the main thread, so socket callbacks
            // hop there first.
            runOnUiThread(() -> {
                JSONArray array = (JSONArray) args[0];
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        // The image field is a path joined to AppUtils.baseUrl with a slash, so
                        // "a.png" becomes baseUrl + "/a.png".
                        items.add(new Category(
                                object.getInt("id"),
                                object.getInt("price"),
                                object.getInt("reward"),
                                AppUtils.baseUrl + "/" + object.getString("image")
                        ));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                // Removing the handler after the first reply means later replies to the same event
                // do not append the items a second time.
                SplashActivity.socket.off("apiClientSendStoreItems");
            });
        }
    };

    /**
     * Any status other than "ok" leaves the balances unchanged; a reply without a status field is
     * caught, and the handler is still removed.
     */
    public Emitter.Listener purchaseListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(() -> {
                Log.i("Here", args[0].toString());
                try {
                    if (((JSONObject) args[0]).getString("status").equals("ok")) {
                        // With price 5000 and reward 100, a wallet of 20000 becomes 15000 and 50
                        // coins become 150.
                        SplashActivity.currentUser.setWallet(SplashActivity.currentUser.getWallet() - selectedItem.getPrice());
                        SplashActivity.currentUser.setCoins(SplashActivity.currentUser.getCoins() + selectedItem.getReward());
                        updateBalanceViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SplashActivity.socket.off("apiClientGetStoreItemWithWalletResponse");
            });
        }
    };

    /**
     * Each call inflates a fresh bottom sheet and replaces purchaseDialog, so onClick always hides
     * the dialog that is currently shown.
     */
    public final void showPurchaseDialog(Category selectedItem) {
        this.selectedItem = selectedItem;
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_purchase, null, false);
        TextView textTitle = dialogView.findViewById(R.id.textTitle);
        TextView textMessage = dialogView.findViewById(R.id.textMessage);
        TextView textCategoryName = dialogView.findViewById(R.id.textCategoryName);
        String dialogTitle = "خرید بسته " + AppUtils.formatNumber(String.valueOf(selectedItem.getReward())) + " عددی سکه";
        String dialogMessage = "موجودی کیف پول شما " + SplashActivity.currentUser.getWalletLabel() + " تومان می باشد.";
        textTitle.setText(dialogTitle);
        textMessage.setText(dialogMessage);
        textCategoryName.setText(selectedItem.getLabel());
        dialogView.findViewById(R.id.approveButton).setOnClickListener(this);
        dialogView.findViewById(R.id.directPurchaseButton).setOnClickListener(this);
        purchaseDialog = new BottomSheetDialog(this);
        purchaseDialog.setContentView(dialogView);
        purchaseDialog.show();
    }


    /**
     * Called once from onCreate before the grid is set up; both counters show the user's coin
     * count, and the two icons are tinted with colorPrimaryLight.
     */
    public final void initViews(String title) {
        TextView textTitle = findViewById(R.id.topBarTitle);
        TextView textBalance = findViewById(R.id.textCoinAmount);
        TextView textScore = findViewById(R.id.textScoreAmount);
        textTitle.setText(title);
        textBalance.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getCoins())));
        textScore.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getCoins())));
        int white = getResources().getColor(R.color.colorPrimaryLight);
        ImageView scoreImage = findViewById(R.id.scoreImage);
        ImageView scoreGolden = findViewById(R.id.scoreGolden);
        scoreImage.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        scoreGolden.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        ImageButton buttonBack = findViewById(R.id.topBarBack);
        findViewById(R.id.topBarRefresh).setOnClickListener(this);
        findViewById(R.id.buttonScoreLeaderBoard).setOnClickListener(this);
        buttonBack.setOnClickListener(this);
    }

    /**
     * Re-reads both counters from the shared user after a balance change.
     */
    public void updateBalanceViews() {
        TextView textBalance = findViewById(R.id.textCoinAmount);
        TextView textScore = findViewById(R.id.textScoreAmount);
        textBalance.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getCoins())));
        textScore.setText(AppUtils.formatNumber(Integer.toString(SplashActivity.currentUser.getCoins())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBarRefresh:
                // recreate builds a new instance whose onCreate requests the items again into a
                // new empty list.
                recreate();
                break;
            case R.id.buttonScoreLeaderBoard:
                Intent intent = new Intent(this, LeaderboardActivity.class);
                intent.putExtra("title", getResources().getString(R.string.text_score));
                startActivity(intent);
                break;
            case R.id.topBarBack:
                onBackPressed();
                break;
            case R.id.directPurchaseButton:
                // The token is Base64 encoded with URL_SAFE so it can be placed in the query
                // string next to the item id.
                String token = Base64.encodeToString(SplashActivity.currentUser.getToken().getBytes(), Base64.URL_SAFE);
                String url = "https://payments.example/payment?token=" + token + "&id=" + selectedItem.getId();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The outcome of this payment is not handled here; it comes back later as intent
                // data that onCreate reads.
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
                purchaseDialog.hide();
                break;
            case R.id.approveButton:
                // Only a price strictly greater than the wallet is refused, which keeps the dialog
                // open; an equal price is allowed.
                if (selectedItem.getPrice() > SplashActivity.currentUser.getWallet()) {
                    AppUtils.showToast(this, "موجودی کیف پول شما کافی نمی باشد", Toast.LENGTH_SHORT);
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("user_id", SplashActivity.currentUser.getUserId());
                        object.put("token", SplashActivity.currentUser.getToken());
                        object.put("store_item_id", selectedItem.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply handler is registered before the emit so that a fast response
                    // cannot arrive with no handler.
                    SplashActivity.socket.on("apiClientGetStoreItemWithWalletResponse", purchaseListener);
                    SplashActivity.socket.emit("apiClientGetStoreItemWithWallet", object.toString());
                    AppUtils.showToast(this, "پرداخت از کیف پول با موفقیت انجام شد", Toast.LENGTH_SHORT);
                    purchaseDialog.hide();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_shop);
        String title = getIntent().getStringExtra("title");
        initViews(title);
        // Result of a web payment, delivered through the launching intent's data
        Uri data = getIntent().getData();
        if (data != null) {
            try {
                // Only a status of exactly "success" credits coins. A missing coin parameter
                // counts as 0, and a non-numeric one throws, which the catch turns into the
                // failure toast. For example, coin=200 adds 200 coins.
                String status = data.getQueryParameter("status");
                if (status != null && status.equals("success")) {
                    String message = "پرداخت با موفقیت انجام شد";
                    String _amount = data.getQueryParameter("coin");
                    if (_amount == null) {
                        _amount = "0";
                    }
                    int amount = Integer.parseInt(_amount);
                    SplashActivity.currentUser.setCoins(SplashActivity.currentUser.getCoins() + amount);
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    updateBalanceViews();
                } else {
                    String message = "پرداخت با موفقیت انجام نشد";
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "پرداخت با موفقیت انجام نشد", Toast.LENGTH_SHORT).show();
            }
        }
        GridView gridView = findViewById(R.id.gridItems);
        // adapter must be assigned before the emit below, because storeItemsListener calls
        // notifyDataSetChanged on it.
        gridView.setAdapter(adapter = new ImageTextAdapter(items, this));
        // position indexes directly into items, which is the list the adapter displays.
        gridView.setOnItemClickListener((parent, view, position, id) -> showPurchaseDialog(this.items.get(position)));
        JSONObject object = new JSONObject();
        try {
            object.put("token", SplashActivity.currentUser.getToken());
            object.put("user_id", SplashActivity.currentUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is attached before the request is sent, for the same reason as with the
        // wallet purchase.
        SplashActivity.socket.on("apiClientSendStoreItems", storeItemsListener);
        SplashActivity.socket.emit("apiClientGetStoreItems", object.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from staying attached to the finished activity.
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with markActive in onResume, so the application-wide flag follows this screen's
        // foreground state.
        MainApplication.markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A disconnected socket sends the user to NetworkActivity with a fade; markActive still
        // runs either way.
        if (!SplashActivity.socket.connected()) {
            startActivity(new Intent(this, NetworkActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        MainApplication.markActive();
    }
}
