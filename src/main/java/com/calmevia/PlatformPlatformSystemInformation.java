package com.calmevia;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Collects what the platform tells about the device and the application,
 * and keeps the ids that every package header carries
 */
class PlatformPlatformSystemInformation {

    /**
     * The system properties sent with the session start
     */
    private static final String[] PROPERTIES = {"microedition.platform", "microedition.configuration",
        "microedition.profiles", "microedition.locale", "microedition.encoding"};

    /**
     * Values given through the CalmeVia setters before the start
     */
    static Hashtable PREDEFINED_VALUES = new Hashtable();

    /**
     * The MIDlet of the application, used to read its descriptor and screen
     */
    static MIDlet midlet;

    /**
     * Keeps the MIDlet for the later calls
     *
     * @param applicationMidlet the application's MIDlet
     */
    static void initialize(MIDlet applicationMidlet) {
        midlet = applicationMidlet;
    }

    /**
     * Stores the application id, the device id (made once), a new session
     * seed, and marks the header as filled
     *
     * @param applicationID the id of the application assigned by CalmeVia
     */
    static void setApplicationID(String applicationID) {
        PlatformPlatformPlatformUtils.save("APPLICATION_ID", applicationID);
        // The device id is made once and then kept across restarts. An empty kept value counts as
        // none.
        if (PlatformPlatformPlatformUtils.load("DEVICE_ID", "").length() == 0) {
            PlatformPlatformPlatformUtils.save("DEVICE_ID", newId());
        }
        // The session seed is replaced on every call, unlike the device id.
        PlatformPlatformPlatformUtils.save("SESSION_SEED", newId());
        PlatformPlatformPlatformUtils.save(CoreDataEventsGenerator.HEADER, 1L);
    }

    /**
     * Makes a new hexadecimal id from the time and a random number
     *
     * @return the id
     */
    private static String newId() {
        // Clearing the sign bit keeps the random part non-negative, so no minus sign enters the
        // hex text.
        long random = new Random().nextLong() & Long.MAX_VALUE;
        // The two parts have no separator and no fixed width. For example, time 255 and random 16
        // give "ff10".
        return new StringBuffer().append(Long.toString(System.currentTimeMillis(), 16)).append(Long.toString(random, 16)).toString();
    }

    /**
     * Gets the device and application information with the predefined values
     *
     * @return vector of CoreDataKeyValue
     */
    static Vector getAllInformation() {
        Hashtable values = new Hashtable();
        for (int i = 0; i < PROPERTIES.length; i++) {
            // Properties the platform does not report are left out, because Hashtable does not
            // accept null values.
            put(values, PROPERTIES[i], System.getProperty(PROPERTIES[i]));
        }
        put(values, "APPLICATION_NAME", midlet.getAppProperty("MIDlet-Name"));
        put(values, "APPLICATION_VERSION", midlet.getAppProperty("MIDlet-Version"));
        // Predefined values are copied last, so they replace a platform value under the same key.
        for (Enumeration keys = PREDEFINED_VALUES.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            values.put(key, PREDEFINED_VALUES.get(key));
        }
        Vector information = new Vector();
        for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            // Predefined values are cast to String here, so the table must hold only strings.
            // Hashtable gives no key order, so the vector's order can change.
            information.addElement(new CoreDataKeyValue(key, (String) values.get(key)));
        }
        return information;
    }

    /**
     * Puts a value in the table unless it is null
     *
     * @param values the table
     * @param key the key
     * @param value the value, may be null
     */
    private static void put(Hashtable values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }
}
