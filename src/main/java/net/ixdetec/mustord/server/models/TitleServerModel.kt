package net.ixdetec.mustord.server.models

import w2.b_2

class TitleServerModel(@field:b_2("rendered") val title: String)
