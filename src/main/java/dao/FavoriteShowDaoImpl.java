package dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The implementation DrareRioDatabase_Impl builds for FavoriteShowDao, in the form Room generates. It holds
 * the database for the queries the interface would declare.
 */
public final class FavoriteShowDaoImpl implements FavoriteShowDao {
    private final RoomDatabase __db;

    public FavoriteShowDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
    }

    /** FavoriteShowDao uses no type converters. */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
