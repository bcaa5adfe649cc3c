/*
 * Registers the comments and notes repositories as Koin singletons, each bound to its interface.
 */
package di

import app.env.CommentsApi
import app.env.NoteRepository
import app.profile.CommentRepositoryImpl
import app.profile.NotesRepositoryImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Comments, notes and the other discussion features.
 */
val commentsModule: Module = module {
    // Asking for CommentsApi yields CommentRepositoryImpl, which takes seven arguments resolved by
    // type.
    single<CommentsApi> { CommentRepositoryImpl(get(), get(), get(), get(), get(), get(), get()) }
    single<NoteRepository> { NotesRepositoryImpl(get()) }
}
