package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mad.videovk.util.PreferenceManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTest {

    @Before
    public void signIn() throws Exception {
        Host.signIn();
        Host.downloadService();
    }

    @Test
    public void signedInLaunchOpensMainScreenWithProfile() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.waitFor(() -> !PreferenceManagerUtils.getUserFullName(main).isEmpty());
        assertEquals("Ivan Petrov", PreferenceManagerUtils.getUserFullName(main));
    }
}
