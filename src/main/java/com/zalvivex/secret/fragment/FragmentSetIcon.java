/*
 * A settings page with an OK button and a switch for the launcher icon. Any OK click reports
 * "pass" with pos to the host through OnOKListener. Turning the switch on opens DialogHideApp.
 * Turning it off calls HideAppIcon for StartActivity and records hideIcon as false in the same
 * null-named preferences that FragmentSetQues writes.
 */
package com.zalvivex.secret.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.zalvivex.secret.R;
import com.zalvivex.secret.activity.StartActivity;
import com.zalvivex.secret.interfaces.OnOKListener;
import com.zalvivex.secret.utils.AdaptScreenUtils;
import com.zalvivex.secret.utils.HideAppIcon;
import com.zalvivex.secret.view.DialogHideApp;
import com.zalvivex.secret.view.SwitchButton;

public class FragmentSetIcon extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	/**
	 * Set in onAttach; a host that does not implement OnOKListener gets a ClassCastException
	 * naming the activity.
	 */
	private OnOKListener mCallback;
	private Boolean first;
	/**
	 * Echoed back unchanged in the callback; it stays 0 when the no-argument constructor is used.
	 */
	private int pos = 0;
	private SwitchButton switchButton;
	public FragmentSetIcon() {
	}

	public FragmentSetIcon(Boolean first, int pos) {
		this.first = first;
		this.pos = pos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_set_icon, container,
				false);
		findViewAndEvent(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If activity doesn't implement the interface, throw exception
		try {
			mCallback = (OnOKListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnOKListener");
		}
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

	public void findViewAndEvent(View rootView) {
		Button ok = (Button) rootView.findViewById(R.id.button1);
		ok.setOnClickListener(this);
		
		switchButton = (SwitchButton) rootView.findViewById(R.id.switch1);
		switchButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only button1 is registered, and the clicked view is not inspected.
		mCallback.onOKSelected("pass", pos);
	}

	/**
	 * 要监听的switch按钮添加了此监听之后，在它的状态发生改变时系统就会自动调用该方法
	 * 方法中的参数 isChecked 代表switch的状态 ture为选中状态 false 未选中状态
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			//显示对话框
			AdaptScreenUtils ads = new AdaptScreenUtils(getActivity());
			// The dialog gets a size pair of half the screen width and the full screen height,
			// plus the switch itself.
			DialogHideApp dialog = new DialogHideApp(getActivity(), R.style.dialog,new int[]{ads.getW()/2,ads.getH()},switchButton) ;
			dialog.show();
		}else{
			HideAppIcon.hideLauncherIcon(getActivity(), StartActivity.class, false);
			SharedPreferences sp = getActivity().getSharedPreferences((String) null,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("hideIcon", false);
			// commit writes synchronously, so the flag is on disk before the method returns.
			edit.commit();		
		}		
	}
}
