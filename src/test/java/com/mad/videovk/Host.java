/*
 * Static helpers that play the Android host's part around the tests. They keep one VkStandIn
 * server for the JVM, reset statics that the VK SDK, okdownload and JobIntentService keep across
 * tests' applications, and put a signed-in token in place. waitFor moves time forward by idling
 * the main looper between short sleeps. The remaining helpers do what the system or a WebView
 * would: bind a service, run a scheduled job, report free disk, follow redirects with cookies,
 * post forms and call a page's JavaScript bridge. signIn needs server(), which AppTest starts
 * first.
 */
package com.mad.videovk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mad.videovk.service.DownloadFileService;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.methods.VKApiGroups;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.URI;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowStatFs;

import vkstandin.VkStandIn;

/**
 * The host's part in the tests: the VK stand-in server this JVM's network goes to, the
 * signed-in state a sign-in leaves, the page loads a WebView would make, and time passing on the
 * main looper while the app's background work runs.
 */
final class Host {
    static final long USER_ID = 1001;
    static final String LOGIN = "ivan@example.com";
    static final String PASSWORD = "ivan-pass-1";

    /**
     * Created on the first server() call and kept for the whole JVM, so later tests reuse the same
     * server and the state it holds.
     */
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
        // Waking with this test's application points the SDK's static context at it before logout
        // clears the stored token.
        VKSdk.wakeUpSession(RuntimeEnvironment.getApplication());
        VKSdk.logout();
    }

    /** The SDK's session as the app's sign-in leaves it: the token saved, the session woken. */
    static void signIn() throws IOException {
        // The server issues a token for user 1001, which is saved in the SDK's own URL-string
        // form; wakeUpSession then loads it.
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
        // Any bindService from the app for this intent is answered with this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(RuntimeEnvironment.getApplication(), DownloadFileService.class),
                service.onBind(intent));
        return service;
    }

    /** The stand-in outlives a test: a test that joined our group leaves it, as other tests start unsubscribed. */
    static void leaveOurGroup() {
        new VKApiGroups().leave(112796285)
                .executeSyncWithListener(new VKRequest.VKRequestListener() {});
    }

    /** MainActivity as a signed-in launch reaches it, its download service bound. */
    static MainActivity mainScreen() throws IOException {
        signIn();
        downloadService();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) {
        // 20 s limit; the condition is checked first, so one that already holds returns without
        // idling.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round runs the tasks posted to the main looper, then sleeps 20 ms so background
            // threads can move on.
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
            // Redirects are handled here, one hop at a time, so every address reaches the client.
            c.setInstanceFollowRedirects(false);
            // The form is posted only on the first request and then cleared, so every later hop is
            // a plain GET.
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
            // The chain ends on a non-3xx answer or on a 3xx without Location; for example, 302
            // then 200 returns the address that answered 200.
            if (code / 100 != 3 || location == null) return url;
            // Resolves a relative Location against the current address, so /next keeps the current
            // scheme and host.
            url = new URL(new URL(url), location).toString();
            client.onPageStarted(webView, url, null);
            shadowOf(Looper.getMainLooper()).idle();
            // Ends at the OAuth blank page without fetching it; the client has already seen its
            // address.
            if (url.startsWith("https://oauth.vk.com/blank.html")) return url;
        }
    }

    /**
     * okdownload in a new process: its singleton (kept in a static, with the context and the
     * breakpoint database of the first test's application) not yet built, and the content provider
     * its library manifest declares (merged into an app's manifest by its build) created.
     */
    static void libraryProviders() {
        try {
            // Clearing the static singleton makes okdownload build a new one with this test's
            // application.
            java.lang.reflect.Field singleton = com.liulishuo.okdownload.OkDownload.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Creates the provider as app start would, running its onCreate.
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
    }

    /** The host's disk under a folder: this many bytes free (StatFs answers for it). */
    static void disk(File folder, long freeBytes) {
        // Counts blocks of 4096 bytes, cut to int: 1L << 32 gives 1,048,576 blocks and 0 gives 0;
        // total, free and available are all set to that count.
        int blocks = (int) (freeBytes / 4096);
        ShadowStatFs.registerStats(folder, blocks, blocks, blocks);
    }

    /** Like waitFor, with a longer timeout for work that sleeps on purpose (retries). */
    static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Repeats the 20 s waitFor until timeoutMs has passed, then makes one last call; a timeout
        // of 40_000 can therefore wait about 60 s before failing.
        while (System.currentTimeMillis() < end) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError timedOut) {
                // keep waiting
            }
        }
        waitFor(condition);
    }

    /**
     * What the system does with work a JobIntentService enqueued: the job is pending with the
     * scheduler; the system starts the service and hands it the work.
     */
    static void runScheduledWork(int jobId, Class<? extends androidx.core.app.JobIntentService> type) throws Exception {
        // JobIntentService keeps its enqueuer (and the scheduler it queues to) in a static map,
        // which outlives a test's application: ask the scheduler the app's enqueue went to
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        Object enqueuer = ((java.util.Map<?, ?>) enqueuers.get(null))
                .get(new ComponentName(RuntimeEnvironment.getApplication(), type));
        if (enqueuer == null) throw new AssertionError("nothing enqueued for " + type.getName());
        java.lang.reflect.Field field = enqueuer.getClass().getDeclaredField("mJobScheduler");
        field.setAccessible(true);
        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) field.get(enqueuer);
        // The job must be pending under jobId and must name this type's service; otherwise the app
        // never scheduled it.
        android.app.job.JobInfo job = scheduler.getPendingJob(jobId);
        if (job == null || !job.getService().getClassName().equals(type.getName()))
            throw new AssertionError("no job " + jobId + " for " + type.getName());
        // A fresh service is created, and its onHandleWork is called directly by reflection with
        // an empty Intent, on the calling thread.
        androidx.core.app.JobIntentService service = Robolectric.buildService(type).create().get();
        java.lang.reflect.Method work = androidx.core.app.JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
        // Cancelling removes the job, so its pending state does not carry into a later run.
        scheduler.cancel(jobId);
    }

    /**
     * What a WebView does with the page it was told to load: fetches it with its cookies (kept in
     * CookieManager under the cookie's domain), follows redirects, posts the form to the first page
     * that has one, hands each address to the client (onPageStarted, and onPageFinished for the
     * last); returns the last page.
     */
    static String loadPage(WebView webView, String form) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Cookies for this load live in a fresh jar; keepCookie also copies each one into
        // Android's CookieManager.
        java.net.CookieManager jar = new java.net.CookieManager();
        String url = shadowOf(webView).getLastLoadedUrl();
        // The first address is reported before it is fetched; later ones are reported as their
        // redirects arrive.
        client.onPageStarted(webView, url, null);
        while (true) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            // Sends the jar's Cookie header for this address, with its values joined by
            // semicolons.
            for (Map.Entry<String, List<String>> h : jar.get(new URI(url), Map.of()).entrySet()) {
                if (!h.getValue().isEmpty()) c.setRequestProperty(h.getKey(), String.join("; ", h.getValue()));
            }
            int code = c.getResponseCode();
            keepCookie(jar, url, c);
            String location = c.getHeaderField("Location");
            if (code / 100 != 3 || location == null) {
                String page;
                try (InputStream in = c.getInputStream()) {
                    page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // With no form left to post, or on a page without a form, this is the last page:
                // onPageFinished is called, then the body is returned.
                if (form == null || !page.contains("<form")) {
                    client.onPageFinished(webView, url);
                    shadowOf(Looper.getMainLooper()).idle();
                    return page;
                }
                // Posts the form to the page's own address on a new connection, after the page was
                // first fetched with GET.
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setInstanceFollowRedirects(false);
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                form = null;
                code = c.getResponseCode();
                keepCookie(jar, url, c);
                location = c.getHeaderField("Location");
                // A form answer must redirect; any other answer fails the test with its status
                // code.
                if (location == null) throw new AssertionError("form answered " + code);
            }
            url = new URL(new URL(url), location).toString();
            client.onPageStarted(webView, url, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void keepCookie(java.net.CookieManager jar, String url, HttpURLConnection c) throws Exception {
        String set = c.getHeaderField("Set-Cookie");
        if (set == null) return;
        jar.put(new URI(url), Map.of("Set-Cookie", List.of(set)));
        String domain = HttpCookie.parse(set).get(0).getDomain();
        // Stored in CookieManager under https and the cookie's Domain with any leading dot
        // removed, or under the page address when Domain is absent.
        CookieManager.getInstance().setCookie(domain == null ? url : "https://" + domain.replaceFirst("^\\.", "") + "/", set);
    }

    /** What the page's script does: calls the app's JavaScript bridge. */
    static void callBridge(WebView webView, String name, String method, String arg) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        // The bridge is looked up by name among the WebView's registered interfaces; the method
        // must be public and take one String.
        bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
    }
}
