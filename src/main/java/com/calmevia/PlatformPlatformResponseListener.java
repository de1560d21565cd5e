package com.calmevia;

/**
 * Listener that receives the answer of the collection server
 * to a package sent over HTTP
 */
interface PlatformPlatformResponseListener {

    /**
     * Called when the server answered, or failed to answer, a package
     *
     * @param response the HTTP response code as a string, null when no connection was made
     */
    void onResponseReceived(String response);
}
