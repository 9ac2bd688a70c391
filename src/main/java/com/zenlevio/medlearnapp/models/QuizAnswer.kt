/*
 * Carries a quiz result decoded by Gson: a last flag, a passed flag and a percentage score.
 */
package com.zenlevio.medlearnapp.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Being both Parcelable and Serializable, it can travel in an Intent or Bundle either way.
 */
@kotlinx.android.parcel.Parcelize
data class QuizAnswer(@SerializedName("last")
                      val last: Boolean,
                      @SerializedName("passed")
                      val passed: Boolean,
                      @SerializedName("percentage")
                      val percentage: Int):Serializable, Parcelable
