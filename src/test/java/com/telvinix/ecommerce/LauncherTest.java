/*
 * Checks routing and guards shared by every screen. The launcher sends a signed-out user to signin
 * and a signed-in one to Home, finishing itself in the first case. Each of the seventeen listed
 * screens, opened while signed out, starts signin. When the connectivity service reports no active
 * network, MainActivity.isConnected is false and a screen shows a "No Internet Connection" dialog
 * that its positive button closes. CustomerSupport shows an Up button whose parent is Home.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LauncherTest extends ShopTest {

    @Test
    public void launcherOpensSignInForASignedOutUser() {
        MainActivity launcher = open(MainActivity.class);
        assertEquals("signin", nextScreen(launcher));
        // Finishing keeps the launcher off the back stack, so Back from signin does not loop back
        // through it.
        assertTrue(launcher.isFinishing());
        signin screen = open(signin.class);
        System.out.println("The launcher opened: " + screen.getClass().getSimpleName());
    }

    @Test
    public void launcherOpensHomeForASignedInUser() {
        signIn();
        assertEquals("Home", nextScreen(open(MainActivity.class)));
    }

    @Test
    public void everyScreenSendsASignedOutUserToSignIn() {
        // No signIn call precedes this loop, so each screen must detect the missing session on its
        // own.
        Class<?>[] screens = {Home.class, AllCategory.class, Product_list.class, ProductSpecification.class, SearchProducts.class,
                MyCart.class, MyCartCalculation.class, CheckOutSuccess.class, UserWallet.class, RequestForWalletMoney.class,
                UserPendingOrders.class, PendingOrderDetail.class, UserCompleteOrders.class, CompleteOrderDetail.class,
                UserFeedBack.class, UserProfile.class, CustomerSupport.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen);
            assertEquals(screen.getSimpleName(), "signin", nextScreen(activity));
        }
    }

    @Test
    public void aScreenWarnsWhenThePhoneHasNoConnection() {
        signIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how MainActivity.isConnected is made to report no connection
        // here.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(!MainActivity.isConnected(RuntimeEnvironment.getApplication()));
        open(CheckOutSuccess.class);
        // The dialog is shown through the main looper, so it is idled before the dialog is read
        // and again after the click.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void customerSupportGoesUpToHome() {
        signIn();
        CustomerSupport support = open(CustomerSupport.class);
        // DISPLAY_HOME_AS_UP is a bit flag, so it is tested with a mask rather than equality.
        assertTrue((support.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(Home.class.getName(), support.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
