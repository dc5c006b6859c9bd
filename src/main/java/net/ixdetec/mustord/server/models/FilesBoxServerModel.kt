/*
 * Gson wrapper that maps the server's download_files array to a list of file models.
 */
package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName

class FilesBoxServerModel(@field:SerializedName("download_files") val files: List<FileServerModel>)
