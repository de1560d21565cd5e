/*
 * Callback passed with each package upload; the one implementation, in CoreNetworkNetwork,
 * deletes, retries or delays resending depending on which method is called.
 */
package com.calmevia;

interface CoreNetworkPackageCallback {

    void success();

    void failure();

    void error();

    /**
     * In CoreNetworkNetwork this raises the wait between send attempts to five minutes.
     */
    void maintenance();
}
