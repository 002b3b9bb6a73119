/*
 * Builds a new LoadingDialog on each call and loads R.anim.loading into its animation field before
 * returning it, so the dialog is ready to show.
 */
package com.renranor.houserropertyshop.utils;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.renranor.houserropertyshop.R;

/**
 * Makes a LoadingDialog with its progress animation, which show() starts.
 */
public class LoadingDialogFactory {

    public static LoadingDialog getInstance(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        return dialog;
    }
}
