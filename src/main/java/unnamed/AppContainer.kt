package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * What the later version's classes take from the application: the scope their sources are created
 * with. The Application sets it up at start with init; before that instance() is null.
 */
class AppContainer private constructor(context: Context) {
    val scope = ContainerScope(context.applicationContext)

    companion object {
        private var container: AppContainer? = null

        @JvmStatic
        fun init(context: Context) {
            container = AppContainer(context)
        }

        fun instance(): AppContainer? = container
    }
}

/**
 * Background loads run in it (IO threads; one failed load does not cancel the others), and the
 * sources created with it reach the application context through it.
 */
class ContainerScope(val context: Context) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
}
