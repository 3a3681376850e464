package app.network.api;

import app.network.request.AuthorizeCardOtpRequest;
import app.network.request.AuthorizeCardSecure3DRequest;
import app.network.request.CardPaymentRequest;
import app.network.request.CardRequirementRequest;
import app.network.request.InitializeBankTransferRequest;
import app.network.request.InitializeCardPaymentRequest;
import com.payments.sdk.app.network.model.request.InitializeTransactionRequest;

import com.payments.sdk.app.network.model.response.ApiResponse;
import api.response.BankDetails2;
import api.response.CardPaymentResponse;
import api.response.CardRequirementsResponse;
import api.response.InitializeBankTransferResponse;
import api.response.InitializeCardPaymentResponse;
import api.response.InitializeTransactionResponse;
import api.response.TransactionStatusResponse;

import h.a.n_2;

import java.util.List;

import n.z.a_2;
import n.z.f_2;
import n.z.m_2;
import n.z.q;
import n.z.r;

/**
 * No endpoint path has a leading slash, so each stays under the path part of the base URL. Every
 * reply is wrapped in ApiResponse. Instances come from ApiClientFactory.createApi.
 */
public interface PaymentApi {
    @f_2("api/v1/sdk/transactions/banks")
    n_2<ApiResponse<List<BankDetails2>>> getBanks();

    @m_2("api/v1/sdk/transactions/init-transaction")
    n_2<ApiResponse<InitializeTransactionResponse>> initTransaction(@a_2 InitializeTransactionRequest body);

    @m_2("api/v1/sdk/bank-transfer/init-payment")
    n_2<ApiResponse<InitializeBankTransferResponse>> initBankTransfer(@a_2 InitializeBankTransferRequest body);

    @m_2("api/v1/sdk/cards/otp/authorize")
    n_2<ApiResponse<CardPaymentResponse>> authorizeCardOtp(@a_2 AuthorizeCardOtpRequest body);

    /**
     * apiKey fills the {apiKey} path segment. transactionReference is bound under its own name and
     * is not placed in the path.
     */
    @f_2("api/v1/sdk/transactions/query/{apiKey}?")
    n_2<ApiResponse<TransactionStatusResponse>> queryTransaction(@q("apiKey") String apiKey, @r("transactionReference") String transactionReference);

    @m_2("api/v1/sdk/cards/init-card-transaction")
    n_2<ApiResponse<InitializeCardPaymentResponse>> initCardTransaction(@a_2 InitializeCardPaymentRequest body);

    @m_2("api/v1/sdk/cards/requirements")
    n_2<ApiResponse<CardRequirementsResponse>> getCardRequirements(@a_2 CardRequirementRequest body);

    @m_2("api/v1/sdk/cards/charge")
    n_2<ApiResponse<CardPaymentResponse>> chargeCard(@a_2 CardPaymentRequest body);

    @m_2("api/v1/sdk/cards/secure-3d/authorize")
    n_2<ApiResponse<CardPaymentResponse>> authorizeCardSecure3d(@a_2 AuthorizeCardSecure3DRequest body);
}
