package com.calmevia;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** In a JVM of its own: the kept package stays queued for a later send. */
public class CalmeViaOfflineTest extends CalmeViaRun {

    @Test
    public void withoutAServerThePackageIsKept() throws Throwable {
        // With the server stopped every post fails. The server is static and shared, so this test
        // needs a JVM of its own.
        server.stop(0);
        startAgainAfterAKill();
        // This gives the failed send time to run before the store is checked.
        Thread.sleep(2000);
        assertTrue(stored(PACKAGE_0).startsWith("~HDR("));
        assertNull(stored("sent_package"));
        assertTrue(received.isEmpty());
    }
}
