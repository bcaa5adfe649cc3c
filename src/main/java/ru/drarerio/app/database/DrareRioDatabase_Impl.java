/*
 * Implements DrareRioDatabase on Room. It hands out DAOs, builds the SQLite open helper and holds
 * the schema of twelve tables. RoomDatabase gets the open helper and the invalidation tracker from
 * this class. The helper's delegate creates the tables on a new file and drops them when Room
 * falls back to a destructive migration. It also compares each table with an expected description
 * during validation, and on every open it switches on foreign keys before attaching the tracker.
 * Each DAO is created on first request, once per database object, and receives this instance;
 * clearAllTables() empties every table in one transaction and then compacts the file.
 */
package ru.drarerio.app.database;

import dao.EpisodeDao;
import dao.EpisodeDaoImpl;
import dao.FavoriteEpisodeDao;
import dao.FavoriteEpisodeDaoImpl;
import dao.FavoriteShowDao;
import dao.FavoriteShowDaoImpl;
import dao.ProfileEpisodeDao;
import dao.ProfileEpisodeDaoImpl;
import dao.ProfileShowDao;
import dao.ProfileShowDaoImpl;
import dao.ShowDao;
import dao.ShowDaoImpl;
import dao.ShowGenreDao;
import dao.ShowGenreDaoImpl;
import dao.ShowNetworkDao;
import dao.ShowNetworkDaoImpl;
import dao.SoonEpisodeDao;
import dao.SoonEpisodeDaoImpl;
import dao.TopShowDao;
import dao.TopShowDaoImpl;
import dao.UserDao;
import dao.UserDaoImpl;
import dao.UserEventDao;
import dao.UserEventDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one lazily built instance of each of the twelve DAOs and describes the twelve tables they
 * use. Each table name appears in the deletes in clearAllTables(), the tracker list in createInvalidationTracker(), the CREATE and DROP
 * statements and the checks in onValidateSchema(); each DAO also appears in getRequiredTypeConverters(). A table or DAO added or renamed
 * has to be changed in all of these places.
 */
public final class DrareRioDatabase_Impl extends DrareRioDatabase {
    /**
     * Each field stays null until its getter first runs, then holds one instance for the life of
     * this database object. volatile lets the unlocked first read in a getter see an instance that
     * another thread published from inside its synchronized block.
     */
    private volatile ProfileShowDao profileShowDao;
    private volatile ProfileEpisodeDao profileEpisodeDao;
    private volatile ShowDao showDao;
    private volatile FavoriteShowDao favoriteShowDao;
    private volatile TopShowDao topShowDao;
    private volatile ShowGenreDao showGenreDao;
    private volatile EpisodeDao episodeDao;
    private volatile FavoriteEpisodeDao favoriteEpisodeDao;
    private volatile UserDao userDao;
    private volatile ShowNetworkDao showNetworkDao;
    private volatile UserEventDao userEventDao;
    private volatile SoonEpisodeDao soonEpisodeDao;

