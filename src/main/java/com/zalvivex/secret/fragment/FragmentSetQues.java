/*
 * A three-step security-question form. Each step shows a question from one of three string arrays;
 * tapping the question opens a dialog listing that step's questions, and picking one stores its
 * position in index. OK, or the keyboard's done action, saves the answer and index for the step
 * and moves on, with posId telling the dialog which array to list. After the third answer, ok()
 * either saves all three pairs when first is true and reports "Ques", or compares them with the
 * saved pairs and reports "OK" or finishes the activity cancelled.
 */
package com.zalvivex.secret.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivex.secret.R;
import com.zalvivex.secret.interfaces.OnOKListener;
import com.zalvivex.secret.utils.KeyBoardUtils;

import java.util.ArrayList;

/**
 * 设置密保问题
 *
 */
public class FragmentSetQues extends Fragment implements View.OnClickListener {

	private OnOKListener mCallback;
	private Button ok;
	private TextView num;
	private TextView tv;
	private EditText edit;
	/**
	 * Filled from questions1, questions2 and questions3 respectively, one list per step.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<String> list2 = new ArrayList<String>();
	private ArrayList<String> list3 = new ArrayList<String>();
	/**
	 * index holds the position picked in the current step and is reset to 0 after each step,
	 * because each step starts on its first question; index1 to index3 keep the saved positions.
	 */
	private int index = 0, index1 = 0, index2 = 0, index3 = 0;
	private Boolean first;
	private int pos;
	/**
	 * A null text marks its step as not yet answered; onClick takes the first null one to decide
	 * which step is active.
	 */
	private String text1, text2, text3;

	public FragmentSetQues() {
	}

	public FragmentSetQues(Boolean first, int pos) {
		this.first = first;
		this.pos = pos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_set_ques, container,
				false);
		// Captured here for ok() and for closing the keyboard.
		context = this.getActivity();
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

	private Context context;

