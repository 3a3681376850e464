/*
 * Declares the SDK's HTTP endpoints as Retrofit methods that each return an RxJava Single of the
 * wrapped reply. With the RxJava2 adapter that ApiClientFactory installs, a request is sent when
 * its Single is subscribed, and each new subscription sends it again. A non-2xx status arrives as
 * an error instead of a body. POST methods send their request object as a JSON body through the
 * Gson converter; the GET methods send no body.
 */
package app.network.api;

import app.network.request.AuthorizeCardOtpRequest;
import app.network.request.AuthorizeCardSecure3DRequest;
import app.network.request.CardPaymentRequest;
import app.network.request.CardRequirementRequest;
import app.network.request.InitializeBankTransferRequest;
import app.network.request.InitializeCardPaymentRequest;
import com.payments.sdk.app.network.model.request.InitializeTransactionRequest;

import api.response.MonnifyApiResponse;
import api.response.BankDetails;
import api.response.CardPaymentResponse;
import api.response.CardRequirementsResponse;
import api.response.InitializeBankTransferResponse;
import api.response.InitializeCardPaymentResponse;
import api.response.InitializeTransactionResponse;
import api.response.TransactionStatusResponse;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * No endpoint path has a leading slash, so each stays under the path part of the base URL. Every
 * reply is wrapped in MonnifyApiResponse. Instances come from ApiClientFactory.createApi.
 */
public interface PaymentApi {
    @GET("api/v1/sdk/transactions/banks")
    Single<MonnifyApiResponse<List<BankDetails>>> getBanks();

    @POST("api/v1/sdk/transactions/init-transaction")
    Single<MonnifyApiResponse<InitializeTransactionResponse>> initTransaction(@Body InitializeTransactionRequest body);

    @POST("api/v1/sdk/bank-transfer/init-payment")
    Single<MonnifyApiResponse<InitializeBankTransferResponse>> initBankTransfer(@Body InitializeBankTransferRequest body);

    @POST("api/v1/sdk/cards/otp/authorize")
    Single<MonnifyApiResponse<CardPaymentResponse>> authorizeCardOtp(@Body AuthorizeCardOtpRequest body);

    /**
     * apiKey is placed in the path and the reference is appended as a query parameter, both
     * URL-encoded by Retrofit; for example apiKey K1 and reference R9 request
     * api/v1/sdk/transactions/query/K1?transactionReference=R9.
     */
    @GET("api/v1/sdk/transactions/query/{apiKey}?")
    Single<MonnifyApiResponse<TransactionStatusResponse>> queryTransaction(@Path("apiKey") String apiKey, @Query("transactionReference") String transactionReference);

    @POST("api/v1/sdk/cards/init-card-transaction")
    Single<MonnifyApiResponse<InitializeCardPaymentResponse>> initCardTransaction(@Body InitializeCardPaymentRequest body);

    @POST("api/v1/sdk/cards/requirements")
    Single<MonnifyApiResponse<CardRequirementsResponse>> getCardRequirements(@Body CardRequirementRequest body);

    /**
     * Sends the whole CardPaymentRequest as JSON, with its Card serialized as a nested object.
     */
    @POST("api/v1/sdk/cards/charge")
    Single<MonnifyApiResponse<CardPaymentResponse>> chargeCard(@Body CardPaymentRequest body);

    @POST("api/v1/sdk/cards/secure-3d/authorize")
    Single<MonnifyApiResponse<CardPaymentResponse>> authorizeCardSecure3d(@Body AuthorizeCardSecure3DRequest body);
}
