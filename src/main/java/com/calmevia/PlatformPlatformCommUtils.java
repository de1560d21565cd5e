package com.calmevia;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends the package files to the collection server named
 * by the CalmeVia-URL property of the application descriptor
 */
class PlatformPlatformCommUtils {

    /**
     * The name this class logs under
     */
    private static final String ClassName = "CommUtils";

    /**
     * Posts a package in its own thread and hands the server's answer to the callback:
     * 2xx success, 503 maintenance, other 4xx error, anything else failure
     *
     * @param packageName name of the package file to send
     * @param callback what is told of the answer
     */
    static void sendPackage(final String packageName, final CoreNetworkPackageCallback callback) {
        new Thread() {
            public void run() {
                PlatformPlatformCallbackWrapper wrapper = new PlatformPlatformCallbackWrapper(new PlatformPlatformResponseListener() {
                    public void onResponseReceived(String response) {
                        // No answer comes as null and maps to -1, so it falls through every range
                        // to failure.
                        int code = response == null ? -1 : Integer.parseInt(response);
                        if (code >= 200 && code < 300) {
                            callback.success();
                        } else if (code == 503) {
                            callback.maintenance();
                        } else if (code >= 400 && code < 500) {
                            callback.error();
                        } else {
                            callback.failure();
                        }
                    }
                });
                // post returns before run is called, so the callback always runs on this thread
                // and after the connection is closed.
                wrapper.setResponse(post(packageName));
                wrapper.run();
            }
        }.start();
    }

    /**
     * Posts the text of a package file over HTTP
     *
     * @param packageName name of the package file
     * @return the response code as a string, null when no answer came
     */
    private static String post(String packageName) {
        HttpConnection connection = null;
        try {
            byte[] body = new PlatformDatalogicCalmeViaByteArrayOutputStream(packageName).toByteArray();
            String url = PlatformPlatformSystemInformation.midlet.getAppProperty("CalmeVia-URL");
            // The package name is appended straight to the descriptor value, so the URL has to end
            // where a file name can follow, such as a trailing slash.
            connection = (HttpConnection) Connector.open(new StringBuffer().append(url).append(packageName).toString());
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "text/plain");
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
            // The code is returned as text to match the string the listener takes.
            return Integer.toString(connection.getResponseCode());
        } catch (Exception ex) {
            // A failure in reading the file, connecting or writing becomes null rather than an
            // exception.
            PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, new StringBuffer().append("No answer for ").append(packageName).append(": ").append(ex.toString()).toString());
            return null;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ex) {
                PlatformPlatformPlatformUtils.CalmeViaLog(ClassName, ex.toString());
            }
        }
    }
}
