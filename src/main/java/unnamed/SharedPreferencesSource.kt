package unnamed

import android.content.SharedPreferences

/**
 * Reads the file the Dart side's shared_preferences plugin writes: each key the Dart code sets is
 * stored with the plugin's "flutter." prefix.
 */
class SharedPreferencesSource(private val prefs: SharedPreferences) {

    fun getCityId(): String? = prefs.getString("flutter.city_id", null)
}
