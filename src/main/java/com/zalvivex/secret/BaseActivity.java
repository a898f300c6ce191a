/*
 * Base for screens that show an up button in the action bar and the edit menu, and that keep the
 * Menu for subclasses.
 */
package com.zalvivex.secret;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

/** Keeps the options menu, inflated from R.menu.edit, and shows the action bar's home button. */
public class BaseActivity extends AppCompatActivity {
	protected Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit, menu);
		// Null until the system first builds the options menu, so subclasses must check it before
		// changing items.
		this.menu = menu;
		return true;
	}
}
