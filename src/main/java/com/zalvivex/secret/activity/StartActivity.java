/*
 * Runs the lock screens as a small state machine keyed by pos. Fragments report each confirmation
 * through onOKSelected with the pos they were built with, and the activity decides which screen
 * comes next. The password and the first-start flag live in SharedPreferences. Setting or changing
 * a password needs it typed twice, and the first entry waits in pass1 until the second arrives.
 */
package com.zalvivex.secret.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.zalvivex.secret.R;
import com.zalvivex.secret.fragment.FragmentSetIcon;
import com.zalvivex.secret.fragment.FragmentSetPass;
import com.zalvivex.secret.fragment.FragmentSetQues;
import com.zalvivex.secret.interfaces.OnOKListener;

/**
 * The launcher: the first start sets the password, the security questions and the icon; later
 * starts ask for the password, or for the answers when it is forgotten.
 */
public class StartActivity extends AppCompatActivity implements OnOKListener, View.OnClickListener {

	/** pos of the keypad steps; SET and NEW are what FragmentSetPass.setPass(-1) starts over with. */
	private static final int SET = 0, NEW = 1, CONFIRM = 2, UNLOCK = 4, QUES = 5, ICON = 6;
	private SharedPreferences sp;
	private FragmentSetPass passFragment;
	private String pass1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		sp = getSharedPreferences((String) null, MODE_PRIVATE);
		// first defaults to true, so a fresh install starts by setting a password.
		if (sp.getBoolean("first", true)) {
			showPass(true, SET);
		} else {
			showPass(true, UNLOCK);
			findViewById(R.id.forgot).setVisibility(View.VISIBLE);
			findViewById(R.id.forgot).setOnClickListener(this);
		}
	}

	private void show(Fragment fragment) {
		// commitNow attaches the fragment at once, so passFragment can be called right after
		// showPass returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
	}

	private void showPass(boolean first, int pos) {
		passFragment = new FragmentSetPass(first, pos);
		show(passFragment);
	}

	@Override
	public void onClick(View v) {
		// The forgot button is hidden once used, so it cannot stack a second questions screen.
		v.setVisibility(View.GONE);
		show(new FragmentSetQues(false, QUES));
	}

	@Override
	public void onOKSelected(String str, int pos) {
		switch (pos) {
		case SET:
		case NEW:
			pass1 = str;
			// pos + CONFIRM gives the confirm step of the same flow: SET, which is 0, becomes 2,
			// and NEW, which is 1, becomes 3.
			passFragment.setPass(pos + CONFIRM);
			break;
		// SET + CONFIRM is 2 and NEW + CONFIRM is 3, so the confirm steps never clash with UNLOCK,
		// which is 4.
		case SET + CONFIRM:
		case NEW + CONFIRM:
			if (!str.equals(pass1)) {
				Toast.makeText(this, R.string.toast_plase_check_aga, Toast.LENGTH_SHORT).show();
				passFragment.setPass(-1);
			} else {
				// commit writes synchronously, so the password is on disk before the next screen
				// appears.
				sp.edit().putString("pass", str).commit();
				// First setup goes on to the questions; a new password set after the forgot path
				// opens the vault.
				if (pos == SET + CONFIRM) {
					show(new FragmentSetQues(true, QUES));
				} else {
					openMain();
				}
			}
			break;
		case UNLOCK:
			// getString returns null when no password was saved, and no entered text equals null.
			if (str.equals(sp.getString("pass", null))) {
				openMain();
			} else {
				Toast.makeText(this, R.string.toast_pass_wrong, Toast.LENGTH_SHORT).show();
				passFragment.setPass(UNLOCK);
			}
			break;
		case QUES:
			// Only the exact text Ques moves on to the icon step; any other text starts the
			// new-password flow at NEW.
			if ("Ques".equals(str)) {
				show(new FragmentSetIcon(true, ICON));
			} else {
				showPass(false, NEW);
			}
			break;
		// ICON and any other pos open the vault.
		default:
			openMain();
			break;
		}
	}

	private void openMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the lock screen from the back stack, so back from the vault does not
		// return to it.
		finish();
	}
}
