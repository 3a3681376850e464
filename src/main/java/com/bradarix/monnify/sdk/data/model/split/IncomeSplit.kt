/*
 * Carries one income split both as Gson-mapped JSON and as a hand-written Parcelable. Every
 * parameter has a default, so Kotlin also emits a no-argument constructor, and keys absent from
 * the JSON keep those defaults.
 */
package com.bradarix.monnify.sdk.data.model.split

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One share of a payment for a sub-account. writeToParcel and CREATOR keep the same field order.
 */
data class IncomeSplit(
    @Expose
    @SerializedName("subAccountCode")
    val subAccountCode: String? = null,
    @Expose
    @SerializedName("feePercentage")
    val feePercentage: Float = 0f,
    @Expose
    @SerializedName("splitPercentage")
    val splitPercentage: Float = 0f,
    @Expose
    @SerializedName("feeBearer")
    val feeBearer: Boolean = false,
) : Parcelable {
    /**
     * 0: the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(subAccountCode)
        writeFloat(feePercentage)
        writeFloat(splitPercentage)
        // feeBearer goes as 1 or 0, and createFromParcel reads only 1 back as true.
        writeInt(if (feeBearer) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<IncomeSplit> {
        override fun createFromParcel(parcel: Parcel) =
            IncomeSplit(parcel.readString(), parcel.readFloat(), parcel.readFloat(), parcel.readInt() == 1)

        override fun newArray(size: Int): Array<IncomeSplit?> = arrayOfNulls(size)
    }
}
