package com.calmevia;

/**
 * This class is responsible for the new session initialization
 * and generation of the start session EVENT, then events are saved
 * untill the package max size of 4KB is reached and then package
 * is send to backend. After send attempt, new session EVENT is saved,
 * this event is imnportant as the root of the package data
 */
public class CorePStoragePStorage {

    public static final String ClassName = "PStorage";
    /**
     * The constant used to generate the name of the saved file
     */
    private static final String FILE_NAME_BASE = "CalmeViaPackage";
    /**
     * Constant defining the maximal package size in bytes
     */
    private static final long PACKAGE_SIZE = 4096L;
    /**
     * Used to save the current number of package and
     * also apply to file name
     */
    private static long current_package_number;

    /**
     * Initializes the storage and the network layer
     * and sends the waiting packages
     */
    public static void init() {
        /**
         * Loads the number of the current package
         */
        current_package_number = CorePStorageFileStorage.loadCurrentPackage();
        /**
         * This call is a must for any case in order to generate the right file name
         */
        setPackageName();
        // The number is loaded and the file name now matches it. The network must be initialized
        // before sendPackage, which compares its saved packageToSend with this number.
        PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("current_package_number ").append(current_package_number).toString());
        /**
         * Initialize the network layer
         */
        CoreNetworkNetwork.initialize();
        /**
         * Send the waiting packages
         */
        CoreNetworkNetwork.sendPackage();
    }

    /**
     * Get the current package number
     * @return the current package number
     */
    public static long getCurrentPackageNumber() {
        return current_package_number;
    }

    /**
     * Start new session by moving on to a new package if the current one
     * is not empty, and then save the session start event
     */
    public static void newSession() {
        // do not increase it there is nothing in the package
        if (CorePStorageFileStorage.getPackageSize() > 0) {
            // An empty package keeps its number, so a launch with no events leaves no empty file
            // to send.
            incrementPackageNumber();
            // The closed package now has a number below the current one, so it can be sent.
            CoreNetworkNetwork.sendPackage();
        }
        /**
         * Generate and save the session start event
         */
        CoreDataEvent sessionStart = CoreDataEventsGenerator.generateSessionStartEvent();
        // save it to the storage
        CorePStoragePStorage.save(sessionStart);
    }

    /**
     * Saving the events to the corresponding package files
     * Save of the event causes a save to the memory of the one single event.
     * After the event is saved we check if we are near the end of the file
     * if yes -> increase the number of the package and seng the old package to the server
     * If the max size of the package is not reached new events will be appended to the current package
     * @param event
     */
    public static void save(CoreDataEvent event) {
        // The size is checked after writing, so a package can pass 4096 bytes by up to one event.
        long current_file_size = CorePStorageFileStorage.save(event);
        // check if file got to the max size
        // if so -> send message to the server and create new file
        if (current_file_size >= PACKAGE_SIZE) {
            // increase the number
            incrementPackageNumber();
            // seng the package to the server
            sendPackage();
        }
    }

    /**
     * Send the waiting packages to the server
     */
    private static void sendPackage() {
        CoreNetworkNetwork.sendPackage();
    }

    /**
     * Writes the header to the current package, moves on to the next
     * package number and saves it to the memory
     */
    private static void incrementPackageNumber() {
        // first call the header to be saved to the package
        CoreDataEvent header = CoreDataEventsGenerator.generateHeaderEvent();
        // The header goes into the old file before the number moves; afterwards currentFileName
        // points to the new file.
        CorePStorageFileStorage.saveHeader(header);
        // increase the number of the package
        current_package_number++;
        // generate the file name
        setPackageName();
        PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("Saving current_package_number ").append(current_package_number).toString());
        // Saved so a restart writes to the new package and not to the closed one.
        CorePStorageFileStorage.saveCurrentPackage(current_package_number);
    }

    /**
     * Create the GENERIC name for the CalmeVia File to be saved
     * @param number the number of the output file
     * @return the package file name
     */
    public static String createPackageName(long number) {
        // For example, 7 gives "CalmeViaPackage7.cpck". The network uses the same name to send and
        // delete the file.
        StringBuffer sb = new StringBuffer();
        sb.append(FILE_NAME_BASE).append(number).append(".cpck");
        return sb.toString();
    }

    /**
     * Create the name of the an output file used to store the event data
     * The file name consist of the name base, current number of packages
     * and extension
     */
    private static void setPackageName() {
        String currentFileName = createPackageName(current_package_number);
        PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("Setting package name ").append(currentFileName).toString());
        // All FileStorage writes go to this name until it is set again.
        CorePStorageFileStorage.setCurrentFileName(currentFileName);
    }
}
