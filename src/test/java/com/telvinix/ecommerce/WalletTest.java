/*
 * Checks the wallet screen, which must show the balance the backend returns and open the
 * money-request form. It also checks that form, which must stop bad amounts or an empty message
 * before anything is sent and, once both are valid, send exactly one request and clear its fields.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.telvinix.ecommerce.backend.ShopBackend;

import org.junit.Test;

public class WalletTest extends ShopTest {

    @Test
    public void theWalletShowsTheBalanceAndOpensTheMoneyRequest() throws Exception {
        signIn();
        // A static field keeps its value across tests in one JVM, so it is set to a known value
        // first.
        MyCart.totalWalletAmt = 0;
        final UserWallet wallet = open(UserWallet.class);
        final TextView amount = wallet.findViewById(R.id.wallet_amount);
        waitUntil(() -> amount.getText().length() > 0);
        // The balance comes back as a JSON number, so a whole balance of 500 is shown as 500.0.
        assertEquals("Wallet balance: \u20B9500.0/-", amount.getText().toString());
        wallet.findViewById(R.id.btn_request_money).performClick();
        assertEquals("RequestForWalletMoney", nextScreen(wallet));
    }

    @Test
    public void theMoneyRequestIsCheckedThenReachesTheBackend() throws Exception {
        signIn();
        RequestForWalletMoney form = open(RequestForWalletMoney.class);
        final EditText money = form.findViewById(R.id.wallet_money2);
        EditText message = form.findViewById(R.id.request_msg2);
        form.findViewById(R.id.button_send_request).performClick();
        assertEquals("Required field", money.getError());
        money.setText("99");
        form.findViewById(R.id.button_send_request).performClick();
        assertEquals("You can request minimum Rs 100/-", money.getError());
        // 5000000000 is above Integer.MAX_VALUE, so an out-of-range number is expected to get the
        // same error as a fraction.
        for (String amount : new String[] {"150.5", "5000000000"}) {
            money.setText(amount);
            form.findViewById(R.id.button_send_request).performClick();
            assertEquals("Enter the amount in whole rupees", money.getError());
        }
        money.setText("250");
        form.findViewById(R.id.button_send_request).performClick();
        // The message is only checked once the amount passes.
        assertEquals("Required field", message.getError());
        assertEquals(0, ShopBackend.walletRequests.size());

        message.setText("Top up for groceries");
        form.findViewById(R.id.button_send_request).performClick();
        // The cleared amount is taken as the sign that the backend's answer has been handled.
        waitUntil(() -> money.getText().length() == 0);
        assertEquals(1, ShopBackend.walletRequests.size());
        assertEquals("250", ShopBackend.walletRequests.get(0).getAsJsonObject().get("amount").getAsString());
        assertEquals("Top up for groceries", ShopBackend.walletRequests.get(0).getAsJsonObject().get("message").getAsString());
        assertEquals("", message.getText().toString());
    }
}
