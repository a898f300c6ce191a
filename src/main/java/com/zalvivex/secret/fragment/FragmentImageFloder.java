/*
 * Lists the image folders (FileFloder rows with type 1) kept in KJDB and lets the user create
 * folders. In edit mode the user can restore or delete the selected folders, together with their
 * FileData rows and files. Opening a folder goes through an interstitial gate. execAdsAction
 * records the pending Intent, showInterstitialAds may show a ready AdMob, InMobi or Millennial
 * Media interstitial, and adsComAndContinueAction launches the Intent either at once or when the
 * ad closes. Ad loading falls back from AdMob to InMobi to Millennial Media through the listeners'
 * failure callbacks. The click count and last-show time are static fields of MainActivity, so they
 * persist across fragment instances.
 */
package com.zalvivex.secret.fragment;

import android.annotation.SuppressLint;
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
import com.zalvivex.secret.activity.ImageActivity;
import com.zalvivex.secret.activity.MainActivity;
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

/**
 * The framework recreates fragments through the no-argument constructor, and that constructor
 * resets the section number to 1; the lint check for the extra constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class FragmentImageFloder extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * This is the same list instance handed to ImageFloderListAdapter, so adding or removing here
	 * changes what the adapter holds.
	 */
	private ArrayList<FileFloder> list = new ArrayList<FileFloder>();
	private ListView listView;
	/**
	 * Static, so every constructor call overwrites the value for all instances; onAttach reports
	 * whichever value was set last.
	 */
	private static int SECTION_NUMBER = 1;
	public FragmentImageFloder(int sectionNumber) {
		SECTION_NUMBER=sectionNumber;
	}
	public FragmentImageFloder() {
		SECTION_NUMBER=1;
	}
	private KJDB db;
	private Menu menu;
	private RelativeLayout relative1, relative2;
	private Button add, del, reback;
	private ImageFloderListAdapter adapter;
	
	private MMInterstitial mmMyInterstitial = null;
	private InterstitialAd interstitialAd;
	private IMInterstitial inMobInterstitial ;
	
    /**
     * Initializes the InMobi SDK with the id held by MainActivity; debug logging turns on only
     * when mInmobDebug is non-zero.
     */
    protected void initImMobG() {
        //InMobi Init
        InMobi.initialize(this.getActivity(), MainActivity.mmMyInMobPorID);

        if( this.mInmobDebug == 1 ) {
            InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
        }
	}	
    /*
     * init inMobiInterstitial
     */
    protected void initImMobInterstitial() {
        inMobInterstitial = new IMInterstitial(this.getActivity(), MainActivity.mmMyInMobPorID);
    }
    /*
     * set inMobiAdListener
     */
    protected void initInMobAdListener() {
        //1. making sure inMobiInterstitial is created
        if( inMobInterstitial == null ) {
            initImMobInterstitial();
        }

        // Dismissing an InMobi ad resets the shared click count and runs the pending action. A
        // load failure passes the request on to Millennial Media, the last step of the fallback
        // chain.
        inMobInterstitial.setIMInterstitialListener(new IMInterstitialListener() {

            @Override
            public void onShowInterstitialScreen(IMInterstitial iMInterstitial) {
            }

            @Override
            public void onLeaveApplication(IMInterstitial iMInterstitial) {
            }

            @Override
            public void onDismissInterstitialScreen(IMInterstitial iMInterstitial) {
                MainActivity.mClickNum = 0;
                adsComAndContinueAction();
            }

            @Override
            public void onInterstitialLoaded(IMInterstitial iMInterstitial) {
            }

            @Override
            public void onInterstitialFailed(IMInterstitial iMInterstitial, IMErrorCode imErrorCode) {
                requestMMAds();
            }

            @Override
            public void onInterstitialInteraction(IMInterstitial iMInterstitial, Map<String, String> map) {
            }
        });


    }
    /*
     * Do request InMobAds
     */
    protected void requestInMobAds()
    {
        //1.0 making shuure inMobiInterstitial is creadted
        if( inMobInterstitial == null ) {
            // The listener is attached only when the interstitial is created here; an object built
            // by initInMob already has one.
            initImMobInterstitial();
            initInMobAdListener();
        }

        //2.0 request to load ads
        inMobInterstitial.loadInterstitial();

    }

    /*
     * Init all  InMobiSDK
     */
    protected void initInMob() {
        initImMobG();
        initImMobInterstitial();
        initInMobAdListener();
    }

    /*
     * Init mmInterstitial
     */
    protected void initMMInterstitial() {
        this.mmMyInterstitial = new MMInterstitial(this.getActivity());
        MMRequest request = new MMRequest();
        request.setIncome("65000");
        this.mmMyInterstitial.setMMRequest(request);
        this.mmMyInterstitial.setApid(MainActivity.mmMyApid);
    }

    /*
     * mmInterstitial ad listener
     */
    protected void initMMAdListener() {
        //1. making sure mmInterstitial is created
        if(this.mmMyInterstitial == null) {
            initMMInterstitial();
        }

        // Only an overlay close continues the flow. A failed Millennial Media fetch does nothing
        // further, which ends the fallback chain that starts with AdMob.
        this.mmMyInterstitial.setListener(new RequestListener.RequestListenerImpl() {

            @Override
            public void requestCompleted(MMAd mmAd) {
            }

            @Override
            public void requestFailed(MMAd mmAd, MMException exception) {
            }

            @Override
            public void MMAdOverlayLaunched(MMAd mmAd) {
            }

            @Override
            public void MMAdRequestIsCaching(MMAd mmAd) {
            }

            @Override
            public void MMAdOverlayClosed(MMAd mmAd) {
                MainActivity.mClickNum = 0;
                adsComAndContinueAction();
            }

            @Override
            public void onSingleTap(MMAd mmAd) {
            }
        });
    }

    protected void requestMMAds()
    {
        //1. making sure mmInterstitial is created
        if( mmMyInterstitial == null ) {
            initMMInterstitial();
            initMMAdListener();
        }

        //2. request to load ads
        mmMyInterstitial.fetch();

    }

    /*
     * Init all millennial sdk
     */
    protected void initMM() {
        initMMInterstitial();
        initMMAdListener();
    }


    /*
     * Add admob interstitial ad
     */
    protected void addAdmobInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this.getActivity());
        interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
    }

    /*
     * Create admob interstitial ad
     */
    protected void createAdmobInterstitialAd()
    {
        // The AdMob object and its listener are built once. Later calls only issue a new load
        // request, which is how adsComAndContinueAction refills the slot after an ad was used.
        if( interstitialAd == null )
        {
            this.addAdmobInterstitialAd();

            //set Admob ad listener
            interstitialAd.setAdListener(new MyAdmobAdListener(this.getActivity()));
        }

        //start load admob interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }



    /**
     * Return codes of adsLoadedIndex; IS_NULL means none of the three interstitials is ready.
     */
    static final int IS_NULL = 0;
    static final int IS_ADMOB = 1;
    static final int IS_INMOBI = 2;
    static final int IS_MM = 3;
    /*
     * Index of the first loaded interstitial ad
     */
    int adsLoadedIndex()
    {
        int nTmpRetIndexID = 0;

        //making sure all ads is created.
        if(interstitialAd == null)
        {
            // A null AdMob object is taken to mean no SDK was set up yet, so all three are
            // initialized, in the same order onCreateView uses.
            this.initMM();
            this.initInMob();
            this.createAdmobInterstitialAd();
        }

        // Checks run in a fixed priority: AdMob, then InMobi, then Millennial Media. The first
        // ready one wins even if several are loaded.
        if ( interstitialAd.isLoaded() )
        {
            nTmpRetIndexID = IS_ADMOB;
        }
        else if ( inMobInterstitial.getState() == IMInterstitial.State.READY )
        {
            nTmpRetIndexID = IS_INMOBI;
        }
        else if ( mmMyInterstitial.isAdAvailable() )
        {
            nTmpRetIndexID = IS_MM;
        }
        else
        {
            nTmpRetIndexID = IS_NULL; //No ads is Ready!
        }

        return nTmpRetIndexID;
    }


    /*
     * Show interstitial ads
     */
    boolean showInterstitialAds()
    {
        boolean bShowAdsFlag = false;

        // Querying readiness first also creates the ad objects if they are missing.
        int nTmpAdsLoadedIndex = adsLoadedIndex();

        int nTmpbShowInAds = 0;
        // 3 * 30 * 1000 is 90 000 ms. If the last ad was shown within 90 s and fewer than 3 clicks
        // were counted, the gate value becomes mRadomSon, the strict test below fails, and no ad
        // is shown. Otherwise it stays 0, and an ad is shown when mRadomSon is positive. Example:
        // last ad 40 s ago with mClickNum 2 gives no ad; 40 s ago with mClickNum 3, or 100 s ago,
        // allows one.
        if( ( ( System.currentTimeMillis() - MainActivity.mShowAds ) <= ( 3 * 30 * 1000 ) )
                && MainActivity.mClickNum < 3) {
            nTmpbShowInAds = MainActivity.mRadomSon;
        }

        if ( nTmpbShowInAds < MainActivity.mRadomSon ) {

            //show admob ads
            if (nTmpAdsLoadedIndex == IS_ADMOB) {
                //1. Show ads
                interstitialAd.show();

                //2. update mShowAds
                MainActivity.mShowAds = System.currentTimeMillis();

                bShowAdsFlag = true;
            }

            //show inmobi ads
            if (nTmpAdsLoadedIndex == IS_INMOBI) {
                inMobInterstitial.show();

                //2. update mShowAds
                MainActivity.mShowAds = System.currentTimeMillis();

                bShowAdsFlag = true;
            }

            //show mm ads
            if (nTmpAdsLoadedIndex == IS_MM) {
                mmMyInterstitial.display();

                //2. update mShowAds
                MainActivity.mShowAds = System.currentTimeMillis();

                bShowAdsFlag = true;
            }
        }

        // false tells callers that no ad was shown, so they must continue the action themselves.
        return bShowAdsFlag;
    }


    /**
     * The pending action captured by execAdsAction and replayed by adsComAndContinueAction: the
     * Intent, whether it needs startActivityForResult, and the request code to pass.
     */
    private boolean mC_execStartActForResult = false;
    private int mC_requestCode = 0;
    private Intent mC_Intent;
    /**
     * Runs either directly when no ad was shown or from an ad's close callback; with a null Intent
     * it only tops up ads. Afterwards, if no network has an ad ready, a new AdMob load starts,
     * which on failure walks the fallback chain again.
     */
    private void adsComAndContinueAction()
    {
        //Execution stopAction
        if( mC_Intent != null )
        {
            if( mC_execStartActForResult == false ) {
                startActivity(mC_Intent);
            }
            else
            {
                startActivityForResult(mC_Intent, mC_requestCode);
            }
        }

        //Add new ads
        int nAdsLoadedIndex = this.adsLoadedIndex();
        if (nAdsLoadedIndex == IS_NULL) {
            this.createAdmobInterstitialAd();
        }
    }

    /**
     * The counter lives in MainActivity, so clicks in any fragment count toward the gate; every ad
     * close resets it to 0.
     */
    public void addClick()
    {
        MainActivity.mClickNum++;
    }

    /**
     * The pending Intent must be stored before showInterstitialAds, because a shown ad launches it
     * later from its close callback; if no ad is shown it launches at once.
     */
    public void execAdsAction(Intent stopAction) {
        this.mC_Intent = stopAction;
        this.mC_execStartActForResult = false;
        this.mC_requestCode = 0;

        addClick();
        if( showInterstitialAds() == false )
        {
            adsComAndContinueAction();
        }
    }

    /**
     * Same flow, but the launch uses startActivityForResult, so the result comes back to this
     * fragment's onActivityResult with requestCode.
     */
    public void execAdsAction(Intent stopAction, int requestCode)
    {
        this.mC_Intent = stopAction;
        this.mC_execStartActForResult = true;
        this.mC_requestCode = requestCode;

        addClick();
        if( showInterstitialAds() == false )
        {
            adsComAndContinueAction();
        }
    }

    /**
     * The int argument is not read. This variant clears any pending Intent, so closing an ad only
     * counts the click and reloads ads.
     */
    private void execAdsAction(final int stopAction) {
        mC_Intent =  null;
        mC_execStartActForResult = false;
        mC_requestCode = 0;

        addClick();
        if( showInterstitialAds() == false )
        {
            adsComAndContinueAction();
        }
    }

    /**
     * Left at 0 here, so initImMobG never raises the InMobi log level.
     */
    private int mInmobDebug = 0; // 0 if debug turn off and other if turn on
    public int mShowInterstitialAd = 1;
	/**
	 * Any AdMob load error falls through the single default branch to InMobi. Opening an ad
	 * records the show time for the 90 s gate, and closing it resets the click count and resumes
	 * the pending action.
	 */
	protected class MyAdmobAdListener extends AdListener {
		
		private Context mContext;
		public MyAdmobAdListener(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			switch(errorCode)
			{

				default:
					//Admob Ads load failed, then try to load inmod ads
					requestInMobAds();
				break;
			}
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdOpened() {
			//start Timer
			MainActivity.mShowAds = System.currentTimeMillis();
		}

		@Override
		public void onAdClosed() {
			MainActivity.mClickNum = 0;
			adsComAndContinueAction();
		}
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_imagefloderlist,
				container, false);

		findViewAndEvent(rootView);

		//Init ads infomation
		this.initMM();
		// All three ad SDKs are set up before any click so adsLoadedIndex finds them non-null; the
		// AdMob load starts here, and fallbacks follow from its listener.
		this.initInMob();
		this.createAdmobInterstitialAd();

		return rootView;
	}

	/**
	 * Casts the host to MainActivity, so this fragment can only attach to that activity, and
	 * reports the static section number to it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(SECTION_NUMBER);
	}

	/**
	 * Loads every type-1 folder into list and wires the buttons: add opens the create dialog,
	 * while del and reback act on the selected folders. relative1 is the layout shown outside edit
	 * mode and relative2 the one shown inside it.
	 */
	public void findViewAndEvent(View rootView) {
		db = KJDB.create(getActivity());
		List<FileFloder> all = db.findAllByWhere(FileFloder.class, "type=1");
		for (FileFloder item : all) {
			list.add(item);
		}

		listView = (ListView) rootView.findViewById(R.id.listFile);

		relative1 = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout1);
		relative2 = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout2);

		 add = (Button) rootView.findViewById(R.id.addFile);
		add.setOnClickListener(this);
        add.setText(this.getString(R.string.alert_dialog_createImageFloder));
		del = (Button) rootView.findViewById(R.id.del);
		del.setOnClickListener(this);
		reback = (Button) rootView.findViewById(R.id.reback);
		reback.setOnClickListener(this);

		adapter = new ImageFloderListAdapter(this.getActivity(),list
				, R.drawable.tp);
		adapter.setFileType(1);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and menu stays null, yet exitEditState
		// and goBack dereference it.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.edit, menu);
		// Kept so other handlers can toggle items by position: 0 is shown in normal mode, 1 and 2
		// swap as select-all and deselect-all.
		this.menu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch (id) {
		case R.id.action_edit:
            // Edit mode is entered only when at least one folder exists. It hides the edit item,
            // shows item 1, enables adapter checkboxes and swaps relative1 for relative2.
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
		// Deselecting all also leaves edit mode, so exitEditState overwrites the visibility set
		// just before.
		case R.id.action_notAll:
			adapter.changeAllState(false);
			menu.getItem(1).setVisible(true);
			menu.getItem(2).setVisible(false);
			exitEditState();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	/**
	 * Returns true when the back press was consumed by leaving edit mode, and false when the
	 * caller should handle it.
	 */
	public Boolean goBack()
	{
		Boolean back=false;
		if (adapter.getCheckState()) {
		back=true;
		adapter.changeAllState(false);
		menu.getItem(1).setVisible(true);
		menu.getItem(2).setVisible(false);
		exitEditState();
		
        } 
		return back;
	}
	
	private final int requestImageCode = 111; // image activity requestCode

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only RESULT_OK for request code 111 redraws the list; other results and codes are
		// ignored.
		case requestImageCode:
			switch (resultCode) {
			case Activity.RESULT_OK:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addFile:
			createDialog().show();
			break;
		case R.id.reback:
			if (adapter.isCheckedHas()) {
				// For each selected folder, every FileData row with type 1 whose parentFlolder is
				// the folder name is handled in turn. The file is moved from its new path back to
				// its old path and decrypted there. If decryption throws, the file is moved back
				// and the folder stays in the list and database.
				for ( int i = 0; i < list.size(); i++) {
					if (list.get(i).getIsSelected()) {
						FileFloder data = list.get(i);

						String where = "type=1"
								+ " and "
								+ "parentFlolder='"
								+ KJDB.fmValues(data.getFloferName())
								+ "'";
						// 遍历数据库获取当前类型文件的文件路径
						List<FileData> all = db.findAllByWhere(
								FileData.class, where);
						boolean restored = true;
						for (FileData item : all) {
							FileUtils.moveFile(item.getNewPath(),
									item.getOldPath());
							try {
								FileEncryptAndDecrypt.decrypt(
										item.getOldPath());
								db.delete(item);
							} catch (IOException e) {
								e.printStackTrace();
								FileUtils.moveFile(item.getOldPath(), item.getNewPath());
								restored = false;
							}
							// Both paths are rescanned so media listings drop the hidden copy and
							// pick up the restored one.
							this.exportFile(item.getNewPath());
							this.exportFile(item.getOldPath());
						}
						// A folder with any failed file keeps its remaining rows; rows already
						// restored were deleted one by one above.
						if (!restored) {
							continue;
						}

						db.deleteByWhere(FileData.class, where);

						list.remove(data);
                        db.delete(data);
						delMountPoint(data.getFloferName());
						// Stepping back after a removal keeps the loop from skipping the next
						// folder: with [A, B] and A removed at i = 0, i becomes -1 and then 0,
						// which is now B.
						i--;
					}
				}
			}
			// Edit mode is left whether or not anything was selected or restored.
			exitEditState();
			break;
		case R.id.del:
			if (adapter.isCheckedHas()) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getIsSelected()) {
						FileFloder data = list.get(i);

						String where = "type=1"
								+ " and "
								+ "parentFlolder='"
								+ KJDB.fmValues(data.getFloferName())
								+ "'";

						List<FileData> all = db.findAllByWhere(
								FileData.class, where);
						// Deletes the encrypted file at each row's new path without restoring it,
						// then rescans the path so media listings drop it.
						for (FileData item : all) {
							FileUtils.delete(item.getNewPath());
							this.exportFile(item.getNewPath());
						}

                            db.delete(data);
						list.remove(data);

						// Removes all of the folder's FileData rows in one query after the files
						// are gone.
						db.deleteByWhere(FileData.class, where);
						delMountPoint(data.getFloferName());
						i--;
					}
				}
			}
			exitEditState();
			break;
		}
	}

	private void exportFile(String fileName) {
		this.getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + fileName)));
	}

	/**
	 * 删除挂点文件夹的方法
	 */
	private String delMountPoint(String floder) {
		// Builds mount point + "/." + package name + "/" + folder for both the internal and
		// external cards from SDCardUtil, and deletes each path that exists. File.delete removes a
		// directory only when it is empty. The external path is returned.
		HashMap<String, SDCardInfo> listSdcard = SDCardUtil.getSDCard(this
				.getActivity());
		String parentFolder = listSdcard.get(SDCardUtil.SDCARD_INTERNAL)
				.getMountPoint()
				+ "/."
				+ this.getActivity().getPackageName()
				+ "/"
				+ floder;

		if (new File(parentFolder).exists()) {
			new File(parentFolder).delete();
		}
		parentFolder = listSdcard.get(SDCardUtil.SDCARD_EXTERNAL)
				.getMountPoint()
				+ "/."
				+ this.getActivity().getPackageName()
				+ "/"
				+ floder;
		if (new File(parentFolder).exists()) {
			new File(parentFolder).delete();
		}
		return parentFolder;
	}

	/**
	 * Restores normal mode: only menu item 0 visible, all checks cleared, checkbox mode off, and
	 * relative1 shown instead of relative2. It behaves the same when already in normal mode.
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
		// The folder name goes to ImageActivity as the "floder" extra. Launching through
		// execAdsAction with code 111 may show an interstitial first and routes the result to
		// onActivityResult.
		Intent intent = new Intent(getActivity(), ImageActivity.class)
				.putExtra("floder", list.get(position).getFloferName());
		this.execAdsAction(intent,requestImageCode);
		
	}

	private Dialog createDialog() {
		final EditText edit = new EditText(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setIcon(null)
				.setTitle(getString(R.string.alert_dialog_createImageFloder))
				.setView(edit)
				.setPositiveButton(R.string.alert_dialog_create,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Blank or whitespace-only names are ignored; a valid name is
								// stored as typed, including surrounding spaces.
								if (edit.getText().toString().trim().length() > 0) {
									addFolder(edit
											.getText().toString());
								}
							}
						})
                .setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
		final Dialog dialog = builder.create();
		edit.setSingleLine();
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done or Enter on the keyboard does the same as the create button and also closes the
        // dialog; returning true consumes the key event.
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    Log.e("FragmentImageFloder", "event != null && event.getKeyCode() == KeyEvent.ACTION_DOWNE");
                    if( edit.getText().toString().trim().length() > 0 ) {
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
	 * Saves a placeholder row with the fixed name tempName, reads back rows with that name and
	 * takes the last one returned. It then renames that row to the user's name and updates it, and
	 * the list gets the row as read back. If several placeholder rows match, only the last is
	 * renamed.
	 */
	private void addFolder(String name)
	{
		String tempName = "_myfld";
		FileFloder ff = new FileFloder();
		ff.setFloferName(tempName);
		ff.setType(1);
		db.save(ff);

		List<FileFloder> ffList = db.findAllByWhere(FileFloder.class,
				"type=1 and floferName='" + tempName + "'");
		FileFloder floderTmp = ffList.get(ffList.size() - 1);
		floderTmp.setFloferName(name);
		list.add(floderTmp);
		db.update(floderTmp);
		adapter.notifyDataSetChanged();
	}
	

}
