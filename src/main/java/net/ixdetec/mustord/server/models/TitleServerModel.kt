/*
 * Gson model holding the rendered title text that ModServerModel nests.
 */
package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName

class TitleServerModel(@field:SerializedName("rendered") val title: String)
