package app.settings

object Settings {
    @JvmField
    var firstValue: Int = 0
    @JvmField
    var secondValue: Int = 0
}
