package com.calmevia;

/**
 * Exception thrown when the user tries to invoke a setter method
 * after the onApplicationStart call
 *
 */
public final class AlreadyInitializedException extends Exception {

    public AlreadyInitializedException() {
        super("Cannot invoke this method after OnApplicationStart() method was invoked");
    }

    /**
     * The message names the setter that was called, for example "Cannot invoke setRooted method
     * after OnApplicationStart() method was invoked".
     */
    public AlreadyInitializedException(String methodName) {
        super(new StringBuffer().append("Cannot invoke ").append(methodName).append(" method after OnApplicationStart() method was invoked").toString());
    }
}
