package dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The implementation DrareRioDatabase_Impl builds for UserEventDao, in the form Room generates. It holds
 * the database for the queries the interface would declare.
 */
public final class UserEventDaoImpl implements UserEventDao {
    private final RoomDatabase __db;

    public UserEventDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
    }

    /** UserEventDao uses no type converters. */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
