/*
 * Room builds the implementation of this abstract database over the two entity tables at version
 * 1, with no exported schema, and hands out the DAOs through the two abstract methods.
 */
package com.cynemex.ai48_1.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.cynemex.ai48_1.database.entity.CreationListInfo;
import com.cynemex.ai48_1.database.entity.CreationRecordInfo;

@Database(entities = {CreationListInfo.class, CreationRecordInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract CreationListInfoDao creationListInfoDao();

    public abstract CreationRecordInfoDao creationRecordInfoDao();
}
