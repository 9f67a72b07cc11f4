/*
 * Each instance builds its own RequestQueue when it is constructed, and sendPostRequestWithParam
 * adds one StringRequest to that queue. Volley's success and error callbacks are passed on to the
 * optional listener. getParams is overridden so Volley form-encodes the map as the POST body.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Sends form POST requests through a Volley queue of its own.
 */
public class VolleyRequestHelper {

    /**
     * Told of the server's answer or of the failure. Runs on the main thread.
     */
    public interface ResponseListener {
        void onResponse(String response);

        void onError(VolleyError error);
    }

    private RequestQueue requestQueue;

    public VolleyRequestHelper(Context context) {
        // The queue starts as soon as it is created, so requests added later are sent without any
        // further call.
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Posts the params form-encoded to the url. A null listener ignores the outcome.
     */
    public void sendPostRequestWithParam(String url, final Map<String, String> params, final ResponseListener listener) {
        // The response body is delivered as a String, whatever content the server returns.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listener != null) listener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) listener.onError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's own map, which Volley encodes into the body when it builds
                // the request.
                return params;
            }
        };
        requestQueue.add(request);
    }
}
