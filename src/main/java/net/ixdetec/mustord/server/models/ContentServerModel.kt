/*
 * Gson model holding a content object's rendered text as its description.
 */
package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName

class ContentServerModel(@field:SerializedName("rendered") val description: String)
