package com.calmevia;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * This class is responsible for the data storage in package files
 * with the format compatible with the server requirements
 */
public class CorePStorageFileStorage {

    private static String ClassName = "FileStorage";
    /**
     * Variable representing currently used file name
     * format: CalmeViaPackage(number).cpck
     */
    private static String currentFileName;

    /**
     * Save the current package to the memory
     *
     * @param currentPackage
     */
    public static void saveCurrentPackage(long currentPackage) {
        PlatformPlatformPlatformUtils.save("current_package", currentPackage);
    }

    /**
     * Loads the current package
     * 
     * @return the current package number, 0 if none was saved
     */
    public static long loadCurrentPackage() {
        // Defaults to 0, so the first launch writes to CalmeViaPackage0.cpck.
        return PlatformPlatformPlatformUtils.load("current_package", 0L);
    }

    /**
     * Save the number of the package to send to memory
     *
     * @param sentPackage
     */
    public static void saveToSendPackage(long sentPackage) {
        PlatformPlatformPlatformUtils.save("sent_package", sentPackage);
    }

    /**
     * Loads the number of the package to send
     *
     * @return the package number to send, 0 if none was saved
     */
    public static long loadToSendPackage() {
        // With both defaults at 0, nothing is sent until the first package is closed and the
        // current number goes past this one.
        return PlatformPlatformPlatformUtils.load("sent_package", 0L);
    }
    
    /**
     * Get the size of the current package file in bytes
     *
     * @return size of the file that is being savved in
     */
    public static long getPackageSize() {
        return PlatformPlatformPlatformUtils.getPackageSize(currentFileName);
    }

    /**
     * Single event save to the file
     * @param event CalmeViaDataEvent to save
     * @return size of the save file
     */
    public static long save(CoreDataEvent event) {
        try {

            // Each event is a block: a "name(timestamp)" line, one "key=value" line per parameter,
            // then an empty line. For example, an event without parameters gives "click(12345)",
            // newline, newline.
            OutputStreamWriter out = PlatformPlatformPlatformUtils.getOutputStreamWriter(currentFileName);
            // first line will be the name and timestamp
            out.write(new StringBuffer().append(event.getName()).append("(").toString());
            out.write(new StringBuffer().append(event.getTimestamp()).append(")").append("\n").toString());
            // next it will be parameters
            for (int i = 0; i < event.getParamNumber(); i++) {
                out.write(new StringBuffer().append(event.getParameters().elementAt(i).toString()).append("\n").toString());
            }
            out.write("\n");
            out.close();
        } catch (Exception e) {
            // Errors are only logged. The size is still returned so the caller's 4096-byte check
            // runs anyway.
            PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("Exception ocurred during saving event ").append(e.toString()).toString());
        }
        return getPackageSize();
    }

    /**
     * Save the header of the package on the top of the file
     *
     * @param event the header to be saved on the top
     */
    public static void saveHeader(CoreDataEvent event) {
        try {

            // The header has to come first in the file but is only built when the package closes.
            // So the whole file is read, then rewritten with the header in front.
            int buffer_size = 0;
            char[] buffer = null;
            InputStreamReader in = PlatformPlatformPlatformUtils.getInputStreamReader(currentFileName);
            // The first pass only counts characters to size the buffer; a second reader then reads
            // the content from the start.
            while (in.read() != -1) {
                buffer_size++;
            }
            buffer = new char[buffer_size];
            in.close();
            in = PlatformPlatformPlatformUtils.getInputStreamReader(currentFileName);
            in.read(buffer);
            in.close();
            // The file is deleted first so the new file holds only the header followed by the
            // buffered content.
            PlatformPlatformPlatformUtils.deleteFile(currentFileName);
            OutputStreamWriter out = PlatformPlatformPlatformUtils.getOutputStreamWriter(currentFileName);
            // first line will be the name and timestamp
            out.write(new StringBuffer().append(event.getName()).append("(").toString());
            out.write(new StringBuffer().append(event.getTimestamp()).append(")").append("\n").toString());
            // next it will be parameters
            for (int i = 0; i < event.getParamNumber(); i++) {
                out.write(new StringBuffer().append(event.getParameters().elementAt(i).toString()).append("\n").toString());
            }
            out.write("\n");
            // write the buffer again
            out.write(buffer);
            out.close();
        } catch (Exception e) {
            PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("Exception ocurred during saving event ").append(e.toString()).toString());
        }
    }

    /**
     * Get the name of the file used for current saving
     * @return currentFileName
     */
    public static String getCurrentFileName() {
        return currentFileName;
    }

    /**
     * Set the name of the file used to save last events
     *
     * @param fileName name of the current file
     */
    public static void setCurrentFileName(String fileName) {
        // Must be set before save, getPackageSize or saveHeader; CorePStoragePStorage.init does
        // this through setPackageName.
        CorePStorageFileStorage.currentFileName = fileName;
    }
}
