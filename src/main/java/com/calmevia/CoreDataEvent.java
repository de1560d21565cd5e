package com.calmevia;

import java.util.Date;
import java.util.Vector;

/**
 * Class representing the data events, this object is
 * used as a blocks of information sent to the server.
 */
class CoreDataEvent {

    private String name;
    /**
     * Milliseconds since the epoch, kept as a string and written unchanged between the parentheses
     * of the event line.
     */
    private String timestamp;
    /**
     * Starts empty, so getParamNumber returns 0 for events created without parameters.
     */
    private Vector parameters = new Vector();

    /**
     * Constructor of the event, takes the name and a timestamp
     * @param name name of the event
     * @param timestamp the timestamp of the event (in ms)
     */
    CoreDataEvent(String name, String timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    
    /**
     * Constructor of the event, takes the name and uses the current time
     * as the timestamp
     * @param name name of the event
     */
    CoreDataEvent(String name) {
        this.name = name;
        this.timestamp = Long.toString(new Date().getTime());
    }

    /**
     * Constructor of the event, takes the name and a timestamp
     * @param name name of the event
     * @param timestamp the timestamp of the event (in ms)
     */
    CoreDataEvent(String name, long timestamp) {
        this.name = name;
        // Gives the same string form as the String constructor, e.g. 12345 becomes "12345".
        this.timestamp = Long.toString(timestamp);
    }

    /**
     * Get the number of parameters declared in this event
     *
     * @return size of the parameters field
     */
    int getParamNumber() {
        return parameters.size();
    }

    /**
     * Get the name of the event
     *
     * @return name of the event
     */
    String getName() {
        return name;
    }

    /**
     * Change the name of the event
     *
     * @param name the name to set to the event
     */
    void setName(String name) {
        this.name = name;
    }

    /**
     * Get the timestamp of the event
     *
     * @return the timestamp in string format
     */
    String getTimestamp() {
        return timestamp;
    }

    /**
     * Change the timestamp of the event
     *
     * @param timestamp the timestamp to set to the event
     */
    void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Get all the parameters in this event
     *
     * @return vector containing all CalmeViaKeyValue parameters
     */
    Vector getParameters() {
        return parameters;
    }

    /**
     * Set the vector of all parameters for the event
     *
     * @param parameters the vector containg all parameters
     */
    void setParameters(Vector parameters) {
        // The vector is stored as passed, not copied. A null vector makes getParamNumber throw
        // NullPointerException.
        this.parameters = parameters;
    }
}
