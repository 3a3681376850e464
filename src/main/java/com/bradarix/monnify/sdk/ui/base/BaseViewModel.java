package com.bradarix.monnify.sdk.ui.base;

import lib.sdk.core.common.data.remote.model.Transaction;
import lib.sdk.core.common.session.Session;
import lib.sdk.core.common.ui.CommonUIFunctions;
import lib.sdk.core.common.ui.LocalMerchantKeyProvider;
import lib.sdk.core.common.ui.SdkComponent;
import lib.sdk.core.common.util.ErrorMessageFormatter;
import lib.sdk.core.common.util.ErrorReporter;

import android.os.Bundle;

import androidx.lifecycle.o;
import androidx.lifecycle.u;

import com.bradarix.monnify.sdk.Monnify;
import com.bradarix.monnify.sdk.PaymentRequestFactory;

import h.a.r.a_2;
import j.n.b.d_2;

/**
 * Base for the SDK's screen models. Subclasses implement setup, which runs only through init,
 * after the collaborators are stored.
 */
public abstract class BaseViewModel extends u {

    public final Session session;
    public final o<String> errorLiveData;
    public final a_2 disposables;
    public String message;

    public SdkComponent navigator;
    public CommonUIFunctions commonUIFunctions;
    public LocalMerchantKeyProvider localMerchantKeyProvider;

    public BaseViewModel() {

        // Starts empty so getMessage never returns null before setMessage is called.
        message = "";

        // Construction fails outright when no session instance is available, so subclasses can
        // rely on session being set.
        session = Session.Companion.getInstance(Monnify.Companion.getInstance().getContext());
        if (session == null) {
            d_2.g();
            throw null;
        }

        errorLiveData = new o<>();
        disposables = new a_2();
    }

    @Override
    public void d() {
        super.d();

        disposables.d();
    }

    public final a_2 getDisposables() {
        return disposables;
    }

    public final o<String> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * Throws rather than returning null if init has not run yet; the same holds for the other two
     * collaborator getters.
     */
    public final CommonUIFunctions getCommonUIFunctions() {
        CommonUIFunctions commonUIFunctions = this.commonUIFunctions;
        if (commonUIFunctions == null) {
            d_2.j("commonUIFunctions");
            throw null;
        }
        return commonUIFunctions;
    }

    public final LocalMerchantKeyProvider getLocalMerchantKeyProvider() {
        LocalMerchantKeyProvider localMerchantKeyProvider = this.localMerchantKeyProvider;
        if (localMerchantKeyProvider == null) {
            d_2.j("localMerchantKeyProvider");
            throw null;
        }
        return localMerchantKeyProvider;
    }

    public final SdkComponent getNavigator() {
        SdkComponent navigator = this.navigator;
        if (navigator == null) {
            d_2.j("navigator");
            throw null;
        }
        return navigator;
    }

    public final Session getSession() {
        return this.session;
    }

    public final String getMessage() {
        return this.message;
    }

    /**
     * Replaces the current payment request with one built from the stored payment params and this
     * transaction.
     */
    public final void startTransaction(Transaction transaction) {
        d_2.c(transaction, "transaction");

        Monnify monnify = Monnify.Companion.getInstance();
        monnify.setPaymentRequest(PaymentRequestFactory.Companion.create(monnify.getPaymentParams(), transaction));
    }

    public abstract void setup(Bundle bundle);

    /**
     * Collaborators are assigned before setup so setup can use the getters; any earlier call to
     * them throws.
     */
    public final void init(Bundle bundle, LocalMerchantKeyProvider localMerchantKeyProvider, SdkComponent navigator, CommonUIFunctions commonUIFunctions) {
        d_2.c(bundle, "bundle");
        d_2.c(localMerchantKeyProvider, "localMerchantKeyProvider");
        d_2.c(navigator, "navigator");
        d_2.c(commonUIFunctions, "commonUIFunctions");


        this.localMerchantKeyProvider = localMerchantKeyProvider;
        this.navigator = navigator;
        this.commonUIFunctions = commonUIFunctions;

        setup(bundle);
    }

    public final void setMessage(String str) {
        d_2.c(str, "<set-?>");
        this.message = str;
    }

    /**
     * Fails if init has not set commonUIFunctions. The formatted error is posted before the report
     * is sent.
     */
    public void handleError(Throwable th) {
        d_2.c(th, "throwable");

        CommonUIFunctions commonUIFunctions = this.commonUIFunctions;
        if (commonUIFunctions == null) {
            d_2.j("commonUIFunctions");
            throw null;
        }

        commonUIFunctions.n();
        this.errorLiveData.i(ErrorMessageFormatter.format(th));
        ErrorReporter.report$default(ErrorReporter.INSTANCE, this, th.getMessage(), null, 4, null);
    }
}
