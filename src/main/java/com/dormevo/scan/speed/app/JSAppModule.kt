/*
 * Sets up Koin dependency injection: view models are created on request, repositories and the
 * remote data source are kept as shared single instances, and both modules are combined into one
 * list.
 */
package com.dormevo.scan.speed.app

import com.dormevo.scan.speed.repository.CameraRepositor
import com.dormevo.scan.speed.repository.JSFeedbackRepository
import com.dormevo.scan.speed.repository.JSInstallAppRepository
import com.dormevo.scan.speed.repository.JSMainRepository
import com.dormevo.scan.speed.repository.datasource.RemoteDataSource
import com.dormevo.scan.speed.vm.CameraViewModel
import com.dormevo.scan.speed.vm.FeedbackViewMode
import com.dormevo.scan.speed.vm.InstallAppViewModel
import com.dormevo.scan.speed.vm.MainViewModelSupKJ
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each get() is resolved by the constructor's parameter type, so that type needs a definition in a
 * loaded module, or creation fails at runtime.
 */
val viewModelModule=module {
    viewModel { FeedbackViewMode(get()) }
    viewModel { MainViewModelSupKJ(get()) }
    viewModel { InstallAppViewModel(get()) }
    viewModel{ CameraViewModel(get())}
}
/**
 * single keeps one instance per Koin container, so every injection receives the same object.
 */
val repositoryModule=module {
    single { RemoteDataSource() }
    single { JSFeedbackRepository(get()) }
    single { JSMainRepository(get()) }
    single { JSInstallAppRepository(get()) }
    single { CameraRepositor() }
}

/**
 * Loading this list registers both modules together, so get() calls in one can resolve definitions
 * from the other.
 */
val appModule=listOf(viewModelModule, repositoryModule)