    /**
     * Double-checked lazy creation: once the field is set, the unlocked read returns at once.
     * Otherwise the thread locks this database and checks again, so a second thread that waited on
     * the lock does not build another instance. It then creates the DAO with this database as its
     * argument, copies it to the local dao while still holding the lock, and returns that.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public EpisodeDao getEpisodeDao() {
        EpisodeDao dao;
        if (this.episodeDao != null) {
            return this.episodeDao;
        }
        // All twelve getters lock the same object, this, so first calls to two different getters
        // from two threads run one after the other rather than in parallel.
        synchronized (this) {
            // Without this second test, two threads that both saw null above would each construct
            // an EpisodeDaoImpl, and callers could end up holding different DAO objects for the
            // same database.
            if (this.episodeDao == null) {
                this.episodeDao = new EpisodeDaoImpl(this);
            }
            // Reading into the local inside the lock means the value returned is exactly the one
            // seen under the lock, never null: the field was either set earlier or assigned on the
            // line above.
            dao = this.episodeDao;
        }
        return dao;
    }

    /**
     * Builds FavoriteEpisodeDaoImpl at most once. A caller that arrives while another thread is
     * inside the synchronized block waits, then finds the field set at the second check and
     * returns that same instance.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public FavoriteEpisodeDao getFavoriteEpisodeDao() {
        FavoriteEpisodeDao dao;
        if (this.favoriteEpisodeDao != null) {
            return this.favoriteEpisodeDao;
        }
        synchronized (this) {
            if (this.favoriteEpisodeDao == null) {
                this.favoriteEpisodeDao = new FavoriteEpisodeDaoImpl(this);
            }
            dao = this.favoriteEpisodeDao;
        }
        return dao;
    }

    /**
     * Once set, favoriteShowDao is never written again in this class, so every later call takes
     * the unlocked early return and costs a single volatile read.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public FavoriteShowDao getFavoriteShowDao() {
        FavoriteShowDao dao;
        if (this.favoriteShowDao != null) {
            return this.favoriteShowDao;
        }
        synchronized (this) {
            if (this.favoriteShowDao == null) {
                this.favoriteShowDao = new FavoriteShowDaoImpl(this);
            }
            dao = this.favoriteShowDao;
        }
        return dao;
    }

    /**
     * Creating this DAO calls no other getter here, so asking for it does not build the Episode or
     * any other DAO; each getter fills only its own field.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public ProfileEpisodeDao getProfileEpisodeDao() {
        ProfileEpisodeDao dao;
        if (this.profileEpisodeDao != null) {
            return this.profileEpisodeDao;
        }
        synchronized (this) {
            if (this.profileEpisodeDao == null) {
                this.profileEpisodeDao = new ProfileEpisodeDaoImpl(this);
            }
            dao = this.profileEpisodeDao;
        }
        return dao;
    }

    /**
     * The first call returns the instance it just created; later calls return that same instance
     * through the early return, since the lock is taken only while the field is still null.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public ProfileShowDao getProfileShowDao() {
        ProfileShowDao dao;
        if (this.profileShowDao != null) {
            return this.profileShowDao;
        }
        synchronized (this) {
            if (this.profileShowDao == null) {
                this.profileShowDao = new ProfileShowDaoImpl(this);
            }
            dao = this.profileShowDao;
        }
        return dao;
    }

    /**
     * The ShowDaoImpl constructor runs while this database is locked, so until it returns, the
     * first call of any other getter waits.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public ShowDao getShowDao() {
        ShowDao dao;
        if (this.showDao != null) {
            return this.showDao;
        }
        synchronized (this) {
            if (this.showDao == null) {
                this.showDao = new ShowDaoImpl(this);
            }
            dao = this.showDao;
        }
        return dao;
    }

    /**
     * The null test on the field is the only sign of initialisation, so there is no separate flag
     * to keep in step with it.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public ShowGenreDao getShowGenreDao() {
        ShowGenreDao dao;
        if (this.showGenreDao != null) {
            return this.showGenreDao;
        }
        synchronized (this) {
            if (this.showGenreDao == null) {
                this.showGenreDao = new ShowGenreDaoImpl(this);
            }
            dao = this.showGenreDao;
        }
        return dao;
    }

    /**
     * getRequiredTypeConverters() only calls the static
     * ShowNetworkDaoImpl.getRequiredConverters(), so it never creates this instance; only this
     * getter does.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public ShowNetworkDao getShowNetworkDao() {
        ShowNetworkDao dao;
        if (this.showNetworkDao != null) {
            return this.showNetworkDao;
        }
        synchronized (this) {
            if (this.showNetworkDao == null) {
                this.showNetworkDao = new ShowNetworkDaoImpl(this);
            }
            dao = this.showNetworkDao;
        }
        return dao;
    }

    /**
     * A getter for an added DAO follows this shape: a volatile field, an unlocked null test, then
     * a second test and construction under the lock on this.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public SoonEpisodeDao getSoonEpisodeDao() {
        SoonEpisodeDao dao;
        if (this.soonEpisodeDao != null) {
            return this.soonEpisodeDao;
        }
        synchronized (this) {
            if (this.soonEpisodeDao == null) {
                this.soonEpisodeDao = new SoonEpisodeDaoImpl(this);
            }
            dao = this.soonEpisodeDao;
        }
        return dao;
    }

    /**
     * If the TopShowDaoImpl constructor throws, the field stays null and the exception leaves the
     * synchronized block, so the next call tries to build the DAO again.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public TopShowDao getTopShowDao() {
        TopShowDao dao;
        if (this.topShowDao != null) {
            return this.topShowDao;
        }
        synchronized (this) {
            if (this.topShowDao == null) {
                this.topShowDao = new TopShowDaoImpl(this);
            }
            dao = this.topShowDao;
        }
        return dao;
    }

    /**
     * Returns one UserDaoImpl shared by every caller of this database object; a separate database
     * object has its own fields and therefore its own DAOs.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public UserDao getUserDao() {
        UserDao dao;
        if (this.userDao != null) {
            return this.userDao;
        }
        synchronized (this) {
            if (this.userDao == null) {
                this.userDao = new UserDaoImpl(this);
            }
            dao = this.userDao;
        }
        return dao;
    }

    /**
     * Like the other eleven getters, it depends only on its own field and the lock on this; no
     * getter reads another's field.
     */
    @Override // ru.drarerio.app.database.DrareRioDatabase
    public UserEventDao getUserEventDao() {
        UserEventDao dao;
        if (this.userEventDao != null) {
            return this.userEventDao;
        }
        synchronized (this) {
            if (this.userEventDao == null) {
                this.userEventDao = new UserEventDaoImpl(this);
            }
            dao = this.userEventDao;
        }
        return dao;
    }

