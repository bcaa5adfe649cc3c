package dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The implementation DrareRioDatabase_Impl builds for ProfileEpisodeDao, in the form Room generates. It holds
 * the database for the queries the interface would declare.
 */
public final class ProfileEpisodeDaoImpl implements ProfileEpisodeDao {
    private final RoomDatabase __db;

    public ProfileEpisodeDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
    }

    /** ProfileEpisodeDao uses no type converters. */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
