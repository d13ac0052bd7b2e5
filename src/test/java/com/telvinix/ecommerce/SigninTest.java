/*
 * Exercises the sign-in form against the backend's user-login endpoint: correct details must
 * finish the screen, open Home and store the profile the server returned; wrong details must show
 * the server's message and store nothing; an empty field must be refused by the form itself.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SigninTest extends ShopTest {

    /**
     * Opens a fresh sign-in screen on every call, types both fields and taps sign-in at once.
     */
    private signin fillIn(String email, String password) {
        signin screen = open(signin.class);
        ((EditText) screen.findViewById(R.id.user_email)).setText(email);
        ((EditText) screen.findViewById(R.id.user_password)).setText(password);
        screen.findViewById(R.id.btn_signin).performClick();
        return screen;
    }

    @Test
    public void theStandInUserSignsInAndLandsOnHome() throws Exception {
        final signin screen = fillIn(EMAIL, "asha1234");
        waitUntil(() -> screen.isFinishing());
        assertEquals("Home", nextScreen(screen));
        SharedPrefManager user = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Asha Verma", user.getUserName());
        assertEquals("9876543210", user.getUserMobile());
    }

    @Test
    public void wrongDetailsShowTheServersMessage() throws Exception {
        signin screen = fillIn(EMAIL, "wrong");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getInstance(screen).isLogedIn());
    }

    @Test
    public void anEmptyFieldIsRefusedOnTheForm() {
        // No wait is needed here, because the field errors are expected right after the click.
        signin screen = fillIn("", "asha1234");
        assertNotNull(((EditText) screen.findViewById(R.id.user_email)).getError());
        // This call opens a second screen, so the null check below covers only that screen.
        screen = fillIn(EMAIL, "");
        assertNotNull(((EditText) screen.findViewById(R.id.user_password)).getError());
        assertNull(nextScreen(screen));
    }
}
