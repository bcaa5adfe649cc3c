/*
 * Registers every interactor and use case of app/domain2 as a Koin factory. Each injection builds
 * a new instance whose constructor arguments are resolved by parameter type. Koin does not keep
 * these instances, so any state they need to share must live in their dependencies.
 */
package di

import app.domain2.AddToUserListInteractor
import app.domain2.BlockUnblockUserInteractor
import app.domain2.ChangeEpisodeStateUseCase
import app.domain2.ChangeShowStatusUseCase
import app.domain2.CheckProfileInteractor
import app.domain2.CreateUserListInteractor
import app.domain2.DeleteUserListInteractor
import app.domain2.EditUserListInteractor
import app.domain2.EnableTesterModeInteractor
import app.domain2.GetBlockedUsersInteractor
import app.domain2.GetSettingsInteractor
import app.domain2.GetUserListInteractor
import app.domain2.GetUserListItemsInteractor
import app.domain2.GetUserListsByContentIdInteractor
import app.domain2.GetUserListsInteractor
import app.domain2.LogoutInteractor
import app.domain2.RemoveFromUserListInteractor
import app.domain2.SaveAvatarInteractor
import app.domain2.SaveInputSettingInteractor
import app.domain2.SaveSelectSettingInteractor
import app.domain2.WatchUnwatchSeasonUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Interactors and use cases (app/domain2).
 */
val useCaseModule: Module = module {
    factory { AddToUserListInteractor(get()) }
    factory { BlockUnblockUserInteractor(get()) }
    // This one, ChangeShowStatusUseCase, GetSettingsInteractor, LogoutInteractor and
    // WatchUnwatchSeasonUseCase each take three arguments. Each argument is matched by type in
    // constructor order.
    factory { ChangeEpisodeStateUseCase(get(), get(), get()) }
    factory { ChangeShowStatusUseCase(get(), get(), get()) }
    factory { CheckProfileInteractor(get()) }
    factory { CreateUserListInteractor(get()) }
    factory { DeleteUserListInteractor(get()) }
    factory { EditUserListInteractor(get()) }
    factory { EnableTesterModeInteractor(get()) }
    factory { GetBlockedUsersInteractor(get()) }
    factory { GetSettingsInteractor(get(), get(), get()) }
    factory { GetUserListInteractor(get(), get()) }
    factory { GetUserListItemsInteractor(get()) }
    factory { GetUserListsByContentIdInteractor(get()) }
    factory { GetUserListsInteractor(get(), get()) }
    // A new instance per injection, so a screen that injects it twice gets two objects.
    factory { LogoutInteractor(get(), get(), get()) }
    factory { RemoveFromUserListInteractor(get()) }
    factory { SaveAvatarInteractor(get()) }
    factory { SaveInputSettingInteractor(get()) }
    factory { SaveSelectSettingInteractor(get()) }
    factory { WatchUnwatchSeasonUseCase(get(), get(), get()) }
}
