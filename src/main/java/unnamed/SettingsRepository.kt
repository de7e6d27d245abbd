package unnamed

import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity

/**
 * The settings the Dart side saves (local) and the weather they ask for (remote), for the code
 * that runs without the Dart side: the widget worker and the widget redraws.
 */
class SettingsRepository(
    private val remote: SettingsRemoteSource,
    private val local: SharedPreferencesSource,
) {
    /** The city the user chose in the app, or null before one is chosen. */
    fun getCityId(): String? = local.getCityId()

    suspend fun loadWeather(id: String): FiveDaysTenDaysHbhWeatherForHomeEntity = remote.loadWeather(id)
}
