package com.calmevia;

/**
 * A simple wrapper of the runnable for the HTTP responses
 * Setting the response, registering the wrapper for the callback
 * and making the actual call cause the onRespnseReceived()
 * the callback activty
 */
class PlatformPlatformCallbackWrapper implements Runnable {

    private PlatformPlatformResponseListener callbackActivity;
    private String response;

    PlatformPlatformCallbackWrapper(PlatformPlatformResponseListener callbackActivity) {
        this.callbackActivity = callbackActivity;
    }

    /**
     * Passes the response last given to setResponse, or null if it was never set.
     */
    public void run() {
        callbackActivity.onResponseReceived(response);
    }

    void setResponse(String response) {
        this.response = response;
    }
}
