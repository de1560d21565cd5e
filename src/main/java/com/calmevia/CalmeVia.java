package com.calmevia;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * A class containing all API methods, they reference to the main
 * functional parts of the CalmeVia SDK.
 */
public final class CalmeVia {
    
    private static final String CLASS_NAME = "DataLogic";
    
    private static boolean Initialized = false;
    
    /**
     * The first function that must be invoked
     * in the application Midlet. It initializes CalmeVia SDK
     * 
     * @param ApplicationID the ID of the application assigned by CalmeVia
     * @param midlet reference to the instantiated Midlet
     * @throws IllegalArgumentException if the ID is empty or not hex, or the Midlet is null
     */
    public static void OnApplicationStart(String ApplicationID, MIDlet midlet) {
        // checking the data - midlet obj reference, applicationID and Hex
        if (midlet == null || ApplicationID == null || ApplicationID.length() == 0 || !isHexString(ApplicationID)) {
            // The null checks come first because isHexString dereferences the string. Empty IDs
            // are rejected here because isHexString returns true for "".
            throw new IllegalArgumentException("Application ID and Midlet reference are required");
        }
        // Failures after validation are only logged, never rethrown. If one happens before
        // Initialized is set, the flag stays false and a later call runs the whole sequence again.
        try {
            // A second call after a successful start does nothing, so the heartbeat thread is
            // never started twice.
            if (!Initialized) {
                PlatformPlatformSystemInformation.initialize(midlet);
                // init the persistance storage
                CorePStoragePStorage.init();
                PlatformPlatformSystemInformation.setApplicationID(ApplicationID);
                // register an event of the last session end
                long previousSessionTime = CoreHeartbeatHeartbeat.oldSessionStop();
                PlatformPlatformPlatformUtils.CalmeViaLog(CLASS_NAME + " last session:",Long.toString(previousSessionTime));
                if (previousSessionTime != -1) {
                    // The stop event goes into the current package before newSession moves on, so
                    // it stays with the old session's data.
                    CalmeVia.RegisterEvent(CoreDataEventsGenerator.generateSessionStopEvent(previousSessionTime));
                }
                //start a new session
                CorePStoragePStorage.newSession();
                // From here on every set* method throws AlreadyInitializedException. The session
                // start event written by newSession has already taken its parameters.
                Initialized = true;
                // start the heart beat counter
                CoreHeartbeatHeartbeat.start();
            }
        } catch (Exception ex) {
            PlatformPlatformPlatformUtils.CalmeViaLog(CLASS_NAME + " Error 1:", ex.getMessage());
        }
    }

    /**
     * Helper method used to check if the passed String
     * is a HEX number
     * @param hexDigit the string to check
     * @return true if string is HEX
     */
    public static boolean isHexString(String hexDigit) {
        // An empty string returns true and null throws NullPointerException; OnApplicationStart
        // screens out both first. Example: "1F" is hex, "1G" is not.
        char[] hexDigitArray = hexDigit.toCharArray();
        int hexDigitLength = hexDigitArray.length;
        for (int i = 0; i < hexDigitLength; i++) {
            boolean isNotHex = (Character.digit(hexDigitArray[i], 16) == -1);
            if (isNotHex) {
                return false;
            }
        }
        return true;
    }

    /**
     * Define the availability of the device front camera.
     * After OnApplicationStart() call this method will throw an exception
     * @param available true if camera is available
     * @throws AlreadyInitializedException
     */
    public static void setFrontCameraAvailability(boolean available) throws AlreadyInitializedException {
        if (Initialized) {
            throw new AlreadyInitializedException("setFrontCameraAvailability");
        }
        // Booleans are stored as "1" or "0" through getStringValueForBoolean.
        PlatformPlatformSystemInformation.PREDEFINED_VALUES.put("FRONT_CAMERA", getStringValueForBoolean(available));
    }

    /**
     * Define the resolution of the device camera.
     * After OnApplicationStart() call this method will throw an exception
     * @param width width in pixels
     * @param height height in pixels
     * @throws AlreadyInitializedException
     */
    public static void setCameraResolution(int width, int height) throws AlreadyInitializedException {
        if (Initialized) {
            throw new AlreadyInitializedException("setCameraResolution");
        }
        // For example, 640 and 480 are stored as "640x480".
        PlatformPlatformSystemInformation.PREDEFINED_VALUES.put("CAMERA_RESOLUTION", new StringBuffer().append(width).append("x").append(height).toString());
    }

    /**
     * Specify the avaibility of accelerometer in the device.
     * After OnApplicationStart() call this method will throw an exception
     * @param available true if accelerometer is available otherwise false
     * @throws AlreadyInitializedException
     */
    public static void setAccelerometerAvailability(boolean available) throws AlreadyInitializedException {
        if (Initialized) {
            throw new AlreadyInitializedException("setAccelerometerAvailability");
        }
        PlatformPlatformSystemInformation.PREDEFINED_VALUES.put("ACCELEROMETER", getStringValueForBoolean(available));
    }

    /**
     * Specify the avaibility of gyroscope in the device.
     * After OnApplicationStart() call this method will throw an exception
     * @param available true if gyroscope is available otherwise false
     * @throws AlreadyInitializedException
     */
    public static void setGyroscopeAvailability(boolean available) throws AlreadyInitializedException {
        if (Initialized) {
            throw new AlreadyInitializedException("setGyroscopeAvailability");
        }
        PlatformPlatformSystemInformation.PREDEFINED_VALUES.put("GYROSCOPE", getStringValueForBoolean(available));
    }

