/*
 * Turns on the analytics library once per process, when the application is created.
 */
package net.ixdetec.mustord

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import go.craft.security.camera.R

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        // The API key is read from a string resource, and the library is activated before activity
        // auto tracking is switched on.
        val config = YandexMetricaConfig.newConfigBuilder(applicationContext.getString(R.string.app_metrica_key)).build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
    }
}
