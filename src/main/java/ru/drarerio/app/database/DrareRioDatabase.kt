/*
 * Defines the Room database with its DAO getters and builds one shared instance through the
 * companion object. Callers obtain the database with getDatabase and then reach each table through
 * the matching DAO getter. The instance is created on the first call and reused by every later
 * call.
 */
package ru.drarerio.app.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.EpisodeDao
import dao.FavoriteEpisodeDao
import dao.FavoriteShowDao
import dao.ProfileEpisodeDao
import dao.ProfileShowDao
import dao.ShowDao
import dao.ShowGenreDao
import dao.ShowNetworkDao
import dao.SoonEpisodeDao
import dao.TopShowDao
import dao.UserDao
import dao.UserEventDao
import migrations.MyShowsMigrations

abstract class DrareRioDatabase : RoomDatabase() {

    abstract fun getEpisodeDao(): EpisodeDao

    abstract fun getProfileShowDao(): ProfileShowDao

    abstract fun getProfileEpisodeDao(): ProfileEpisodeDao

    abstract fun getFavoriteShowDao(): FavoriteShowDao

    abstract fun getFavoriteEpisodeDao(): FavoriteEpisodeDao

    abstract fun getSoonEpisodeDao(): SoonEpisodeDao

    abstract fun getShowDao(): ShowDao

    abstract fun getShowGenreDao(): ShowGenreDao

    abstract fun getTopShowDao(): TopShowDao

    abstract fun getUserEventDao(): UserEventDao

    abstract fun getUserDao(): UserDao

    abstract fun getShowNetworkDao(): ShowNetworkDao

    companion object {

        /**
         * Cached instance. It is null until the first getDatabase call and is never reset here.
         */
        private var INSTANCE: DrareRioDatabase? = null

        /**
         * Both the method lock and the inner block serialize callers, so only one thread can build
         * the database. Only the first caller's context reaches Room; contexts passed in later
         * calls are ignored.
         */
        @Synchronized
        fun getDatabase(context: Context): DrareRioDatabase {
            if (INSTANCE == null) {
                synchronized(DrareRioDatabase::class) {
                    INSTANCE = buildDatabase(context)
                }
            }

            return INSTANCE!!
        }

        /**
         * Opens the file tvtracker.db with the eighteen registered migrations. When Room finds no
         * migration path between the stored and current schema versions,
         * fallbackToDestructiveMigration makes it drop and recreate the tables, losing their data.
         */
        private fun buildDatabase(context: Context): DrareRioDatabase = Room
            .databaseBuilder(context, DrareRioDatabase::class.java, "tvtracker.db")
            .fallbackToDestructiveMigration()
            .addMigrations(MyShowsMigrations.migration1())
            .addMigrations(MyShowsMigrations.migration2())
            .addMigrations(MyShowsMigrations.migration3())
            .addMigrations(MyShowsMigrations.migration4())
            .addMigrations(MyShowsMigrations.migration5())
            .addMigrations(MyShowsMigrations.migration6())
            .addMigrations(MyShowsMigrations.migration7())
            .addMigrations(MyShowsMigrations.migration8())
            .addMigrations(MyShowsMigrations.migration9())
            .addMigrations(MyShowsMigrations.migration10())
            .addMigrations(MyShowsMigrations.migration11())
            .addMigrations(MyShowsMigrations.migration12())
            .addMigrations(MyShowsMigrations.migration13())
            .addMigrations(MyShowsMigrations.migration14())
            .addMigrations(MyShowsMigrations.migration15())
            .addMigrations(MyShowsMigrations.migration16())
            .addMigrations(MyShowsMigrations.migration17())
            .addMigrations(MyShowsMigrations.migration18())
            .build()
    }
}
