package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * The nested models are required, non-null properties, so each annotated object has to be present.
 */
class ModServerModel(
        @field:b_2("id") val id: Int,
        @field:b_2("title") val titleServerModel: TitleServerModel,
        @field:b_2("content") val contentServerModel: ContentServerModel,
        @field:b_2("jetpack_featured_media_url") val imageUrl: String,
        @field:b_2("meta_box") val filesBoxServerModel: FilesBoxServerModel
)
