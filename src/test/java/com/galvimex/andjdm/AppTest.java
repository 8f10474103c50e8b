/*
 * Base for the app-wide tests: they run under Robolectric with StandInServer started before each
 * test, and AppDriver.quiet lets the app run on after each one.
 */
package com.galvimex.andjdm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Base of the tests that go through the app against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void letInFlightAnswersArrive() throws Exception {
        AppDriver.quiet();
    }
}
