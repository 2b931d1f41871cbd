package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/**
 * Stand-in for the Fast Android Networking library, which no registry here serves: receives the
 * outcome of a request on the main thread.
 */
public interface JSONObjectRequestListener {
    /**
     * A 2xx response whose body is a JSON object.
     */
    void onResponse(JSONObject response);

    /**
     * Any other outcome: another status, a body that is not a JSON object, or no response.
     */
    void onError(ANError anError);
}
