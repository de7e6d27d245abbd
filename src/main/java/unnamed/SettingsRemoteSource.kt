package unnamed

import com.android.volley.Request
import com.aw.framework.R
import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity
import com.quavabex.framework.volley.GsonRequest
import com.quavabex.framework.volley.VolleySingleton
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Loads from the weather service through the app's one request queue, so the same base URL and
 * service setting apply as for the rest of the app.
 */
class SettingsRemoteSource(private val scope: ContainerScope) {

    /**
     * The weather service's home list for the city at the current hour: the now item ("hbhi")
     * first, then the alert, the five days ("fd") and the ten days ("td"). Throws the request's
     * VolleyError when it fails.
     */
    suspend fun loadWeather(id: String): FiveDaysTenDaysHbhWeatherForHomeEntity = suspendCancellableCoroutine { cont ->
        val context = scope.context
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val url = context.getString(R.string.weatherServiceAPI) + "home/" + id + "/" + hour
        val request = GsonRequest(Request.Method.GET, url, FiveDaysTenDaysHbhWeatherForHomeEntity::class.java,
            { weather -> cont.resume(weather) }, { error -> cont.resumeWithException(error) }, context, true)
        cont.invokeOnCancellation { request.cancel() }
        VolleySingleton.getInstance(context).requestQueue.add(request)
    }
}
