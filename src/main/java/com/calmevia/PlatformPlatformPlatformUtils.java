package com.calmevia;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

/**
 * Platform helpers of the SDK on MIDP: the log, the values kept
 * across restarts and the package files, all of them in RMS
 */
class PlatformPlatformPlatformUtils {

    /**
     * Writes the SDK's log line on the console
     *
     * @param tag the part of the SDK that logs
     * @param message the text of the line
     */
    static void CalmeViaLog(String tag, String message) {
        // Every line starts with "CalmeVia " so the SDK's output can be told apart on the console.
        System.out.println(new StringBuffer().append("CalmeVia ").append(tag).append(" ").append(message).toString());
    }

    /**
     * Keeps a text value in RMS
     *
     * @param key name of the value
     * @param value the value to keep
     */
    static synchronized void save(String key, String value) {
        PlatformDatalogicCalmeViaByteArrayOutputStream out = new PlatformDatalogicCalmeViaByteArrayOutputStream(key);
        // Without reset the value would be appended to the kept bytes, not replace them. Close is
        // the step that keeps the value.
        out.reset();
        // getBytes and new String in load both use the platform default encoding, so a value reads
        // back as it was saved on the same device.
        byte[] bytes = value.getBytes();
        out.write(bytes, 0, bytes.length);
        out.close();
    }

    /**
     * Reads a text value kept in RMS
     *
     * @param key name of the value
     * @param defaultValue what is returned when no value is kept
     * @return the kept value or the default
     */
    static synchronized String load(String key, String defaultValue) {
        PlatformDatalogicCalmeViaByteArrayOutputStream in = new PlatformDatalogicCalmeViaByteArrayOutputStream(key);
        // A saved empty string has size 0 and reads back as the default, the same as no value.
        return in.size() == 0 ? defaultValue : new String(in.toByteArray());
    }

    /**
     * Keeps a number in RMS
     *
     * @param key name of the value
     * @param value the value to keep
     */
    static void save(String key, long value) {
        // This method is not synchronized itself. The lock is taken in the save it calls.
        save(key, Long.toString(value));
    }

    /**
     * Reads a number kept in RMS
     *
     * @param key name of the value
     * @param defaultValue what is returned when no value is kept
     * @return the kept value or the default
     */
    static long load(String key, long defaultValue) {
        // Kept text that is not a number makes parseLong throw NumberFormatException.
        return Long.parseLong(load(key, Long.toString(defaultValue)));
    }

    /**
     * Opens a package file for appending; closing the writer saves it
     *
     * @param fileName name of the package file
     * @return writer that appends to the file
     */
    static OutputStreamWriter getOutputStreamWriter(String fileName) {
        return new OutputStreamWriter(new PlatformDatalogicCalmeViaByteArrayOutputStream(fileName));
    }

    /**
     * Opens a package file for reading
     *
     * @param fileName name of the package file
     * @return reader of the file's text, empty when the file does not exist
     */
    static InputStreamReader getInputStreamReader(String fileName) {
        return new InputStreamReader(new ByteArrayInputStream(new PlatformDatalogicCalmeViaByteArrayOutputStream(fileName).toByteArray()));
    }

    /**
     * Gets the size of a package file
     *
     * @param fileName name of the package file
     * @return size in bytes, 0 when the file does not exist
     */
    static long getPackageSize(String fileName) {
        return new PlatformDatalogicCalmeViaByteArrayOutputStream(fileName).size();
    }

    /**
     * Deletes a package file
     *
     * @param fileName name of the package file
     */
    static void deleteFile(String fileName) {
        try {
            // Package files live in record stores named "f." plus the file name. Other code that
            // reads them has to use the same prefix.
            RecordStore.deleteRecordStore(new StringBuffer().append("f.").append(fileName).toString());
        } catch (Exception ex) {
            // A missing store is only logged, so deleting the same file twice does no harm.
            CalmeViaLog("Utils", new StringBuffer().append("No file to delete ").append(fileName).toString());
        }
    }

    /**
     * Tells whether a screen of the application is being shown
     *
     * @return true while the MIDlet's current screen is shown
     */
    static boolean isApplicationRunning() {
        Displayable current = Display.getDisplay(PlatformPlatformSystemInformation.midlet).getCurrent();
        // getCurrent alone is not enough, because a screen stays current while the application is
        // in the background.
        return current != null && current.isShown();
    }
}
