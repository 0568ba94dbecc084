/*
 * Base class for the Robolectric tests: before each test it makes sure the VkStandIn server is
 * running (started once per JVM) and resets the VK SDK's statics, and after each test it signs the
 * session out.
 */
package com.mad.videovk;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tests' common start: the app in a fresh process, its network going to the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startProcess() throws Exception {
        Host.server();
        Host.newProcess();
    }

    /**
     * The session ends with the test: a request of this test that answers late (the SDK's visitor call on waking a
     * session) reloads the token from this test's application, and must find none there.
     */
    @After
    public void endSession() {
        VKSdk.logout();
    }
}
