// Stand-in for PRDownloader (not served here): the app starts no downloads, so none are cancelled.
package com.downloader

object PRDownloader {
    /**
     * Does nothing here; PRDownloader cancels every queued and running download.
     */
    fun cancelAll() {}
}
