/*
 * Checks the checkout screen's totals and order placement. fillCart stores Apple 2 x 150.0 and
 * Banana 1 x 54.0, so the subtotal and grand total are 354.0 with no delivery charge. The wallet
 * is spent first: with 500 you pay 0.0, with 200 you pay 154.0, and with 354 exactly you pay 0.0.
 * Placing the order empties the cart, opens CheckOutSuccess, lowers the wallet to 500 - 354 = 146,
 * and adds a second pending order.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends ShopTest {

    private static String text(MyCartCalculation screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void fillCart() {
        Database cart = new Database(RuntimeEnvironment.getApplication());
        cart.addProductToCart("1", "Apple", "kg", "150.0", "2", "https://www.grocery.example/app/images/product-1.png");
        cart.addProductToCart("2", "Banana", "pcs", "54.0", "1", "https://www.grocery.example/app/images/product-2.png");
    }

    @Test
    public void checkoutTotalsTheCartAndTakesTheWalletFirst() {
        signIn();
        fillCart();
        // wallets and youPay are parallel by index, and each pass reopens the screen so it reads
        // the new static balance.
        double[] wallets = {500, 200, 354};
        String[] youPay = {"0.0/-", "154.0/-", "0.0/-"};
        for (int i = 0; i < wallets.length; i++) {
            MyCart.totalWalletAmt = wallets[i];
            MyCartCalculation screen = open(MyCartCalculation.class);
            // The 2 in the row count matches the two cart products fillCart stored; the other rows
            // are fixed.
            assertEquals(1 + 2 + 5, ((TableLayout) screen.findViewById(R.id.cartListTableLayout)).getChildCount());
            assertEquals("354.0/-", text(screen, R.id.sub_total));
            assertEquals("0.0/-", text(screen, R.id.delivery_charge));
            assertEquals("354.0/-", text(screen, R.id.grand_total));
            // Concatenating a double prints it with its decimal, so 500 gives "500.0/-", matching
            // the screen's format.
            assertEquals(wallets[i] + "/-", text(screen, R.id.wallet_total));
            assertEquals(youPay[i], text(screen, R.id.you_pay));
        }
    }

    @Test
    public void placingTheOrderEmptiesTheCartListsItAsPendingAndLowersTheWallet() throws Exception {
        signIn();
        fillCart();
        MyCart.totalWalletAmt = 500;
        final MyCartCalculation screen = open(MyCartCalculation.class);
        screen.findViewById(R.id.btn_checkout).performClick();
        // Placing the order is asynchronous and ends by finishing the screen, so the test waits
        // for that before checking the cart.
        waitUntil(() -> screen.isFinishing());
        assertEquals("CheckOutSuccess", nextScreen(screen));
        assertEquals(0, new Database(screen).cartProductCount());
        // back on the cart screen's stale list, checkout again with the emptied cart
        MyCartCalculation again = open(MyCartCalculation.class);
        again.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());
        // With nothing in the cart the button only toasts, and the screen stays open.
        assertEquals(false, again.isFinishing());

        CheckOutSuccess success = open(CheckOutSuccess.class);
        success.findViewById(R.id.btn_back_to_home).performClick();
        assertEquals("Home", nextScreen(success));

        final UserWallet wallet = open(UserWallet.class);
        // The reduced balance is loaded anew by UserWallet, so the test polls until it reads 146.
        waitUntil(() -> MyCart.totalWalletAmt == 146);
        assertEquals("Wallet balance: \u20B9146.0/-", ((TextView) wallet.findViewById(R.id.wallet_amount)).getText().toString());
        final UserPendingOrders pending = open(UserPendingOrders.class);
        final android.support.v7.widget.RecyclerView list = pending.findViewById(R.id.pending_order_recycler);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the order just placed, with the full 354.0 total recorded even though the
        // wallet paid all of it.
        assertEquals("Total Amt: 354.0/-", ((TextView) row(list, 1).findViewById(R.id.total_amt)).getText().toString());
    }
}
