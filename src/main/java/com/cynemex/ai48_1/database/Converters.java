/*
 * Room calls these static converters to keep a tool's list of form fields as one JSON text column
 * and to rebuild it on read; CreationListInfo's parcel code uses them too.
 */
package com.cynemex.ai48_1.database;

import androidx.room.TypeConverter;

import com.cynemex.ai48_1.entity.CreationContentInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** A tool's form fields are stored as Gson JSON. */
public class Converters {

    @TypeConverter
    public static String fromContent(List<CreationContentInfo> content) {
        return new Gson().toJson(content);
    }

    @TypeConverter
    public static List<CreationContentInfo> toContent(String json) {
        return new Gson().fromJson(json, new TypeToken<List<CreationContentInfo>>() {}.getType());
    }
}
