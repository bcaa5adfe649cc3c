package di

import app.env.CatalogApi
import app.env.DeviceRepository
import app.env.FileUploadApi
import app.env.ImageUploadApi
import app.env.RefreshApi
import app.env.SubscriptionCheckApi
import app.env.VideoApi
import app.profile.AppSettingsRepositoryImpl
import app.profile.GoogleRepositoryImpl
import app.profile.PushRepositoryImpl
import app.profile.UploadAvatarImageRepository
import app.profile.UploadCommentImageRepository
import app.profile.WelcomeRepositoryImpl
import app.profile.YouTubeRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The repositories the screens talk to (app/env interfaces and their implementations).
 */
val repositoryModule: Module = module {
    single<CatalogApi> { WelcomeRepositoryImpl() }
    single<DeviceRepository> { PushRepositoryImpl(androidContext(), get(), get()) }
    single<RefreshApi> { AppSettingsRepositoryImpl(get()) }
    single<SubscriptionCheckApi> { GoogleRepositoryImpl(get()) }
    single<FileUploadApi> { UploadAvatarImageRepository(get()) }
    single<ImageUploadApi> { UploadCommentImageRepository(get()) }
    single<VideoApi> { YouTubeRepositoryImpl(get(), get()) }
}
