package com.calmevia;

import java.util.Date;

/**
 * Class creating the heart-beat thread, used in order to
 * generate heart-beat log to the persistance storage.
 */
class CoreHeartbeatHeartbeat {

    private static final String ClassName = "Heartbeat";
    private static long lastHeartBeat;
    // 10 sec in milisec
    private static final long TIME_THRESHOLD = 10000;
    // check every 200 milisec
    private static final long TIME_DIFF = 200;
    /**
     * volatile so that setRunning(false) from another thread is seen by the loop. The current
     * iteration may still finish.
     */
    private static volatile boolean running = false;

    /**
     * Creates and start new thread for the heart beat timer
     */
    static void start() {
        HeartBeatThread myThread = new HeartBeatThread();
        // Set before the thread starts, so the first check measures from now and not from 0.
        lastHeartBeat = new Date().getTime();
        // Set before the thread starts; otherwise the loop could read false and exit at once.
        running = true;
        myThread.start();
    }


    /**
     * Checks is the application session was correctly ended
     * If not the stop of the old session will be calculated based
     * on the last heart-beat information
     * 
     * @return time of the previous old session stop or -1 if previous was stopped correctly
     */
    static long oldSessionStop() {
        // -1 is the default and the value written on a clean end. Resetting it immediately means a
        // stale heartbeat time is returned only once.
        long previousSessionStop = PlatformPlatformPlatformUtils.load("prefs_foreground", -1l);
        PlatformPlatformPlatformUtils.save("prefs_foreground", -1l);
        return previousSessionStop;
    }

    /**
     * The thread class used to create the simple counter
     */
    private static class HeartBeatThread extends Thread {

        public void run() {

            while (running) {
                // With a 200 ms sleep, a gap above TIME_THRESHOLD (10000 ms) means the thread was
                // not running for a while. This is only logged.
                long current_time = new Date().getTime();
                // check if thread has not been stopped for more time than 
                // treshold - this means application has been killed
                if (current_time - lastHeartBeat > TIME_THRESHOLD) {
                    PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, "Threshold reached");
                }
                // save the last heartbeat time
                lastHeartBeat = current_time;
                // if application is running
                if (PlatformPlatformPlatformUtils.isApplicationRunning()) {
                    // save the current foreground
                    PlatformPlatformPlatformUtils.save("prefs_foreground", current_time);
                }
                try {
                    // An interrupt is printed and the loop goes on; only running ends it.
                    sleep(TIME_DIFF);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    static boolean isRunning() {
        return running;
    }

    static void setRunning(boolean running) {
        CoreHeartbeatHeartbeat.running = running;
    }
}
