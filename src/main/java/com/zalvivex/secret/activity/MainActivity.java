/*
 * Hosts one section fragment at a time in R.id.container, chosen by four buttons whose order maps
 * to sections 1 to 4. Each switch builds a new fragment, so a section's state is lost when the
 * user leaves it. The section shown before the password change is remembered so that back can
 * return to it. The back key first lets the folder fragments go up a level.
 */
package com.zalvivex.secret.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalvivex.secret.R;
import com.zalvivex.secret.fragment.FragmentImageFloder;
import com.zalvivex.secret.fragment.FragmentResetPass;
import com.zalvivex.secret.fragment.FragmentSMSList;
import com.zalvivex.secret.fragment.FragmentVideoFloder;

/** The vault: one section at a time, photos, videos, SMS or the change of password. */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/** Ad unit ids and the state of the interstitial gate, read by the folder fragments. */
	public static String mmMyInMobPorID = "", mmMyApid = "", myAdmobInterstitialid = "";
	public static int mClickNum = 0;
	public static long mShowAds = 0;
	public static int mRadomSon = 1;

	private static final int[] TITLES = { R.string.title_section1, R.string.title_section2,
			R.string.title_section3, R.string.title_section4 };
	private static final int[] BUTTONS = { R.id.section1, R.id.section2, R.id.section3, R.id.section4 };
	/**
	 * section is the one shown now; lastSection is the one shown before section 4, and back
	 * returns to it.
	 */
	private int section, lastSection;
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		// Starts on the photos section.
		showSection(1);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < BUTTONS.length; i++) {
			// Button i maps to section i + 1; for example, R.id.section3 at index 2 opens the SMS
			// list.
			if (BUTTONS[i] == v.getId()) {
				showSection(i + 1);
			}
		}
	}

	private void showSection(int number) {
		// Recorded only when section 4 is entered from another section, so showing 4 again keeps
		// the section to return to.
		if (number == 4 && section != 4) {
			lastSection = section;
		}
		section = number;
		switch (number) {
		case 1:
			current = new FragmentImageFloder(1);
			break;
		case 2:
			current = new FragmentVideoFloder(2);
			break;
		case 3:
			current = new FragmentSMSList(3);
			break;
		// Any number other than 1 to 3 lands here, and only this branch sets the title, through
		// onSectionAttached.
		default:
			current = new FragmentResetPass();
			onSectionAttached(4);
			break;
		}
		// replace removes the previous fragment, and nothing is added to the back stack, so the
		// back key does not step between sections.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, current).commit();
	}

	public void onSectionAttached(int number) {
		// number counts from 1, so 4 picks the fourth title.
		setTitle(TITLES[number - 1]);
	}

	/** Returns from the change of password to the section shown before it. */
	public void back() {
		showSection(lastSection);
	}

	@Override
	public void onBackPressed() {
		// goBack returning true means the folder fragment handled the key itself; otherwise the
		// activity handles back as usual.
		if (current instanceof FragmentImageFloder && ((FragmentImageFloder) current).goBack()
				|| current instanceof FragmentVideoFloder && ((FragmentVideoFloder) current).goBack()) {
			return;
		}
		super.onBackPressed();
	}
}
