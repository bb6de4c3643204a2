package com.cynemex.ai48_1;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.cynemex.ai48_1.database.DatabaseSingle;
import com.cynemex.ai48_1.database.entity.CreationListInfo;
import com.cynemex.ai48_1.entity.CreateResponse;
import com.cynemex.ai48_1.net.InterfaceManager.LoginNet;
import com.cynemex.ai48_1.net.UtilInitial;
import com.cynemex.ai48_1.net.common.dto.ThemeDto;

import java.io.File;
import java.util.List;

/**
 * The application, and the state the PPT screens share while one deck is being made.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    // template filters: the selected tab of each dimension
    public String styleFilter = "全部风格";
    public String colorFilter = "全部颜色";
    public String industryFilter = "全部行业";
    // templates as the PPT service returned them, and those left after filtering
    public List<ThemeDto> fetchedThemes = new java.util.ArrayList<>();
    public List<ThemeDto> cachedThemes;
    public ThemeDto selectedTheme;
    public String language;
    // 0 topic, 1 text, 2 document, 3 outline
    public int createMode = 1;
    // the user's text or topic, and the picked document
    public String inputContent;
    public File docFile;
    public CreateResponse outlineResponse;
    public String pptTitle;
    // 1 when the title dialog adds a chapter, 0 when it renames
    public int editMode;

    public int outlineState;
    public Object sessionData;
    public int styleIndex;
    public int colorIndex;
    public int industryIndex;
    public int templateIndex;
    public boolean outlineModified;
    public int pendingIndex;
    public Object outlineCache;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        UtilInitial.init(this);
        DatabaseSingle.getInstance();
        LoginNet.loadConfigs();
    }

    /** The icon of the writing tool with this title: its image names a drawable; 0 when none matches. */
    public int getIconResId(String title) {
        for (CreationListInfo info : DatabaseSingle.getInstance().getDb().creationListInfoDao().getAll()) {
            if (info.title.equals(title)) {
                return getResources().getIdentifier(info.image, "drawable", getPackageName());
            }
        }
        return 0;
    }
}
