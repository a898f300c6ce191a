/*
 * Lists the hidden video folders, stored in KJDB as FileFloder rows of type 2, and lets the user
 * create a folder, open one in VideoActivity, or pick folders in an edit mode to restore or delete
 * them. Opening a folder goes through execAdsAction. It stores the Intent as a pending action and
 * may show an interstitial ad. The action then runs at once, or when the ad closes. Failed ad
 * loads pass from InterstitialAd to IMInterstitial to MMInterstitial. Ad timing and click counts
 * are static fields of MainActivity, mShowAds and mClickNum.
 */
package com.zalvivex.secret.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;
import com.zalvivex.secret.KJDB;
import com.zalvivex.secret.R;
import com.zalvivex.secret.activity.MainActivity;
import com.zalvivex.secret.activity.VideoActivity;
import com.zalvivex.secret.adapter.ImageFloderListAdapter;
import com.zalvivex.secret.data.FileData;
import com.zalvivex.secret.data.FileFloder;
import com.zalvivex.secret.utils.FileEncryptAndDecrypt;
import com.zalvivex.secret.utils.FileUtils;
import com.zalvivex.secret.utils.SDCardInfo;
import com.zalvivex.secret.utils.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentVideoFloder extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so the value given to the int constructor is seen by every instance; onAttach
	 * reports it to MainActivity.
	 */
	private static int SECTION_NUMBER = 2;

	private ListView listView;
	private ImageFloderListAdapter adapter;

	private Button add, del, reback;

	private RelativeLayout relative1, relative2;

	private KJDB db;
	private ArrayList<FileFloder> list = new ArrayList<FileFloder>();

	/**
	 * Pending action that adsComAndContinueAction runs after an ad closes, or at once when no ad
	 * is shown; null means no activity is started.
	 */
	private Intent mC_Intent = null;
	/**
	 * True selects startActivityForResult with mC_requestCode instead of startActivity.
	 */
	private boolean mC_execStartActForResult = false;
	private int mC_requestCode = 0;

	private IMInterstitial inMobInterstitial;
	private MMInterstitial mmMyInterstitial;
	private InterstitialAd interstitialAd;
	
	
	/**
	 * Return codes of adsLoadedIndex, naming which interstitial is ready to show.
	 */
	static final int IS_NULL = 0;
	static final int IS_ADMOB = 1;
	static final int IS_INMOBI = 2;
	static final int IS_MM= 3;
	
	private int mInmobDebug = 0;
	public int mShowInterstitialAd = 1;

	public FragmentVideoFloder() {
		super();
	}
	public FragmentVideoFloder(int sectionNumber) {
		super();
		SECTION_NUMBER = sectionNumber;
	}

	// InMobi 初始化
	protected void initImMobG(){
		InMobi.initialize(getActivity(), MainActivity.mmMyInMobPorID); 
		if (mInmobDebug == 1)
			InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
	}
	
	
	protected void initImMobInterstitial(){
		inMobInterstitial = new IMInterstitial(getActivity(), MainActivity.mmMyInMobPorID);
	}

	
	/**
	 * Dismissal resets the click count and runs the pending action; a load failure starts an
	 * MMInterstitial fetch, the last source in the chain.
	 */
	protected class MyInMobAdListener implements IMInterstitialListener{
		public void onShowInterstitialScreen(IMInterstitial arg0) {

		}
		public void onDismissInterstitialScreen(IMInterstitial arg0) {
			MainActivity.mClickNum = 0;
			adsComAndContinueAction();
		}
		public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode arg1) {
			requestMMAds();
		}
		public void onInterstitialLoaded(IMInterstitial arg0) {

		}
		public void onInterstitialInteraction(IMInterstitial arg0,
				Map<String, String> arg1) {

		}
		public void onLeaveApplication(IMInterstitial arg0) {
			
		}
	}
	
	
	protected void initInMobAdListener(){
		if (null == inMobInterstitial)
			initImMobInterstitial();
		inMobInterstitial.setIMInterstitialListener(new MyInMobAdListener());
	}

	/**
	 * Creates and wires the interstitial on first use, then starts a load whose outcome arrives in
	 * MyInMobAdListener.
	 */
	protected void requestInMobAds(){
		if (null == inMobInterstitial){
			initImMobInterstitial();
			initInMobAdListener();
		}
		inMobInterstitial.loadInterstitial();
	}
	
	protected void initInMob(){
		initImMobG();
		initImMobInterstitial();
		initInMobAdListener();
	}
	

	/**
	 * Sets the request and ad id only; the listener is attached by initMMAdListener, so initMM is
	 * the call that does both.
	 */
	protected void initMMInterstitial(){
		mmMyInterstitial = new MMInterstitial(getActivity());
		MMRequest request = new MMRequest();
		request.setIncome("65000" );
	
		mmMyInterstitial.setMMRequest( request );
		mmMyInterstitial.setApid( MainActivity.mmMyApid );
	}
	
	
	/**
	 * Only closing the overlay acts; requestFailed is empty, so no further source is tried after
	 * this one.
	 */
	protected class MyMMAdListener extends RequestListener.RequestListenerImpl {
		public void requestCompleted( MMAd ad ) {
		}
		public void requestFailed( MMAd ad, MMException error ) {
			
		}
		public void MMAdOverlayLaunched( MMAd ad ) {
		}
		public void MMAdOverlayClosed( MMAd ad ) {
			MainActivity.mClickNum = 0;
			adsComAndContinueAction();
		}
		public void MMAdRequestIsCaching( MMAd ad ) {
		}
		public void onSingleTap( MMAd ad ) {
		}
	}
	
	protected void initMMAdListener(){
		if (null == mmMyInterstitial)
			initMMInterstitial();
		mmMyInterstitial.setListener( new MyMMAdListener() );
	}

	protected void requestMMAds(){
		if (null == mmMyInterstitial){
			initMMInterstitial();
			initMMAdListener();
		}
		mmMyInterstitial.fetch();
	}
	
	protected void initMM(){
		initMMInterstitial();
		initMMAdListener();
	}

	
	/**
	 * Any load error code starts an IMInterstitial load; opening stamps mShowAds, and closing
	 * resets clicks and runs the pending action.
	 */
	protected class MyAdmobAdListener extends AdListener {
		private Context mContext;

		public MyAdmobAdListener(Context context) {
			mContext = context;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			switch (errorCode) {
				default:
					requestInMobAds();
					break;
			}
		}

		@Override
		public void onAdClosed() { 
			MainActivity.mClickNum = 0;
			adsComAndContinueAction();
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdOpened() {
			MainActivity.mShowAds = System.currentTimeMillis();
		}

		@Override
		public void onAdLoaded() { 
		}
	}

	protected void addAdmobInterstitialAd(){
		 interstitialAd = new InterstitialAd(getActivity());
		 interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
	}
	
	/**
	 * The listener is attached only when the ad object is first created; later calls start a fresh
	 * load on the same object.
	 */
	protected void createAdmobInterstitialAd(){
		if (null == interstitialAd){
			addAdmobInterstitialAd();
			interstitialAd.setAdListener(new MyAdmobAdListener(getActivity()));
		}
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
	}
	
	/**
	 * If the AdMob object is still null, creates all three ad objects first, then picks by
	 * priority: AdMob if loaded, else IMInterstitial if READY, else MMInterstitial if available,
	 * else IS_NULL.
	 */
	int adsLoadedIndex(){
		if (null == interstitialAd){
			initMM();
			initInMob();
			createAdmobInterstitialAd();
		}
		return interstitialAd.isLoaded() ? IS_ADMOB : (inMobInterstitial.getState() == IMInterstitial.State.READY)? IS_INMOBI : (mmMyInterstitial.isAdAvailable() ? IS_MM : IS_NULL);
	}
	
	/**
	 * Returns true only when an ad was shown, in which case callers leave the pending action to
	 * that ad's close listener.
	 */
	boolean showInterstitialAds(){
		boolean retStatus = false;
		int tmpIndex = adsLoadedIndex();
		// no ad within 90 seconds of the last one unless there were 3 or more clicks
		int showInAds = 0;
		if ((( (System.currentTimeMillis()-MainActivity.mShowAds) <= 1000*(60+30))) &&
		   (MainActivity.mClickNum < 3)
		   ){
			showInAds = MainActivity.mRadomSon;
		}
		// At most one branch matches since tmpIndex holds one value; each one stamps mShowAds,
		// restarting the 90 s window.
		if (showInAds < MainActivity.mRadomSon){
			if (tmpIndex == IS_ADMOB){
				interstitialAd.show();
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			if (tmpIndex == IS_INMOBI){
				inMobInterstitial.show();
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
			if (tmpIndex == IS_MM){
				mmMyInterstitial.display();
				MainActivity.mShowAds = System.currentTimeMillis();
				retStatus = true;
			}
		}
		return retStatus;

	}
	

	/**
	 * After the pending action, starts a new AdMob load when nothing is ready, so its failure
	 * chain can fill one of the three sources for the next click.
	 */
	private void adsComAndContinueAction(){
		if (mC_Intent != null){
			if (false == mC_execStartActForResult){
				startActivity(mC_Intent);
			} else {
				startActivityForResult(mC_Intent, mC_requestCode);
			}
		}
		int tmpIndex = adsLoadedIndex();
		if (tmpIndex == IS_NULL){
			createAdmobInterstitialAd();
		}
	}
	
	public void addClick(){
		MainActivity.mClickNum++;
	}
	
	/**
	 * Counts a click, then either shows an ad and defers the intent to its close listener, or
	 * starts the intent right away.
	 */
	public void execAdsAction(Intent intent){
		mC_Intent = intent;
		mC_execStartActForResult = false;
		mC_requestCode = 0;
		addClick();
		if ( showInterstitialAds() == false){				
			adsComAndContinueAction();
		}
	}
	
	public void execAdsAction(Intent intent, int requestCode){
		mC_Intent = intent;
		mC_execStartActForResult = true;
		mC_requestCode = requestCode;
		addClick();
		if ( showInterstitialAds() == false){				
			adsComAndContinueAction();
		}
	}
	
	
	/**
	 * Same flow with no pending intent, so only the click count and a possible ad result.
	 */
	private void execAdsAction(int position){
		mC_Intent = null;
		mC_execStartActForResult = false;
		mC_requestCode = 0;
		addClick();
		if ( showInterstitialAds() == false){				
			adsComAndContinueAction();
		}
	}

	/**
	 * Request code for VideoActivity; onActivityResult refreshes only for this code.
	 */
	private final int requestVideoCode = 111;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_imagefloderlist, container, false);
		findViewAndEvent(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed for onCreateOptionsMenu to run and fill menu, which exitEditState and goBack use.
		// The ad objects are built here because their constructors take getActivity().
		setHasOptionsMenu(true);
		initMM(); // InterstitialAds 初始化
		initInMob();
		createAdmobInterstitialAd();
	}
	private Menu menu;

	@Override
	public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
		inflater.inflate(R.menu.edit, menu1);
		// Kept for later visibility changes, which address items by position 0, 1 and 2 rather
		// than by id.
		menu = menu1;
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

			// Edit mode starts only with at least one folder: checkboxes on, item 1 shown, and
			// bottom bar relative1 swapped for relative2.
			case R.id.action_edit:
				if (list.size() > 0) {
					item.setVisible(false);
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
				exitEditState();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * The cast requires the host activity to be a MainActivity, or attaching throws
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(SECTION_NUMBER);
	}

	/**
	 * The adapter is given the same list that onClick and addFolder later change before calling
	 * notifyDataSetChanged; type 2 marks the rows this fragment lists and creates.
	 */
	public void findViewAndEvent(View v) {
		db = KJDB.create(getActivity());
		List<FileFloder> listFloder = db.findAllByWhere(FileFloder.class, "type=2");
		for (FileFloder fileFloder : listFloder) {
			list.add(fileFloder);
		}
		listView = (ListView) v.findViewById(R.id.listFile);
		relative1 = (RelativeLayout) v.findViewById(R.id.relativeLayout1);
		relative2 = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
		add = (Button) v.findViewById(R.id.addFile);
		add.setOnClickListener(this);
		add.setText(getString(R.string.alert_dialog_createVideoFloder));
		del = (Button) v.findViewById(R.id.del);
		del.setOnClickListener(this);
		reback = (Button) v.findViewById(R.id.reback);
		reback.setOnClickListener(this);
		adapter = new ImageFloderListAdapter(getActivity(), list, R.drawable.sp);
		adapter.setFileType(2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);


	}


	/**
	 * Returns true when the back press was used to leave edit mode, false to let the caller handle
	 * it; requires menu to be set.
	 */
	public Boolean goBack() {
		Boolean back = false;
		if (adapter.getCheckState()) {
			back = true;
			adapter.changeAllState(false);
			menu.getItem(1).setVisible(true);
			menu.getItem(2).setVisible(false);
			exitEditState();
		}
		return back;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws from the current list only; nothing is reloaded from KJDB.
		if (requestCode == requestVideoCode) {
			if (resultCode == getActivity().RESULT_OK) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addFile:
				createDialog().show();
				break;
			case R.id.reback:
				if (adapter.isCheckedHas()) {// 判断item是否选中
					// Removing the entry at i shifts the next one into i, so i-- stops it being
					// skipped: with items 0 and 1 selected, removing 0 moves the old item 1 to
					// index 0, which is checked next.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getIsSelected()) {
							FileFloder data = list.get(i);
							String sql = "type=2 and parentFlolder='" + KJDB.fmValues(data.getFloferName()) + "'";
							List<FileData> lists = db.findAllByWhere(FileData.class, sql);
							boolean restored = true;
							for (FileData fileData : lists) {
								// Each file is moved back to its original path and decrypted
								// there. Its row is deleted once that worked; on an IOException
								// the file goes back into hiding and the folder stays.
								FileUtils.moveFile(fileData.getNewPath(), fileData.getOldPath());
								try {
									FileEncryptAndDecrypt.decrypt(fileData.getOldPath());
									db.delete(fileData);
								} catch (IOException e) {
									e.printStackTrace();
									FileUtils.moveFile(fileData.getOldPath(), fileData.getNewPath());
									restored = false;
								}
								// Both paths are scanned so the media index sees the file at its
								// old path and gone from the new one, or the reverse after a
								// failed decrypt.
								exportFile(fileData.getNewPath());
								exportFile(fileData.getOldPath());
							}
							// A folder with any failed file stays in the list and in KJDB, and i
							// is not decremented since nothing was removed at i.
							if (!restored) {
								continue;
							}
							// Clears any remaining file rows of the folder, then the folder row,
							// its list entry and its directories.
							db.deleteByWhere(FileData.class, sql);
							list.remove(data);
							db.delete(data);
							delMountPoint(data.getFloferName());
							i--;
						}
					}
				}
				exitEditState();
				break;
			case R.id.del:
				if (adapter.isCheckedHas()) {// 判断item是否选中
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getIsSelected()) {
							FileFloder data = list.get(i);
							String sql = "type=2 and parentFlolder='" + KJDB.fmValues(data.getFloferName()) + "'";
							List<FileData> listData = db.findAllByWhere(FileData.class, sql);
							for (FileData fileData : listData) {
								// Delete mode removes the hidden copies at newPath without
								// restoring them; the scan lets the media index drop them.
								FileUtils.delete(fileData.getNewPath());
								exportFile(fileData.getNewPath());
							}
							db.deleteByWhere(FileData.class, sql);
							list.remove(data);
							db.delete(data);
							delMountPoint(data.getFloferName());
							i--;
						}
					}
				}
				exitEditState();
				break;
		}
	}

	private void exportFile(String path) {
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
	}

	/**
	 * Builds <mount point>/.<package>/<folder> for internal then external storage and deletes each
	 * that exists, returning and logging the external one. Both keys must be in the map from
	 * getSDCard, or getMountPoint throws NullPointerException.
	 */
	private String delMountPoint(String floder) {
		HashMap<String, SDCardInfo> listSdcard = SDCardUtil.getSDCard(getActivity());
		String parentFolder = listSdcard.get(SDCardUtil.SDCARD_INTERNAL).getMountPoint() + "/." + getActivity().getPackageName() + "/" + floder;
		if (new File(parentFolder).exists()) {
			new File(parentFolder).delete();
		}
		parentFolder = listSdcard.get(SDCardUtil.SDCARD_EXTERNAL).getMountPoint() + "/." + getActivity().getPackageName() + "/" + floder;
		if (new File(parentFolder).exists()) {
			new File(parentFolder).delete();
		}
		Log.e("FragmentVideoFloder", parentFolder);
		return parentFolder;
	}

	/**
	 * Returns to browse mode: only item 0 visible, selections and checkboxes off, relative1 shown
	 * again.
	 */
	private void exitEditState() {
		menu.getItem(1).setVisible(false);
		menu.getItem(2).setVisible(false);
		menu.getItem(0).setVisible(true);
		adapter.changeAllState(false);
		adapter.setCheckState(false);
		relative1.setVisibility(View.VISIBLE);
		relative2.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The folder name goes in the "floder" extra; requestVideoCode lets onActivityResult
		// refresh on RESULT_OK.
		Intent intent = new Intent(getActivity(), VideoActivity.class).putExtra("floder", list.get(position).getFloferName());
		execAdsAction(intent, requestVideoCode);
	}

	/**
	 * Both the Create button and Done or Enter call addFolder when the trimmed text is non-empty,
	 * but the untrimmed text is stored, so " Trip " keeps its spaces. Done or Enter also dismisses
	 * the dialog and returns true to consume the event.
	 */
	private Dialog createDialog() {
		final EditText edit = new EditText(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setIcon(null).setTitle(getString(R.string.alert_dialog_createVideoFloder)).setView(edit).setPositiveButton(
				R.string.alert_dialog_create, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (edit.getText().toString().trim().length() > 0) {
							addFolder(edit.getText().toString());
						}
					}
				}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		final Dialog dialog = builder.create();
		edit.setSingleLine();
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Log.e("FragmentVideoFloder", "event != null && event.getKeyCode() == KeyEvent.ACTION_DOWNE");
					if (edit.getText().toString().trim().length() > 0) {
						addFolder(edit.getText().toString());
					}
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});

		return dialog;
	}

	/**
	 * Saves a row under the placeholder name "_myfld", reads it back to get the stored row, then
	 * renames it to the user's name, adds it to the list and updates KJDB.
	 */
	private void addFolder(String name) {
		String tempName = "_myfld";
		FileFloder floder = new FileFloder();
		floder.setFloferName(tempName);
		floder.setType(2);
		db.save(floder);
		List<FileFloder> floders = db.findAllByWhere(FileFloder.class, "type=2 and floferName='" + tempName + "'");
		// If several rows share the placeholder name, the last one returned, the new row, is used.
		floder = floders.get(floders.size() - 1);
		floder.setFloferName(name);
		list.add(floder);
		db.update(floder);
		adapter.notifyDataSetChanged();
	}

}
