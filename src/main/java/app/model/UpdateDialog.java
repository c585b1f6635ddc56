package app.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ir.bradenex.winka.R;

public final class UpdateDialog {

    /**
     * A null activity shows nothing. finishActivity decides whether either button also closes the
     * activity.
     */
    public static final void showUpdateDialog(Activity activity, boolean finishActivity) {
        if (activity == null) {
            return;
        }
        f.a.a.d_2 dialog = new f.a.a.d_2(activity, null, 2, null);
        f.a.a.k.a.b(dialog, 2131492914, null, false, true, false, false, 54, null);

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
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.app-site.example/app.apk"));
                // If no app can handle the link, startActivity throws and the activity is not
                // finished.
                activity.startActivity(intent);
                if (finishActivity) {
                    activity.finish();
                }
            }
        });

        dialog.show();
    }
}
