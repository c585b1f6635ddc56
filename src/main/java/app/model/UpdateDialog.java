/*
 * Shows a Material dialog built from the dialog_update layout, whose leftButton and rightButton
 * views must be AppCompatTextViews. Both buttons dismiss the dialog first, and the right one then
 * opens the APK download link. finishActivity decides whether either button also finishes the
 * calling activity.
 */
package app.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import ir.bradenex.winka.R;

public final class UpdateDialog {

    public static final void showUpdateDialog(Activity activity, boolean finishActivity) {
        // A null activity returns before any dialog is built.
        if (activity == null) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        DialogCustomViewExtKt.customView(dialog, R.layout.dialog_update, null, false, true, false, false);

        ((AppCompatTextView) dialog.findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                if (!finishActivity) {
                    return;
                }
                activity.finish();
            }
        });

        ((AppCompatTextView) dialog.findViewById(R.id.rightButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                // ACTION_VIEW leaves the link to whichever installed app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example/app.apk"));
                activity.startActivity(intent);
                if (finishActivity) {
                    activity.finish();
                }
            }
        });

        dialog.show();
    }
}
