package net.ixdetec.mustord.server.models

import w2.b_2

/**
 * An empty list is valid and means there are no files.
 */
class FilesBoxServerModel(@field:b_2("download_files") val files: List<FileServerModel>)
