package com.cynemex.ai48_1.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cynemex.ai48_1.database.entity.CreationRecordInfo;

import java.util.List;

@Dao
public interface CreationRecordInfoDao {

    @Insert
    void insert(CreationRecordInfo info);

    /** One record per tool (groupId) the user has used. */
    @Query("SELECT * FROM CreationRecordInfo WHERE userName = :userName GROUP BY groupId")
    List<CreationRecordInfo> getInfoInUserNameAll(String userName);

    /** The user's records of one tool, newest first. */
    @Query("SELECT * FROM CreationRecordInfo WHERE groupId = :groupId AND userName = :userName ORDER BY time DESC")
    List<CreationRecordInfo> getInfoInTypeAll(int groupId, String userName);

    @Query("DELETE FROM CreationRecordInfo WHERE groupId = :groupId AND userName = :userName")
    void delete(int groupId, String userName);
}
