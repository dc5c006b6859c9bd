/*
 * Gson model for one server item, with its id and featured image URL. The title, text and files
 * sit inside wrappers, so a title is read as titleServerModel.title.
 */
package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName

class ModServerModel(
        @field:SerializedName("id") val id: Int,
        @field:SerializedName("title") val titleServerModel: TitleServerModel,
        @field:SerializedName("content") val contentServerModel: ContentServerModel,
        @field:SerializedName("jetpack_featured_media_url") val imageUrl: String,
        @field:SerializedName("meta_box") val filesBoxServerModel: FilesBoxServerModel
)
