package com.ZaltaRen.AnimePuzzles.AnimeBoy.free.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.R;

/**
 * Covers the whole screen while a full-screen ad loads or a crop is saved. The user can't dismiss
 * it: only the code that showed it cancels it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
