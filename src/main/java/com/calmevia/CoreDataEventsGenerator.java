package com.calmevia;

import java.util.Vector;

/**
 * This class is used to generate special types of the CalmeViaDataEvent
 * basing on the parameters passed. Generated objects can be of different
 * helpful type.
 */
class CoreDataEventsGenerator {

    static final String ClassName = "EventsGenerator";
    /**
     * The EVENT_NAME constant
     */
    static final String HEADER = "~HDR";
    
    /**
     * The EVENT_NAME constant
     */
    static final String SESSION_START = "~S_START";

    /**
     * The EVENT_NAME constant
     */
    static final String SESSION_END = "~S_END";

    /**
     * The EVENT_NAME constant
     */
    static final String PAGE_START = "~P_START";

    /**
     * The EVENT_NAME constant
     */
    static final String PAGE_END = "~P_END";

    /**
     * Generates the start Session CalmeViaDataEvent based on the
     * PlatformSystemInformation class with the current timestamp
     * 
     * @return the generated CalmeViaDataEvent
     */
    static CoreDataEvent generateSessionStartEvent() {

        // These reserved names start with '~', which checkAlphanumeric rejects, so the public
        // RegisterEvent methods can never produce them.
        CoreDataEvent event = new CoreDataEvent(SESSION_START);
        event.setParameters(PlatformPlatformSystemInformation.getAllInformation());
        return event;
    }

    /**
     * Generates the end Session CalmeViaDataEvent with the timestamp passed as the parameter
     *
     * @param sessionEndTime the timestamp of the session end
     * @return the generated CalmeViaDataEvent
     */
    static CoreDataEvent generateSessionStopEvent(long sessionEndTime) {

        return new CoreDataEvent(SESSION_END, sessionEndTime);
    }

    /**
     * Generates event used as a package header (the first in the package).
     * The generation is based on the information saved in the memory
     * @return the generated header event
     */
    static CoreDataEvent generateHeaderEvent() {
        CoreDataEvent event = new CoreDataEvent(HEADER);
        // HEADER is used both as the event name and as the storage key. -1 means nothing was
        // stored, and the header event then has no parameters.
        long header = PlatformPlatformPlatformUtils.load(HEADER, -1L);
        PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("After loading ").append(header).toString());
        if(header!= -1) {
            PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, "Header is not empty");
            Vector params = new Vector();
            // Missing values are loaded as empty strings, so a header that has parameters always
            // carries all three keys.
            params.addElement(new CoreDataKeyValue("DEVICE_ID", PlatformPlatformPlatformUtils.load("DEVICE_ID","")));
            params.addElement(new CoreDataKeyValue("APPLICATION_ID", PlatformPlatformPlatformUtils.load("APPLICATION_ID","")));
            params.addElement(new CoreDataKeyValue("SESSION_SEED", PlatformPlatformPlatformUtils.load("SESSION_SEED","")));
            event.setParameters(params);
        } else {
            PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, "Header is empty");
        }
        return event;
    }

    /**
     * Page start events are not generated
     * 
     * @return always null
     */
    static CoreDataEvent generatePageStartEvent() {

        // Callers get null and must handle it; no page events are produced.
        return null;
    }

    /**
     * Page end events are not generated
     *
     * @return always null
     */
    static CoreDataEvent generatePageEndEvent() {

        return null;
    }
}
