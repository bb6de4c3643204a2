/*
 * Room DAO through which the writing tools are read in id order, seeded in bulk and updated one at
 * a time by primary key.
 */
package com.cynemex.ai48_1.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.cynemex.ai48_1.database.entity.CreationListInfo;

import java.util.List;

@Dao
public interface CreationListInfoDao {

    @Query("SELECT * FROM CreationListInfo ORDER BY id")
    List<CreationListInfo> getAll();

    @Insert
    void insertAll(List<CreationListInfo> infos);

    @Update
    void update(CreationListInfo info);
}
