/*
 * Builds eighteen Room migrations that share one body. rebuild turns a step number into a
 * Migration between two consecutive versions, and its migrate runs every statement of
 * DROP_STATEMENTS and then every statement of CREATE_STATEMENTS on the database Room hands it. The
 * two lists are the only shared state and are read-only, so any migrationN can be called any
 * number of times and each call returns a new, independent Migration object.
 */
package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The upgrade steps of DrareRioDatabase, one per schema version: migration1 takes a version 4 file
 * to version 5, and so on up to migration18, which reaches version 22, the version
 * DrareRioDatabase_Impl declares. What each version changed is not recorded here, so each step
 * drops the tables and creates them again in the version 22 layout, losing their rows (the builder
 * already falls back to that for versions without a step). The statements are those of
 * DrareRioDatabase_Impl.createAllTables and must stay in step with them.
 */
object MyShowsMigrations {

    /**
     * Start version of step 1. Step n goes from FIRST_VERSION + n - 1 to FIRST_VERSION + n, so
     * step 1 is 4 to 5 and step 18 is 21 to 22. Changing this value shifts every step at once.
     */
    private const val FIRST_VERSION = 4

    /**
     * IF EXISTS lets each drop succeed whatever tables the older file happens to have, so one list
     * serves every starting version. It names the same twelve tables that CREATE_STATEMENTS
     * creates. The Episode index needs no drop of its own, because SQLite removes a table's
     * indexes together with the table.
     */
    private val DROP_STATEMENTS = listOf(
        "DROP TABLE IF EXISTS `Show`",
        "DROP TABLE IF EXISTS `Episode`",
        "DROP TABLE IF EXISTS `User`",
        "DROP TABLE IF EXISTS `ProfileEpisode`",
        "DROP TABLE IF EXISTS `ProfileShow`",
        "DROP TABLE IF EXISTS `TopShow`",
        "DROP TABLE IF EXISTS `FavoriteEpisode`",
        "DROP TABLE IF EXISTS `FavoriteShow`",
        "DROP TABLE IF EXISTS `ShowNetwork`",
        "DROP TABLE IF EXISTS `SoonEpisode`",
        "DROP TABLE IF EXISTS `ShowGenre`",
        "DROP TABLE IF EXISTS `UserEvent`"
    )