    /**
     * Removes every row from all twelve tables but keeps the tables, indices and
     * room_master_table. assertNotMainThread() stops a call made on the main thread unless
     * main-thread queries were allowed when the database was built.
     */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        // Getting the writable database opens the file if it is not open yet, which runs onOpen()
        // below and switches on foreign keys before any DELETE runs.
        SupportSQLiteDatabase writableDatabase = getOpenHelper().getWritableDatabase();
        try {
            // Room's own beginTransaction() and endTransaction() are used rather than the raw
            // connection's, so the invalidation tracker takes part and learns of the deletes once
            // the transaction ends.
            beginTransaction();
            // Foreign key checks are postponed to commit, so no DELETE fails part way through
            // because of the order of the statements below. The setting lasts only until this
            // transaction ends.
            writableDatabase.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // With foreign keys switched on as in onOpen(), deleting from Show already cascades to
            // Episode, ProfileShow, TopShow and FavoriteShow, and from Episode on to
            // ProfileEpisode, FavoriteEpisode and SoonEpisode. User, ShowNetwork, ShowGenre and
            // UserEvent are linked to nothing, so only their own DELETE empties them. A table
            // added to the schema needs its own line here or it keeps its rows.
            writableDatabase.execSQL("DELETE FROM `Show`");
            // The explicit delete on a table that the cascade from Show may already have emptied
            // just removes zero rows, so the result does not depend on cascading.
            writableDatabase.execSQL("DELETE FROM `Episode`");
            writableDatabase.execSQL("DELETE FROM `User`");
            writableDatabase.execSQL("DELETE FROM `ProfileEpisode`");
            writableDatabase.execSQL("DELETE FROM `ProfileShow`");
            writableDatabase.execSQL("DELETE FROM `TopShow`");
            writableDatabase.execSQL("DELETE FROM `FavoriteEpisode`");
            writableDatabase.execSQL("DELETE FROM `FavoriteShow`");
            writableDatabase.execSQL("DELETE FROM `ShowNetwork`");
            writableDatabase.execSQL("DELETE FROM `SoonEpisode`");
            writableDatabase.execSQL("DELETE FROM `ShowGenre`");
            writableDatabase.execSQL("DELETE FROM `UserEvent`");
            // Reached only if every DELETE succeeded. If any execSQL throws, this is skipped and
            // endTransaction() rolls back all the deletes, leaving every table as it was.
            setTransactionSuccessful();
        } finally {
            // Runs whether the body committed or threw; the exception, if any, still propagates
            // after the rest of this finally block.
            endTransaction();
            // Asks SQLite to copy everything from the write-ahead log back into the main file;
            // only the side effect matters, so the returned cursor is closed at once.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it runs only when no transaction is open. For
            // example, if clearAllTables() is called inside runInTransaction(), the inner
            // endTransaction() leaves the outer one open, inTransaction() returns true, and the
            // file is not compacted.
            if (!writableDatabase.inTransaction()) {
                // Rebuilds the file without the pages freed by the deletes, so the file on disk
                // shrinks after the tables are emptied.
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    /**
     * Room builds the tracker once for this database. It starts without a connection; onOpen()
     * attaches it through internalInitInvalidationTracker(db).
     */
    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no table is treated as a shadow table and no view is tracked.
        // Every name in the list below must match a table created in createAllTables(); a table left out is not
        // watched by the tracker, and writes to it are never reported.
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Passes the twelve table names as varargs after the two maps.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "Show", "Episode", "User", "ProfileEpisode", "ProfileShow", "TopShow", "FavoriteEpisode", "FavoriteShow", "ShowNetwork", "SoonEpisode", "ShowGenre", "UserEvent");
    }

