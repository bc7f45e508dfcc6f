/*
 * Builds and shows modal AlertDialogs on MainActivityHolder.ACTIVITY, and reports the tapped
 * button to an optional callback. Each dialog is built and shown on the calling thread. None can
 * be dismissed by back or by an outside touch, so a button tap is the only way out.
 */
package com.misarel.happyfish.views;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.misarel.android.Callbacks;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;

public class HeViewUtil {
    private static final String TAG = HeViewUtil.class.getSimpleName();

    public static void showConfirmDialog(String title, String text, final Callbacks.CallbackSimple onClose) {
        MainActivity context = MainActivityHolder.ACTIVITY;
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog closes before onEnd runs. A null callback just closes the dialog.
                    dialog.cancel();
                    if (onClose != null) {
                        onClose.onEnd();
                    }
                }
            }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The callback gets true for the yes button and false for the no button.
     */
    public static void showQueryDialog(String title, String text, final Callbacks.CallbackBool onClose) {
        MainActivity context = MainActivityHolder.ACTIVITY;
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (onClose != null) {
                        onClose.onEnd(true);
                    }
                }
            })
            .setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (onClose != null) {
                        onClose.onEnd(false);
                    }
                }
            }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showQuery2Dialog(String title, String text, String[] btnTexts, final Callbacks.CallbackInt onClose) {
        // Exactly three labels are required, because each one fills a fixed button slot.
        if (btnTexts.length != 3) {
            throw new RuntimeException("btnTexts.length must be 3 ,btnTexts:" + btnTexts);
        }
        MainActivity context = MainActivityHolder.ACTIVITY;
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(btnTexts[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (onClose != null) {
                        onClose.onEnd(0);
                    }
                }
            })
            .setNegativeButton(btnTexts[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (onClose != null) {
                        onClose.onEnd(1);
                    }
                }
            })
            .setNeutralButton(btnTexts[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (onClose != null) {
                        onClose.onEnd(2);
                    }
                }
            })
            .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
