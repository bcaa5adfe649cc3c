package dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The implementation DrareRioDatabase_Impl builds for UserDao, in the form Room generates. It holds
 * the database for the queries the interface would declare.
 */
public final class UserDaoImpl implements UserDao {
    private final RoomDatabase __db;

    public UserDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
    }

    /** UserDao uses no type converters. */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
