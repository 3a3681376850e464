/*
 * Application subclass that stores a static reference to itself and lazily builds one Volley
 * queue, which screens share through getInstance().addToRequestQueue. onCreate also starts the
 * payment SDKs in test mode, using keys and a gateway URL from string resources. instance is set
 * in onCreate, so getInstance returns null before the application is created.
 */
package com.brireza.escratchcard;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends MultiDexApplication {

    public static final String TAG = MyApplication.class
            .getSimpleName();
    private RequestQueue requestQueue;
    private static MyApplication instance;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Tags every request with TAG, so all shared-queue requests can be cancelled together with
     * cancelAll(TAG).
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String merchId = getResources().getString(R.string.aMerchId);
        String ampApiKey = getResources().getString(R.string.ampApiKey);
        com.bradarix.monnify.sdk.Monnify.Companion.getInstance().setup(this, ampApiKey, merchId, com.bradarix.monnify.sdk.mode.ApplicationMode.TEST, getResources().getString(R.string.gatewayUrl));
        co.paystack.android.PaystackSdk.initialize(getApplicationContext());
    }

    /**
     * Builds the queue on the first call and returns that same queue afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
}
