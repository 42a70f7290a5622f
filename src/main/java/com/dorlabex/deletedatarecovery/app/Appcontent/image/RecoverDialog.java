/*
 * Minimal confirmation dialog with no title and a single button that dismisses it.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.image;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mixedup.deletedfilerecover.R;

/**
 * Tells the user that the chosen images were restored; OK closes it.
 */
public class RecoverDialog extends Dialog {

    public RecoverDialog(Activity activity) {
        // Takes the activity as its context, so it needs a live activity window to show.
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recover);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
