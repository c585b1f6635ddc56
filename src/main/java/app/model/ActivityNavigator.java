/*
 * Starts one of four app screens from a given activity, after a guard that ignores a null or
 * finishing activity. Wallet, My Cards and Shop receive a "title" extra read from string
 * resources, and Cashdesk gets no extras. Cashdesk and Shop build their intent through the
 * caller's setIntent, so afterwards the caller's getIntent returns that new intent instead of the
 * one it was started with.
 */
package app.model;

import android.app.Activity;
import android.content.Intent;

import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.CashdeskActivity;
import ir.bradenex.winka.activity.MyCardsActivity;
import ir.bradenex.winka.activity.ShopActivity;
import ir.bradenex.winka.activity.WalletActivity;

public final class ActivityNavigator {

    public static final void openWallet(Activity activity) {
        // A null or finishing activity skips the launch silently, so callers get no signal that
        // nothing opened.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, WalletActivity.class);
        intent.putExtra("title", activity.getString(R.string.wallet_title));
        activity.startActivity(intent);
    }


    public static final void openMyCards(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, MyCardsActivity.class);
        intent.putExtra("title", activity.getString(R.string.my_cards_title));
        activity.startActivity(intent);
    }

    public static final void openCashdesk(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.setIntent(new Intent(activity, CashdeskActivity.class));
        activity.startActivity(activity.getIntent());
    }

    public static final void openShop(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.setIntent(new Intent(activity, ShopActivity.class));
        activity.getIntent().putExtra("title", activity.getString(R.string.shop_title));
        activity.startActivity(activity.getIntent());
    }
}
