package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName as b_2

class ContentServerModel(@field:b_2("rendered") val description: String)
