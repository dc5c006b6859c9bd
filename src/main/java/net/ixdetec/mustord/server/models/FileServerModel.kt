/*
 * Gson model for one downloadable file entry: its numeric ID, name, URL and path.
 */
package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName

class FileServerModel(
        @field:SerializedName("ID") val id: Int,
        @field:SerializedName("name") val name: String,
        @field:SerializedName("url") val url: String,
        @field:SerializedName("path") val path: String
)
