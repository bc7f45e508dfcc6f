/*
 * Shows an announcement dialog with a title and lines of description text, sized to 80% of the
 * display width and height. Callers fill static state through setAnnouncementTitle,
 * clearAnnoucementDescriptions and addAnnoucementDescription, then call
 * showStartupAnnouncementDialog, which builds and shows a dialog on the UI thread of
 * ApplicationActivity.mActivity. The dialog holds a reference to the static list itself, but the
 * text is built in show, so later edits do not change an open dialog.
 */
package com.misarel.happyfish;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StartupAnnouncementDialog extends Dialog {

    Context mContext;
    private String mTitle ;
    private List<String> mDescriptions;
    static String sTitle;
    /**
     * Shared by every dialog built from the static entry point; clearAnnoucementDescriptions must
     * run before a new set is added, or the old lines remain.
     */
    static List<String> sDescriptionList = new ArrayList<String>();

    public StartupAnnouncementDialog(Context context, String title, List<String> description) {
        super(context, R.style.dialogWindowAnim);
        mContext = context;
        mTitle = title;
        mDescriptions = description;
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(true);
    }

    public void setTitle(String title){
        mTitle = title;
    }

    public void setDescription(List<String> description){
        mDescriptions = description;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.startup_announcement, null);
        setContentView(layout);
        // The close button dismisses the dialog; a touch outside also cancels it, because the
        // constructor's last setting is true.
        ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show () {
        super.show();
        // Example: padding 0.1 on a 1920x1080 display gives a window of 1536x864 pixels.
        float padding = getPadding();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float width = display.getWidth();
        float height = display.getHeight();
        int dialogWidth = (int) (width * (1 - padding * 2));
        int dialogHeight = (int) (height * (1 - padding *2));
        Window window = getWindow();
        window.setLayout(dialogWidth, dialogHeight);

        TextView titleView = (TextView) findViewById(R.id.textViewTitle);
        titleView.setText(mTitle);

        String description = "";
        TextView descriptionView = (TextView) findViewById(R.id.textViewDescription);
        // Each entry gets a trailing newline, so three entries give three lines plus a final line
        // break, and an empty list gives empty text.
        Iterator<String> it = mDescriptions.iterator();
        while (it.hasNext()) {
            description = description + it.next() + "\n";
        }
        descriptionView.setText(description);
    }

    public static void showStartupAnnouncementDialog() {
        ApplicationActivity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StartupAnnouncementDialog mDialog = new StartupAnnouncementDialog
                (ApplicationActivity.mActivity, sTitle, sDescriptionList);
                mDialog.show();
            }
        });
    }

    public static void setAnnouncementTitle(String title) {
        sTitle = title;
    }

    public static void clearAnnoucementDescriptions() {
        sDescriptionList.clear();
    }

    public static void addAnnoucementDescription(String description) {
        sDescriptionList.add(description);
    }

    /**
     * Fraction of the display removed on each side; a subclass can override it to resize the
     * dialog.
     */
    public float getPadding () {
        return 0.1f;
    }

}
