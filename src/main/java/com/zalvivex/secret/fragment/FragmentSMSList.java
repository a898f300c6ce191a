/*
 * Shows the conversations held in the local KJDB store with hideType=1, one row per address with
 * the newest first. From here the user can open a conversation, add more through SMSListActivity,
 * delete the stored rows, or write them back into the system SMS provider. findViewAndEvent loads
 * the list and wires the views, and onActivityResult reloads the list when either child activity
 * returns. The options menu toggles an edit mode in which the adapter shows check state, with
 * relative2 replacing relative1 as the bottom bar. Restoring runs reBack on a Timer thread, which
 * reports back through handler.
 */
package com.zalvivex.secret.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvivex.secret.KJDB;
import com.zalvivex.secret.R;
import com.zalvivex.secret.activity.HideSMSContentActivity;
import com.zalvivex.secret.activity.MainActivity;
import com.zalvivex.secret.activity.SMSListActivity;
import com.zalvivex.secret.adapter.SMSListAdapter;
import com.zalvivex.secret.data.SMSData;
import com.zalvivex.secret.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentSMSList extends Fragment implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Request code for HideSMSContentActivity; onActivityResult treats it exactly like
	 * requestCodeSMSList.
	 */
	public static final int requestCodeHideSMS = 11;
	public static final int requestCodeSMSList = 12;
	private ListView listView;
	/**
	 * Handed to SMSListAdapter at construction; every change here is followed by
	 * notifyDataSetChanged or exitEditState.
	 */
	private ArrayList<SMSData> listShow = new ArrayList<SMSData>();

	private SMSListAdapter adapter;
	private Button add,del,reback;
	private RelativeLayout relative1,relative2;
	// fragment开启时需要传入一个数字参数，标示当前是第几个tab,为接口回调传值服务
	private int SECTION_NUMBER;

	public FragmentSMSList() {
		// With no argument, section 3 is what onAttach reports to MainActivity.
		SECTION_NUMBER = 3;
	}

	public FragmentSMSList(int sectionNumber) {
		SECTION_NUMBER = sectionNumber;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sms_list, container,
				false);
		findViewAndEvent(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be MainActivity; any other activity makes the cast below throw
		// ClassCastException.
		super.onAttach(activity);
		// 接口回调，传递
		((MainActivity) activity).onSectionAttached(SECTION_NUMBER);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/**
		 * This is really important. Tell the system that this fragment would
		 * like to handle some menu items.
		 **/
		setHasOptionsMenu(true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so the list reloads even when the child activity was
		// cancelled.
		switch (requestCode) {
		case requestCodeHideSMS:
		case requestCodeSMSList:
			// 更新
			List<SMSData> all = db.findAllByWhere(SMSData.class, " hideType=1 group by address order by mils desc") ;//所有group by address order by mils
			// The list is cleared before refilling so that rows already shown are not duplicated;
			// "group by address" yields one row per address, ordered by mils descending.
			listShow.clear();
			for (SMSData item : all) {
				listShow.add(item);
			}
			
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * Set in onCreateOptionsMenu and null before it; items are addressed by position, with item 0
	 * being the edit entry that exitEditState shows again, and items 1 and 2 shown in turn.
	 */
	private Menu menu;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// 菜单的填充器 把菜单布局XML文件转为 菜单Menu对象
		inflater.inflate(R.menu.edit, menu);
		this.menu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Opened in findViewAndEvent and shared by the reload, delete and restore paths.
	 */
	private KJDB db;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit:			
			// Edit mode is entered only when there are rows; on an empty list the tap is still
			// consumed but nothing changes.
			if(listShow.size()>0){
				item.setVisible(false);
				menu.getItem(1).setVisible(true);
				adapter.setCheckState(true);
				
				relative1.setVisibility(View.GONE);
				relative2.setVisibility(View.VISIBLE);
			}
			return true;
		case R.id.action_all:
			adapter.changeAllState(true);
			menu.getItem(1).setVisible(false);
			menu.getItem(2).setVisible(true);
			return true;
		// Unchecking all also leaves edit mode, unlike action_all, which stays in it.
		case R.id.action_notAll:
			adapter.changeAllState(false);
			menu.getItem(1).setVisible(true);
			menu.getItem(2).setVisible(false);
			exitEditState();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Must run before any menu or click handling, because it creates db, adapter and the two bars
	 * that those handlers use.
	 */
	public void findViewAndEvent(View rootView) {
		db = KJDB.create(getActivity());
		List<SMSData> all = db.findAllByWhere(SMSData.class, " hideType=1 group by address order by mils desc") ;
		for (SMSData item : all) {
			listShow.add(item);
		}

		listView = (ListView) rootView.findViewById(R.id.listFile);
		relative1 = (RelativeLayout)rootView.findViewById(R.id.relativeLayout1);
		relative2= (RelativeLayout)rootView.findViewById(R.id.relativeLayout2);
		add = (Button) rootView.findViewById(R.id.addFile);

		adapter = new SMSListAdapter(getActivity(), listShow);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		add.setOnClickListener(this);
		del = (Button) rootView.findViewById(R.id.del);
		del.setOnClickListener(this);

		reback = (Button) rootView.findViewById(R.id.reback);
		reback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addFile:
			// The list refreshes when this returns, through requestCodeSMSList in
			// onActivityResult.
			startActivityForResult(new Intent(getActivity(),SMSListActivity.class),requestCodeSMSList);
			break;
		case R.id.reback:
			// create() must come first because reBack and handler use the pbarDialog it builds;
			// the 50 ms delay lets the dialog appear before reBack runs on the Timer's background
			// thread.
			create();
			pbarDialog.show();
			Timer timer = new Timer();
			TimerTask task = new TimerTask(){

				@Override
				public void run() {
					reBack();
					pbarDialog.cancel();
					// The Timer is cancelled after its one task so its thread ends.
					timer.cancel();
				}

			};
			timer.schedule(task, 50);		
			break;
		case R.id.del:
			// Deletes every stored row for each checked contactId, not only the row shown.
			if(adapter.isCheckedHas()){
				// 在这里进行删除操作

				for(int i=0;i<listShow.size();i++)
				{
					if(listShow.get(i).getIsSelected())
					{
						SMSData item = listShow.get(i);
						LogUtil.e("FragmentSMSList", "contactId="+item.getContactId());
						db.deleteByWhere(SMSData.class, "contactId="+item.getContactId()+" and hideType=1 ");
						listShow.remove(item);		
						// Steps back because remove shifts the next row into index i. For example,
						// with rows 0 and 1 both checked: row 0 is removed, row 1 becomes row 0,
						// and i-- followed by i++ checks it.
						i--;
					}
				}
			}
			// Runs even when nothing was checked, so Delete always closes edit mode.
			exitEditState();
			break;
		}
	}
	/**
	 * Rebuilt by create() on each restore.
	 */
	private ProgressDialog pbarDialog;
	/**
	 * 恢复短信
	 */
	private void reBack(){
		ContentResolver contentResolver=this.getActivity().getContentResolver();
		ContentValues values = new ContentValues();  
		Uri url=Uri.parse("content://sms");
		// maxNumber counts the checked conversations up front so that the label can read
		// "(cur/max)". For example, with 3 checked, the second one shows " (2/3)".
		int maxNumber=0,curNumber=0;
		for(int i=0;i<listShow.size();i++)
		{
			SMSData item = listShow.get(i);
			if(item.getIsSelected())
			{
				maxNumber++;
			}
		}
		if(adapter.isCheckedHas()){
			// 在这里进行删除操作

			for(int i=0;i<listShow.size();i++)
			{
				SMSData item = listShow.get(i);
				if(item.getIsSelected())
				{
					LogUtil.e("FragmentSMSList", "contactId="+item.getContactId());
					// Loads every stored message of that contact, not only the grouped row shown
					// in the list.
					List<SMSData>  all = db.findAllByWhere(SMSData.class, "contactId="+item.getContactId()+" and hideType=1");
					
					// The bar is rescaled for each conversation and restarts at 0, so it reaches
					// size-1 on the last message.
					pbarDialog.setMax(all.size());
					curNumber++;
					// The label is changed through handler (what=2) rather than directly from this
					// timer thread.
					Message m = new Message();  
					m.what = 2;
					m.obj=" ("+curNumber+"/"+maxNumber+")";
					handler.sendMessage(m);
					
					for(int j=0;j<all.size();j++)
					{
						// The same ContentValues is reused, so it is cleared each time to keep no
						// column from the previous message.
						values.clear();
						pbarDialog.setProgress(j);
						SMSData itemReback = all.get(j);
						values.put("address", itemReback.getAddress());  
						values.put("body", itemReback.getSmsbody());  
						// The stored mils becomes the provider's date column, and smsbody becomes
						// body.
						values.put("date", itemReback.getMils());                                  
						values.put("type", itemReback.getType());  
						values.put("read", itemReback.getRead());  
						contentResolver.insert(url, values);
					}
					
					// Stored copies are deleted only after all of that contact's messages have
					// been inserted.
					db.deleteByWhere(SMSData.class, "contactId="+item.getContactId()+" and hideType=1 ");
				}
			}
			// Sent only after the loop; removal from listShow and leaving edit mode happen in
			// handler case 1, not here.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment.
	 * Messages 1 (drop the restored rows from the list and leave edit mode) and 2 (set the label) sent from the timer thread run there.
	 */
	private Handler handler = new Handler() {  
		@Override  
		public void dispatchMessage(Message msg) {  
			// The base dispatch runs first, then the switch on what.
			super.dispatchMessage(msg);  
			switch (msg.what) {  
			case 1:  
				// Walks backwards so that removing an index does not shift rows still to be
				// visited.
				for (int i = listShow.size() - 1; i >= 0; i--) {
					if (listShow.get(i).getIsSelected()) {
						listShow.remove(i);
					}
				}
				exitEditState();
				break;  
			case 2:
				pbarDialog.setMessage(msg.obj+" Loading...");
				break;
			}  
		}  
	};  
	/**
	 * 退出编辑状态
	 */
	private void exitEditState(){
		// Hides items 1 and 2 and shows item 0 again, undoing what action_edit did.
		menu.getItem(1).setVisible(false);
		menu.getItem(2).setVisible(false);
		menu.getItem(0).setVisible(true);
		// Checks are cleared before check mode is turned off, so a later edit session starts with
		// nothing selected.
		adapter.changeAllState(false);
		adapter.setCheckState(false);

		relative1.setVisibility(View.VISIBLE);
		relative2.setVisibility(View.GONE);
	}

	/**
	 * 等待图
	 */
	private void create(){
		pbarDialog = new ProgressDialog(getActivity());
		// Horizontal style so that setMax and setProgress in reBack show a bar;
		// setCancelable(false) keeps it up until the timer task cancels it.
		pbarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		pbarDialog.setMessage("Loading...");  
		pbarDialog.setCancelable(false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The contactId is turned into a String and sent as the "number" extra; the list reloads
		// on return through requestCodeHideSMS.
		String contactId = listShow.get(position).getContactId()+"";
		startActivityForResult(new Intent(getActivity(), HideSMSContentActivity.class)
		.putExtra("number", contactId), requestCodeHideSMS);
		
	}

}
