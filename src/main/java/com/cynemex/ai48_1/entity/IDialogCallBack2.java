package com.cynemex.ai48_1.entity;

/** A dialog's answer, or that it was cancelled. */
public interface IDialogCallBack2 {
    void ok(String txt);

    void cancel();
}
