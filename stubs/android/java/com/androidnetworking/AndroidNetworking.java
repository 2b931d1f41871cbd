/*
 * Copies the builder's headers and form fields into the request, sends it from a daemon thread,
 * and posts either the parsed JSONObject or an ANError back through a Handler on the main looper.
 */
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Fast Android Networking library, which no registry here serves. Only what the
 * app calls: an HTTP DELETE with headers and a url-encoded form body, whose JSON object reply (or
 * error) is handed to a listener on the main thread. Each request runs on its own background
 * thread over HttpURLConnection.
 */
public class AndroidNetworking {
    private static final int TIMEOUT_MS = 15000;

    /**
     * Nothing to set up: each request opens its own connection.
     */
    public static void initialize(Context context) {
    }

    public static DeleteRequestBuilder delete(String url) {
        return new DeleteRequestBuilder(url);
    }

    public static class DeleteRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();

        DeleteRequestBuilder(String url) {
            this.url = url;
        }

        /**
         * A second header of the same name replaces the first.
         */
        public DeleteRequestBuilder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * A null value is sent as an empty one.
         */
        public DeleteRequestBuilder addBodyParameter(String name, String value) {
            bodyParameters.put(name, value == null ? "" : value);
            return this;
        }

        public DeleteRequest build() {
            return new DeleteRequest(url, headers, bodyParameters);
        }
    }

    public static class DeleteRequest {
        private final String url;
        private final Map<String, String> headers;
        private final Map<String, String> bodyParameters;

        DeleteRequest(String url, Map<String, String> headers, Map<String, String> bodyParameters) {
            this.url = url;
            this.headers = new LinkedHashMap<>(headers);
            this.bodyParameters = new LinkedHashMap<>(bodyParameters);
        }

        /**
         * Sends the request and returns at once; the listener is called later on the main thread.
         */
        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Object outcome = send();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (outcome instanceof JSONObject) {
                                listener.onResponse((JSONObject) outcome);
                            } else {
                                listener.onError((ANError) outcome);
                            }
                        }
                    });
                }
            }, "AndroidNetworking DELETE");
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * Returns the reply's JSONObject, or the ANError to report.
         */
        private Object send() {
            HttpURLConnection connection = null;
            try {
                byte[] body = formBody().getBytes(StandardCharsets.UTF_8);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("DELETE");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (!headers.containsKey("Content-Type") && body.length > 0) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (body.length > 0) {
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }

                int code = connection.getResponseCode();
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String text = in == null ? "" : read(in);
                if (code < 200 || code >= 300) {
                    return new ANError(code, text, null);
                }
                try {
                    return new JSONObject(text);
                } catch (JSONException e) {
                    return new ANError(code, text, e);
                }
            } catch (IOException e) {
                return new ANError(0, null, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private String formBody() throws UnsupportedEncodingException {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            }
            return form.toString();
        }

        private static String read(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
    }
}
