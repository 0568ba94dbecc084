package com.mad.videovk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The job tests' common start: the app in a fresh process, its network going to the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startProcess() throws Exception {
        Host.server();
        Host.newProcess();
    }
}
