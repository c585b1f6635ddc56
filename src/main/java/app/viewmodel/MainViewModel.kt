/*
 * Loads events, a single event item and the latest version from the repository singleton, and
 * publishes each as a Result through its own LiveData. Each load starts a coroutine in the
 * main-dispatcher scope from BaseViewModel, so the value writes happen on the main thread and stop
 * when the view model is cleared. The repository's onFailedMethod turns caught errors into a
 * Failure result.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.Result
import app.model.logDebug
import ir.bradenex.winka.activity.SplashActivity
import ir.bradenex.winka.data.WinkaRepository
import ir.bradenex.winka.model.response.EventItemResponse
import ir.bradenex.winka.model.response.EventResponse
import ir.bradenex.winka.model.response.GetLatestVersionResponse
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : BaseViewModel(application) {

    private val eventList = MutableLiveData<Result<List<EventResponse>>>()
    val eventListLiveData: LiveData<Result<List<EventResponse>>> get() = eventList
    private val eventItem = MutableLiveData<Result<EventItemResponse>>()
    val eventItemLiveData: LiveData<Result<EventItemResponse>> get() = eventItem
    private val latestVersion = MutableLiveData<Result<GetLatestVersionResponse>>()
    val latestVersionLiveData: LiveData<Result<GetLatestVersionResponse>> get() = latestVersion
    var firstLoad = true
    /**
     * -1 matches the id that loadEventItems rejects, so it stays until a valid id is requested.
     */
    var teamId: Int = -1

    fun loadEventItems(id : Int) {
        val user = SplashActivity.currentUser
        // Without a user or token, or with id -1, nothing is posted and teamId stays unchanged.
        if (user == null || id == -1 || user.token.isNullOrEmpty()) {
            return
        }
        eventList.value = Result.Loading(null)
        teamId = id
        launch {
            try {
                eventItem.value =  Result.Success(WinkaRepository.INSTANCE.getEventItems(id))
                // firstLoad is cleared only after a successful fetch; a failure leaves it true.
                firstLoad = false
            } catch (throwable: Throwable) {
                logDebug(throwable.message," throwable.message in getEventItems : ")
                eventItem.value = Result.Failure(WinkaRepository.INSTANCE.onFailedMethod(appContext,throwable), null)
            }
        }
    }

    fun loadEventList() {
        // Observers get Loading immediately, then Success carrying the fetched list.
        eventList.value = Result.Loading(null)
        launch {
            try {
                eventList.value = Result.Success(WinkaRepository.INSTANCE.getEvents())
            } catch (throwable: Throwable) {
                logDebug(throwable.message," throwable.message : ")
                eventList.value = Result.Failure(WinkaRepository.INSTANCE.onFailedMethod(appContext,throwable), null)
            }
        }
    }

    fun loadLatestVersion() {
        // No Loading or Failure is posted here; on error only a log is written, so observers keep
        // the previous value.
        launch {
            try {
                latestVersion.value =  Result.Success(WinkaRepository.INSTANCE.getLatestVersion())
            } catch (throwable: Throwable) {
                logDebug(throwable.message," throwable.message in getEventItems : ")
            }
        }
    }

}
