/*
 * Lets the user browse local files of the document kind chosen by the "type" extra, mark a
 * selection and hand it back to the calling screen. init reads the type, wires the close button
 * and builds the folder helper, then calls initView and loadData in that order. initView reads the
 * intent extras, creates the list adapter and the listeners. loadData asks FileFilter for matching
 * files, and its callback stores every directory in mAll and calls refreshData. refreshData
 * flattens the directories into one list, re-marks files that were already selected and fills the
 * adapter, while the confirm button returns mSelectedList with RESULT_OK.
 */
package com.cynemex.ai48_1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.VwActivityVideoPickBinding;
import com.cynemex.ai48_1.util.ToastUtils2;
import com.cynemex.ai48_1.util.AppUtils;
import com.cynemex.ai48_1.util.pickvideo.FileFilter;
import com.cynemex.ai48_1.util.pickvideo.FolderListAdapter;
import com.cynemex.ai48_1.util.pickvideo.FolderListHelper;
import com.cynemex.ai48_1.util.pickvideo.VideoPickAdapter;
import com.cynemex.ai48_1.util.pickvideo.beans.Directory;
import com.cynemex.ai48_1.util.pickvideo.beans.NormalFile;
import com.cynemex.ai48_1.util.pickvideo.callback.FilterResultCallback;
import com.cynemex.ai48_1.util.pickvideo.callback.OnSelectStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureAllActivity extends BaseActivity<VwActivityVideoPickBinding> {

    /**
     * Static, so the value read from the intent in initView outlives this instance and is what any
     * other reader of the field sees.
     */
    public static int COLUMN_NUMBER = 3;


    /**
     * Only -1 creates the adapter, wires its listener and loads files; any other value from
     * "NUMBER_FLAG" skips all three.
     */
    private int mFlag = -1;

    private ArrayList<NormalFile> mList;

    /**
     * The caller gets the selection back in onActivityResult under request code 512.
     */
    public static void startIntent(AppCompatActivity activity, int type) {
        Intent intent = new Intent(activity, PictureAllActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 512);
    }

    private VideoPickAdapter mAdapter;
    /**
     * Seeded from the incoming extra, changed by the adapter listener, re-marked in refreshData
     * and returned by the confirm button.
     */
    private ArrayList<NormalFile> mSelectedList = new ArrayList<>();

    private int mMaxNumber;

    private List<Directory<NormalFile>> mAll;

    public FolderListHelper mFolderHelper;
    public int mTagPT;


    private void initView() {
        // Files picked earlier are copied into mSelectedList, so refreshData can show them as
        // selected again after loading.
        mList = getIntent().getParcelableArrayListExtra("ParcelableArrayList");
        if (mList != null && mList.size() > 0) {
            mSelectedList.addAll(mList);
        }
        // Selection limit, default 1; it goes to the adapter constructor and again to setCount in
        // refreshData.
        mMaxNumber = getIntent().getIntExtra("MISNOTCOMELOCAL", 1);
        mTagPT = getIntent().getIntExtra("mTagPT", 0);

        COLUMN_NUMBER = getIntent().getIntExtra("MaxNumber", 3);
        mFlag = getIntent().getIntExtra("NUMBER_FLAG", -1);

        viewBinding.rvVideoPick.setLayoutManager(new LinearLayoutManager(this));


        if (mFlag == -1) {
            mAdapter = new VideoPickAdapter(this, false, mMaxNumber);
            viewBinding.rvVideoPick.setAdapter(mAdapter);
            mAdapter.setOnSelectStateListener(new OnSelectStateListener<NormalFile>() {

                @Override
                public void OnSelectStateChanged(boolean state, NormalFile file) {
                    // A null file clears the whole selection rather than changing one entry.
                    if (file == null) {
                        mSelectedList.clear();
                    } else {
                        if (state)
                            mSelectedList.add(file);
                        else mSelectedList.remove(file);
                    }
                }


                @Override
                public void reset(File file, String text) {

                    // The extension is the text after the last '.', compared case-sensitively:
                    // "/d/a.pdf" gives "pdf" and opens the PDF viewer, while "A.PDF" gives "PDF"
                    // and falls through to AppUtils.openFile. A path with no dot gives the whole
                    // path.
                    String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        PdfViewActivity.startIntent(PictureAllActivity.this, file.getAbsolutePath());
                    } else if (extension.equals("txt")) {
                        TextViewActivity.startIntent(PictureAllActivity.this, file.getAbsolutePath());
                    } else {
                        AppUtils.openFile(PictureAllActivity.this, file, text);
                    }


                }
            });
        }


        // Confirm stays on screen with a toast when nothing is selected; otherwise it returns the
        // list under "ResultPickVideo" and finishes.
        viewBinding.relalg3.setOnClickListener(v -> {
            Intent intent = new Intent();
            if (mSelectedList.size() == 0) {
                ToastUtils2.show(this, "请选择文件");
                return;
            }
            intent.putParcelableArrayListExtra("ResultPickVideo", mSelectedList);
            setResult(RESULT_OK, intent);
            finish();
        });

        // The folder listener is wired only when isNeedFolderList is true at this point.
        if (isNeedFolderList) {
            mFolderHelper.setFolderListListener(new FolderListAdapter.FolderListListener() {

                @Override
                public void onFolderListClick(Directory directory) {
                    if (mFlag == -1) {
                        // The "全部" entry built in loadData has no path set, so it falls to the
                        // else branch and shows every directory again.
                        if (!TextUtils.isEmpty(directory.getPath())) {
                            // refresh data
                            for (Directory<NormalFile> dir : mAll) {
                                // Directories are matched by path, and only the first match is
                                // shown.
                                if (dir.getPath().equals(directory.getPath())) {
                                    List<Directory<NormalFile>> list = new ArrayList<>();
                                    list.add(dir);
                                    refreshData(list);
                                    return;
                                }
                            }
                        } else refreshData(mAll);
                    }
                }
            });
        }
    }

    private void loadData() {
        if (mFlag == -1) {
            // Types outside 0..4 leave extensions unchanged.
            if (type == 0) {
                extensions = new String[]{"DOC", "DOCX", "TXT", "PDF", "MD"};
            } else if (type == 1) {
                extensions = new String[]{"PDF"};
            } else if (type == 2) {
                extensions = new String[]{"PDF"};
            } else if (type == 3) {
                extensions = new String[]{"DOC", "DOCX"};
            } else if (type == 4) {
                extensions = new String[]{"ppt", "pptx"};
            }

            // The callback hides the progress bar, prepends a "全部" entry to the folder list when
            // folders are shown, and keeps the full result for later folder clicks.
            FileFilter.getFiles(this, new FilterResultCallback<NormalFile>() {
                @Override
                public void onResult(List<Directory<NormalFile>> directories) {
                    viewBinding.pbVideoPick.setVisibility(View.GONE);
                    if (isNeedFolderList) {
                        ArrayList<Directory> list = new ArrayList<>();
                        Directory directory = new Directory<>();
                        directory.setName("全部");
                        list.add(directory);
                        list.addAll(directories);

                        mFolderHelper.fillData(list);
                    }
                    mAll = directories;
                    refreshData(directories);
                }
            }, extensions);
        }
    }


    public String[] extensions;


    /**
     * Collects the files of the given directories into one list, then for each selected file uses
     * indexOf, which relies on equals, to find the matching loaded file and sets its selected
     * flag. For example, if a file passed in the extra equals the third loaded file, that third
     * entry is drawn as selected.
     */
    private void refreshData(List<Directory<NormalFile>> list) {
        List<NormalFile> allFile = new ArrayList<>();
        for (Directory<NormalFile> directory : list) {
            allFile.addAll(directory.getFiles());
        }
        for (NormalFile file : mSelectedList) {
            int index = allFile.indexOf(file);
            if (index != -1) {
                NormalFile target = allFile.get(index);
                target.setSelected(true);
            }
        }

        // The limit is reapplied on every refresh, including refreshes caused by folder clicks.
        mAdapter.setCount(mMaxNumber);

        // An empty result hides the confirm bar and shows the no-data view; a non-empty one shows
        // the bar but leaves the no-data view as it is.
        if (!allFile.isEmpty()) {
            mAdapter.refresh(allFile);
            viewBinding.relalg3.setVisibility(View.VISIBLE);
        } else {
            viewBinding.relalg3.setVisibility(View.GONE);
            viewBinding.notDateLin.setVisibility(View.VISIBLE);
        }
    }

    public boolean isNeedFolderList = false;

    /**
     * Default 0 selects the DOC/DOCX/TXT/PDF/MD set in loadData.
     */
    private int type = 0;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.vw_activity_video_pick;
    }


    @Override
    public void init() {
        // The type has to be read before loadData, which picks extensions from it, and the folder
        // helper has to exist before initView sets its listener.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        viewBinding.imgClickFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFolderHelper = new FolderListHelper();
        mFolderHelper.initFolderListView(this);
        initView();
        loadData();
    }


}
