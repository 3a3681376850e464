/*
 * Serves as the shared base for the SDK's screen view models. When built, it binds to the session
 * for the Monnify singleton's context and collects Rx subscriptions, which are disposed when the
 * view model is cleared. init must run before the navigator, key provider or UI helpers are read;
 * it stores them and then calls the subclass's setup with the screen's bundle. Failures hide
 * progress, post formatted text to errorLiveData and go to the error reporter.
 */
package com.bradarix.monnify.sdk.ui.base;

import lib.sdk.core.common.data.remote.model.Transaction;
import lib.sdk.core.common.session.Session;
import lib.sdk.core.common.ui.CommonUIFunctions;
import lib.sdk.core.common.ui.LocalMerchantKeyProvider;
import lib.sdk.core.common.ui.SdkComponent;
import lib.sdk.core.common.util.ErrorMessageFormatter;
import lib.sdk.core.common.util.ErrorReporter;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bradarix.monnify.sdk.Monnify;
import com.bradarix.monnify.sdk.PaymentRequestFactory;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseViewModel extends ViewModel {

    public final Session session;
    public final MutableLiveData<String> errorLiveData;
    public final CompositeDisposable disposables;
    /**
     * Starts empty and cannot become null, since setMessage rejects null.
     */
    public String message;

    /**
     * These three are set by init, and their getters throw if read before then.
     */
    public SdkComponent navigator;
    public CommonUIFunctions commonUIFunctions;
    public LocalMerchantKeyProvider localMerchantKeyProvider;

    public BaseViewModel() {

        message = "";

        // Monnify must already hold a context when any subclass is built; a null session throws
        // here.
        session = Session.Companion.getInstance(Monnify.Companion.getInstance().getContext());
        if (session == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        errorLiveData = new MutableLiveData<>();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Disposes every subscription added by subclasses so no callback runs after the view model
        // is gone.
        disposables.dispose();
    }

    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    public final MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public final CommonUIFunctions getCommonUIFunctions() {
        CommonUIFunctions commonUIFunctions = this.commonUIFunctions;
        if (commonUIFunctions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("commonUIFunctions");
            throw null;
        }
        return commonUIFunctions;
    }

    public final LocalMerchantKeyProvider getLocalMerchantKeyProvider() {
        LocalMerchantKeyProvider localMerchantKeyProvider = this.localMerchantKeyProvider;
        if (localMerchantKeyProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("localMerchantKeyProvider");
            throw null;
        }
        return localMerchantKeyProvider;
    }

    public final SdkComponent getNavigator() {
        SdkComponent navigator = this.navigator;
        if (navigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigator");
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
     * Combines the stored payment params with this transaction and sets the result as Monnify's
     * payment request, replacing any earlier one.
     */
    public final void startTransaction(Transaction transaction) {
        Intrinsics.checkParameterIsNotNull(transaction, "transaction");

        Monnify monnify = Monnify.Companion.getInstance();
        monnify.setPaymentRequest(PaymentRequestFactory.Companion.create(monnify.getPaymentParams(), transaction));
    }

    /**
     * Receives the screen's arguments; init calls it after the helpers are stored, so it may use
     * their getters.
     */
    public abstract void setup(Bundle bundle);

    public final void init(Bundle bundle, LocalMerchantKeyProvider localMerchantKeyProvider, SdkComponent navigator, CommonUIFunctions commonUIFunctions) {
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        Intrinsics.checkParameterIsNotNull(localMerchantKeyProvider, "localMerchantKeyProvider");
        Intrinsics.checkParameterIsNotNull(navigator, "navigator");
        Intrinsics.checkParameterIsNotNull(commonUIFunctions, "commonUIFunctions");


        // Assigned before setup so that subclass setup can read them without an
        // uninitialized-property error.
        this.localMerchantKeyProvider = localMerchantKeyProvider;
        this.navigator = navigator;
        this.commonUIFunctions = commonUIFunctions;

        setup(bundle);
    }

    public final void setMessage(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.message = str;
    }

    public void handleError(Throwable th) {
        Intrinsics.checkParameterIsNotNull(th, "throwable");

        // Reads the field directly, so calling handleError before init throws.
        CommonUIFunctions commonUIFunctions = this.commonUIFunctions;
        if (commonUIFunctions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("commonUIFunctions");
            throw null;
        }

        commonUIFunctions.hideProgress();
        // postValue lets this run from a background thread; observers get the formatted text on
        // the main thread.
        this.errorLiveData.postValue(ErrorMessageFormatter.format(th));
        // Reports the raw throwable message with this view model as the source.
        ErrorReporter.INSTANCE.report(this, th.getMessage(), null);
    }
}
