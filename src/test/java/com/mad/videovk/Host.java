package com.mad.videovk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mad.videovk.service.DownloadFileService;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import vkstandin.VkStandIn;

/**
 * The host's part in the job tests: the VK stand-in server this JVM's network goes to, the
 * signed-in state a sign-in leaves, the page loads a WebView would make, and time passing on the
 * main looper while the app's background work runs.
 */
final class Host {
    static final long USER_ID = 1001;
    static final String LOGIN = "ivan@example.com";
    static final String PASSWORD = "ivan-pass-1";

    private static VkStandIn server;

    private Host() {}

    static synchronized VkStandIn server() throws IOException {
        if (server == null) server = VkStandIn.start();
        return server;
    }

    /**
     * Each test runs as a new process would: the VK SDK keeps its context and token in statics,
     * which outlive the test's application, so they are pointed at this one and cleared.
     */
    static void newProcess() {
        VKSdk.wakeUpSession(RuntimeEnvironment.getApplication());
        VKSdk.logout();
    }

    /** The SDK's session as the app's sign-in leaves it: the token saved, the session woken. */
    static void signIn() throws IOException {
        VKAccessToken.tokenFromUrlString("access_token=" + server().issueToken(USER_ID)
                + "&user_id=" + USER_ID + "&expires_in=0").save();
        VKSdk.wakeUpSession(RuntimeEnvironment.getApplication());
        waitFor(VKSdk::isLoggedIn);
    }

    /**
     * What the system does when MainActivity binds the download service: creates the service and
     * hands its binder to the connection.
     */
    static DownloadFileService downloadService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadFileService.class);
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(RuntimeEnvironment.getApplication(), DownloadFileService.class),
                service.onBind(intent));
        return service;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * What a WebView does with the page it was told to load when the form on it is sent: posts
     * the form to the page's address and hands each redirect to the WebView's client, as
     * onPageStarted, until the chain ends; returns the last address.
     */
    static String submitPage(WebView webView, String form) throws IOException {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String url = shadowOf(webView).getLastLoadedUrl();
        while (true) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                form = null;
            }
            int code = c.getResponseCode();
            String location = c.getHeaderField("Location");
            c.disconnect();
            if (code / 100 != 3 || location == null) return url;
            url = new URL(new URL(url), location).toString();
            client.onPageStarted(webView, url, null);
            shadowOf(Looper.getMainLooper()).idle();
            if (url.startsWith("https://oauth.vk.com/blank.html")) return url;
        }
    }
}
