package dao

import androidx.room.Dao

/**
 * Room access object of the `SoonEpisode` table (see DrareRioDatabase_Impl). No query of it is called
 * in the app, so it declares none.
 */
@Dao
interface SoonEpisodeDao