    /**
     * Specify true if the device is using CDMA network,
     * false otherwise.
     * After OnApplicationStart() call this method will throw an exception
     * @param isCDMA true if device is using CDMA network
     * @throws AlreadyInitializedException
     */
    public static void setCDMANetwork(boolean isCDMA) throws AlreadyInitializedException {
        if (Initialized) {
            throw new AlreadyInitializedException("setCDMANetwork");
        }
        PlatformPlatformSystemInformation.PREDEFINED_VALUES.put("CDMA", getStringValueForBoolean(isCDMA));
    }

    /**
     * Set the information about the device rooted that the
     * application is running on.
     * After OnApplicationStart() call this method will throw an exception
     * @param rooted true if the device is rooted
     * @throws AlreadyInitializedException
     */
    public static void setRooted(boolean rooted) throws AlreadyInitializedException {
        if (Initialized) {
            throw new AlreadyInitializedException("setRooted");
        }
        PlatformPlatformSystemInformation.PREDEFINED_VALUES.put("ROOTED", getStringValueForBoolean(rooted));
    }

    /**
     * Set the version of the application.
     * After OnApplicationStart() call this method will throw an exception
     * @param version the version as a string ex. 3.5.3
     * @throws AlreadyInitializedException 
     */
    public static void setApplicationVersion(String version) throws AlreadyInitializedException {
        if (Initialized) {
            throw new AlreadyInitializedException("setApplicationVersion");
        }
        PlatformPlatformSystemInformation.PREDEFINED_VALUES.put("APPLICATION_VERSION", version);
    }

    /**
     * Indicates to the SDK that the application has been set to the "background" mode
     */
    public static void OnApplicationBackground() {
    }
    
    /**
     * Indicates to the SDK that the application has been set to the "foreground" mode
     */
    public static void OnApplicationForeground() {
    }

    /**
     * Indicates to the SDK that a screen has been started
     */
    public static void OnScreenStart() {
    }

    /**
     * Indicates to the SDK that a screen has been ended
     */
    public static void OnScreenEnd() {
    }
    
    /**
     * Register an already generated event
     *
     * @param event the event to register
     */
    static void RegisterEvent(CoreDataEvent event) {
        // This package-private overload skips checkAlphanumeric, which internal events need: their
        // names start with '~' and would be rejected.
        CorePStoragePStorage.save(event);
    }
    
    /**
     * Generate and register a CalmeViaDataEvent with current timestamp
     * based on the event name (no parameters)
     *
     * @param eventName name of the event, this name will be automatically shown
     *                  in the reports.
     */
    public static void RegisterEvent(String eventName) {
        // An empty name passes the check and is saved. A null name throws NullPointerException
        // inside checkAlphanumeric.
        if (checkAlphanumeric(eventName)) {
            
            CoreDataEvent event = new CoreDataEvent(eventName);
            CorePStoragePStorage.save(event);
        } else {
            throw new IllegalArgumentException("Event name is incorret, use only alphanumeric and characters '_' and ' ' ");
        }
    }
    
    /**
     * Generate and register a CalmeViaDataEvent with current timestamp
     * based on the event name and a vector of parameters
     *
     * @param eventName name of the event, this name will be shown in the reports
     * @param parameters vector contaning all the parameters added to the event
     */
    public static void RegisterEvent(String eventName, Vector parameters) {
        if (checkAlphanumeric(eventName)) {
            
            CoreDataEvent event = new CoreDataEvent(eventName);
            // Each element is written with toString() on its own line, so CoreDataKeyValue
            // elements come out as key=value.
            event.setParameters(parameters);
            CorePStoragePStorage.save(event);
        } else {
            throw new IllegalArgumentException("Event name is incorret, use only alphanumeric and characters '_' and ' ' ");
        }
    }
    
    /**
     * Indicates to the SDK that the application has been destroyed. This method must be 
     * invoked at the end of the application life.
     */
    public static void OnApplicationEnd() {
        // stop the heartbeat
        CoreHeartbeatHeartbeat.setRunning(false);
        // mark the session as correctly ended
        PlatformPlatformPlatformUtils.save("prefs_foreground", -1l);
        // register the session stop event
        CalmeVia.RegisterEvent(CoreDataEventsGenerator.generateSessionStopEvent(Calendar.getInstance().getTime().getTime()));
    }
    
    /**
     * Get the nice string value for boolean value
     * True -> 1
     * False -> 0
     * @param boolValue the boolean value to change
     * @return the string representing this boolean value
     */
    private static String getStringValueForBoolean(boolean boolValue) {
        if (boolValue) {
            return "1";
        } else {
            return "0";
        }
    }
    
    /**
     * Accepts only ASCII letters, digits, '_' and space. An empty string returns true; null throws
     * NullPointerException.
     */
    static boolean checkAlphanumeric(String textStr) {
        for (int i = 0; i < textStr.length(); i++) {
            // A matching character falls through the empty branch; any other character ends the
            // check with false.
            if ((textStr.charAt(i) >= '0' && textStr.charAt(i) <= '9')
                    || (textStr.charAt(i) >= 'a' && textStr.charAt(i) <= 'z')
                    || (textStr.charAt(i) >= 'A' && textStr.charAt(i) <= 'Z')
                    || (textStr.charAt(i) == '_')
                    || (textStr.charAt(i) == ' ')) {
            } else {
                return false;
            }
        }
        return true;
    }
}
