/*
 * Tests the app's push and install-referrer entry points. Analytics is started once per JVM with a
 * middleware that copies each event into a static list, emptied before every test. Push intents
 * pass through Firebase's broadcast processor, and the service it starts is run until it stops
 * itself. Referrer broadcasts are sent, the main looper is idled, and the stored utm_content is
 * read from the default preferences.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.amplitude.api.Amplitude;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.mad.videovk.gcm.VideoVKGcmListenerService;
import com.mad.videovk.receiver.ReferralReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandlersTest extends AppTest {

    private static final String REFERRER = "com.android.vending.INSTALL_REFERRER";
    /**
     * Shared by every test and appended from whichever thread the analytics library runs its
     * middleware on; the copy-on-write list lets the test read it at the same time.
     */
    private static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /**
     * The analytics instance is a process-wide singleton that outlives a test's application, so it
     * is set up and given the middleware only once; adding the middleware again would record each
     * event more than once.
     */
    private static boolean analyticsStarted;

    private Application app;

    /** The analytics key a release build carries in its manifest; events are caught before upload. */
    @Before
    public void analytics() {
        app = RuntimeEnvironment.getApplication();
        if (!analyticsStarted) {
            analyticsStarted = true;
            Amplitude.getInstance().initialize(app, "test-key").setOffline(true);
            Amplitude.getInstance().addEventMiddleware((payload, next) -> events.add(payload.event));
        }
        events.clear();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // test reads preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the intent to the service as the library's broadcast processor and the system do; waits till it stops. */
    private void deliver(Intent intent) {
        new FcmBroadcastProcessor(app).process(intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
        // The processor turns the intent into a service start, which Robolectric records instead
        // of running.
        Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoVKGcmListenerService.class.getName(), started.getComponent().getClassName());
        ServiceController<VideoVKGcmListenerService> service =
                Robolectric.buildService(VideoVKGcmListenerService.class, started).create().startCommand(0, 1);
        Host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void pushServiceTakesMessageAndNewToken() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m1").putExtra("from", "100000000000").putExtra("title", "New videos"));
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-1"));
    }

    @Test
    public void installReferrerStoresContentAndLogsInstall() throws Exception {
        // The referrer is a query string of utm fields: utm_content is stored, and utm_source
        // becomes the Install event's action property.
        broadcast(new Intent(REFERRER).putExtra("referrer", "utm_source=vk&utm_medium=post&utm_content=promo7"));
        assertEquals("promo7", prefs().getString("referrer_content", null));
        Host.waitFor(() -> !events.isEmpty());
        assertEquals("Install", events.get(0).getString("event_type"));
        assertEquals("vk", events.get(0).getJSONObject("event_properties").getString("action"));
    }

    @Test
    public void otherActionsAndMalformedExtrasAreDropped() throws Exception {
        // The manifest's filter lets only the referrer action through; the receiver checks it too.
        new ReferralReceiver().onReceive(app, new Intent("com.example.OTHER").putExtra("referrer", "utm_content=other"));

        // A parcel built by hand for a bundle with one key, referrer, whose value type tag 999
        // matches no type; it is laid out as length, magic, then body.
        Parcel body = Parcel.obtain();
        body.writeInt(1);
        body.writeString("referrer");
        body.writeInt(999); // no such value type
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(body.dataSize());
        parcel.writeInt(0x4C444E42); // the bundle magic
        parcel.appendFrom(body, 0, body.dataSize());
        parcel.setDataPosition(0);
        Bundle malformed = new Bundle();
        // Bundle unparcels lazily, so the bad value only fails once the receiver reads an extra.
        malformed.readFromParcel(parcel);
        broadcast(new Intent(REFERRER).replaceExtras(malformed));

        broadcast(new Intent(REFERRER).putExtra("referrer", "utm_source=vk"));
        Host.waitFor(() -> !events.isEmpty());
        // Exactly one event: neither the other action nor the malformed bundle logged anything.
        assertEquals(1, events.size());
        assertNull(prefs().getString("referrer_content", null));
        assertEquals("vk", events.get(0).getJSONObject("event_properties").getString("action"));
    }
}
