/*
 * Tests of the SDK's stored and uploaded packages, each run on a cleared device against the local
 * server from CalmeViaRun. They check the session start and end events, the header ids and
 * deletion after upload, and the handling of answer codes and timing. They also check event name
 * rules, setters before and after the start, and key-value escaping.
 */
package com.calmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import garmevo.java2megames.bowling.Emulator;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CalmeViaTest extends CalmeViaRun {

    @Test
    public void theFirstStartRecordsTheSessionStartWithTheDevice() throws Throwable {
        start();
        String events = stored(PACKAGE_0);
        // Package 0 begins with the session start event, followed by device lines such as the
        // descriptor's MIDlet name.
        assertTrue(events.startsWith("~S_START("));
        assertTrue(events.contains("\nAPPLICATION_NAME=Bowling\n"));
        assertTrue(events.contains("\nmicroedition.platform="));
    }

    @Test
    public void theNextStartEndsTheSessionAndUploadsItsPackage() throws Throwable {
        startAgainAfterAKill();
        // sent_package reading "1" marks the first upload as done.
        waitFor(() -> "1".equals(stored("sent_package")));
        String uploaded = received.firstElement();
        assertTrue(uploaded.startsWith("~HDR("));
        assertTrue(uploaded.contains("\nDEVICE_ID="));
        assertTrue(uploaded.contains("\nAPPLICATION_ID=" + KEY + "\n"));
        assertTrue(uploaded.contains("\nSESSION_SEED="));
        assertTrue(uploaded.contains("\n~S_START("));
        assertTrue(uploaded.contains("\n~S_END("));
        // After the upload, package 0 is gone and the new run's session is written to package 1.
        assertNull(stored(PACKAGE_0));
        assertTrue(stored("CalmeViaPackage1.cpck").startsWith("~S_START("));
    }

    @Test
    public void anAnswerSlowerThanTheWaitBetweenSendsSkipsNoPackage() throws Throwable {
        kill(start());
        delay = 500;
        Class<?> sdk = fresh();
        Field interval = sdk.getClassLoader().loadClass("com.calmevia.CoreNetworkNetwork").getDeclaredField("TIME_INTERVAL");
        interval.setAccessible(true);
        // Set on this run's own class copy before the start. With answers taking 500 ms, sends
        // come faster than the answers.
        interval.setLong(null, 300);
        call(sdk, "OnApplicationStart", KEY, Emulator.midlet);
        waitFor(() -> received.size() == 2);
        Thread.sleep(800);
        // After both requests are answered, the counter still reads "1".
        assertEquals("1", stored("sent_package"));
    }

    @Test
    public void aPackageTheServerRefusesIsDropped() throws Throwable {
        answer = 400;
        startAgainAfterAKill();
        waitFor(() -> "1".equals(stored("sent_package")));
        // A 4xx answer still counts the package as sent, with no second post.
        assertEquals(1, received.size());
        assertNull(stored(PACKAGE_0));
    }

    @Test
    public void registeredEventsAreStoredAndBadNamesRefused() throws Throwable {
        Class<?> sdk = start();
        call(sdk, "RegisterEvent", "Level up_2");
        // A space, a digit and an underscore are accepted in the name, and each event follows a
        // blank line.
        assertTrue(stored(PACKAGE_0).contains("\n\nLevel up_2("));
        try {
            call(sdk, "RegisterEvent", "level-up");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The refused name leaves nothing in the package.
        assertFalse(stored(PACKAGE_0).contains("level-up"));
    }

    @Test
    public void settersAreTakenBeforeTheStartAndRefusedAfter() throws Throwable {
        Class<?> sdk = fresh();
        call(sdk, "setRooted", true);
        call(sdk, "OnApplicationStart", KEY, Emulator.midlet);
        assertTrue(stored(PACKAGE_0).contains("\nROOTED=1\n"));
        try {
            call(sdk, "setRooted", false);
            fail();
        } catch (Exception expected) {
            // Compared by name because the thrown class comes from the fresh loader, not from the
            // test's own loader.
            assertEquals(AlreadyInitializedException.class.getName(), expected.getClass().getName());
        }
    }

    @Test
    public void theApplicationEndRecordsTheSessionEnd() throws Throwable {
        Class<?> sdk = start();
        call(sdk, "OnApplicationEnd");
        assertTrue(stored(PACKAGE_0).contains("\n\n~S_END("));
    }

    @Test
    public void anIdThatIsNotHexadecimalIsRefusedAndStartsNothing() throws Throwable {
        Class<?> sdk = fresh();
        try {
            call(sdk, "OnApplicationStart", "YOUR_CALMEVIA_KEY", Emulator.midlet);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // listRecordStores returns null when no store exists. The later setRooted call succeeds
        // because the SDK never started.
        assertNull(RecordStore.listRecordStores());
        call(sdk, "setRooted", true);
    }

    @Test
    public void aFullPackageGetsItsHeaderAndIsSent() throws Throwable {
        Class<?> sdk = start();
        // Events are added until current_package appears, with up to 500 tries.
        for (int i = 0; stored("current_package") == null; i++) {
            assertTrue(i < 500);
            call(sdk, "RegisterEvent", "Frame bowled");
        }
        assertEquals("1", stored("current_package"));
        waitFor(() -> received.size() == 1);
        String uploaded = received.firstElement();
        assertTrue(uploaded.startsWith("~HDR("));
        assertTrue(uploaded.contains("\nAPPLICATION_ID=" + KEY + "\n"));
        // The uploaded package is at least 4096 characters long and begins with its header.
        assertTrue(uploaded.length() >= 4096);
    }

    @Test
    public void keyValuesEscapeBackslashesAndNewLines() {
        // A backslash is doubled and a newline becomes backslash n, so a\b, a new line and c
        // become a\\b\nc as text.
        assertEquals("NOTE=a\\\\b\\nc\\nd", new CoreDataKeyValue("NOTE", "a\\b\nc\nd").toString());
    }
}
