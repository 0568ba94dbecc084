/*
 * Checks where SplashActivity sends each kind of start. launch builds the splash with the given
 * intent, runs it through setup and returns the next activity it started, which each test then
 * inspects. A signed-out start leads to the login screen with its submit button, a remote-config
 * flag picks the credential sign-in screen instead, and a signed-in start forwards the intent's
 * action and "link" extra to MainActivity.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class LaunchTest extends AppTest {

    private static Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Null if the splash started nothing, in which case the callers' getComponent would throw.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedOutLaunchShowsLoginScreen() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(login.getString(R.string.login_button), 
                ((android.widget.Button) login.findViewById(R.id.submit_button)).getText().toString());
    }

    @Test
    public void credentialSplitRoutesToCredentialSignIn() {
        // Setting the default is enough for the splash to read this key as 1 and choose
        // New2LoginActivity over LoginActivity.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("split_login_credential_v2", 1L));
        assertEquals(New2LoginActivity.class.getName(),
                launch(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
    }

    @Test
    public void signedInLaunchPassesActionAndLinkToMainScreen() throws Exception {
        Host.signIn();
        Intent next = launch(new Intent("OPEN_DOWNLOADED_INTENT").putExtra("link", "https://vk.com/video1001_1"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OPEN_DOWNLOADED_INTENT", next.getAction());
        assertEquals("https://vk.com/video1001_1", next.getStringExtra("link"));
    }
}
