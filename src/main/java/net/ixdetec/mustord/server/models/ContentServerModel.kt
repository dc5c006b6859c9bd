package net.ixdetec.mustord.server.models

import w2.b_2

class ContentServerModel(@field:b_2("rendered") val description: String)
