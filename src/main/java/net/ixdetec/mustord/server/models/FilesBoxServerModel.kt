package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * An empty list is valid and means there are no files.
 */
class FilesBoxServerModel(@field:b_2("download_files") val files: List<FileServerModel>)
