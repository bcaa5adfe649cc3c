package dao

import androidx.room.Dao

/**
 * Room access object of the `FavoriteShow` table (see DrareRioDatabase_Impl). No query of it is called
 * in the app, so it declares none.
 */
@Dao
interface FavoriteShowDao
