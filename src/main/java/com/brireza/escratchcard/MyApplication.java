package com.brireza.escratchcard;

import f.a.a.l_2;
import f.a.a.m_2;

/**
 * Keeps the process-wide instance and a single request queue created on first use.
 */
public class MyApplication extends c.o.b_2 {

    public static final String TAG = MyApplication.class
            .getSimpleName();
    private m_2 requestQueue;
    private static MyApplication instance;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Every queued request is tagged with TAG before it is added.
     */
    public <T> void addToRequestQueue(l_2<T> req) {
        req.I(TAG);
        getRequestQueue().a(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String merchId = getResources().getString(R.string.aMerchId);
        String ampApiKey = getResources().getString(R.string.ampApiKey);
        com.bradarix.monnify.sdk.Monnify.Companion.getInstance().setup(this, ampApiKey, merchId, com.bradarix.monnify.sdk.mode.ApplicationMode.TEST, getResources().getString(R.string.gatewayUrl));
        e.a.a.b_2.c(getApplicationContext());
    }

    public m_2 getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = f.a.a.u.m_2.a(getApplicationContext());
        }
        return requestQueue;
    }
}
