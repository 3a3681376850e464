/*
 * Holds one payment request: amount, customer name and email, reference, description, currency,
 * optional metadata, payment methods and income split config. The data is exposed to Gson and can
 * also be sent through an Android Parcel. writeToParcel and TransactionDetailsCreator must use the
 * same order: the amount as a Serializable, five strings, then for each of the three collections a
 * flag of 1 or 0, and when the flag is 1 a count followed by the items. Builder gives every field
 * a non-null default and its setters reject null, so build() gets past the constructor's null
 * checks. equals and hashCode both cover all nine fields.
 */
package com.bradarix.monnify.sdk.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.bradarix.monnify.sdk.data.model.split.IncomeSplit;
import com.bradarix.monnify.sdk.payment.PaymentMethod;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TransactionDetails implements Parcelable {
    public @Expose
    @SerializedName("amount")
    BigDecimal amount;
    public @Expose
    @SerializedName("customerName")
    String customerName;
    public @Expose
    @SerializedName("customerEmail")
    String customerEmail;
    public @Expose
    @SerializedName("paymentReference")
    String paymentReference;
    public @Expose
    @SerializedName("paymentDescription")
    String paymentDescription;
    public @Expose
    @SerializedName("currencyCode")
    String currencyCode;
    /**
     * May be null, and the parcel format records null separately from an empty map.
     */
    public @Expose
    @SerializedName("metaData")
    Map<String, String> metaData;
    /**
     * The wildcard type is why getPaymentMethods needs a cast.
     */
    public @Expose
    @SerializedName("paymentMethods")
    List<? extends PaymentMethod> paymentMethods;
    public @Expose
    @SerializedName("incomeSplitConfig")
    List<IncomeSplit> incomeSplitConfig;
    /**
     * Parcelable lookup needs this public static field called CREATOR.
     */
    public static final Creator CREATOR = new TransactionDetails.TransactionDetailsCreator();

    /**
     * Only the six scalar arguments are null-checked; the three collections may be null and are
     * stored as given.
     */
    public TransactionDetails(BigDecimal amount, String customerName, String customerEmail, String paymentReference, String paymentDescription, String currencyCode, Map<String, String> metaData, List<? extends PaymentMethod> paymentMethods, List<IncomeSplit> incomeSplitConfig) {
        super();
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        Intrinsics.checkParameterIsNotNull(customerName, "customerName");
        Intrinsics.checkParameterIsNotNull(customerEmail, "customerEmail");
        Intrinsics.checkParameterIsNotNull(paymentReference, "paymentReference");
        Intrinsics.checkParameterIsNotNull(paymentDescription, "paymentDescription");
        Intrinsics.checkParameterIsNotNull(currencyCode, "currencyCode");
        this.amount = amount;
        this.customerName = customerName;
        this.customerEmail = customerEmail;
        this.paymentReference = paymentReference;
        this.paymentDescription = paymentDescription;
        this.currencyCode = currencyCode;
        this.metaData = metaData;
        this.paymentMethods = paymentMethods;
        this.incomeSplitConfig = incomeSplitConfig;
    }

    public final BigDecimal getAmount() {
        return this.amount;
    }

    public final String getCurrencyCode() {
        return this.currencyCode;
    }

    public final String getCustomerEmail() {
        return this.customerEmail;
    }

    public final String getCustomerName() {
        return this.customerName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    public final List<IncomeSplit> getIncomeSplitConfig() {
        return this.incomeSplitConfig;
    }

    @Override
    public boolean equals(Object other) {
        // Same object is equal at once; otherwise all nine fields are compared with null-aware
        // equals. Maps therefore compare by entries, so a LinkedHashMap and a HashMap with the
        // same pairs are equal.
        if (this != other) {
            if (other instanceof TransactionDetails) {
                TransactionDetails details = (TransactionDetails)other;
                if (Intrinsics.areEqual(this.amount, details.amount) && Intrinsics.areEqual(this.customerName, details.customerName) && Intrinsics.areEqual(this.customerEmail, details.customerEmail) && Intrinsics.areEqual(this.paymentReference, details.paymentReference) && Intrinsics.areEqual(this.paymentDescription, details.paymentDescription) && Intrinsics.areEqual(this.currencyCode, details.currencyCode) && Intrinsics.areEqual(this.metaData, details.metaData) && Intrinsics.areEqual(this.paymentMethods, details.paymentMethods) && Intrinsics.areEqual(this.incomeSplitConfig, details.incomeSplitConfig)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final Map<String, String> getMetaData() {
        return this.metaData;
    }

    public final String getPaymentDescription() {
        return this.paymentDescription;
    }

    public final List<PaymentMethod> getPaymentMethods() {
        // Returns the stored list itself, so changes made through it alter this object.
        return (List<PaymentMethod>) this.paymentMethods;
    }

    @Override
    public int hashCode() {
        BigDecimal amount = this.amount;
        int splitHash = 0;
        // Builds the usual 31-multiplier chain over the fields in equals order, with null counting
        // as 0. After the regrouping the result is ((h1*31+h2)*31+h3)…*31+h9, so an object whose
        // fields are all null hashes to 0.
        int result = ((amount != null ? amount.hashCode() : 0) * 31 + (customerName != null ? this.customerName.hashCode() : 0)) * 31;
        String email = this.customerEmail;
        result = ((result + (email != null ? email.hashCode() : 0)) * 31 + (paymentReference != null ? this.paymentReference.hashCode() : 0)) * 31 + (paymentDescription != null ? this.paymentDescription.hashCode() : 0);
        String currency = this.currencyCode;
        result = ((result * 31 + (currency != null ? currency.hashCode() : 0)) * 31 + (metaData != null ? this.metaData.hashCode() : 0)) * 31;
        List<?> list = this.paymentMethods;
        result = ((result + (list != null ? list.hashCode() : 0)) * 31);
        list = this.incomeSplitConfig;
        if (list != null) {
            splitHash = list.hashCode();
        }

        return result + splitHash;
    }

    public final String getPaymentReference() {
        return this.paymentReference;
    }

    @Override
    public String toString() {
        return "TransactionDetails(amount=" + this.amount + ", customerName=" + this.customerName + ", customerEmail=" + this.customerEmail + ", paymentReference=" + this.paymentReference + ", paymentDescription=" + this.paymentDescription + ", currencyCode=" + this.currencyCode + ", metaData=" + this.metaData + ", paymentMethods=" + this.paymentMethods + ", incomeSplitConfig=" + this.incomeSplitConfig + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Field order here must match createFromParcel exactly; changing one side alone misreads
        // every later value.
        parcel.writeSerializable(this.amount);
        parcel.writeString(this.customerName);
        parcel.writeString(this.customerEmail);
        parcel.writeString(this.paymentReference);
        parcel.writeString(this.paymentDescription);
        parcel.writeString(this.currencyCode);
        Map<String, String> metaData = this.metaData;
        // Flag 1, size, then key and value for each entry in map iteration order. For example
        // {a=1} writes 1, 1, "a", "1", and an empty map writes 1, 0.
        if (metaData != null) {
            parcel.writeInt(1);
            parcel.writeInt(metaData.size());
            for (Map.Entry<String, String> entry : metaData.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }
        } else {
            parcel.writeInt(0);
        }

        Collection<? extends PaymentMethod> methods = this.paymentMethods;
        if (methods != null) {
            parcel.writeInt(1);
            parcel.writeInt(methods.size());
            for (PaymentMethod method : methods) {
                // Each method is written by enum name, so reading fails if the name is not a
                // PaymentMethod constant; a null element makes name() throw here.
                parcel.writeString(method.name());
            }
        } else {
            parcel.writeInt(0);
        }

        Collection<IncomeSplit> splits = this.incomeSplitConfig;
        if (splits != null) {
            parcel.writeInt(1);
            parcel.writeInt(splits.size());
            for (IncomeSplit split : splits) {
                // Each split writes itself, and the reader rebuilds it with IncomeSplit.CREATOR,
                // so those two must agree.
                split.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

    }

    public static final class TransactionDetailsCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Reads back the value written with writeSerializable; a cast failure means the write
            // and read orders no longer match.
            BigDecimal bigDecimal = (BigDecimal)parcel.readSerializable();
            String customerName = parcel.readString();
            String customerEmail = parcel.readString();
            String paymentReference = parcel.readString();
            String paymentDescription = parcel.readString();
            String currencyCode = parcel.readString();
            ArrayList<IncomeSplit> incomeSplitConfig = null;
            Map<String, String> metaData;
            // A flag of 0 gives null, while flag 1 with count 0 gives an empty map, so null and
            // empty survive the round trip as written.
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                // A LinkedHashMap keeps the entries in the order they were written.
                metaData = new LinkedHashMap<>(size);
                for (; size != 0; size--) {
                    String k = parcel.readString();
                    String v = parcel.readString();
                    metaData.put(k, v);
                }
            } else {
                metaData = null;
            }

            ArrayList<PaymentMethod> paymentMethods;
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                paymentMethods = new ArrayList<>(size);
                for (; size != 0; size--) {
                    // Enum.valueOf throws IllegalArgumentException for a name that is not a
                    // constant.
                    paymentMethods.add(Enum.valueOf(PaymentMethod.class, parcel.readString()));
                }
            } else {
                paymentMethods = null;
            }

            // With a flag of 0 the list keeps its null starting value set above.
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                incomeSplitConfig = new ArrayList<>(size);
                for (; size != 0; size--) {
                    incomeSplitConfig.add(IncomeSplit.CREATOR.createFromParcel(parcel));
                }
            }

            // The constructor checks the six scalar values again; they are non-null when the
            // parcel came from a constructed object.
            return new TransactionDetails(bigDecimal, customerName, customerEmail, paymentReference, paymentDescription, currencyCode, metaData, paymentMethods, incomeSplitConfig);
        }

        @Override
        public final Object[] newArray(int size) {
            return new TransactionDetails[size];
        }
    }

    /**
     * Only the six scalar fields have setters; the three collections can be changed only by
     * assigning the public fields.
     */
    public static final class Builder {
        public BigDecimal amount;
        public String customerName;
        public String customerEmail;
        public String paymentReference;
        public String paymentDescription;
        public String currencyCode;
        public Map<String, String> metaData;
        public List<? extends PaymentMethod> paymentMethods;
        public List<IncomeSplit> incomeSplitConfig;

        public final TransactionDetails.Builder setAmount(BigDecimal amount) {
            Intrinsics.checkParameterIsNotNull(amount, "amount");
            this.amount = amount;
            return this;
        }

        public final TransactionDetails.Builder setCustomerName(String customerName) {
            Intrinsics.checkParameterIsNotNull(customerName, "customerName");
            this.customerName = customerName;
            return this;
        }

        public final TransactionDetails.Builder setCustomerEmail(String customerEmail) {
            Intrinsics.checkParameterIsNotNull(customerEmail, "customerEmail");
            this.customerEmail = customerEmail;
            return this;
        }

        public final TransactionDetails.Builder setPaymentReference(String paymentReference) {
            Intrinsics.checkParameterIsNotNull(paymentReference, "paymentReference");
            this.paymentReference = paymentReference;
            return this;
        }

        public final TransactionDetails.Builder setPaymentDescription(String paymentDescription) {
            Intrinsics.checkParameterIsNotNull(paymentDescription, "paymentDescription");
            this.paymentDescription = paymentDescription;
            return this;
        }

        public final TransactionDetails.Builder setCurrencyCode(String currencyCode) {
            Intrinsics.checkParameterIsNotNull(currencyCode, "currencyCode");
            this.currencyCode = currencyCode;
            return this;
        }

        public final TransactionDetails build() {
            // Passes the current collection instances, so objects built twice from one builder
            // share the same map and lists.
            return new TransactionDetails(amount, customerName, customerEmail, paymentReference, paymentDescription, currencyCode, metaData, paymentMethods, incomeSplitConfig);
        }

        public Builder() {
            // new BigDecimal("0.0") has scale 1, and BigDecimal.equals compares scale. A default
            // amount is therefore not equal to one set to BigDecimal.ZERO, which makes equals
            // false for two otherwise identical objects.
            this.amount = new BigDecimal("0.0");
            // Empty strings let build() pass the constructor's null checks even when a setter was
            // never called.
            this.customerName = "";
            this.customerEmail = "";
            this.paymentReference = "";
            this.paymentDescription = "";
            this.currencyCode = "";
            // Empty collections parcel as flag 1 with count 0, not as null.
            this.metaData = new HashMap<>();
            this.paymentMethods = new ArrayList<>();
            this.incomeSplitConfig = new ArrayList<>();
        }
    }
}
