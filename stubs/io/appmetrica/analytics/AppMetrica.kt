// Stand-in for AppMetrica (io.appmetrica.analytics): the real SDK throws on the app's placeholder API key
// and reports to a remote service; this one only keeps what it is given in memory.
package io.appmetrica.analytics

import android.content.Context

class AppMetricaConfig private constructor(val apiKey: String) {
    class Builder internal constructor(private val apiKey: String) {
        fun build(): AppMetricaConfig = AppMetricaConfig(apiKey)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String): Builder = Builder(apiKey)
    }
}

object AppMetrica {
    internal var config: AppMetricaConfig? = null
        private set

    internal val errorEnvironment = mutableMapOf<String, String?>()

    @JvmStatic
    fun activate(context: Context, config: AppMetricaConfig) {
        this.config = config
    }

    @JvmStatic
    fun putErrorEnvironmentValue(key: String, value: String?) {
        errorEnvironment[key] = value
    }
}
