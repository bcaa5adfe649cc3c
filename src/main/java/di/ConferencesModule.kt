package di

import app.env.NoteRepository
import app.profile.NotesRepositoryImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Comments, notes and the other discussion features.
 */
val conferencesModule: Module = module {
    single<NoteRepository> { NotesRepositoryImpl(get()) }
}
