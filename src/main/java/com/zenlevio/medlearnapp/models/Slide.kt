/*
 * Describes one lecture slide image decoded by Gson, with its id, image file name, raw-string
 * timestamps and owning lecture id.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * Unlike the quiz models, it is neither Parcelable nor Serializable, so it cannot go directly into
 * an Intent extra.
 */
data class Slide(@SerializedName("id")
                      val id: Int,

                      @SerializedName("imageFileName")
                      val imageFileName: String,

                      @SerializedName("created_at")
                      val createdAt: String,

                      @SerializedName("updated_at")
                      val updatedAt: String,

                      @SerializedName("lecture_id")
                      val lectureId: Int
)
