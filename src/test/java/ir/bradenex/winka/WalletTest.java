/*
 * Tests WalletActivity opened through ActivityNavigator.openWallet: it shows the balance and
 * transactions and submits a cash-out form shown as a dialog. cashRequest opens the form,
 * overwrites only the fields given and submits; outcomes are read from the dialog's error views,
 * the screen text and the server. User 1 starts with a wallet of 150,000 and three transactions.
 */
package ir.bradenex.winka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.model.ActivityNavigator;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.activity.WalletActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WalletTest extends AppTest {
    /**
     * Amount error for a value above the balance, as 150001 against 150,000.
     */
    static final String OVER = "مبلغ وارد شده بزرگ تر از موجودی کیف پول شماست";
    /**
     * Amount error for a value below the minimum, as 49999.
     */
    static final String UNDER = "حداقل مبلغ درخواستی ۵۰,۰۰۰ تومان می باشد";

    @Test
    public void walletShowsBalanceAndTransactionsAndACashOutLowersBoth() {
        signIn(1, "token-ali-0001");
        WalletActivity wallet = openWallet();
        assertEquals(context().getString(R.string.wallet_title), text(wallet, R.id.toolbar_title));
        assertEquals("۱۵۰,۰۰۰", text(wallet, R.id.wallet_balance));
        // Six texts are three transactions of two views each.
        waitFor("transactions", () -> texts(wallet.transactionsRecycler).size() == 6);
        assertEquals(Arrays.asList("واریز", "۵۰,۰۰۰ تومان", "رد شده", "۶۰,۰۰۰ تومان", "در حال بررسی", "۷۰,۰۰۰ تومان"),
                texts(wallet.transactionsRecycler));

        Dialog form = cashRequest(wallet, null, null, null, "60000");
        // The form is prefilled from the stored profile.
        assertEquals("0012345678", field(form, R.id.national_code));
        assertEquals("120170000000123456789012", field(form, R.id.sheba));
        // 150,000 less the 60,000 requested leaves 90,000.
        waitFor("lower balance", () -> text(wallet, R.id.wallet_balance).equals("۹۰,۰۰۰"));
        // Eight texts mean four transactions, the new pending one listed first.
        waitFor("reloaded transactions", () -> texts(wallet.transactionsRecycler).size() == 8);
        assertEquals(Arrays.asList("در حال بررسی", "۶۰,۰۰۰ تومان"), texts(wallet.transactionsRecycler).subList(0, 2));
        assertFalse(form.isShowing());
        assertEquals(90000, server.wallet(1));
    }

    @Test
    public void eachCashOutCheckShowsItsOwnErrorAndSendsNothing() {
        signIn(1, "token-ali-0001");
        WalletActivity wallet = openWallet();
        // Each check fails only its own field: empty name, a five-digit national code, a short
        // sheba, and amounts above and below the limits.
        assertOnlyError(cashRequest(wallet, "", null, null, "60000"), R.id.fullname_error, "نام");
        assertOnlyError(cashRequest(wallet, null, "12345", null, "60000"), R.id.textView31, "کد ملی");
        assertOnlyError(cashRequest(wallet, null, null, "IR1234", "60000"), R.id.sheba_error, "شبا");
        assertOnlyError(cashRequest(wallet, null, null, null, "150001"), R.id.amount_error, OVER);
        assertOnlyError(cashRequest(wallet, null, null, null, "49999"), R.id.amount_error, UNDER);
        Dialog empty = cashRequest(wallet, null, null, null, "");
        assertOnlyError(empty, R.id.amount_error, UNDER);
        // An empty amount is read as 0 and so fails the minimum.
        assertEquals("0", field(empty, R.id.amount));
        // After settling, the server shows no change, proving no request was sent.
        settle();
        assertEquals(150000, server.wallet(1));
        assertEquals(3, server.transactions(1).size());
        assertEquals("۱۵۰,۰۰۰", text(wallet, R.id.wallet_balance));
    }

    @Test
    public void aCashOutTheServerRefusesLeavesTheBalance() {
        signIn(1, "token-ali-0001");
        WalletActivity wallet = openWallet();
        waitFor("transactions", () -> wallet.transactions.size() == 3);
        // The server now holds less than the screen shows, so it must refuse 60,000.
        server.user(1).wallet = 10000; // spent elsewhere: the cached balance is stale
        Dialog form = cashRequest(wallet, null, null, null, "60000");
        // The form closes on submit even though the server will refuse.
        assertFalse(form.isShowing());
        // The reply's listener removing itself marks that the refusal was handled.
        waitFor("the refusal", () -> !SplashActivity.socket.hasListeners("apiClientSendCashRequest"));
        settle();
        assertEquals("۱۵۰,۰۰۰", text(wallet, R.id.wallet_balance));
        assertEquals(3, wallet.transactions.size());
        assertEquals(10000, server.wallet(1));
    }

    @Test
    public void anApprovalPushOnTheWalletRefreshesTheDailyStatus() {
        signIn(1, "token-ali-0001");
        WalletActivity wallet = openWallet();
        waitFor("transactions", () -> wallet.transactions.size() == 3);
        // A reward of 250 moves daily points 120 to 370; the total becomes 1150.
        server.approveItem(1, 1001); // reward 250
        waitFor("daily status", () -> SplashActivity.currentUser.getUserPoints() == 370);
        assertEquals(1150, SplashActivity.currentUser.getUserTotalPoint());
        // The approval changes points only, not the wallet.
        assertEquals("۱۵۰,۰۰۰", text(wallet, R.id.wallet_balance));
    }

    private static WalletActivity openWallet() {
        // A plain activity as caller lets nextStarted capture the intent openWallet starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openWallet(caller);
        Intent intent = nextStarted(caller);
        return launch(WalletActivity.class, intent);
    }

    /** Opens the cash-out form, changes the fields given (null keeps the prefilled text) and submits. */
    private static Dialog cashRequest(WalletActivity wallet, String name, String nationalCode, String sheba,
                                      String amount) {
        wallet.findViewById(R.id.request_cash_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        set(form, R.id.fullname, name);
        set(form, R.id.national_code, nationalCode);
        set(form, R.id.sheba, sheba);
        set(form, R.id.amount, amount);
        form.findViewById(R.id.cash_request_button).performClick();
        return form;
    }

    private static void set(Dialog form, int id, String value) {
        // Null leaves the prefilled text in place.
        if (value != null) {
            ((EditText) form.findViewById(id)).setText(value);
        }
    }

    private static String field(Dialog form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void assertOnlyError(Dialog form, int errorId, String expected) {
        // The named error view must contain the expected text and the other three must be empty.
        for (int id : new int[]{R.id.fullname_error, R.id.textView31, R.id.sheba_error, R.id.amount_error}) {
            String error = field(form, id);
            if (id == errorId) {
                assertTrue(error, error.contains(expected));
            } else {
                assertEquals("", error);
            }
        }
        assertTrue("the form stays open", form.isShowing());
    }
}
