/*
 * Checks profile editing against the signed-in user's stored details. The screen shows name,
 * mobile and e-mail. An update is refused with a field error, and no toast, when the name is a
 * single word or the mobile is short or empty. A valid update writes the new name and mobile to
 * SharedPrefManager and toasts "Profile updated". The test then clears the stored session and
 * signs in again through signin. The name and mobile it gets back show that the update reached the
 * server, not just local storage.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ShopTest {

    @Test
    public void theProfileShowsTheUserAndUpdatesOnlyValidDetails() throws Exception {
        signIn();
        UserProfile profile = open(UserProfile.class);
        EditText name = profile.findViewById(R.id.user_name_display);
        EditText mobile = profile.findViewById(R.id.user_mobile_display);
        assertEquals("Asha Verma", name.getText().toString());
        assertEquals("9876543210", mobile.getText().toString());
        assertEquals(EMAIL, ((TextView) profile.findViewById(R.id.user_email_display)).getText().toString());

        name.setText("Asha");
        profile.findViewById(R.id.btn_update_profile).performClick();
        // Validation runs name first, so the mobile is not checked until the name has two words.
        assertEquals("please enter your full name", name.getError());
        name.setText("Asha Rao");
        mobile.setText("98765");
        profile.findViewById(R.id.btn_update_profile).performClick();
        assertEquals("please enter valied mobile number", mobile.getError());
        mobile.setText("");
        profile.findViewById(R.id.btn_update_profile).performClick();
        assertEquals("please enter mobile number", mobile.getError());
        // No toast means that no update request ran for any of the invalid entries.
        assertNull(ShadowToast.getTextOfLatestToast());

        mobile.setText("9123456780");
        profile.findViewById(R.id.btn_update_profile).performClick();
        final SharedPrefManager user = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
        // The stored name changes only after the server replies, so the test polls for it.
        waitUntil(() -> "Asha Rao".equals(user.getUserName()));
        assertEquals("9123456780", user.getUserMobile());
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

        // the backend keeps the change: signing in again brings the new name
        RuntimeEnvironment.getApplication().getSharedPreferences("userpref", 0).edit().clear().commit();
        final signin screen = open(signin.class);
        ((EditText) screen.findViewById(R.id.user_email)).setText(EMAIL);
        ((EditText) screen.findViewById(R.id.user_password)).setText("asha1234");
        screen.findViewById(R.id.btn_signin).performClick();
        // signin finishes only when the login reply has no error, so this wait also confirms the
        // sign-in succeeded.
        waitUntil(() -> screen.isFinishing());
        assertEquals("Asha Rao", user.getUserName());
        assertEquals("9123456780", user.getUserMobile());
    }
}
