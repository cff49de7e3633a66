/*
 * Runs the email-and-password sign-up screen. It prefills the email and password fields from
 * intent extras, lets each password field be shown or hidden, and builds a footer line with
 * tappable terms and privacy links. Tapping sign-up trims the three inputs and shows a dialog for
 * an empty email or password or for passwords that differ. Otherwise it asks FirebaseAuth to
 * create the account. On success it writes the user's name, photo and email under Users/<uid>/Info
 * in the Realtime Database, shows a snackbar and restarts at SplashScreen in a fresh task; on
 * failure it shows the exception's message in a dialog.
 */
package com.david.divelog.LogIn;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.david.divelog.R;
import com.david.divelog.SplashScreen;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;

public class SignUpActivity extends AppCompatActivity {

    private FirebaseAuth mFirebaseAuth;
    /**
     * Stays null until account creation succeeds, then holds the new user that setUserNode reads.
     */
    private FirebaseUser mFirebaseUser;
    /**
     * Root of the Realtime Database; setUserNode builds the Users/<uid>/Info children from it.
     */
    DatabaseReference mRootRef;
    protected EditText passwordEditText;
    protected EditText emailEditText;
    protected EditText passwordConfirm;
    protected Button signUpButton;
    ImageView toggleBtn;
    ImageView toggleConfirmBtn;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity_v2);

        // Both services are obtained here, before any listener below can run, because the sign-up
        // handler and setUserNode use them.
        mFirebaseAuth = FirebaseAuth.getInstance();
        mRootRef = FirebaseDatabase.getInstance().getReference();
        passwordEditText = findViewById(R.id.passwordField);
        emailEditText = findViewById(R.id.emailField);
        passwordConfirm = findViewById(R.id.passwordConfirm);
        signUpButton = findViewById(R.id.signupButton);
        toggleBtn = findViewById(R.id.show_pass_btn);
        toggleConfirmBtn = findViewById(R.id.show_pass_confirm_btn);
        tv = findViewById(R.id.textView);

        // Reads tv, so it has to run after the findViewById calls above.
        setTextView();

        //prefill fields from the intent extras
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the launching intent carried no extras, so both lookups are
        // guarded. Each key is filled only if present, and its value is turned into text with
        // toString whatever type it was stored as.
        if(extras != null) {
            if(extras.get("email") != null)
                emailEditText.setText(extras.get("email").toString());
            if(extras.get("password") != null)
                passwordEditText.setText(extras.get("password").toString());
        }

        toggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set password visible or invisible
                if(passwordEditText.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){
                    // Reached when the field is masked, which is tested by comparing against the
                    // shared PasswordTransformationMethod instance. Switching to
                    // HideReturnsTransformationMethod shows the text and the icon changes to the
                    // 'off' drawable. Any other method is treated as visible and gets masked
                    // again.
                    toggleBtn.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                    // Show Password
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else{
                    toggleBtn.setImageResource(R.drawable.ic_visibility_black_24dp);
                    // Hide Password
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Same toggle as above, applied to the confirmation field and its own icon, so the two
        // fields are shown or hidden independently.
        toggleConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set password visible or invisible
                if(passwordConfirm.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){
                    toggleConfirmBtn.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                    // Show Password
                    passwordConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else{
                    toggleConfirmBtn.setImageResource(R.drawable.ic_visibility_black_24dp);
                    // Hide Password
                    passwordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String password = passwordEditText.getText().toString();
                String cpassword = passwordConfirm.getText().toString();
                String email = emailEditText.getText().toString();

                // All three inputs are trimmed before any check, so ' abc ' and 'abc' count as the
                // same password, and a field holding only spaces counts as empty.
                cpassword = cpassword.trim();
                password = password.trim();
                email = email.trim();

                // Only email and password are tested for emptiness; an empty confirmation with a
                // filled password fails the equality check in the next branch instead.
                if (password.isEmpty() || email.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                    builder.setMessage(R.string.login_error_message)
                            .setTitle(R.string.signup_error_title)
                            .setPositiveButton(android.R.string.ok, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if(!password.equals(cpassword)){
                    // Reached when both fields are filled but the trimmed password and
                    // confirmation differ, e.g. 'abc' against 'abd'.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                    builder.setMessage(getString(R.string.passwords_dont_match))
                            .setTitle(R.string.signup_error_title)
                            .setPositiveButton(android.R.string.ok, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    //create user
                    mFirebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(SignUpActivity.this, new OnCompleteListener<AuthResult>() {

                        // The listener is registered with the activity, so the Tasks API removes
                        // it when the activity stops and the result is only handled while this
                        // screen is active.
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // After a successful create the new account is the current user,
                                // and setUserNode needs it for the uid and profile fields.
                                mFirebaseUser = mFirebaseAuth.getCurrentUser();
                                setUserNode(mFirebaseUser);
                                showSnackBar(getString(R.string.signup_success));
                                // NEW_TASK together with CLEAR_TASK finishes every activity in the
                                // current task, so pressing back from SplashScreen does not return
                                // to sign-up; the snackbar is shown just before this switch.
                                Intent intent = new Intent(SignUpActivity.this, SplashScreen.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                                // The dialog text is taken straight from the failed task's
                                // exception message.
                                builder.setMessage(task.getException().getMessage())
                                        .setTitle(R.string.login_error_title)
                                        .setPositiveButton(android.R.string.ok, null);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        }

                    });
                }
            }
        });

    }

    /**
     * Resolves the path the platform uses for a database of that name in the app's private storage
     * and reports whether that file exists; nothing is opened or created.
     */
    private boolean checkIfDbExists(Context con, String dbName) {
        File dbFile = con.getDatabasePath(dbName);
        return dbFile.exists();
    }


    /**
     * Before the override is applied, every field of it is replaced by the base context's current
     * configuration except uiMode, which is saved first and written back. A null override is
     * passed on unchanged.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {

            // Take the base context's configuration but keep the requested uiMode.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    //TODO consider using map instead
    private void setUserNode(FirebaseUser firebaseUser) {
        // Builds the profile values: a missing or empty display name becomes the anonymous-user
        // string, a missing photo URL becomes an empty string, and the email is written as
        // returned. The three values go to Users/<uid>/Info/photo, name and email as separate
        // setValue calls, each overwriting only its own child.
        String name;
        String photoPath;
        if(firebaseUser.getDisplayName()!=null && !firebaseUser.getDisplayName().equals("")){
            name=firebaseUser.getDisplayName();
        }
        else name=getString(R.string.anonymous_user);
        if(firebaseUser.getPhotoUrl()!=null){
            photoPath=firebaseUser.getPhotoUrl().toString();
        }
        else photoPath="";

        String email=firebaseUser.getEmail();
        mRootRef.child("Users").child(firebaseUser.getUid()).child("Info").child("photo").setValue(photoPath);
        mRootRef.child("Users").child(firebaseUser.getUid()).child("Info").child("name").setValue(name);
        mRootRef.child("Users").child(firebaseUser.getUid()).child("Info").child("email").setValue(email);
    }

    /**
     * Builds the footer as the by_logging_in string, a space, the terms link, a space plus the
     * 'and' string, then the privacy link. Each ClickableSpan covers its whole string from index 0
     * to its length, so a tap anywhere on that text opens its page.
     */
    public void setTextView() {

        SpannableString TermsText = new SpannableString(getString(R.string.terms_of_use));
        ClickableSpan TermsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                TermsDialog();
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
        TermsText.setSpan(TermsClickableSpan, 0, getString(R.string.terms_of_use).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString PrivacyText = new SpannableString(getString(R.string.privacy_policy));
        ClickableSpan PrivacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                launchPrivacyPolicy();
            }
        };
        PrivacyText.setSpan(PrivacyClickableSpan, 0, getString(R.string.privacy_policy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(getString(R.string.by_logging_in));
        tv.append(" ");
        tv.append(TermsText);
        tv.append(" "+getString(R.string.and));
        tv.append(PrivacyText);

        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so neither
        // link would react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Anchored to the activity's content root view, so it does not depend on any view in the
     * layout.
     */
    private void showSnackBar(String s) {
        Snackbar.make(findViewById(android.R.id.content), s, Snackbar.LENGTH_SHORT)
                .show();
    }


    /**
     * Opens the page in whatever app handles ACTION_VIEW for the URI. When no such app exists,
     * startActivity throws ActivityNotFoundException and a long toast is shown instead of
     * crashing.
     */
    private void launchPrivacyPolicy() {
        Uri uri= Uri.parse("https://app.example/privacy-policy");
        Intent browser=new Intent(Intent.ACTION_VIEW,uri);
        try {
            startActivity(browser);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, " unable to load privacy policy", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens the terms page with the same ACTION_VIEW pattern and fallback toast as
     * launchPrivacyPolicy; no dialog is built.
     */
    private void TermsDialog() {
        Uri uri= Uri.parse("https://app.example/terms-of-use");
        Intent browser=new Intent(Intent.ACTION_VIEW,uri);
        try {
            startActivity(browser);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, " unable to load terms of use", Toast.LENGTH_LONG).show();
        }
    }

}
