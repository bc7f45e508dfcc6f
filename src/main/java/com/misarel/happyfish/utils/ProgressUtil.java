/*
 * Creates, updates and dismisses ProgressDialog instances for callers that keep the returned
 * dialog and pass it back to setText or dismiss. Each show variant makes the dialog cancelable;
 * the int variants take string resource ids, and one of them also attaches a cancel listener.
 * Failures are printed and turned into a null return or a no-op, and both setText and dismiss
 * accept that null.
 */
package com.misarel.happyfish.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	/**
	 * 创建可取消的进度对话框
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @return 创建失败时返回 null
	 */
	public static ProgressDialog show(Context context, String title,
			String content) {
		try {
			ProgressDialog pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(content);
			pd.setCancelable(true);
			pd.show();
			return pd;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ProgressDialog show(Context context, int title, int content) {
		try {
			ProgressDialog pd = new ProgressDialog(context);
			pd.setTitle(title);
			// The content id is resolved through context.getText, while the title id goes straight
			// to setTitle.
			pd.setMessage(context.getText(content));
			pd.setCancelable(true);
			pd.show();
			return pd;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null title or content leaves that part of the dialog unchanged, so either one can be updated
	 * alone.
	 */
	public static void setText(final ProgressDialog pd, String title,
			String content) {
		if (pd == null) {
			return;
		}
		if (title != null) {
			pd.setTitle(title);
		}
		if (content != null) {
			pd.setMessage(content);
		}
	}

	public static void dismiss(final ProgressDialog pd) {
		if (pd == null) {
			return;
		}
		// Dismissing only when the dialog is showing and still has a window avoids calls on a
		// dialog that is already gone; any exception from dismiss is only printed.
		if (pd.isShowing() && pd.getWindow() != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same as the int-resource show, but the listener runs when the user cancels, for example with
	 * the back button.
	 */
	public static ProgressDialog show(Context context, int title, int content, DialogInterface.OnCancelListener listener) {
		try {
			ProgressDialog pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(context.getText(content));
			pd.setCancelable(true);
			pd.setOnCancelListener(listener);
			pd.show();
			return pd;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public static void setText(final ProgressDialog pd, String title,
                String content, DialogInterface.OnCancelListener listener) {
		if (pd == null) {
			return;
		}
		// A null listener keeps whatever cancel listener the dialog already has.
		if (listener != null) {
			pd.setOnCancelListener(listener);
		}
		if (title != null) {
			pd.setTitle(title);
		}
		if (content != null) {
			pd.setMessage(content);
		}
	}
}
