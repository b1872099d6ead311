package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.selsavan.eisdigital.R;

/**
 * One dialog per screen: a loading dialog, or a message with an OK button. Each show replaces the
 * dialog shown before, and {@link #dialog} is the one on screen. Dialogs need an Activity, so with
 * any other context (an application context, for example) nothing is shown; calls from a
 * background thread are run on the main thread.
 */
public class CustomDialogWithMsg {
	private static final String LOG_TAG = "EISDIG_CustomDialog";
	private final Context context;
	private final boolean cancelable;
	public Dialog dialog;

	/**
	 * @param cancelable whether the loading dialog can be closed with Back or a touch outside it
	 */
	public CustomDialogWithMsg(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
	}

	public void showLoading(String msg) {
		show(null, msg, true, cancelable);
	}

	/**
	 * @param cancelable whether the message can also be closed with Back or a touch outside it
	 */
	public void showDialogMessage(String title, String msg, boolean cancelable) {
		show(title, msg, false, cancelable);
	}

	public void showFailMessage(String msg, boolean cancelable) {
		show("Failed", msg, false, cancelable);
	}

	public void showSuccessMessage(String msg, boolean cancelable) {
		show("Success", msg, false, cancelable);
	}

	public void dismiss() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissShown();
			}
		});
	}

	private void show(final String title, final String msg, final boolean loading, final boolean cancel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = findActivity();
				if (activity == null || activity.isFinishing()) {
					Log.w(LOG_TAG, "No screen to show \"" + msg + "\" on");
					return;
				}
				dismissShown();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancel);
				if (loading) {
					View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
					((TextView) view.findViewById(R.id.tvLoadingMsg)).setText(msg);
					builder.setView(view);
				} else {
					builder.setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, null);
				}
				dialog = builder.create();
				dialog.show();
			}
		});
	}

	private void dismissShown() {
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (RuntimeException e) {
			// the window of a closed screen is already gone
			Log.w(LOG_TAG, "dismiss: " + e);
		}
	}

	private Activity findActivity() {
		Context c = context;
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity)
				return (Activity) c;
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	private static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper())
			task.run();
		else
			new Handler(Looper.getMainLooper()).post(task);
	}
}
