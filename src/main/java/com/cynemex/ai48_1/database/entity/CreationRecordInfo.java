package com.cynemex.ai48_1.database.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One text a writing tool produced: the tool (groupId, title, img), the prompt sent (sendData),
 * the answer (result), when (epoch ms) and for which user.
 */
@Entity
public class CreationRecordInfo {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public int groupId;
    public String title;
    public String sendData;
    public String result;
    public long time;
    public String userName;
    public String img;

    public CreationRecordInfo() {
    }

    @Ignore
    public CreationRecordInfo(int groupId, String title, String sendData, String result, long time, String userName, String img) {
        this.groupId = groupId;
        this.title = title;
        this.sendData = sendData;
        this.result = result;
        this.time = time;
        this.userName = userName;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public String getImg() {
        return img;
    }
}
