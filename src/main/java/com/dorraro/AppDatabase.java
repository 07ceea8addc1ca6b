/*
 * Room database exposing the continue-watching and watchlist DAOs, created lazily as one instance
 * shared by every caller.
 */
package com.dorraro;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.ContinueWatchingDao;
import dao.WatchlistDao;

public abstract class AppDatabase extends RoomDatabase {
  private static volatile AppDatabase instance;

  /**
   * Destructive fallback means a schema version with no migration drops and recreates the tables,
   * losing stored rows; queries are also allowed on the main thread.
   */
  private static AppDatabase buildDatabase(Context context) {
    return Room.databaseBuilder(context, AppDatabase.class, "appDatabase.db").fallbackToDestructiveMigration().allowMainThreadQueries().build();
  }

  public static synchronized AppDatabase getInstance(Context context) {
    if (instance == null) {
      instance = buildDatabase(context);
    }
    return instance;
  }

  public abstract ContinueWatchingDao getContinueWatchingDao();

  public abstract WatchlistDao getWatchlistDao();
}
