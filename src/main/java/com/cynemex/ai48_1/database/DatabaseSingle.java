/*
 * The constructor reads MyApplication.getInstance(), so the first getInstance call must come after
 * the application's onCreate has set it, as onCreate itself does. The one database is built then
 * and kept for the process.
 */
package com.cynemex.ai48_1.database;

import androidx.room.Room;

import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.database.entity.CreationListInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app database. The screens query it on the main thread. On the first start (no tools yet) the
 * writing tools are seeded from assets/creation_tools.json.
 */
public class DatabaseSingle {

    private static DatabaseSingle instance;
    private final AppDatabase db;

    private DatabaseSingle() {
        MyApplication app = MyApplication.getInstance();
        db = Room.databaseBuilder(app, AppDatabase.class, "aippt.db").allowMainThreadQueries().build();
        // Only an empty tool table triggers seeding; once any row exists the asset is not read
        // again, so edits to it do not reach existing installs.
        if (db.creationListInfoDao().getAll().isEmpty()) {
            try (Reader reader = new InputStreamReader(app.getAssets().open("creation_tools.json"), StandardCharsets.UTF_8)) {
                List<CreationListInfo> tools = new Gson().fromJson(reader, new TypeToken<List<CreationListInfo>>() {}.getType());
                db.creationListInfoDao().insertAll(tools);
            } catch (IOException e) {
                // A missing or unreadable asset aborts construction and leaves instance null, so
                // the next getInstance tries again.
                throw new IllegalStateException("creation_tools.json", e);
            }
        }
    }

    /**
     * synchronized so that concurrent first calls build a single database.
     */
    public static synchronized DatabaseSingle getInstance() {
        if (instance == null) {
            instance = new DatabaseSingle();
        }
        return instance;
    }

    public AppDatabase getDb() {
        return db;
    }
}
