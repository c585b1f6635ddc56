/*
 * Gives subclasses a coroutine scope on the main thread that lives as long as the view model;
 * onCleared cancels every coroutine launched in it.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

open class BaseViewModel(application: Application) : AndroidViewModel(application), CoroutineScope {

    /**
     * A supervisor job keeps one failed child coroutine from cancelling its siblings.
     */
    private val supervisorJob = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + supervisorJob

    override fun onCleared() {
        super.onCleared()
        supervisorJob.cancel()
    }

    val appContext: Context get() = getApplication<Application>().applicationContext
}
