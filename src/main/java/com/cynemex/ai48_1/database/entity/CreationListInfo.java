/*
 * Room entity for one writing tool that also passes between screens as a Parcelable. Room uses the
 * public no-arg constructor and fields, with the form list stored through Converters; the Parcel
 * constructor is marked @Ignore so Room does not choose it. That constructor must read the fields
 * in exactly the order writeToParcel writes them.
 */
package com.cynemex.ai48_1.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.cynemex.ai48_1.database.Converters;
import com.cynemex.ai48_1.entity.CreationContentInfo;

import java.util.List;

/**
 * An AI writing tool: its form (content) and its last use. image names a drawable.
 */
@Entity
@TypeConverters(Converters.class)
public class CreationListInfo implements Parcelable {

    @PrimaryKey
    public int id;
    public String title;
    public String introduction;
    public String image;
    public List<CreationContentInfo> content;
    public boolean history;
    public String messageContent;
    public long historyTime;

    public CreationListInfo() {
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    @Ignore
    protected CreationListInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        introduction = in.readString();
        image = in.readString();
        // The form list crosses the parcel as the same Gson JSON that Room stores.
        content = Converters.toContent(in.readString());
        // The boolean travels as an int, written as 1 or 0, and only 1 reads back as true.
        history = in.readInt() == 1;
        messageContent = in.readString();
        historyTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(introduction);
        dest.writeString(image);
        dest.writeString(Converters.fromContent(content));
        dest.writeInt(history ? 1 : 0);
        dest.writeString(messageContent);
        dest.writeLong(historyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<CreationListInfo> CREATOR = new Creator<CreationListInfo>() {
        @Override
        public CreationListInfo createFromParcel(Parcel in) {
            return new CreationListInfo(in);
        }

        @Override
        public CreationListInfo[] newArray(int size) {
            return new CreationListInfo[size];
        }
    };
}
