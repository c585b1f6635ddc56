package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.Result
import app.model.logDebug
import ir.bradenex.winka.activity.SplashActivity
import ir.bradenex.winka.data.WinkaRepository
import ir.bradenex.winka.model.response.EventItemResponse
import kotlinx.coroutines.launch

class CardViewModel(application: Application) : BaseViewModel(application) {

    private val eventItems = MutableLiveData<Result<List<EventItemResponse>>>()
    val eventItemsLiveData: LiveData<Result<List<EventItemResponse>>> get() = eventItems

    fun loadEventItemsByTeam(id : Int) {
        val user = SplashActivity.currentUser
        // Without a user, a token, or a real team id (-1), nothing is posted and observers keep
        // the previous value.
        if (user == null || id == -1 || user.token.isNullOrEmpty()) {
            return
        }
        // This is posted synchronously, so observers receive Loading before the request's Success
        // result.
        eventItems.value = Result.Loading(null)
        launch {
            try {
                eventItems.value =  Result.Success(WinkaRepository.INSTANCE.getEventItemsByTeam(id))
            } catch (throwable: Throwable) {
                logDebug(throwable.message," throwable.message in getEventItems : ")
                // The repository turns any throwable into the Failure payload.
                eventItems.value = Result.Failure(WinkaRepository.INSTANCE.onFailedMethod(appContext,throwable), null)
            }
        }
    }

}
