/*
 * Builds a centered two-button confirmation dialog whose text and click behaviour are chosen by a
 * numeric type. A factory stores the type in a class-wide static field, then createView reads it
 * to fill one shared layout and wire the yes and no buttons to per-type handlers, with types that
 * have no branch of their own getting the default handlers at the end. Confirm handlers report
 * back through IDialogCallBack with a code string, while type 6 can use IDialogCallBack2 instead
 * if one was set before the view was built. Because type is static, createView sees whichever
 * factory call ran last.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;
import com.cynemex.ai48_1.entity.IDialogCallBack2;

public class PublicDialog extends AbsBaseCircleDialog {
    /**
     * Shared by every instance: both factories write it and createView reads it, so creating a
     * second dialog before the first one's view is built changes the first dialog's content too.
     */
    public static int type;
    /**
     * Gets ok("1") from most confirm buttons, and "1" or "2" from type 13; handlers read it at
     * click time, so it only has to be set before the user taps.
     */
    public IDialogCallBack callback;
    /**
     * Read inside createView for type 6 to pick which listeners to attach, so it must be set
     * before the view is built to have any effect.
     */
    public IDialogCallBack2 callback2;

    /**
     * Returns this so it can be chained onto a factory call, e.g.
     * createWithType(5).setCallback(cb).
     */
    public PublicDialog setCallback(IDialogCallBack callback){
        this.callback = callback;
        return this;
    }

    public void setCallback2(IDialogCallBack2 callback2){
        this.callback2 = callback2;
    }

    /**
     * Cancel handlers only dismiss and tell the caller nothing, except type 6 with callback2
     * (callback2.cancel()) and type 13 (ok("2")).
     */
    private void onType4Cancel(View v) {
        dismiss();
    }

    /**
     * Most confirm handlers dismiss first and then call ok("1"); the default, 12, 13, 16, 25 and
     * 26 handlers call ok before dismissing, so their callback runs while the dialog is still
     * showing.
     */
    private void onType4Confirm(View v) {
        dismiss();
        callback.ok("1");
    }

    private void onType5Cancel(View v) {
        dismiss();
    }

    private void onType5Confirm(View v) {
        dismiss();
        callback.ok("1");
    }

    /**
     * Attached only when callback2 existed at createView time; it reports an empty string rather
     * than "1".
     */
    private void onType6Confirm(View v) {
        dismiss();
        callback2.ok("");
    }


    /**
     * The only handler that reports a refusal through a cancel method; cancelling by back key or
     * outside touch reports nothing.
     */
    private void onType6Cancel(View v) {
        dismiss();
        callback2.cancel();
    }

    private void onType6NoCallbackCancel(View v) {
        dismiss();
    }

    /**
     * Type 6 fallback when no callback2 was set: it behaves like the other confirm buttons and
     * calls callback.ok("1").
     */
    private void onType6NoCallbackConfirm(View v) {
        dismiss();

        callback.ok("1");
    }

    private void onType8Cancel(View v) {
        dismiss();
    }

    private void onType8Confirm(View v) {
        dismiss();
        callback.ok("1");
    }

    private void onDefaultCancel(View v) {
        dismiss();
    }

    private void onDefaultConfirm(View v) {
        callback.ok("1");
        dismiss();
    }

    private void onType102Cancel(View v) {
        dismiss();
    }

    /**
     * Same message as type 9 but with its own handlers; behaves like the default branch except
     * that dismiss comes before ok.
     */
    private void onType102Confirm(View v) {
        dismiss();
        callback.ok("1");
    }

    private void onType156Cancel(View v) {
        dismiss();
    }

    private void onType156Confirm(View v) {
        dismiss();
        callback.ok("1");
    }

    private void onType10Cancel(View v) {
        dismiss();
    }

    private void onType10Confirm(View v) {
        dismiss();

        callback.ok("1");
    }

    private void onType11Cancel(View v) {
        dismiss();
    }

    private void onType11Confirm(View v) {
        dismiss();
        callback.ok("1");
    }
    private void onType12Cancel(View v) {
        dismiss();
    }

    private void onType12Confirm(View v) {
        callback.ok("1");
        dismiss();

    }
    /**
     * Type 13 is the only one that null-checks callback; yes reports "1" and no reports "2", so a
     * single callback hears both answers.
     */
    private void onType13Yes(View v) {
        if(callback!=null)
        callback.ok("1");
        dismiss();

    }

    private void onType13No(View v) {
        if(callback!=null)
        callback.ok("2");
        dismiss();

    }

    private void onType14Cancel(View v) {
        dismiss();
    }

    private void onType14Confirm(View v) {
        dismiss();
        callback.ok("1");

    }

    private void onType16Cancel(View v) {
        dismiss();
    }

    private void onType16Confirm(View v) {
       callback.ok("1");
       dismiss();
    }

    private void onType19Cancel(View v) {
        dismiss();
    }

    private void onType19Confirm(View v) {
        dismiss();
        callback.ok("1");
    }

    private void onType20Cancel(View v) {
        dismiss();
    }

    private void onType20Confirm(View v) {
        dismiss();
        callback.ok("1");
    }  private void onType21Cancel(View v) {
        dismiss();
    }

    private void onType21Confirm(View v) {
        dismiss();
        callback.ok("1");
    }

    private void onType22Cancel(View v) {
        dismiss();
    }

    private void onType22Confirm(View v) {
        dismiss();
        callback.ok("1");
    }


    private void onType25Cancel(View v) {
        dismiss();
    }

    private void onType25Confirm(View v) {
        callback.ok("1");
        dismiss();
    }
    private void onType26Cancel(View v) {
        dismiss();
    }

    private void onType26Confirm(View v) {
        callback.ok("1");
        dismiss();
    }

    /**
     * Stores type statically before constructing, then builds a centered dialog that both the back
     * key and an outside touch can dismiss.
     */
    public static PublicDialog createWithType(int type){
        PublicDialog.type = type;
        PublicDialog publicDialog = new PublicDialog();
        publicDialog.setCancelable(true);
        publicDialog.setCanceledOnTouchOutside(true);
        publicDialog.setWidth(0.8f);
        publicDialog.setGravity(Gravity.CENTER);
        return publicDialog;
    }

    /**
     * Unlike createWithType, this uses setCanceledOnTouchOutside(false) and adds the setBackgroundColor call.
     */
    public static PublicDialog createTransparent(int type, String message){
        PublicDialog.type = type;
        PublicDialog publicDialog = new PublicDialog();
        publicDialog.setGravity(Gravity.CENTER);
        publicDialog.setWidth(0.8f);
        publicDialog.setCancelable(true);
        publicDialog.setCanceledOnTouchOutside(false);
        publicDialog.setBackgroundColor(Color.TRANSPARENT);
        return publicDialog;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Every type uses this one layout; the branches below only change texts, the optional
        // title view and the click listeners.
        View view = layoutInflater.inflate(R.layout.dialog_public, viewGroup, false);

        TextView noclicks = view.findViewById(R.id.tvnoclicks);
        TextView content = view.findViewById(R.id.tvContext);
        TextView clicks_yes = view.findViewById(R.id.tvClickYes);
        // Types 1, 2, 7, 9, 15, 17, 18, 23, 24, 27, 28, 91 and 92 only set text and fall through
        // to the default listeners at the end. Branches that attach their own listeners return
        // early so the defaults are not also attached. A number with no branch, e.g. 3, keeps the
        // layout's text with the default buttons.
        if(type==1){
            content.setText("是否删除收藏记录？");
            clicks_yes.setText("是");
            noclicks.setText("否");
        }else if(type==2){
            // Only the message changes; both button labels keep the layout's text, as with types
            // 17 and 18.
            content.setText("是否确认退出应用？");
        }else if(type==4){
            content.setText("是否注销账号？注销后将\n会清除该账号所有数据！");
            clicks_yes.setText("注销");
            noclicks.setText("暂不");
            noclicks.setOnClickListener(v -> {
               this.onType4Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType4Confirm(v);
            });
            return view;
        }else if(type == 5){
            content.setText("是否清空所有记录？");
            clicks_yes.setText("是");
            noclicks.setText("否");

            noclicks.setOnClickListener(v -> {
                this.onType5Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType5Confirm(v);
            });
            return view;
        }else if( type==6 ){
            content.setText("是否确认退出本次操作？");
            clicks_yes.setText("是");
            noclicks.setText("否");

            // Checked once while building the view: setting callback2 after this point does not
            // change which handlers are attached.
            if(callback2!=null){
                clicks_yes.setOnClickListener(v -> {
                  this.onType6Confirm( v);
                });
                noclicks.setOnClickListener(v -> {
                   this.onType6Cancel( v);
                });
            }else {
                noclicks.setOnClickListener(v -> {
                    this.onType6NoCallbackCancel( v);
                });
                clicks_yes.setOnClickListener(v -> {
                    this.onType6NoCallbackConfirm( v);
                });
            }
            return view;
        }else if(type == 7){
            content.setText("还未登录，是否立即登录？");
            clicks_yes.setText("去登录");
            noclicks.setText("返回");
        }else if( type==8 ) {
            content.setText("是否清空所有记录？");
            clicks_yes.setText("是");
            noclicks.setText("否");
            noclicks.setOnClickListener(v -> {
                this.onType8Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType8Confirm(v);
            });
            return view;
        }else if( type==9 ) {
            content.setText("是否删除该记录？");
            clicks_yes.setText("是");
            noclicks.setText("否");
        }else if( type==10 ){
            content.setText("是否清空所有记录？");
            clicks_yes.setText("删除");
            noclicks.setText("暂不");
            noclicks.setOnClickListener(v -> {
                this.onType10Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType10Confirm(v);
            });
            return view;
        }else if( type==11 ){
            content.setText("是否清空所有记录");
            clicks_yes.setText("清空");
            noclicks.setText("取消");
            noclicks.setOnClickListener(v -> {
                this.onType11Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType11Confirm(v);
            });
            return view;
        }else if( type==12 ){
            // Types 12, 16, 25 and 26 make the title view visible and dim the message with an ARGB
            // colour whose 0x66 alpha is about 40% opacity.
            TextView title = view.findViewById(R.id.tvTitles);
            title.setVisibility(View.VISIBLE);
            content.setTextColor(Color.parseColor("#66031F2D"));
            title.setText("是否退出账户？");
            content.setText("退出账号后有部分功能将无法正常使用！");
            clicks_yes.setText("退出账号");
            noclicks.setText("取消");
            noclicks.setOnClickListener(v -> {
                this.onType12Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType12Confirm(v);
            });
            return view;
        }else if( type==13 ){
            content.setText("保存和导出分享文件需要文件存储权限，是否现在去获取？");
            clicks_yes.setText("是");
            noclicks.setText("否 ");

            clicks_yes.setOnClickListener(v -> {
                this.onType13Yes(v);
            });
            noclicks.setOnClickListener(v -> {
                this.onType13No(v);
            });
            // Runs during createView, after the factory's setCancelable(true), so for type 13 this
            // later false value is the one left in place.
            setCancelable(false);
            return view;
        }else if( type==14 ){
            content.setText("是否删除上下文关联？");
            clicks_yes.setText("是");
            noclicks.setText("否");
            noclicks.setOnClickListener(v -> {
                this.onType14Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType14Confirm(v);
            });
            return view;
        }else if( type==15 ){
             content.setText("获得文件存储权限才可以正常访问相册图片，请授予存储权限~");
             clicks_yes.setText("获取权限");
             noclicks.setText("取消");
        }else if( type==16 ){
            TextView title = view.findViewById(R.id.tvTitles);
            title.setVisibility(View.VISIBLE);
            content.setTextColor(Color.parseColor("#66031F2D"));
            title.setText("是否打断此次转换...");
            content.setText("正在为您转换格式，是否确认退出\n本次操作？");
            // The give-up-and-exit label sits on the confirm button, which reports ok("1"); the
            // continue label sits on the cancel button, which only dismisses.
            clicks_yes.setText("放弃退出");
            noclicks.setText("继续生成");
            noclicks.setOnClickListener(v -> {
                this.onType16Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType16Confirm(v);
            });
            return view;
        }else if( type==17 ){
            content.setText("未创建完成，是否放弃创建？");
        }else if( type==18 ){
            content.setText("是否放弃本次操作？");
        }else if( type==19 ){
            content.setText("此操作为VIP会员专享，请\n先解锁VIP会员！");
            clicks_yes.setText("解锁VIP");
            noclicks.setText("取消");
            noclicks.setOnClickListener(v -> {
                this.onType19Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType19Confirm(v);
            });
            return view;
        }else if( type==20 ){
            content.setText("确认删除该作品吗？");
            clicks_yes.setText("是");
            noclicks.setText("否");
            noclicks.setOnClickListener(v -> {
                this.onType20Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType20Confirm(v);
            });
            return view;
        }else if( type==21 ){
            content.setText("确定下载此图片吗？");
            clicks_yes.setText("是");
            noclicks.setText("否");
            noclicks.setOnClickListener(v -> {
                this.onType21Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType21Confirm(v);
            });
            return view;
        }else if( type==22 ){
            content.setText("是否确认删除记录？");
            clicks_yes.setText("是");
            noclicks.setText("否");
            noclicks.setOnClickListener(v -> {
                this.onType22Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType22Confirm(v);
            });
            return view;
        }else if( type==23 ){
            content.setText("是否要删除此记录？");
            clicks_yes.setText("是");
            noclicks.setText("否");
        }else if( type==24 ){
            content.setText("导入文件需要文件存储权限，是否现在去获取？");
            clicks_yes.setText("是");
            noclicks.setText("否");
        }else if( type==25 ){
            TextView title = view.findViewById(R.id.tvTitles);
            title.setVisibility(View.VISIBLE);
            content.setTextColor(Color.parseColor("#66031F2D"));
            title.setText("是否打断此次创作...");
            // Same title styling and button wiring as type 16; only the title and message text,
            // here about generating a PPT, differ.
            content.setText("正在为您生成PPT，是否确认退出\n本次操作？");
            clicks_yes.setText("放弃退出");
            noclicks.setText("继续生成");
            noclicks.setOnClickListener(v -> {
                this.onType25Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType25Confirm(v);
            });
            return view;
        }else if( type==26 ){
            // Texts and handler behaviour match type 16 exactly; only the type number differs.
            TextView title = view.findViewById(R.id.tvTitles);
            title.setVisibility(View.VISIBLE);
            content.setTextColor(Color.parseColor("#66031F2D"));
            title.setText("是否打断此次转换...");
            content.setText("正在为您转换格式，是否确认退出\n本次操作？");
            clicks_yes.setText("放弃退出");
            noclicks.setText("继续生成");
            noclicks.setOnClickListener(v -> {
                this.onType26Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType26Confirm(v);
            });
            return view;
        }else if( type==27 ){
            content.setText("分享文件需要文件存储权限，是否现在去获取？");
            clicks_yes.setText("是");
            noclicks.setText("否");
        }else if( type==28 ){
            content.setText("保存文件需要文件存储权限，是否现在去获取？");
            clicks_yes.setText("是");
            noclicks.setText("否");
        }else if( type==91 ){
            content.setText("是否删除该内容？");
            clicks_yes.setText("是");
            noclicks.setText("否");
        }else if( type==92 ){
            content.setText("是否删除此章节？");
            clicks_yes.setText("删除");
            noclicks.setText("取消");
        } else if (type==102) {
            content.setText("是否删除该记录？");
            clicks_yes.setText("是");
            noclicks.setText("否");
            noclicks.setOnClickListener(v -> {
                this.onType102Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType102Confirm(v);
            });
            return view;
        }  else if (type==156) {
            content.setText("是否清除此应用历史记录？");
            clicks_yes.setText("删除");
            noclicks.setText("暂不");
            noclicks.setOnClickListener(v -> {
                this.onType156Cancel(v);
            });
            clicks_yes.setOnClickListener(v -> {
                this.onType156Confirm(v);
            });
            return view;
        }

        // Default listeners for every type that did not return above: confirm calls ok("1") and
        // then dismisses, cancel only dismisses.
        clicks_yes.setOnClickListener(v -> {
            this.onDefaultConfirm(v);
        });

        noclicks.setOnClickListener(v -> {
            this.onDefaultCancel(v);
        });
        return view;
    }
}
