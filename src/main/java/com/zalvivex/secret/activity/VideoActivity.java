/*
 * Shows one folder's stored files of a single kind as a grid, lets the user add files to it, and
 * lets the user restore or delete selected ones. The folder name comes from the "floder" extra,
 * and the grid starts from KJDB records whose type and parentFlolder match it. New files arrive as
 * a path list broadcast after ChooseVideoActivity. Each is moved under a hidden folder named after
 * the package on the same storage, then passed to FileEncryptAndDecrypt.encrypt, saved to the
 * database and added to the adapter. Tapping a tile decrypts it for viewing, and onResume encrypts
 * it again using a path kept in shared preferences.
 */
package com.zalvivex.secret.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zalvivex.secret.BaseActivity;
import com.zalvivex.secret.KJDB;
import com.zalvivex.secret.R;
import com.zalvivex.secret.adapter.MediaGridViewAdapter;
import com.zalvivex.secret.data.FileData;
import com.zalvivex.secret.utils.FileEncryptAndDecrypt;
import com.zalvivex.secret.utils.FileUtils;
import com.zalvivex.secret.utils.OpenFileUtils;
import com.zalvivex.secret.utils.SDCardInfo;
import com.zalvivex.secret.utils.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ArrayList<FileData> list = new ArrayList<FileData>();
	private String floder;
	private GridView gridView;
	private MediaGridViewAdapter adapter;
	private Button add;
	private Button reback;
	private Button del;
	private RelativeLayout relative1;
	private RelativeLayout relative2;
	private KJDB db;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/** The kind of file shown, its default picture and the add button's text; ImageActivity changes them. */
	protected int type = 2, defResId = R.drawable.sp, addText = R.string.addVideo;
	
	/**
	 * Receives the chosen file paths in the "list" extra and hands them to add; it is registered
	 * in findViewAndEvent and unregistered in onDestroy.
	 */
	BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			add(intent.getStringArrayListExtra("list"));
		}
	};
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagelist);
		findViewAndEvent();
	}
	
	public void findViewAndEvent()
	{
		IntentFilter videoIntentFilter = new IntentFilter("lNc_videoSelectedAction");  
        // The permission argument restricts which senders can deliver this broadcast: only senders
        // holding ChooseVideoActivity.PERMISSION get through.
        registerReceiver(videoBroadcastReceiver, videoIntentFilter, ChooseVideoActivity.PERMISSION, null);  
		floder = getIntent().getStringExtra("floder");
		setTitle(floder);
		db = KJDB.create(this);
		// With type 2 and folder "Trip" this matches rows with type=2 and parentFlolder equal to
		// "Trip" after KJDB.fmValues.
		String where = "type="+type+" and parentFlolder='"+KJDB.fmValues(floder)+"'";
		List<FileData> all = db.findAllByWhere(FileData.class, where);
		Iterator<FileData> iterator = all.iterator();
		while(iterator.hasNext())
		{
			list.add(iterator.next());
		}
		
		relative1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relative2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		gridView = (GridView) findViewById(R.id.gridView1);
		add = (Button) findViewById(R.id.addFile);
		// The adapter is given the same list object that reback and del later remove items from.
		adapter = new MediaGridViewAdapter(this, 0, list, defResId);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		add.setOnClickListener(this);
		add.setText(getString(addText));
		del = (Button) findViewById(R.id.del);
		del.setOnClickListener(this);
		reback = (Button) findViewById(R.id.reback);
		reback.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(videoBroadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.setResult(RESULT_OK, new Intent());
			finish();
		}
		// Returns false for every key, including back after finish has been called.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean b = true;
		switch (item.getItemId())
		{
		case android.R.id.home:
			this.setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.action_edit:
			// Edit mode starts only when there is at least one file; on an empty grid the menu is
			// left as it is.
			if(list.size()>0)
			{
				item.setVisible(false);
				// Menu items are addressed by position, so reordering the menu changes which item
				// each case shows or hides.
				menu.getItem(1).setVisible(true);
				adapter.setCheckState(true);
				relative1.setVisibility(View.GONE);
				relative2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.action_all:
			adapter.changeAllState(true);
			menu.getItem(1).setVisible(false);
			menu.getItem(2).setVisible(true);
			break;
		case R.id.action_notAll:
			adapter.changeAllState(false);
			menu.getItem(1).setVisible(true);
			menu.getItem(2).setVisible(false);
			// Clearing the selection also leaves edit mode, and exitEditState restores menu item
			// 0.
			exitEditState();
			break;
		default:
			b =  super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	
	/**
	 * Builds a local list that shadows the field. A file whose encryption throws is moved back to
	 * its old path and skipped, so it is never saved or shown.
	 */
	private void add(ArrayList<String> filePathList)
	{
		ArrayList<FileData> list = new ArrayList<FileData>();
		for(int i =0;i<filePathList.size();i++)
		{
			FileData file = getFileData(filePathList.get(i));
			FileUtils.moveFile(file.getOldPath(), file.getNewPath());
			try
			{
				FileEncryptAndDecrypt.encrypt(file.getNewPath());
			}
			catch (IOException e)
			{
				e.printStackTrace();
				FileUtils.moveFile(file.getNewPath(), file.getOldPath());
				continue;
			}
			list.add(file);
			db.save(file);
			
			// Both paths are sent to the media scanner so the moved file's old and new locations
			// are both rescanned.
			exportFile(file.getNewPath());
			exportFile(file.getOldPath());
		}
		adapter.addAll(list);
	}
	
	private void exportFile(String fileName)
	{
		sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
		Uri.parse("file://" + fileName)));
	}
	
	private FileData getFileData(String filePath)
	{
		FileData file = new FileData();
		file.setName(new File(filePath).getName());
		file.setOldPath(filePath);
		// For example, /storage/emulated/0/DCIM/a.mp4 in folder "Trip" on internal storage mounted
		// at /storage/emulated/0 becomes /storage/emulated/0/.<package>/Trip/a.mp4m.
		file.setNewPath(getMountPoint(filePath)+"/"+file.getName()+"m");
		file.setParentFlolder(floder);
		file.setType(type);
		return file;
	}
	
	/**
	 * Chooses internal storage when the path text contains the internal mount point and external
	 * storage otherwise, then creates the target folder if it is missing.
	 */
	private String getMountPoint(String filePath)
	{
		String parentFolder;
		HashMap<String, SDCardInfo> listSdcard = SDCardUtil.getSDCard(this);
		if (filePath.contains(listSdcard.get(SDCardUtil.SDCARD_INTERNAL).getMountPoint()))
		{
			parentFolder = listSdcard.get(SDCardUtil.SDCARD_INTERNAL).getMountPoint() + "/." + getPackageName()
					+ "/" + floder;
		}
		else
		{
			parentFolder = listSdcard.get(SDCardUtil.SDCARD_EXTERNAL).getMountPoint() + "/."
					+ getPackageName() + "/" + floder;
		}
		if (!new File(parentFolder).exists())
		{
			new File(parentFolder).mkdirs();
		}
		return parentFolder;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.addFile:
			intent = new Intent(this,ChooseVideoActivity.class).putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.reback:
			// Only runs when the adapter reports at least one checked item; exitEditState runs in
			// either case.
			if(adapter.isCheckedHas())
			{
				FileData file = null;
				for(int i = 0;i<list.size();i++)
				{
					if(list.get(i).getIsSelected())
					{
						file = list.get(i);
						FileUtils.moveFile(file.getNewPath(),file.getOldPath());
						try
						{
							// Any "content:/" text is removed from the old path before it is
							// passed to decrypt. If decrypt throws, the file goes back to the
							// hidden location and stays listed.
							FileEncryptAndDecrypt.decrypt(file.getOldPath().replace("content:/", ""));
						}
						catch (IOException e)
						{
							e.printStackTrace();
							FileUtils.moveFile(file.getOldPath(), file.getNewPath());
							continue;
						}
						deleteFileFromDB(file);
						list.remove(file);
						exportFile(file.getNewPath());
						exportFile(file.getOldPath());
						// Removing an item shifts the next one into index i, so i is stepped back
						// to look at that index again.
						i--;
					}
				}
			}
			exitEditState();
			break;
		case R.id.del:
			if(adapter.isCheckedHas())
			{
				FileData file = null;
				for(int i = 0;i<list.size();i++)
				{
					if(list.get(i).getIsSelected())
					{
						file = list.get(i);
						deleteFileFromDB(file);
						list.remove(file);
						FileUtils.delete(file.getNewPath());
						exportFile(file.getNewPath());
						i--;
					}
				}
			}
			exitEditState();
			break;
		}
	}
	
	private void deleteFileFromDB(FileData file)
	{
		// Records with a negative id are removed by matching type, folder and oldPath; all others
		// are removed as the object itself.
		if(file.getId()<0)
		{
			db.deleteByWhere(FileData.class, "type="+type+" and parentFlolder='"+KJDB.fmValues(floder)+"' and oldPath='"+KJDB.fmValues(file.getOldPath())+"'");
		}
		else
		{
			db.delete(file);
		}
	}
	
	/**
	 * Always hides menu items 1 and 2, shows item 0, clears every selection, hides the checkboxes
	 * and swaps the bottom panels back.
	 */
	private void exitEditState()
	{
		menu.getItem(1).setVisible(false);
		menu.getItem(2).setVisible(false);
		menu.getItem(0).setVisible(true);
		adapter.changeAllState(false);
		adapter.setCheckState(false);
		relative1.setVisibility(View.VISIBLE);
		relative2.setVisibility(View.GONE);
	}

	/**
	 * Path of the file currently decrypted for viewing. It is stored under "encryptVideo" so that
	 * it can be encrypted again later.
	 */
	private String tempFilePath = null;
	private static final int requestCodeOPEN = 1111;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// When a result comes back for requestCodeOPEN, tempFilePath is passed to encrypt.
		case requestCodeOPEN:
			try {
				FileEncryptAndDecrypt.encrypt(tempFilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Preferences are set up here, so onItemClick depends on onResume having run before it can
		// use edit.
		if (sp == null || edit == null) {
			sp = getSharedPreferences((String) null, MODE_PRIVATE);
			edit = sp.edit();
		}
		// Re-encrypt a video that was left decrypted for playback
		tempFilePath = sp.getString("encryptVideo", tempFilePath);
		if (tempFilePath != null) {
			try {
				// PlayPath is cleared before encrypt is called on the stored path.
				FileEncryptAndDecrypt.PlayPath = "";
				FileEncryptAndDecrypt.encrypt(tempFilePath);
				tempFilePath = null;
				// Storing null for the key removes it, so the next onResume finds nothing and
				// falls back to the field value.
				edit.putString("encryptVideo", tempFilePath);
				edit.commit();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Decrypts the tapped file in place and sets PlayPath to the same path. The path is saved
		// before the file is opened, so the next onResume encrypts it again. If decrypt fails,
		// nothing is saved or opened.
		tempFilePath = list.get(position).getNewPath();
		try {
			FileEncryptAndDecrypt.decrypt(tempFilePath.replace("content:/", ""));
			FileEncryptAndDecrypt.PlayPath = tempFilePath.replace("content:/", "");
		} catch (IOException e) {
			e.printStackTrace();
			tempFilePath = null;
			return;
		}

		edit.putString("encryptVideo", tempFilePath);
		edit.commit();
		OpenFileUtils open = new OpenFileUtils();
		File file = new File(tempFilePath);
		open.openVideoFile(VideoActivity.this, file);
	}
}
