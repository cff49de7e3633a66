/*
 * Robolectric tests of the sign-up screen: the form's checks, reported as a dialog message, and a
 * successful account creation that writes the user's info into the database and restarts the app
 * at the splash screen. submit() fills the three fields, presses the button and returns the
 * message of the dialog it raised, or null when none is showing. Database writes are read back
 * from FirebaseDatabase's values map, keyed by the slash-joined path.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.david.divelog.LogIn.SignUpActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    Application app;
    SignUpActivity signUp;

    @Before
    public void setUp() throws Exception {
        // start rather than startUsed, so no preferences are preset.
        app = Host.start();
        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().visible().get();
    }

    String submit(String email, String password, String confirm) {
        ((EditText) signUp.findViewById(R.id.emailField)).setText(email);
        ((EditText) signUp.findViewById(R.id.passwordField)).setText(password);
        ((EditText) signUp.findViewById(R.id.passwordConfirm)).setText(confirm);
        signUp.findViewById(R.id.signupButton).performClick();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // No showing dialog means the submission went through.
        if (dialog == null || !dialog.isShowing()) return null;
        // Dismissing it keeps this dialog, still returned by getLatestDialog, from being taken as
        // the answer to the next submission.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void footerNamesTermsAndPrivacyPolicy() {
        assertTrue(((TextView) signUp.findViewById(R.id.textView)).getText().toString()
                .endsWith(" and the " + app.getString(R.string.privacy_policy)));
    }

    @Test
    public void formChecksComeBeforeTheAccount() {
        assertEquals(app.getString(R.string.login_error_message), submit("", "secret1", "secret1"));
        // A password of spaces only counts as empty.
        assertEquals(app.getString(R.string.login_error_message), submit("diver@example.com", "   ", "   "));
        assertEquals(app.getString(R.string.passwords_dont_match), submit("diver@example.com", "secret1", "secret2"));
        // None of the refused submissions starts another screen.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void createAccountStoresUserInfoAndRestarts() {
        // The trailing space in the first password does not count as a mismatch.
        assertNull(submit("new.diver@example.com", "secret1 ", "secret1"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("new.diver@example.com", FirebaseDatabase.getInstance().values.get("Users/" + uid + "/Info/email"));
        // With no name given, the stored name is the anonymous_user string.
        assertEquals(app.getString(R.string.anonymous_user), FirebaseDatabase.getInstance().values.get("Users/" + uid + "/Info/name"));
        Intent restart = shadowOf(signUp).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the sign-up screen from the back stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the same email a second time is refused with the service's message
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().visible().get();
        // submit() works on the signUp field, so it must point at the new screen.
        signUp = again;
        assertEquals("The email address is already in use by another account.", submit("new.diver@example.com", "secret1", "secret1"));
    }
}
