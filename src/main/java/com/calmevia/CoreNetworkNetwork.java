package com.calmevia;

/**
 * Sends package files in number order, at most one send attempt per TIME_INTERVAL.
 */
class CoreNetworkNetwork {

    static final String ClassName = "Network";
    /**
     * The one second in milliseconds used to calculate the wate time until next send
     * attempt in case of mainteance
     */
    private static final long SECOND = 1000;
    /**
     * The time interval between consequent package sent attempts in mili-seconds
     */
    private static long TIME_INTERVAL = 60 * SECOND;
    /**
     * the flag indicting if the sending should be halted for some time
     */
    private static boolean waiting = false;
    /**
     * the number of package to send
     */
    private static long packageToSend = 0;

    /**
     * Method that should be called as the init action of the network,
     * loads the number of the package to send
     */
    static void initialize() {
        // Packages numbered from here up to the current package are still waiting. The stored
        // value lets a new launch resume where the last one stopped.
        packageToSend = CorePStorageFileStorage.loadToSendPackage();
    }

    /**
     * Set the number of the package to send to the one after the sent package,
     * this means that the next package should be sent.
     * @param sentPackage the number of the package that was sent
     */
    private static void incrementPackageToSend(long sentPackage) {
        packageToSend = sentPackage + 1;
        // Saved at once so a restart does not try to send the package that was just handled.
        CorePStorageFileStorage.saveToSendPackage(packageToSend);
    }

    /**
     * Create the callback for the packages sending function 
     * @param sent_package_number
     * @return the callback for the given package
     */
    private static CoreNetworkPackageCallback getSendCallback(final long sent_package_number) {
        
        // The handlers use the number captured when the send started, not packageToSend at
        // callback time.
        CoreNetworkPackageCallback sendCallback = new CoreNetworkPackageCallback() {
            
            @Override
            public void success() {
                // Success restores the 60000 ms interval after a maintenance pause.
                TIME_INTERVAL = 60 * SECOND;
                PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, "Package sent success");
                PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("Deleting package ").append(CorePStoragePStorage.createPackageName(sent_package_number)).toString());
                PlatformPlatformPlatformUtils.deleteFile(CorePStoragePStorage.createPackageName(sent_package_number));
                incrementPackageToSend(sent_package_number);
                sendPackage();
            }

            @Override
            public void failure() {
                // The file and counter are left as they are, so the same package is sent again on
                // the next attempt.
                PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, "Package sent failure, keeping package, will try to resend");
                PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("Trying to resend package ").append(CorePStoragePStorage.createPackageName(sent_package_number)).toString());
                sendPackage();
            }

            @Override
            public void error() {
                PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, "Package send error");
                PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("Deleting package ").append(CorePStoragePStorage.createPackageName(sent_package_number)).toString());
                // The package is dropped and the counter advanced, just as on success, so the
                // packages after it are not held up.
                PlatformPlatformPlatformUtils.deleteFile(CorePStoragePStorage.createPackageName(sent_package_number));
                incrementPackageToSend(sent_package_number);
                sendPackage();
            }

            @Override
            public void maintenance() {
                // 5 * 60 * 1000 = 300000 ms between attempts, kept until the next success.
                TIME_INTERVAL = 5 * 60 * SECOND;
                sendPackage();
            }
        };
        return sendCallback;
    }

    /**
     * Send the packages
     * 
     */
    static synchronized void sendPackage() {
        // if there are packages waiting to be sent
        if (packageToSend < CorePStoragePStorage.getCurrentPackageNumber()) {
            CoreNetworkPackageCallback currentPackageCallback = getSendCallback(packageToSend);
            // While waiting is true, calls from the callbacks return without sending.
            // WaitingThread calls sendPackage again when the pause ends.
            if (!waiting) {
                waiting = true;
                PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("Not waiting, sending package ").append(CorePStoragePStorage.createPackageName(packageToSend)).toString());
                // send the package
                PlatformPlatformCommUtils.sendPackage(CorePStoragePStorage.createPackageName(packageToSend), currentPackageCallback);
                // start the waiting thread
                CoreNetworkNetwork.WaitingThread myThread = new CoreNetworkNetwork.WaitingThread();
                myThread.start();
            }
        }
    }

    static boolean isWaiting() {
        return waiting;
    }

    static void setWaiting(boolean waiting) {
        CoreNetworkNetwork.waiting = waiting;
    }

    /**
     * Internal class that is used to indicate the next package sent should
     * be waited for some time.
     */
    static class WaitingThread extends Thread {

        public void run() {

            waiting = true;
            try {
                // TIME_INTERVAL is read when the sleep starts, so a change made by a callback
                // applies to the next pause.
                sleep(TIME_INTERVAL);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            waiting = false;
            // The flag is cleared before this call so the retry is not blocked by its own pause.
            sendPackage();
        }
    }
}
