package com.eltator.ivwen.home.logic

import androidx.lifecycle.ViewModel
import com.eltator.ivwen.home.HomeComponent
import com.eltator.ivwen.home.HomeDependencyModule

/**
 * Kept by the main screen's activity (ViewModelProviders.of(activity)), so every page of the
 * discover tab reaches the same home component: the one HomeDependencyModule built for the app.
 */
class DiscoverComponentViewModel : ViewModel() {
    val component: HomeComponent
        get() = HomeDependencyModule.component
}
