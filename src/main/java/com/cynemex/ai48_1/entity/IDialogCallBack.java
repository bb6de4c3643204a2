package com.cynemex.ai48_1.entity;

/** A dialog's answer. */
public interface IDialogCallBack {
    void ok(String txt);
}