    /**
     * Wraps the schema delegate below in a RoomOpenHelper and asks the configured factory for the
     * actual SQLite helper, using the context, file name and callback from the configuration.
     */
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // 22 is the schema version given to the delegate. The first string after the delegate is
        // the identity hash, which createAllTables() also writes into room_master_table. On open,
        // a stored hash equal to neither this string nor the second one makes Room refuse the
        // file. The version, the CREATE statements, the validation descriptions and this hash
        // change together.
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(22) {
            // Every CREATE uses IF NOT EXISTS, so on a file that already holds some of these
            // tables those are left as they are and only the missing ones are added. Each
            // statement must stay in step with the expected description built for the same table
            // in onValidateSchema().
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Show` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `titleOriginal` TEXT NOT NULL, `status` TEXT NOT NULL, `totalSeasons` INTEGER NOT NULL, `image` TEXT, `year` INTEGER, `watching` INTEGER, `watchingTotal` INTEGER, `voted` INTEGER, `rating` REAL, `description` TEXT, `country` TEXT, `countryTitle` TEXT, `started` TEXT, `ended` TEXT, `kinopoiskId` INTEGER, `kinopoiskRating` REAL, `kinopoiskVoted` INTEGER, `kinopoiskUrl` TEXT, `tvrageId` INTEGER, `imdbId` INTEGER, `imdbRating` REAL, `imdbVoted` INTEGER, `imdbUrl` TEXT, `runtime` INTEGER, `runtimeTotal` TEXT, `networkId` INTEGER, `imageHash` TEXT, `isAllEpisodesLoaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Episode` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `showId` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `image` TEXT NOT NULL, `shortName` TEXT NOT NULL, `commentsCount` INTEGER NOT NULL, `airDateUTC` TEXT, `hasEmbed` INTEGER NOT NULL, `productionNumber` TEXT, `sequenceNumber` INTEGER, `externalUrl` TEXT, `totalWatched` INTEGER, `votes` INTEGER, `drarerioRating` REAL, `onlineEmbedLink` TEXT, `onlineEmbedName` TEXT, `imageHash` TEXT, `isSpecial` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The index on Episode.showId serves lookups of a show's episodes and the cascade
                // from Show. onValidateSchema() expects it under exactly this name.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Episode_showId` ON `Episode` (`showId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`login` TEXT NOT NULL, `avatar` TEXT NOT NULL, `wastedTime` INTEGER NOT NULL, `gender` TEXT, `isPro` INTEGER NOT NULL, `watchedEpisodes` INTEGER NOT NULL, `remainingEpisodes` INTEGER NOT NULL, `totalEpisodes` INTEGER NOT NULL, `watchedHours` REAL NOT NULL, `remainingHours` REAL NOT NULL, `totalHours` REAL NOT NULL, `watchedDays` REAL NOT NULL, `remainingDays` REAL NOT NULL, `totalDays` REAL NOT NULL, `statsWithRewatches` INTEGER NOT NULL, `commentsCount` INTEGER NOT NULL, `commentsRating` INTEGER NOT NULL, `vk` TEXT, `twitter` TEXT, `imageHash` TEXT, `proPayedTill` TEXT, PRIMARY KEY(`login`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileEpisode` (`episodeId` INTEGER NOT NULL, `rating` INTEGER NOT NULL, `isWatched` INTEGER NOT NULL, `watchedDate` TEXT, `isIgnored` INTEGER NOT NULL, `isMoveAble` INTEGER NOT NULL, PRIMARY KEY(`episodeId`), FOREIGN KEY(`episodeId`) REFERENCES `Episode`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileShow` (`showId` INTEGER NOT NULL, `watchStatus` TEXT NOT NULL, `rating` INTEGER NOT NULL, `watchCount` INTEGER NOT NULL, `totalEpisodes` INTEGER NOT NULL, `watchedEpisodes` INTEGER NOT NULL, PRIMARY KEY(`showId`), FOREIGN KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `TopShow` (`showId` INTEGER NOT NULL, `voted` INTEGER NOT NULL, `rank` INTEGER NOT NULL, PRIMARY KEY(`showId`), FOREIGN KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteEpisode` (`episodeId` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`episodeId`), FOREIGN KEY(`episodeId`) REFERENCES `Episode`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteShow` (`showId` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`showId`), FOREIGN KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ShowNetwork` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `country` TEXT, PRIMARY KEY(`id`))");
                // SoonEpisode has one column, which is both its key and its link to Episode, so an
                // episode appears there at most once.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SoonEpisode` (`episodeId` INTEGER NOT NULL, PRIMARY KEY(`episodeId`), FOREIGN KEY(`episodeId`) REFERENCES `Episode`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ShowGenre` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserEvent` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `initEventTime` INTEGER NOT NULL, `timeOfLastAction` INTEGER, `hasShowCase` INTEGER NOT NULL, `wasShowCaseDisplayed` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table is created without backticks and is not one of the twelve data
                // tables; it is not dropped, cleared or validated by the code here.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // id 42 is the primary key of the single row, so INSERT OR REPLACE overwrites that
                // row when this method runs again rather than adding a second one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ec7dc25975b69a2b5c800d05107d2f2')");
            }

            // Drops the twelve data tables, then tells every registered callback that a
            // destructive migration happened. room_master_table survives, and createAllTables()
            // later rewrites its row.
            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Show`");
                db.execSQL("DROP TABLE IF EXISTS `Episode`");
                db.execSQL("DROP TABLE IF EXISTS `User`");
                db.execSQL("DROP TABLE IF EXISTS `ProfileEpisode`");
                db.execSQL("DROP TABLE IF EXISTS `ProfileShow`");
                db.execSQL("DROP TABLE IF EXISTS `TopShow`");
                db.execSQL("DROP TABLE IF EXISTS `FavoriteEpisode`");
                db.execSQL("DROP TABLE IF EXISTS `FavoriteShow`");
                db.execSQL("DROP TABLE IF EXISTS `ShowNetwork`");
                db.execSQL("DROP TABLE IF EXISTS `SoonEpisode`");
                db.execSQL("DROP TABLE IF EXISTS `ShowGenre`");
                db.execSQL("DROP TABLE IF EXISTS `UserEvent`");
                // mCallbacks is null when no callback was registered, so each loop is guarded.
                List list = DrareRioDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            // Only forwards to registered callbacks; the tables themselves are built in
            // createAllTables().
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                List list = DrareRioDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(db);
                    }
                }
            }

            // Stores the connection, turns on foreign keys, and only then calls internalInitInvalidationTracker(db) and the
            // registered callbacks, so all of those run with enforcement already active. A null
            // callback list is skipped.
            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                DrareRioDatabase_Impl.this.mDatabase = db;
                // SQLite keeps foreign keys off by default and the setting is per connection, so
                // it is set on every open; without it none of the ON DELETE CASCADE clauses act.
                db.execSQL("PRAGMA foreign_keys = ON");
                DrareRioDatabase_Impl.this.internalInitInvalidationTracker(db);
                List list = DrareRioDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(db);
                    }
                }
            }

            // Nothing needs to happen before migrations run.
            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            // Removes FTS content-sync triggers that a migration might leave behind; none of the
            // CREATE statements here make an FTS table.
            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares each table found in the database with the expected schema.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Each Column takes the name, the type affinity, whether NOT NULL, the position in
                // the primary key (1 for the single key column, 0 for the others), no default, and
                // 1 for a column described from an entity. The map is sized for the 30 columns
                // listed.
                HashMap showColumns = new HashMap(30);
                // For example, `id` INTEGER NOT NULL plus PRIMARY KEY(`id`) becomes ("id",
                // "INTEGER", true, 1, null, 1), while the nullable `image` TEXT below becomes
                // ("image", "TEXT", false, 0, null, 1).
                showColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                showColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                showColumns.put("titleOriginal", new TableInfo.Column("titleOriginal", "TEXT", true, 0, null, 1));
                showColumns.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                showColumns.put("totalSeasons", new TableInfo.Column("totalSeasons", "INTEGER", true, 0, null, 1));
                showColumns.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                showColumns.put("year", new TableInfo.Column("year", "INTEGER", false, 0, null, 1));
                showColumns.put("watching", new TableInfo.Column("watching", "INTEGER", false, 0, null, 1));
                showColumns.put("watchingTotal", new TableInfo.Column("watchingTotal", "INTEGER", false, 0, null, 1));
                showColumns.put("voted", new TableInfo.Column("voted", "INTEGER", false, 0, null, 1));
                showColumns.put("rating", new TableInfo.Column("rating", "REAL", false, 0, null, 1));
                showColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                showColumns.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                showColumns.put("countryTitle", new TableInfo.Column("countryTitle", "TEXT", false, 0, null, 1));
                showColumns.put("started", new TableInfo.Column("started", "TEXT", false, 0, null, 1));
                showColumns.put("ended", new TableInfo.Column("ended", "TEXT", false, 0, null, 1));
                showColumns.put("kinopoiskId", new TableInfo.Column("kinopoiskId", "INTEGER", false, 0, null, 1));
                showColumns.put("kinopoiskRating", new TableInfo.Column("kinopoiskRating", "REAL", false, 0, null, 1));
                showColumns.put("kinopoiskVoted", new TableInfo.Column("kinopoiskVoted", "INTEGER", false, 0, null, 1));
                showColumns.put("kinopoiskUrl", new TableInfo.Column("kinopoiskUrl", "TEXT", false, 0, null, 1));
                showColumns.put("tvrageId", new TableInfo.Column("tvrageId", "INTEGER", false, 0, null, 1));
                showColumns.put("imdbId", new TableInfo.Column("imdbId", "INTEGER", false, 0, null, 1));
                showColumns.put("imdbRating", new TableInfo.Column("imdbRating", "REAL", false, 0, null, 1));
                showColumns.put("imdbVoted", new TableInfo.Column("imdbVoted", "INTEGER", false, 0, null, 1));
                showColumns.put("imdbUrl", new TableInfo.Column("imdbUrl", "TEXT", false, 0, null, 1));
                showColumns.put("runtime", new TableInfo.Column("runtime", "INTEGER", false, 0, null, 1));
                showColumns.put("runtimeTotal", new TableInfo.Column("runtimeTotal", "TEXT", false, 0, null, 1));
                showColumns.put("networkId", new TableInfo.Column("networkId", "INTEGER", false, 0, null, 1));
                showColumns.put("imageHash", new TableInfo.Column("imageHash", "TEXT", false, 0, null, 1));
                // The last Show column must match `isAllEpisodesLoaded` INTEGER NOT NULL in the
                // CREATE; a column added to one place but not the other fails validation.
                showColumns.put("isAllEpisodesLoaded", new TableInfo.Column("isAllEpisodesLoaded", "INTEGER", true, 0, null, 1));
                // Show has no foreign keys and no indices, so both sets are empty. Validation then
                // also fails if the live table has gained any.
                HashSet showForeignKeys = new HashSet(0);
                HashSet showIndices = new HashSet(0);
                TableInfo showInfo = new TableInfo("Show", showColumns, showForeignKeys, showIndices);
                // Reads the table as it exists in the file through the open connection; equals()
                // compares the name, columns, foreign keys and indices with the expected
                // description.
                TableInfo showExisting = TableInfo.read(db, "Show");
                // The first table that differs ends validation: later tables are not checked, and
                // the message names the table, its entity class, and the expected and found
                // descriptions.
                if (!showInfo.equals(showExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "Show(ru.drarerio.app.database.entity.DbShow).\n Expected:\n" + showInfo + "\n Found:\n" + showExisting);
                }
                // Episode has 20 columns. It is checked after Show, the table its foreign key
                // points to.
                HashMap episodeColumns = new HashMap(20);
                episodeColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                episodeColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                episodeColumns.put("showId", new TableInfo.Column("showId", "INTEGER", true, 0, null, 1));
                episodeColumns.put("seasonNumber", new TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, 1));
                episodeColumns.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, 1));
                episodeColumns.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, 1));
                episodeColumns.put("shortName", new TableInfo.Column("shortName", "TEXT", true, 0, null, 1));
                episodeColumns.put("commentsCount", new TableInfo.Column("commentsCount", "INTEGER", true, 0, null, 1));
                episodeColumns.put("airDateUTC", new TableInfo.Column("airDateUTC", "TEXT", false, 0, null, 1));
                episodeColumns.put("hasEmbed", new TableInfo.Column("hasEmbed", "INTEGER", true, 0, null, 1));
                episodeColumns.put("productionNumber", new TableInfo.Column("productionNumber", "TEXT", false, 0, null, 1));
                episodeColumns.put("sequenceNumber", new TableInfo.Column("sequenceNumber", "INTEGER", false, 0, null, 1));
                episodeColumns.put("externalUrl", new TableInfo.Column("externalUrl", "TEXT", false, 0, null, 1));
                episodeColumns.put("totalWatched", new TableInfo.Column("totalWatched", "INTEGER", false, 0, null, 1));
                episodeColumns.put("votes", new TableInfo.Column("votes", "INTEGER", false, 0, null, 1));
                episodeColumns.put("drarerioRating", new TableInfo.Column("drarerioRating", "REAL", false, 0, null, 1));
                episodeColumns.put("onlineEmbedLink", new TableInfo.Column("onlineEmbedLink", "TEXT", false, 0, null, 1));
                episodeColumns.put("onlineEmbedName", new TableInfo.Column("onlineEmbedName", "TEXT", false, 0, null, 1));
                episodeColumns.put("imageHash", new TableInfo.Column("imageHash", "TEXT", false, 0, null, 1));
                episodeColumns.put("isSpecial", new TableInfo.Column("isSpecial", "INTEGER", true, 0, null, 1));
                HashSet episodeForeignKeys = new HashSet(1);
                // The arguments are the referenced table, the ON DELETE action, the ON UPDATE
                // action, the child columns and the parent columns, matching "FOREIGN
                // KEY(`showId`) REFERENCES `Show`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE" in
                // the CREATE.
                episodeForeignKeys.add(new TableInfo.ForeignKey("Show", "CASCADE", "NO ACTION", Arrays.asList("showId"), Arrays.asList("id")));
                HashSet episodeIndices = new HashSet(1);
                // The name, column and ASC order must equal the index created in createAllTables(). An index
                // renamed in only one place makes Episode fail the check.
                episodeIndices.add(new TableInfo.Index("index_Episode_showId", false, Arrays.asList("showId"), Arrays.asList("ASC")));
                TableInfo episodeInfo = new TableInfo("Episode", episodeColumns, episodeForeignKeys, episodeIndices);
                TableInfo episodeExisting = TableInfo.read(db, "Episode");
                if (!episodeInfo.equals(episodeExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "Episode(ru.drarerio.app.database.entity.DbEpisode).\n Expected:\n" + episodeInfo + "\n Found:\n" + episodeExisting);
                }
                // User is keyed by the TEXT column login rather than an integer id, so its
                // primary-key position 1 sits on a TEXT column.
                HashMap userColumns = new HashMap(21);
                userColumns.put("login", new TableInfo.Column("login", "TEXT", true, 1, null, 1));
                userColumns.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, 1));
                userColumns.put("wastedTime", new TableInfo.Column("wastedTime", "INTEGER", true, 0, null, 1));
                userColumns.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                userColumns.put("isPro", new TableInfo.Column("isPro", "INTEGER", true, 0, null, 1));
                userColumns.put("watchedEpisodes", new TableInfo.Column("watchedEpisodes", "INTEGER", true, 0, null, 1));
                userColumns.put("remainingEpisodes", new TableInfo.Column("remainingEpisodes", "INTEGER", true, 0, null, 1));
                userColumns.put("totalEpisodes", new TableInfo.Column("totalEpisodes", "INTEGER", true, 0, null, 1));
                userColumns.put("watchedHours", new TableInfo.Column("watchedHours", "REAL", true, 0, null, 1));
                userColumns.put("remainingHours", new TableInfo.Column("remainingHours", "REAL", true, 0, null, 1));
                userColumns.put("totalHours", new TableInfo.Column("totalHours", "REAL", true, 0, null, 1));
                userColumns.put("watchedDays", new TableInfo.Column("watchedDays", "REAL", true, 0, null, 1));
                userColumns.put("remainingDays", new TableInfo.Column("remainingDays", "REAL", true, 0, null, 1));
                userColumns.put("totalDays", new TableInfo.Column("totalDays", "REAL", true, 0, null, 1));
                userColumns.put("statsWithRewatches", new TableInfo.Column("statsWithRewatches", "INTEGER", true, 0, null, 1));
                userColumns.put("commentsCount", new TableInfo.Column("commentsCount", "INTEGER", true, 0, null, 1));
                userColumns.put("commentsRating", new TableInfo.Column("commentsRating", "INTEGER", true, 0, null, 1));
                userColumns.put("vk", new TableInfo.Column("vk", "TEXT", false, 0, null, 1));
                userColumns.put("twitter", new TableInfo.Column("twitter", "TEXT", false, 0, null, 1));
                userColumns.put("imageHash", new TableInfo.Column("imageHash", "TEXT", false, 0, null, 1));
                userColumns.put("proPayedTill", new TableInfo.Column("proPayedTill", "TEXT", false, 0, null, 1));
                HashSet userForeignKeys = new HashSet(0);
                HashSet userIndices = new HashSet(0);
                TableInfo userInfo = new TableInfo("User", userColumns, userForeignKeys, userIndices);
                TableInfo userExisting = TableInfo.read(db, "User");
                if (!userInfo.equals(userExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "User(ru.drarerio.app.database.entity.DbUser).\n Expected:\n" + userInfo + "\n Found:\n" + userExisting);
                }
                // ProfileEpisode's key episodeId is also its foreign key to Episode, so there is
                // at most one row per episode, and that row is removed when its Episode row is
                // deleted.
                HashMap profileEpisodeColumns = new HashMap(6);
                profileEpisodeColumns.put("episodeId", new TableInfo.Column("episodeId", "INTEGER", true, 1, null, 1));
                profileEpisodeColumns.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
                profileEpisodeColumns.put("isWatched", new TableInfo.Column("isWatched", "INTEGER", true, 0, null, 1));
                profileEpisodeColumns.put("watchedDate", new TableInfo.Column("watchedDate", "TEXT", false, 0, null, 1));
                profileEpisodeColumns.put("isIgnored", new TableInfo.Column("isIgnored", "INTEGER", true, 0, null, 1));
                profileEpisodeColumns.put("isMoveAble", new TableInfo.Column("isMoveAble", "INTEGER", true, 0, null, 1));
                HashSet profileEpisodeForeignKeys = new HashSet(1);
                profileEpisodeForeignKeys.add(new TableInfo.ForeignKey("Episode", "CASCADE", "NO ACTION", Arrays.asList("episodeId"), Arrays.asList("id")));
                HashSet profileEpisodeIndices = new HashSet(0);
                TableInfo profileEpisodeInfo = new TableInfo("ProfileEpisode", profileEpisodeColumns, profileEpisodeForeignKeys, profileEpisodeIndices);
                TableInfo profileEpisodeExisting = TableInfo.read(db, "ProfileEpisode");
                if (!profileEpisodeInfo.equals(profileEpisodeExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProfileEpisode(ru.drarerio.app.database.entity.DbProfileEpisode).\n Expected:\n" + profileEpisodeInfo + "\n Found:\n" + profileEpisodeExisting);
                }
                // ProfileShow follows the same pattern against Show: showId is the key and the
                // cascading link, giving at most one row per show.
                HashMap profileShowColumns = new HashMap(6);
                profileShowColumns.put("showId", new TableInfo.Column("showId", "INTEGER", true, 1, null, 1));
                profileShowColumns.put("watchStatus", new TableInfo.Column("watchStatus", "TEXT", true, 0, null, 1));
                profileShowColumns.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
                profileShowColumns.put("watchCount", new TableInfo.Column("watchCount", "INTEGER", true, 0, null, 1));
                profileShowColumns.put("totalEpisodes", new TableInfo.Column("totalEpisodes", "INTEGER", true, 0, null, 1));
                profileShowColumns.put("watchedEpisodes", new TableInfo.Column("watchedEpisodes", "INTEGER", true, 0, null, 1));
                HashSet profileShowForeignKeys = new HashSet(1);
                profileShowForeignKeys.add(new TableInfo.ForeignKey("Show", "CASCADE", "NO ACTION", Arrays.asList("showId"), Arrays.asList("id")));
                HashSet profileShowIndices = new HashSet(0);
                TableInfo profileShowInfo = new TableInfo("ProfileShow", profileShowColumns, profileShowForeignKeys, profileShowIndices);
                TableInfo profileShowExisting = TableInfo.read(db, "ProfileShow");
                if (!profileShowInfo.equals(profileShowExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProfileShow(ru.drarerio.app.database.entity.DbProfileShow).\n Expected:\n" + profileShowInfo + "\n Found:\n" + profileShowExisting);
                }
                // TopShow is keyed by showId and depends on Show through the same cascading key;
                // its voted and rank columns are both NOT NULL.
                HashMap topShowColumns = new HashMap(3);
                topShowColumns.put("showId", new TableInfo.Column("showId", "INTEGER", true, 1, null, 1));
                topShowColumns.put("voted", new TableInfo.Column("voted", "INTEGER", true, 0, null, 1));
                topShowColumns.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, 1));
                HashSet topShowForeignKeys = new HashSet(1);
                topShowForeignKeys.add(new TableInfo.ForeignKey("Show", "CASCADE", "NO ACTION", Arrays.asList("showId"), Arrays.asList("id")));
                HashSet topShowIndices = new HashSet(0);
                TableInfo topShowInfo = new TableInfo("TopShow", topShowColumns, topShowForeignKeys, topShowIndices);
                TableInfo topShowExisting = TableInfo.read(db, "TopShow");
                if (!topShowInfo.equals(topShowExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "TopShow(ru.drarerio.app.database.entity.DbTopShow).\n Expected:\n" + topShowInfo + "\n Found:\n" + topShowExisting);
                }
                // FavoriteEpisode and FavoriteShow below each hold only a key and an isFavorite
                // flag, linked to Episode and to Show respectively.
                HashMap favoriteEpisodeColumns = new HashMap(2);
                favoriteEpisodeColumns.put("episodeId", new TableInfo.Column("episodeId", "INTEGER", true, 1, null, 1));
                favoriteEpisodeColumns.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
                HashSet favoriteEpisodeForeignKeys = new HashSet(1);
                favoriteEpisodeForeignKeys.add(new TableInfo.ForeignKey("Episode", "CASCADE", "NO ACTION", Arrays.asList("episodeId"), Arrays.asList("id")));
                HashSet favoriteEpisodeIndices = new HashSet(0);
                TableInfo favoriteEpisodeInfo = new TableInfo("FavoriteEpisode", favoriteEpisodeColumns, favoriteEpisodeForeignKeys, favoriteEpisodeIndices);
                TableInfo favoriteEpisodeExisting = TableInfo.read(db, "FavoriteEpisode");
                if (!favoriteEpisodeInfo.equals(favoriteEpisodeExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FavoriteEpisode(ru.drarerio.app.database.entity.DbFavoriteEpisode).\n Expected:\n" + favoriteEpisodeInfo + "\n Found:\n" + favoriteEpisodeExisting);
                }
                HashMap favoriteShowColumns = new HashMap(2);
                favoriteShowColumns.put("showId", new TableInfo.Column("showId", "INTEGER", true, 1, null, 1));
                favoriteShowColumns.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
                HashSet favoriteShowForeignKeys = new HashSet(1);
                favoriteShowForeignKeys.add(new TableInfo.ForeignKey("Show", "CASCADE", "NO ACTION", Arrays.asList("showId"), Arrays.asList("id")));
                HashSet favoriteShowIndices = new HashSet(0);
                TableInfo favoriteShowInfo = new TableInfo("FavoriteShow", favoriteShowColumns, favoriteShowForeignKeys, favoriteShowIndices);
                TableInfo favoriteShowExisting = TableInfo.read(db, "FavoriteShow");
                if (!favoriteShowInfo.equals(favoriteShowExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FavoriteShow(ru.drarerio.app.database.entity.DbFavoriteShow).\n Expected:\n" + favoriteShowInfo + "\n Found:\n" + favoriteShowExisting);
                }
                // ShowNetwork has no foreign key. Show.networkId is a plain nullable INTEGER and
                // is not declared as a reference to this table.
                HashMap showNetworkColumns = new HashMap(3);
                showNetworkColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                showNetworkColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                showNetworkColumns.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                HashSet showNetworkForeignKeys = new HashSet(0);
                HashSet showNetworkIndices = new HashSet(0);
                TableInfo showNetworkInfo = new TableInfo("ShowNetwork", showNetworkColumns, showNetworkForeignKeys, showNetworkIndices);
                TableInfo showNetworkExisting = TableInfo.read(db, "ShowNetwork");
                if (!showNetworkInfo.equals(showNetworkExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "ShowNetwork(ru.drarerio.app.database.entity.DbNetwork).\n Expected:\n" + showNetworkInfo + "\n Found:\n" + showNetworkExisting);
                }
                // A one-column table: its only column is both the primary key and the cascading
                // foreign key to Episode.
                HashMap soonEpisodeColumns = new HashMap(1);
                soonEpisodeColumns.put("episodeId", new TableInfo.Column("episodeId", "INTEGER", true, 1, null, 1));
                HashSet soonEpisodeForeignKeys = new HashSet(1);
                soonEpisodeForeignKeys.add(new TableInfo.ForeignKey("Episode", "CASCADE", "NO ACTION", Arrays.asList("episodeId"), Arrays.asList("id")));
                HashSet soonEpisodeIndices = new HashSet(0);
                TableInfo soonEpisodeInfo = new TableInfo("SoonEpisode", soonEpisodeColumns, soonEpisodeForeignKeys, soonEpisodeIndices);
                TableInfo soonEpisodeExisting = TableInfo.read(db, "SoonEpisode");
                if (!soonEpisodeInfo.equals(soonEpisodeExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "SoonEpisode(ru.drarerio.app.database.entity.DbSoonEpisode).\n Expected:\n" + soonEpisodeInfo + "\n Found:\n" + soonEpisodeExisting);
                }
                // ShowGenre declares neither foreign keys nor indices; validation expects exactly
                // id and title.
                HashMap showGenreColumns = new HashMap(2);
                showGenreColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                showGenreColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                HashSet showGenreForeignKeys = new HashSet(0);
                HashSet showGenreIndices = new HashSet(0);
                TableInfo showGenreInfo = new TableInfo("ShowGenre", showGenreColumns, showGenreForeignKeys, showGenreIndices);
                TableInfo showGenreExisting = TableInfo.read(db, "ShowGenre");
                if (!showGenreInfo.equals(showGenreExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "ShowGenre(ru.drarerio.app.database.entity.DbGenre).\n Expected:\n" + showGenreInfo + "\n Found:\n" + showGenreExisting);
                }
                // UserEvent's timeOfLastAction is its only nullable column, so it is the only one
                // described with false for NOT NULL.
                HashMap userEventColumns = new HashMap(6);
                userEventColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                userEventColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                userEventColumns.put("initEventTime", new TableInfo.Column("initEventTime", "INTEGER", true, 0, null, 1));
                userEventColumns.put("timeOfLastAction", new TableInfo.Column("timeOfLastAction", "INTEGER", false, 0, null, 1));
                userEventColumns.put("hasShowCase", new TableInfo.Column("hasShowCase", "INTEGER", true, 0, null, 1));
                userEventColumns.put("wasShowCaseDisplayed", new TableInfo.Column("wasShowCaseDisplayed", "INTEGER", true, 0, null, 1));
                HashSet userEventForeignKeys = new HashSet(0);
                HashSet userEventIndices = new HashSet(0);
                TableInfo userEventInfo = new TableInfo("UserEvent", userEventColumns, userEventForeignKeys, userEventIndices);
                TableInfo userEventExisting = TableInfo.read(db, "UserEvent");
                if (!userEventInfo.equals(userEventExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserEvent(ru.drarerio.app.database.entity.DbUserEvent).\n Expected:\n" + userEventInfo + "\n Found:\n" + userEventExisting);
                }
                // Reached only when all twelve tables matched their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7ec7dc25975b69a2b5c800d05107d2f2", "b86f99b271efe64c9c9138e492e7bd63");
        // The helper is built by the factory given in the configuration, with the configured file
        // name and the RoomOpenHelper above as its callback.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelperCallback).build());
    }

    /**
     * No automatic migrations are declared, so the spec map passed in is not used and an empty
     * list is returned.
     */
    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }

    /**
     * With no automatic migrations, no migration spec class is required.
     */
    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports through a static
     * call, so no DAO instance is created here. All twelve DAOs have an entry, in an order
     * unrelated to the table lists.
     */
    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // A fresh map is built on each call and handed to the caller.
        HashMap converters = new HashMap();
        converters.put(ShowNetworkDao.class, ShowNetworkDaoImpl.getRequiredConverters());
        converters.put(EpisodeDao.class, EpisodeDaoImpl.getRequiredConverters());
        converters.put(UserDao.class, UserDaoImpl.getRequiredConverters());
        converters.put(ProfileShowDao.class, ProfileShowDaoImpl.getRequiredConverters());
        converters.put(ProfileEpisodeDao.class, ProfileEpisodeDaoImpl.getRequiredConverters());
        converters.put(ShowGenreDao.class, ShowGenreDaoImpl.getRequiredConverters());
        converters.put(ShowDao.class, ShowDaoImpl.getRequiredConverters());
        converters.put(TopShowDao.class, TopShowDaoImpl.getRequiredConverters());
        converters.put(UserEventDao.class, UserEventDaoImpl.getRequiredConverters());
        converters.put(FavoriteEpisodeDao.class, FavoriteEpisodeDaoImpl.getRequiredConverters());
        converters.put(FavoriteShowDao.class, FavoriteShowDaoImpl.getRequiredConverters());
        converters.put(SoonEpisodeDao.class, SoonEpisodeDaoImpl.getRequiredConverters());
        return converters;
    }
}
