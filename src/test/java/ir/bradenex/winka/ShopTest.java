/*
 * Exercises ShopActivity reached from ActivityNavigator.openShop or from a browser return link,
 * against the test server. Items load into a GridView; tapping one opens a dialog offering payment
 * from the wallet or a direct payment in the browser. Wallet purchases are checked on screen, on
 * SplashActivity.currentUser and on the server, and return links are resolved through the package
 * manager so the manifest's intent filter is tested too. Coin amounts on screen use Persian
 * digits.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.GridView;

import app.model.ActivityNavigator;
import ir.bradenex.winka.activity.ShopActivity;
import ir.bradenex.winka.activity.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTest {

    @Test
    public void shopListsItemsAndAWalletPurchaseTurnsWalletIntoCoins() {
        signIn(1, "token-ali-0001");
        ShopActivity shop = openShop();
        assertEquals(context().getString(R.string.shop_title), text(shop, R.id.topBarTitle));
        // User 1 starts with 5000 coins.
        assertEquals("۵۰۰۰", text(shop, R.id.textCoinAmount));
        GridView grid = waitForItems(shop);
        assertEquals(Arrays.asList("خرید ۱۰۰ سکه", "خرید ۳۰۰ سکه", "خرید ۷۰۰ سکه", "خرید ۳۰۰۰ سکه"), texts(grid));

        // Item 0 costs 10,000 from the wallet and gives 100 coins: the wallet goes 150,000 to
        // 140,000 and coins 5000 to 5100.
        Dialog dialog = choose(shop, 0);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("موجودی کیف پول شما ۱۵۰,۰۰۰ تومان می باشد."));
        dialog.findViewById(R.id.approveButton).performClick();
        assertEquals("پرداخت از کیف پول با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        waitFor("coins", () -> text(shop, R.id.textCoinAmount).equals("۵۱۰۰"));
        assertEquals(140000, SplashActivity.currentUser.getWallet());
        assertEquals(5100, server.coins(1));
        assertEquals(140000, server.wallet(1));
        // A successful purchase closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aShortWalletOnlyShowsTheToast() {
        signIn(4, "token-reza-0004");
        ShopActivity shop = openShop();
        waitForItems(shop);
        Dialog dialog = choose(shop, 0); // 10,000 toman against a wallet of 5,000
        dialog.findViewById(R.id.approveButton).performClick();
        assertEquals("موجودی کیف پول شما کافی نمی باشد", ShadowToast.getTextOfLatestToast());
        // A refused purchase leaves the dialog open.
        assertTrue(dialog.isShowing());
        // Lets any late request finish before the server is checked for unchanged values.
        settle();
        assertEquals(5000, server.wallet(4));
        assertEquals(100, server.coins(4));
        assertEquals("۱۰۰", text(shop, R.id.textCoinAmount));
    }

    @Test
    public void directPaymentOpensThePaymentLinkWithTheToken() {
        signIn(1, "token-ali-0001");
        ShopActivity shop = openShop();
        waitForItems(shop);
        // Position 2 is the third item, and the link must carry id 3.
        Dialog dialog = choose(shop, 2);
        dialog.findViewById(R.id.directPurchaseButton).performClick();
        Intent browser = nextStarted(shop);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri link = browser.getData();
        assertEquals("3", link.getQueryParameter("id"));
        // The token rides in the link as URL-safe Base64 of the API token.
        assertEquals("token-ali-0001",
                new String(Base64.decode(link.getQueryParameter("token"), Base64.URL_SAFE), StandardCharsets.UTF_8));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theReturnLinkAddsTheCoinsItCarriesOnlyOnSuccess() {
        signIn(1, "token-ali-0001");
        // A success carrying coin=300 raises 5000 to 5300.
        ShopActivity paid = returnLink("winka://shop?status=success&coin=300");
        assertEquals("پرداخت با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        assertEquals("۵۳۰۰", text(paid, R.id.textCoinAmount));
        assertEquals(5300, SplashActivity.currentUser.getCoins());

        // Success without a coin value still shows the success toast but adds nothing.
        ShopActivity noCoin = returnLink("winka://shop?status=success");
        assertEquals("پرداخت با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        assertEquals("۵۳۰۰", text(noCoin, R.id.textCoinAmount));

        // A failed status, or a coin value that is not a number, shows the failure toast and adds
        // nothing; each link opens a new screen, so the shared currentUser carries the check.
        returnLink("winka://shop?status=failed&coin=300");
        assertEquals("پرداخت با موفقیت انجام نشد", ShadowToast.getTextOfLatestToast());
        returnLink("winka://shop?status=success&coin=abc");
        assertEquals("پرداخت با موفقیت انجام نشد", ShadowToast.getTextOfLatestToast());
        assertEquals(5300, SplashActivity.currentUser.getCoins());
    }

    /** The link as a browser would deliver it: resolved through the manifest's filter. */
    private static ShopActivity returnLink(String url) {
        // The BROWSABLE category is what a browser adds, and the filter must accept it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = context().getPackageManager().resolveActivity(link, 0);
        assertEquals(ShopActivity.class.getName(), target.activityInfo.name);
        // Makes the intent explicit so launch starts exactly the resolved activity.
        link.setClassName(context(), target.activityInfo.name);
        return launch(ShopActivity.class, link);
    }

    private static ShopActivity openShop() {
        // A plain activity as caller lets nextStarted capture the intent openShop starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openShop(caller);
        return launch(ShopActivity.class, nextStarted(caller));
    }

    private static GridView waitForItems(ShopActivity shop) {
        GridView grid = shop.findViewById(R.id.gridItems);
        // Items arrive asynchronously; the wait ends once all four item views exist.
        waitFor("store items", () -> grid.getChildCount() == 4);
        return grid;
    }

    private static Dialog choose(ShopActivity shop, int position) {
        GridView grid = shop.findViewById(R.id.gridItems);
        // Passing the child view triggers the grid's item listener as a tap would.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
