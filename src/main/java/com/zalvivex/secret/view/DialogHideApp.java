/*
 * Confirmation dialog tied to the icon switch. OK disables the StartActivity launcher entry and
 * stores hideIcon as true in the default-named shared preferences. Cancel, and every other way of
 * cancelling, turns the switch off again. The caller supplies the theme, a width and height pair,
 * and the switch to reset.
 */
package com.zalvivex.secret.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zalvivex.secret.R;
import com.zalvivex.secret.activity.StartActivity;
import com.zalvivex.secret.utils.HideAppIcon;

/** Asks before the launcher icon is hidden; cancelling turns the switch back off. */
public class DialogHideApp extends Dialog implements View.OnClickListener {

	public DialogHideApp(Context context, int theme, int[] size, final SwitchButton switchButton) {
		super(context, theme);
		setContentView(R.layout.dialog_hide_app);
		// size[0] is the window width and size[1] its height.
		getWindow().setLayout(size[0], size[1]);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		// Back, a touch outside and the Cancel button all go through cancel(), so the switch is
		// unchecked in each case; OK uses dismiss(), which skips this listener and leaves the
		// switch checked.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				switchButton.setChecked(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			HideAppIcon.hideLauncherIcon(getContext(), StartActivity.class, true);
			// commit writes synchronously, so hideIcon is already stored when the dialog closes;
			// StartActivityTest reads it right after tapping OK.
			getContext().getSharedPreferences((String) null, Context.MODE_PRIVATE).edit()
					.putBoolean("hideIcon", true).commit();
			dismiss();
		} else {
			cancel();
		}
	}
}
