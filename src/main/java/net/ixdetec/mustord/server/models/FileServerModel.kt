package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property is non-null, so each annotated key has to be present with a value.
 */
class FileServerModel(
        @field:b_2("ID") val id: Int,
        @field:b_2("name") val name: String,
        @field:b_2("url") val url: String,
        @field:b_2("path") val path: String
)