	public void findViewAndEvent(View rootView) {
		ok = (Button) rootView.findViewById(R.id.button1);
		edit = (EditText) rootView.findViewById(R.id.editText1);
		ok.setOnClickListener(this);
		ok.setText(getString(R.string.Next));

		String[] array = getResources().getStringArray(R.array.questions1);
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		array = getResources().getStringArray(R.array.questions2);
		for (int i = 0; i < array.length; i++) {
			list2.add(array[i]);
		}
		array = getResources().getStringArray(R.array.questions3);
		for (int i = 0; i < array.length; i++) {
			list3.add(array[i]);
		}
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Log.e("FragmentSetQues", ",sg:" + actionId);
				// The done action, or a key event with KEYCODE_UNKNOWN, acts as pressing OK, so
				// the same step checks apply.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)) {// 判断是否是“回车键”
					Log.e("FragmentSetQues", "actionId == EditorInfo.IME_ACTION_DONE");
					onClick(ok);
					return true;
				}
				return false;
			}
		});
		num = (TextView) rootView.findViewById(R.id.num);
		num.setText("1");

		tv = (TextView) rootView.findViewById(R.id.textView2);
		// Step 1 starts on the first entry of list, matching index and posId both being 0.
		tv.setText(list.get(0));

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionAlertDialog();
			}
		});
	}

	protected AlertDialog alertDialog;

	protected void actionAlertDialog() {
		// posId chooses the step's array, so the dialog always lists the questions of the current
		// step.
		ArrayList<String> list = initData(posId);
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View layout = factory.inflate(R.layout.myview,
				(ViewGroup) getActivity().findViewById(R.id.layout_myview));
		ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		MyAdapter adapter = new MyAdapter(getActivity(), list);
		myListView.setAdapter(adapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Values 0, 1 and 2 match steps one to three; initData returns an empty list for any other
	 * value.
	 */
	protected int posId = 0;

	/**
	 * 初始化listview里的数据
	 */
	protected ArrayList<String> initData(int posId) {
		// A new list is returned each time, so the adapter never holds the fields themselves.
		ArrayList<String> list = new ArrayList<String>();
		switch (posId) {
		case 0:
			list.addAll(this.list);
			break;
		case 1:
			list.addAll(list2);
			break;
		case 2:
			list.addAll(list3);
			break;
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// The answer is trimmed, so an answer of only spaces is rejected with a toast like an
		// empty one.
		String answer = edit.getText().toString().trim();
		if (text1 == null) {

			if (answer.length() > 0) {
				text1 = answer;
				index1 = index;
				index = 0;
				edit.setText("");
				// posId 1 makes the next dialog list list2, and the shown question resets to its
				// first entry.
				posId = 1;
				num.setText("2");
				tv.setText(list2.get(0));
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.toast_plase_input), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (text2 == null) {

			if (answer.length() > 0) {
				text2 = answer;
				index2 = index;
				index = 0;
				edit.setText("");
				num.setText("3");
				// The button is relabelled for the last step, whose click leads into ok().
				ok.setText(getString(R.string.Confirm));
				posId = 2;
				tv.setText(list3.get(0));
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.toast_plase_input), Toast.LENGTH_SHORT)
						.show();
			}
		} else {

			if (answer.length() > 0) {
				text3 = answer;
				index3 = index;
				index = 0;
				// 判断是重置密保还是设置密保
				KeyBoardUtils.closeKeybord(edit, context);
				ok();

			} else {
				Toast.makeText(getActivity(),
						getString(R.string.toast_plase_input), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 点的是OK
	 */
	private void ok() {
		// Uses the same null-named preferences as FragmentSetIcon.
		SharedPreferences sp = context.getSharedPreferences((String) null,
				Context.MODE_PRIVATE);
		if (first) {
			if (text1.length() > 0 && text2.length() > 0
					&& text3.length() > 0) {
				SharedPreferences.Editor edit = sp.edit();
				// Clearing "first" marks the questions as set up; question positions are stored as
				// strings, for example index1 = 2 is saved as "2".
				edit.putBoolean("first", false);
				edit.putString("quet", index1 + "");
				edit.putString("ans", text1);
				edit.putString("quet2", index2 + "");
				edit.putString("ans2", text2);
				edit.putString("quet3", index3 + "");
				edit.putString("ans3", text3);
				edit.commit();
				mCallback.onOKSelected("Ques", pos);
			} else {
				Toast.makeText(context,
						getString(R.string.toast_plase_input), Toast.LENGTH_SHORT).show();
			}

		} else {
			// The defaults "quet" and "ans" are used when nothing is saved; "quet" never equals a
			// digit string, so a store with no saved questions always fails the check below.
			String quet1 = sp.getString("quet", "quet");
			String ans1 = sp.getString("ans", "ans");
			String quet2 = sp.getString("quet2", "quet");
			String ans2 = sp.getString("ans2", "ans");
			String quet3 = sp.getString("quet3", "quet");
			String ans3 = sp.getString("ans3", "ans");
			// All three question positions and all three answers must match exactly, including
			// case.
			if (quet1.equals(index1 + "") && ans1.equals(text1)
					&& quet2.equals(index2 + "") && ans2.equals(text2)
					&& quet3.equals(index3 + "") && ans3.equals(text3)) {
				mCallback.onOKSelected("OK", pos);
			} else {
				num.setText("1");
				// On a mismatch the host activity ends with RESULT_CANCELED instead of calling the
				// listener.
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
				Toast.makeText(context,
						getString(R.string.toast_plase_check), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Rows of the question dialog; clicking a row writes its position into the outer index and
	 * closes alertDialog.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		Context context;
		ArrayList<String> list;

		public MyAdapter(Context context, ArrayList list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);// 获取到LayoutInflater对象
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, which is also what is saved as the question index.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// 将item.xml中的控件解析成View对象,以备在getView()中使用
			if (convertView == null) {
				holder = new Holder();

				convertView = inflater.inflate(R.layout.item_listview, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.spinner_item_label);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// 为控件设置好要显示的数据
			holder.name.setText(list.get(position));
			// The click listener is set again on every bind, so a recycled row reports its current
			// position.
			holder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					index = position;
					tv.setText(list.get(position));
					alertDialog.dismiss();
				}
			});
			return convertView;
		}

		protected class Holder {

			TextView birth;
			TextView name;
			Button itembtn;
		}
	}
}
