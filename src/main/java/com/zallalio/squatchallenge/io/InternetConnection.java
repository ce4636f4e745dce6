package com.zallalio.squatchallenge.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to a servlet on the app's server. The server is reached through the JVM's proxy
 * settings where they are given (http.proxyHost / http.proxyPort), like any HttpURLConnection.
 */
public class InternetConnection {

    private static final String SERVER_URL = "http://content.example";

    private String path;
    /**
     * Connect and read timeout in milliseconds; 0 waits as long as the platform does.
     */
    private int timeout;
    private HttpURLConnection connection;

    public InternetConnection(String path, int timeout) {
        this.path = path;
        this.timeout = timeout;
    }

    /**
     * POSTs the form-encoded data and returns the body of the answer.
     */
    public byte[] basicSendResponse(Context context, String data) throws Exception {
        connection = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(data.getBytes("UTF-8"));
        outputStream.close();

        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            response.write(buffer, 0, read);
        }
        inputStream.close();
        return response.toByteArray();
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
