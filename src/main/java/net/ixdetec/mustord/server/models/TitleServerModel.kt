package net.ixdetec.mustord.server.models

import com.google.gson.annotations.SerializedName as b_2

class TitleServerModel(@field:b_2("rendered") val title: String)
