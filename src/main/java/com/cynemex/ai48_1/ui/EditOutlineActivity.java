/*
 * Shows an outline for a PPT that a remote service generates, and lets the user edit it before
 * moving on to the result screen. init wires up the views and the list adapter, then signs a
 * request on a network thread. When createMode is 2 it posts the picked document, and otherwise it
 * posts the input text. The parsed reply is stored in the shared MyApplication.outlineResponse,
 * and results reach the UI through main-looper Handlers. Every edit from the adapter's item
 * actions changes that shared outline in place, sets outlineModified and refreshes the adapter.
 * mFlagTagOndestory stops late callbacks from touching a destroyed screen.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.databinding.ActivityStyleCreateBinding;
import com.cynemex.ai48_1.dialog.DialogEditTitle;
import com.cynemex.ai48_1.dialog.PPTLoadingCreateDialog;
import com.cynemex.ai48_1.dialog.PublicDialog;
import com.cynemex.ai48_1.entity.CreateResponse;
import com.cynemex.ai48_1.entity.EventRefresh;
import com.cynemex.ai48_1.entity.IDialogCallBack;
import com.cynemex.ai48_1.entity.OutlineVo;
import com.cynemex.ai48_1.net.AppExecutors;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.ai.AiInterface;
import com.cynemex.ai48_1.net.constants.SysConfigEnum;
import com.cynemex.ai48_1.ui.adapter.AdapterCreateStyle;
import com.cynemex.ai48_1.util.ClickUtils;
import com.cynemex.ai48_1.util.KotlinUtils;
import com.cynemex.ai48_1.util.StatusBarHelper;
import com.cynemex.ai48_1.util.ToastUtils2;

import pptapi.ApiClient;
import pptapi.RequestSigner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditOutlineActivity extends BaseActivity<ActivityStyleCreateBinding> {

    /**
     * Created inside the network task on every init; it is not used outside that task.
     */
    private ApiClient client;
    /**
     * Set only in onDestroy, and checked before each step that touches the UI from background
     * work.
     */
    private boolean mFlagTagOndestory = false;
    private AdapterCreateStyle adapter;
    private DialogEditTitle dialogEditTitle;
    /**
     * Taken from the "type" extra in init, and only used to choose the heading text; values 0 to 3
     * have their own heading, and any other value leaves the layout's text unchanged.
     */
    private int type = 1;
    private PPTLoadingCreateDialog pptLoadingCreateDialog;
    private boolean mOutlineShown = false;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_style_create;
    }

    @Override
    public boolean isUserEvent() {
        return true;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(EventRefresh refresh) {
        // Either of the two finish events closes this screen; any other path is ignored.
        if (refresh.path.equals(EventRefresh.EVENTREFRESH24_FINISH)) {
            EditOutlineActivity.this.finish();
        } else if (!TextUtils.isEmpty(refresh.path) && refresh.path.equals(EventRefresh.EVENTREFRESH29FINISH)) {
            EditOutlineActivity.this.finish();
        }
    }

    @Override
    public void init() {
        if (getIntent() != null) {
            // Falls back to 1 when the extra is missing, so the default heading is the one for
            // branch 1.
            type = getIntent().getIntExtra("type", 1);
        }
        if (type == 0) {
            viewBinding.titleText.setText("主题创建PPT");
        } else if (type == 1) {
            viewBinding.titleText.setText("文本创建PPT");
        } else if (type == 2) {
            viewBinding.titleText.setText("文档创建PPT");
        } else if (type == 3) {
            viewBinding.titleText.setText("大纲创建PPT");
        }

        // Cleared on entry; every successful edit below sets it to true, and onDestroy clears it
        // again.
        MyApplication.getInstance().outlineModified = false;

        // The right-hand text only becomes visible once an outline has been shown, so theme
        // selection is reachable only after loading.
        viewBinding.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditOutlineActivity.this, ThemeSelectActivity.class));
            }
        });

        findViewById(R.id.imgClickFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Resizes the window for the keyboard, and keeps the keyboard hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        StatusBarHelper.setup(this);
        adapter = new AdapterCreateStyle(EditOutlineActivity.this, new ArrayList<>(), getLayoutInflater());
        // Each adapter action is given a position and a parentPosition; for child rows these index
        // chapters.get(parentPosition).chapterContents, and for top-level rows position indexes
        // chapters directly.
        adapter.setItemActionListener(new ItemActionListener() {
            @Override
            public void onItemAction(int position, int parentPosition, int type) {
                if (type == 5 || type == 1) {
                    if (type == 5) {
                        // Stores the current text in the title field so showEditDialog can fill
                        // the dialog with it later.
                        title = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                .get(parentPosition).chapterContents.get(position).chapterTitle;
                    } else {
                        // Rows 0 and 1 are the title and subtitle; from row 2 on, the index
                        // matches the chapter list, because two empty placeholder chapters were
                        // inserted at its front when the outline loaded.
                        if (position == 0) {
                            title = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().title;
                        } else if (position == 1) {
                            title = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().subTitle;
                        } else {
                            title = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(position).chapterTitle;
                        }
                    }
                    // editMode 0 is used for editing existing text, and 1 for the insert branches
                    // below; the dialog reads it from the shared application object.
                    MyApplication.getInstance().editMode = 0;
                    showEditDialog(position, parentPosition, type);

                } else if (type == 6 || type == 7) {
                    MyApplication.getInstance().editMode = 1;
                    showEditDialog(position, parentPosition, type);
                } else if (type == 8) {
                    // Deletes the child row only after the user confirms in the type 91 dialog;
                    // the removal uses the position captured when the action fired.
                    final PublicDialog publicDialog = PublicDialog.createWithType(91);
                    publicDialog.setCallback(new IDialogCallBack() {
                        @Override
                        public void ok(String txt) {
                            MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                    .get(parentPosition).chapterContents.remove(position);
                            adapter.notifyDataSetChanged();
                            MyApplication.getInstance().outlineModified = true;
                        }
                    });
                    publicDialog.show(EditOutlineActivity.this.getSupportFragmentManager(), "PublicDialog91");
                } else if (type == 11) {
                    // Moves the child's title up into its parent chapter, then removes that child,
                    // so the parent ends up with one fewer child and a new title.
                    String childTitle = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                            .get(parentPosition).chapterContents.get(position).chapterTitle;
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                            .get(parentPosition).chapterTitle = childTitle;
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                            .get(parentPosition).chapterContents.remove(position);
                    adapter.notifyDataSetChanged();
                    MyApplication.getInstance().outlineModified = true;
                } else if (type == 12) {
                    // Opens the dialog in insert mode; on confirm, showEditDialog adds a new first
                    // child under chapters.get(position).
                    MyApplication.getInstance().editMode = 1;
                    showEditDialog(position, parentPosition, type);
                } else if (type == 14) {
                    // Stores position - 1 before asking, so the shared pendingIndex is set even if
                    // the user cancels.
                    MyApplication.getInstance().pendingIndex = position - 1;
                    final PublicDialog publicDialog = PublicDialog.createWithType(92);
                    publicDialog.setCallback(new IDialogCallBack() {
                        @Override
                        public void ok(String txt) {
                            // Removes the whole chapter at position and hands the list back
                            // through setChapters, which resets the adapter's rows rather than
                            // just redrawing them.
                            List<OutlineVo.Chapter> chapters = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters;
                            chapters.remove(position);
                            adapter.setChapters(chapters);
                            MyApplication.getInstance().outlineModified = true;
                        }
                    });
                    publicDialog.show(EditOutlineActivity.this.getSupportFragmentManager(), "PublicDialog91");
                } else if (type == 31) {
                    // Swaps the child with the one above it. At position 0 nothing happens, since
                    // there is no row above.
                    if (position > 0) {
                        OutlineVo.Chapter upChapter = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                .get(parentPosition).chapterContents.get(position - 1);
                        OutlineVo.Chapter currentChapter = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                .get(parentPosition).chapterContents.get(position);
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                .get(parentPosition).chapterContents.set(position, upChapter);
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                .get(parentPosition).chapterContents.set(position - 1, currentChapter);
                        MyApplication.getInstance().outlineModified = true;
                        adapter.notifyDataSetChanged();
                    }
                } else if (type == 32) {
                    // Swaps the child with the one below it. With 3 children, positions 0 and 1
                    // swap downward, while position 2 is already last and is left as it is.
                    if (MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                            .get(parentPosition).chapterContents != null) {
                        if (position < MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                .get(parentPosition).chapterContents.size() - 1) {
                            OutlineVo.Chapter nextChapter = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                    .get(parentPosition).chapterContents.get(position + 1);
                            OutlineVo.Chapter currentChapter = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                    .get(parentPosition).chapterContents.get(position);
                            MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                    .get(parentPosition).chapterContents.set(position, nextChapter);
                            MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                    .get(parentPosition).chapterContents.set(position + 1, currentChapter);
                            MyApplication.getInstance().outlineModified = true;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onItemClick(int type) {

            }
        });
        viewBinding.recyclerView.setAdapter(adapter);
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(EditOutlineActivity.this));
        // adControl is provided by BaseActivity; isUserADControl returns true for this screen.
        adControl.showBanner(viewBinding.adLayout, this);
        // Clears any earlier outline and cache from the shared application state before the new
        // request, so edits can only reach the outline loaded by this screen.
        MyApplication.getInstance().outlineResponse = null;
        MyApplication.getInstance().outlineCache = null;
        AiInterface.sendCounts("CHAT_CONSTANTUIL");
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // The signature is built from the configured app id, the secret and this timestamp
                // in whole seconds; the same seconds value is sent as text with the request.
                long timestamp = System.currentTimeMillis() / 1000;
                String timestampStr = String.valueOf(timestamp);
                RequestSigner requestSigner = new RequestSigner();
                String signature = requestSigner.getSignature(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""),
                        CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.getKeyName(), ""), timestamp);
                client = new ApiClient("https://zwapi.xfyun.cn");
                String responseData = "";
                // When createMode is 2 the request goes through postSigned with the picked document.
                // Any other mode uses postPlain with the input text.
                if (MyApplication.getInstance().createMode == 2) {
                    String appId = CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), "");
                    try {
                        // An IOException here ends the task through error(), which shows the
                        // failure toast and closes the screen.
                        responseData = client.postSigned(appId, timestampStr, signature, MyApplication.getInstance().docFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        EditOutlineActivity.this.error();
                        return;
                    }
                    // Checks the reply to the document upload first: a non-null reply with a
                    // non-zero code shows the server's desc, or the default failure text, and then
                    // finishes. A reply that cannot be parsed goes to error(). A zero code falls
                    // through, and the body is parsed again below into outlineResponse.
                    final CreateResponse response = JSON.parseObject(responseData, CreateResponse.class);
                    if (response == null || response.getCode() != 0) {
                        if (response != null) {
                            if (mFlagTagOndestory) {
                                return;
                            }
                            // Runs handleMessage on the main thread, and checks the destroy flag
                            // again because the screen may close before the message is delivered.
                            new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    super.handleMessage(msg);
                                    if (mFlagTagOndestory) {
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(response.getDesc())) {
                                        ToastUtils2.showToast(EditOutlineActivity.this, response.getDesc());
                                    } else {
                                        ToastUtils2.showToast(EditOutlineActivity.this, "获取大纲数据失败，请重试");
                                    }
                                    EditOutlineActivity.this.finish();
                                }
                            }.sendEmptyMessage(1);
                        } else {
                            EditOutlineActivity.this.error();
                        }
                        return;
                    }
                } else {
                    try {
                        responseData = client.postPlain(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""), timestampStr, signature, MyApplication.getInstance().inputContent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        EditOutlineActivity.this.error();
                        return;
                    }
                }
                // Drops the result if the screen was destroyed while the request was in flight.
                if (mFlagTagOndestory) {
                    return;
                }
                if (!TextUtils.isEmpty(responseData)) {
                    MyApplication.getInstance().outlineResponse = JSON.parseObject(responseData, CreateResponse.class);
                    // Code 20002 goes to showSensitiveWarning, which shows a long toast and
                    // finishes, instead of rendering anything.
                    if (MyApplication.getInstance().outlineResponse != null && MyApplication.getInstance().outlineResponse.getCode() == 20002) {
                        AppExecutors.runOnUi(() -> showSensitiveWarning());
                        return;
                    }
                    // The outline is shown only when every level down to the chapter list is
                    // present; anything missing goes to error().
                    if (MyApplication.getInstance().outlineResponse != null
                            && MyApplication.getInstance().outlineResponse.getData() != null
                            && MyApplication.getInstance().outlineResponse.getData().getOutlineFormat() != null
                            && MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters != null) {
                        // Walks the list backwards so that removing an entry does not shift the
                        // ones not yet checked. For titles ["A", "", ""], i=2 and then i=1 are
                        // removed, which leaves ["A"].
                        for (int i = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.size() - 1; i >= 0; i--) {
                            if (TextUtils.isEmpty(MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(i).chapterTitle)) {
                                MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.remove(i);
                            }
                        }
                        // Two empty chapters are inserted at index 0, so the list lines up with
                        // the adapter's title row and subtitle row. ["A"] becomes [empty, empty,
                        // "A"], and chapter "A" is row 2.
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.add(0, new OutlineVo.Chapter());
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.add(0, new OutlineVo.Chapter());
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (mFlagTagOndestory) {
                                    return;
                                }
                                if (adapter != null) {
                                    // The adapter keeps its own title and subtitle values, so
                                    // these are copied here, and they are copied again when the
                                    // dialog edits rows 0 or 1.
                                    adapter.title = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().title;
                                    adapter.subTitle = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().subTitle;
                                    adapter.setChapters(MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters);
                                }
                                // Swaps the loading view for the outline list and the next button;
                                // onBackPressed depends on loadingLayout's visibility to choose
                                // which dialog to show.
                                viewBinding.setsText.setText("已为您生成PPT大纲");
                                viewBinding.rightText.setVisibility(View.VISIBLE);
                                viewBinding.nextButtonLayout.setVisibility(View.VISIBLE);
                                viewBinding.loadingLayout.setVisibility(View.GONE);
                                viewBinding.algBodyLayout.setVisibility(View.VISIBLE);
                                viewBinding.recyclerView.setVisibility(View.VISIBLE);
                                mOutlineShown = true;
                            }
                        }.sendEmptyMessage(1);
                    } else {
                        EditOutlineActivity.this.error();
                    }
                } else {
                    // An empty response body closes the screen without any message.
                    AppExecutors.runOnUi(() -> finishActivity());
                }
            }

            // Called on the UI thread through AppExecutors.runOnUi.
            private void showSensitiveWarning() {
                ToastUtils.showLong("您输入的信息可能存在敏感内容(涉政、不实信息等)，请修改后重新提交");
                finishActivity();
            }

            private void finishActivity() {
                EditOutlineActivity.this.finish();
            }
        });
        // 下一步
        viewBinding.nextButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isClickAllowed gates repeat taps, and the result screen opens only
                // from KotlinUtils.getTag's ok callback, with pptTitle cleared first.
                if (ClickUtils.isClickAllowed()) {
                    KotlinUtils.getTag(EditOutlineActivity.this, new IDialogCallBack() {
                        @Override
                        public void ok(String txt) {
                            MyApplication.getInstance().pptTitle = "";
                            PPTResultActivity.startIntent(EditOutlineActivity.this, "");
                        }
                    });
                }
            }
        });
        // Plays the animated loading image in closeImage while the request runs.
        Glide.with(this).asGif().load(R.drawable.load_ai_message).into(viewBinding.closeImage);
    }

    /**
     * Shared between the item listener, which writes it, and the delayed prefill in
     * showEditDialog, which reads it; only edit actions 5 and 1 set it.
     */
    private String title = "";

    /**
     * Can be called from the network thread, because the toast and finish are posted to the main
     * looper; it does nothing once the screen is destroyed.
     */
    private void error() {
        if (mFlagTagOndestory) {
            return;
        }
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                ToastUtils2.showToast(EditOutlineActivity.this, "获取大纲数据失败，请重试");
                EditOutlineActivity.this.finish();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * The type passed here is the extra that init reads to choose the heading.
     */
    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, EditOutlineActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens DialogEditTitle, and on confirm applies the entered text to the shared outline
     * according to type. Type 5 renames a child, and type 1 renames the title, the subtitle or a
     * chapter. Type 6 inserts a child above position, type 7 inserts one below it, and type 12
     * adds a first child under a chapter. Every confirm ends with notifyDataSetChanged.
     */
    private void showEditDialog(final int position, final int parentPosition, final int type) {
        dialogEditTitle = DialogEditTitle.newInstance();
        dialogEditTitle.setCallback(new IDialogCallBack() {
            @Override
            public void ok(String content) {
                if (type == 5) {
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                            .get(parentPosition).chapterContents.get(position).chapterTitle = content;
                    Log.e("url", content + "=字段  " + position + "=position   " + parentPosition + "=parentPosition");
                    MyApplication.getInstance().outlineModified = true;
                } else if (type == 1) {
                    if (position == 0) {
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().title = content;
                        adapter.title = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().title;
                    } else if (position == 1) {
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().subTitle = content;
                        adapter.subTitle = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().subTitle;
                    } else {
                        // From row 2 on, position is a direct index into chapters, because of the
                        // two placeholders inserted at load time.
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(position).chapterTitle = content;
                    }
                    MyApplication.getInstance().outlineModified = true;
                    Log.e("url", content + "=字段  " + position + "=position   ");
                } else if (type == 6) {
                    OutlineVo.Chapter chapter = new OutlineVo.Chapter();
                    chapter.chapterTitle = content;
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().
                            chapters.get(parentPosition).chapterContents.add(Math.max(position, 0), chapter);
                    Log.e("url", "上方增加一行   " + content + "=字段  " + position + "=position   " + parentPosition + "=parentPosition");
                    MyApplication.getInstance().outlineModified = true;
                } else if (type == 7) {
                    OutlineVo.Chapter chapter = new OutlineVo.Chapter();
                    chapter.chapterTitle = content;
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().
                            chapters.get(parentPosition).chapterContents.add(position + 1, chapter);
                    Log.e("url", "下方增加一行   " + content + "=字段  " + position + "=position   " + parentPosition + "=parentPosition");
                    MyApplication.getInstance().outlineModified = true;
                } else if (type == 12) {
                    OutlineVo.Chapter chapter = new OutlineVo.Chapter();
                    chapter.chapterTitle = content;
                    // A chapter may have no child list yet, so one is created before the new child
                    // is added at index 0.
                    if (MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                            .get(position).chapterContents == null) {
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters
                                .get(position).chapterContents = new ArrayList<>();
                    }
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(position).chapterContents.add(0, chapter);
                    MyApplication.getInstance().outlineModified = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialogEditTitle.show(EditOutlineActivity.this.getSupportFragmentManager(), "dialogEditTitle");
        // Only the edit actions prefill the dialog; the 100 ms delay leaves time for the dialog
        // shown through the fragment manager to build its view before setTitleText runs.
        if (type == 5 || type == 1) {
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    dialogEditTitle.setTitleText(title);
                }
            }.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // While the outline is still loading, the type 25 confirmation is shown; otherwise the
        // type 6 one is used. Either one finishes the screen on ok, and both use the same fragment
        // tag.
        if (viewBinding.loadingLayout.getVisibility() == View.VISIBLE) {
            PublicDialog publicDialog = PublicDialog.createWithType(25);
            publicDialog.setCallback(new IDialogCallBack() {
                @Override
                public void ok(String txt) {
                    finish();
                }
            });
            publicDialog.show(EditOutlineActivity.this.getSupportFragmentManager(), "PublicDialog6");
        } else {
            PublicDialog publicDialog = PublicDialog.createWithType(6);
            publicDialog.setCallback(new IDialogCallBack() {
                @Override
                public void ok(String txt) {
                    finish();
                }
            });
            publicDialog.show(EditOutlineActivity.this.getSupportFragmentManager(), "PublicDialog6");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing outlineModified here leaves no edited flag behind in the shared state, and
        // setting the flag makes pending Handler callbacks and the network task return early.
        MyApplication.getInstance().outlineModified = false;
        mFlagTagOndestory = true;
    }

}
