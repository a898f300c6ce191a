/*
 * Walks every storage mount point, collects the files whose names match the pattern picked by the
 * type extra, and shows them sorted in a multiple-choice list. The mount points pass through a set
 * first, so a point reported under two keys is scanned only once. On OK, the ticked paths go out
 * in a broadcast guarded by PERMISSION and the screen closes.
 */
package com.zalvivex.secret.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvivex.secret.R;
import com.zalvivex.secret.utils.SDCardInfo;
import com.zalvivex.secret.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Lists the videos on the phone's storage (the photos for the "type" extra 1), the hidden vault
 * folders left out, and sends the ticked ones to VideoActivity.
 */
public class ChooseVideoActivity extends AppCompatActivity implements View.OnClickListener {
	/** Held only by this app (signature level): the chosen paths go to, and come from, it alone. */
	public static final String PERMISSION = "com.zalvivex.secret.permission.CHOOSE";
	/**
	 * Indexed by the type extra: 1 matches photo extensions and 2, the default, matches video
	 * extensions, in any letter case; index 0 is an empty pattern.
	 */
	private static final String[] PATTERNS = { "", "(?i).+\\.(jpe?g|png|gif|bmp|webp)",
			"(?i).+\\.(mp4|3gp|mkv|avi|webm|mov)" };
	private ArrayList<String> paths = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		HashSet<String> roots = new HashSet<String>();
		for (SDCardInfo info : SDCardUtil.getSDCard(this).values()) {
			roots.add(info.getMountPoint());
		}
		for (String root : roots) {
			// A type extra outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
			find(new File(root), PATTERNS[getIntent().getIntExtra("type", 2)]);
		}
		// Sorting by full path keeps the files of one folder together; list positions index this
		// same list in onClick.
		Collections.sort(paths);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		findViewById(R.id.ok).setOnClickListener(this);
	}

	private void find(File dir, String pattern) {
		File[] files = dir.listFiles();
		// listFiles gives null for a folder it cannot read, which is skipped so the scan goes on.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Folders whose names start with a dot are not entered, which keeps hidden folders out
			// of the list.
			if (file.isDirectory() && !file.getName().startsWith(".")) {
				find(file, pattern);
			} else if (file.getName().matches(pattern)) {
				paths.add(file.getAbsolutePath());
			}
		}
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> chosen = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			// A position that was never ticked reads as false from the sparse array.
			if (checked.get(i)) {
				chosen.add(paths.get(i));
			}
		}
		sendBroadcast(new Intent("lNc_videoSelectedAction").putStringArrayListExtra("list", chosen), PERMISSION);
		finish();
	}
}
