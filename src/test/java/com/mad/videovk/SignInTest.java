/*
 * Covers both sign-in routes: LoginActivity's web page in LoginFragment, and New2LoginActivity's
 * credential dialog LoginNewDialogs. Each test builds the activity and clicks submit_button to
 * show the fragment. It idles the main looper so the fragment's view exists, then binds to that
 * view and feeds it input through Host. Success is judged by the next started activity being
 * MainActivity and by the stored token and profile. Failure is judged by the login button's text,
 * toasts, the dialog's hint and no started activity.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.mad.videovk.databinding.DialogLoginNativeBinding;
import com.mad.videovk.databinding.FragmentLoginWebBinding;
import com.mad.videovk.dialogs.LoginNewDialogs;
import com.mad.videovk.fragment.LoginFragment;
import com.mad.videovk.util.PreferenceManagerUtils;
import com.vk.sdk.VKAccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * Waits until the activity has recorded some launch, then takes it and requires MainActivity.
     * peek is used inside the wait so the launch is not used up before the check.
     */
    private static void waitForMain(Activity activity) {
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- web sign-in (LoginActivity → LoginFragment) ----

    private static FragmentLoginWebBinding openWebPage(LoginActivity login) {
        // The click adds LoginFragment; idling the looper commits that transaction, so the
        // fragment can be found by its simple class name and its view bound.
        login.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentLoginWebBinding.bind(login.getSupportFragmentManager()
                .findFragmentByTag(LoginFragment.class.getSimpleName()).requireView());
    }

    @Test
    public void webSignInSavesTokenAndProfileThenOpensMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Host.submitPage posts this form body to the shown page. Host.LOGIN and Host.PASSWORD
        // lead to success, while a wrong password fails below.
        Host.submitPage(openWebPage(login).webView, "email=" + Host.LOGIN + "&pass=" + Host.PASSWORD);
        waitForMain(login);
        // The token's user id and the profile fields saved in preferences must all come from the
        // same sign-in.
        assertEquals("1001", VKAccessToken.currentToken().userId);
        assertEquals("Ivan Petrov", PreferenceManagerUtils.getUserFullName(login));
        assertEquals("1001", PreferenceManagerUtils.getUserId(login));
        assertEquals(2, PreferenceManagerUtils.getUserSex(login));
        assertEquals("12.3.1990", PreferenceManagerUtils.getUserBirthday(login));
    }

    @Test
    public void cancelledDeniedAndFailedWebSignInResetButton() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.submit_button);
        String failed = login.getString(R.string.login_button_failed);

        // The back press, the page's action button and a page answer of cancel=1 must each reset
        // the button to login_button_failed. A cancel shows no toast.
        openWebPage(login);
        login.onBackPressed();
        assertEquals(failed, button.getText().toString());
        openWebPage(login).actionButton.performClick();
        assertEquals(failed, button.getText().toString());
        Host.submitPage(openWebPage(login).webView, "cancel=1");
        assertEquals(failed, button.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // A wrong password differs from a cancel by showing the requestError toast. The button
        // must then be enabled again, so the user can retry.
        Host.submitPage(openWebPage(login).webView, "email=" + Host.LOGIN + "&pass=wrong");
        assertEquals(login.getString(R.string.requestError), ShadowToast.getTextOfLatestToast());
        assertEquals(failed, button.getText().toString());
        assertTrue(button.isEnabled());

        // a redirect that names the access token but carries none fails the same way
        ShadowToast.reset();
        android.webkit.WebView page = openWebPage(login).webView;
        // Calls onPageStarted on the shown page's WebViewClient directly, so the redirect handling
        // runs without loading anything. The URL's fragment holds error fields only.
        shadowOf(page).getWebViewClient().onPageStarted(page,
                "https://oauth.vk.com/blank.html#error=invalid_request&error_description=access_token+has+expired", null);
        assertEquals(login.getString(R.string.requestError), ShadowToast.getTextOfLatestToast());
        assertEquals(failed, button.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---- credential sign-in (New2LoginActivity → LoginNewDialogs) ----

    private static DialogLoginNativeBinding openDialog(FragmentActivity activity) {
        // Clicking submit shows LoginNewDialogs, tagged with its simple class name. The looper is
        // idled before the lookup, so the show transaction has run.
        activity.findViewById(R.id.submit_button).performClick();
        String tag = LoginNewDialogs.class.getSimpleName();
        shadowOf(Looper.getMainLooper()).idle();
        return DialogLoginNativeBinding.bind(activity.getSupportFragmentManager().findFragmentByTag(tag).requireView());
    }

    /**
     * Fills both fields and submits; each caller then waits for the outcome it expects.
     */
    private static void send(DialogLoginNativeBinding dialog, String login, String password) {
        dialog.emailEditText.setText(login);
        dialog.passwordEditText.setText(password);
        dialog.submitButton.performClick();
    }

    /** Sends the answer the sign-in asked for, once its code field shows. */
    private static void answer(DialogLoginNativeBinding dialog, String code) {
        // Waiting for the code field keeps the answer from being typed before the challenge
        // appears.
        Host.waitFor(() -> dialog.codeEditText.getVisibility() == View.VISIBLE);
        dialog.codeEditText.setText(code);
        dialog.submitButton.performClick();
    }

    @Test
    public void credentialSignInOpensMainScreenWithNewLoginFlag() {
        New2LoginActivity activity = Robolectric.buildActivity(New2LoginActivity.class).setup().get();
        send(openDialog(activity), Host.LOGIN, Host.PASSWORD);
        waitForMain(activity);
        assertEquals("1001", VKAccessToken.currentToken().userId);
        // The credential route must also set isNewLoginFlow.
        assertTrue(PreferenceManagerUtils.isNewLoginFlow(activity));
    }

    @Test
    public void credentialSignInAnswersCaptchaAndTwoStepCode() {
        New2LoginActivity first = Robolectric.buildActivity(New2LoginActivity.class).setup().get();
        DialogLoginNativeBinding dialog = openDialog(first);
        send(dialog, "anna@example.com", "anna-pass-2");
        // This account must get an image challenge first. Its typed answer goes into the same code
        // field that answer() waits for.
        Host.waitFor(() -> dialog.firstImage.getVisibility() == View.VISIBLE);
        answer(dialog, "x7k2m");
        waitForMain(first);
        assertEquals("1002", VKAccessToken.currentToken().userId);

        // The second sign-in runs after Host.newProcess on a new activity. This account must ask
        // for a code instead of an image, and sign in as 1003.
        Host.newProcess();
        New2LoginActivity second = Robolectric.buildActivity(New2LoginActivity.class).setup().get();
        DialogLoginNativeBinding twoStep = openDialog(second);
        send(twoStep, "+79990001003", "sergey-pass-3");
        answer(twoStep, "123456");
        waitForMain(second);
        assertEquals("1003", VKAccessToken.currentToken().userId);
    }

    @Test
    public void wrongPasswordShowsTheError() {
        New2LoginActivity activity = Robolectric.buildActivity(New2LoginActivity.class).setup().get();
        DialogLoginNativeBinding dialog = openDialog(activity);
        send(dialog, Host.LOGIN, "wrong");
        // The submit button being enabled again marks the end of the failed request. The hint then
        // holds the error and no screen has been started.
        Host.waitFor(() -> dialog.submitButton.isEnabled());
        assertEquals("Username or password is incorrect", dialog.hintText.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