    /**
     * Order matters here. Show is created before the tables whose foreign keys reference it,
     * Episode before ProfileEpisode, FavoriteEpisode and SoonEpisode, and the index right after
     * Episode. After migrate, Room compares the resulting tables with the schema it expects, so a
     * column that differs from the entities makes the upgrade fail.
     */
    private val CREATE_STATEMENTS = listOf(
        "CREATE TABLE IF NOT EXISTS `Show` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `titleOriginal` TEXT NOT NULL, `status` TEXT NOT NULL, `totalSeasons` INTEGER NOT NULL, `image` TEXT, `year` INTEGER, `watching` INTEGER, `watchingTotal` INTEGER, `voted` INTEGER, `rating` REAL, `description` TEXT, `country` TEXT, `countryTitle` TEXT, `started` TEXT, `ended` TEXT, `kinopoiskId` INTEGER, `kinopoiskRating` REAL, `kinopoiskVoted` INTEGER, `kinopoiskUrl` TEXT, `tvrageId` INTEGER, `imdbId` INTEGER, `imdbRating` REAL, `imdbVoted` INTEGER, `imdbUrl` TEXT, `runtime` INTEGER, `runtimeTotal` TEXT, `networkId` INTEGER, `imageHash` TEXT, `isAllEpisodesLoaded` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `Episode` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `showId` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `image` TEXT NOT NULL, `shortName` TEXT NOT NULL, `commentsCount` INTEGER NOT NULL, `airDateUTC` TEXT, `hasEmbed` INTEGER NOT NULL, `productionNumber` TEXT, `sequenceNumber` INTEGER, `externalUrl` TEXT, `totalWatched` INTEGER, `votes` INTEGER, `drarerioRating` REAL, `onlineEmbedLink` TEXT, `onlineEmbedName` TEXT, `imageHash` TEXT, `isSpecial` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
        "CREATE INDEX IF NOT EXISTS `index_Episode_showId` ON `Episode` (`showId`)",
        "CREATE TABLE IF NOT EXISTS `User` (`login` TEXT NOT NULL, `avatar` TEXT NOT NULL, `wastedTime` INTEGER NOT NULL, `gender` TEXT, `isPro` INTEGER NOT NULL, `watchedEpisodes` INTEGER NOT NULL, `remainingEpisodes` INTEGER NOT NULL, `totalEpisodes` INTEGER NOT NULL, `watchedHours` REAL NOT NULL, `remainingHours` REAL NOT NULL, `totalHours` REAL NOT NULL, `watchedDays` REAL NOT NULL, `remainingDays` REAL NOT NULL, `totalDays` REAL NOT NULL, `statsWithRewatches` INTEGER NOT NULL, `commentsCount` INTEGER NOT NULL, `commentsRating` INTEGER NOT NULL, `vk` TEXT, `twitter` TEXT, `imageHash` TEXT, `proPayedTill` TEXT, PRIMARY KEY(`login`))",
        "CREATE TABLE IF NOT EXISTS `ProfileEpisode` (`episodeId` INTEGER NOT NULL, `rating` INTEGER NOT NULL, `isWatched` INTEGER NOT NULL, `watchedDate` TEXT, `isIgnored` INTEGER NOT NULL, `isMoveAble` INTEGER NOT NULL, PRIMARY KEY(`episodeId`), FOREIGN KEY(`episodeId`) REFERENCES `Episode`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
        "CREATE TABLE IF NOT EXISTS `ProfileShow` (`showId` INTEGER NOT NULL, `watchStatus` TEXT NOT NULL, `rating` INTEGER NOT NULL, `watchCount` INTEGER NOT NULL, `totalEpisodes` INTEGER NOT NULL, `watchedEpisodes` INTEGER NOT NULL, PRIMARY KEY(`showId`), FOREIGN KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
        "CREATE TABLE IF NOT EXISTS `TopShow` (`showId` INTEGER NOT NULL, `voted` INTEGER NOT NULL, `rank` INTEGER NOT NULL, PRIMARY KEY(`showId`), FOREIGN KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
        "CREATE TABLE IF NOT EXISTS `FavoriteEpisode` (`episodeId` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`episodeId`), FOREIGN KEY(`episodeId`) REFERENCES `Episode`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
        "CREATE TABLE IF NOT EXISTS `FavoriteShow` (`showId` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`showId`), FOREIGN KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
        "CREATE TABLE IF NOT EXISTS `ShowNetwork` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `country` TEXT, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `SoonEpisode` (`episodeId` INTEGER NOT NULL, PRIMARY KEY(`episodeId`), FOREIGN KEY(`episodeId`) REFERENCES `Episode`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
        "CREATE TABLE IF NOT EXISTS `ShowGenre` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))",
        "CREATE TABLE IF NOT EXISTS `UserEvent` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `initEventTime` INTEGER NOT NULL, `timeOfLastAction` INTEGER, `hasShowCase` INTEGER NOT NULL, `wasShowCaseDisplayed` INTEGER NOT NULL, PRIMARY KEY(`id`))"
    )

    /**
     * Room runs consecutive steps one after another. A version 6 file runs migration3 (6 to 7)
     * through migration18 (21 to 22), which is sixteen rebuilds, and only the tables of the last
     * rebuild remain.
     */
    fun migration1(): Migration = rebuild(1)
    fun migration2(): Migration = rebuild(2)
    fun migration3(): Migration = rebuild(3)
    fun migration4(): Migration = rebuild(4)
    fun migration5(): Migration = rebuild(5)
    fun migration6(): Migration = rebuild(6)
    fun migration7(): Migration = rebuild(7)
    fun migration8(): Migration = rebuild(8)
    fun migration9(): Migration = rebuild(9)
    fun migration10(): Migration = rebuild(10)
    fun migration11(): Migration = rebuild(11)
    fun migration12(): Migration = rebuild(12)
    fun migration13(): Migration = rebuild(13)
    fun migration14(): Migration = rebuild(14)
    fun migration15(): Migration = rebuild(15)
    fun migration16(): Migration = rebuild(16)
    fun migration17(): Migration = rebuild(17)
    fun migration18(): Migration = rebuild(18)

    /**
     * Worked example: rebuild(5) gives Migration(8, 9), because 4 + 5 - 1 = 8 and 4 + 5 = 9.
     */
    private fun rebuild(step: Int): Migration =
        object : Migration(FIRST_VERSION + step - 1, FIRST_VERSION + step) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // All drops run first. Otherwise CREATE TABLE IF NOT EXISTS would skip any table
                // that already exists, leaving it in its older layout.
                DROP_STATEMENTS.forEach(db::execSQL)
                // Statements run in list order. A failing statement throws out of migrate, and the
                // remaining statements are not run.
                CREATE_STATEMENTS.forEach(db::execSQL)
            }
        }
}
