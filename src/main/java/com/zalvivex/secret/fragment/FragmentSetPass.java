/*
 * A numeric keypad that builds a password in edit1. Each keypad button routes to onClick, which
 * acts on the button's tag: "x" deletes the last character, "OK" sends the text and pos to the
 * host, and any other tag is appended. setPass moves the screen between the first entry and the
 * confirmation entry, and first chooses between the initial-password prompts and the new-password
 * prompts.
 */
package com.zalvivex.secret.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivex.secret.R;
import com.zalvivex.secret.interfaces.OnOKListener;

/**
 * 设置启动密码
 *
 */
public class FragmentSetPass extends Fragment implements View.OnClickListener {

	private OnOKListener mCallback;
	private EditText edit1;
	private TextView tv1;
	/**
	 * Passed back with the text on OK; setPass changes it between entries.
	 */
	private int pos = 0;
	private Boolean first;
	public FragmentSetPass() {
	}

	public FragmentSetPass(Boolean first, int pos) {
		this.first = first;
		this.pos = pos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_set_pass, container,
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
		edit1 = (EditText) rootView.findViewById(R.id.editText1);
		tv1 = (TextView) rootView.findViewById(R.id.editText2);
		// Fourteen keys share one listener, so each of them needs a tag, because onClick calls
		// getTag().toString().
		for (int id : new int[] { R.id.btn00, R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04, R.id.btn05, R.id.btn06,
				R.id.btn07, R.id.btn08, R.id.btn09, R.id.btn_del, R.id.btnjh, R.id.btnxh, R.id.btnok })
			rootView.findViewById(id).setOnClickListener(this);
		if(first){
			tv1.setText(R.string.pass_hint);
		}else{
			tv1.setText(R.string.new_pass_hint);
		}
	}

	@Override
	public void onClick(View v) {
		String str = v.getTag().toString();
		String pass = edit1.getText().toString();
		if (str.equals("x")) {
			// 如果有最后删除一个
			if (pass != null && pass.length() > 0) {
				// The caret goes to the new end. For example, "123" becomes "12" with the
				// selection at 2.
				edit1.setText(pass.subSequence(0, pass.length() - 1));
				edit1.setSelection(pass.length()-1);
			}
		} else if (str.equals("OK")) {
			mCallback.onOKSelected(pass, pos);
		} else {
			// The caret goes to length+1, which is the end only for one-character tags. For
			// example, "12"+"3" puts it at 3.
			edit1.setText(pass + str);
			edit1.setSelection(pass.length()+1);
		}
	}

	/**
	 * true 第一次判断 false 第二次判断 0 输入第一次密码 1 输入第二次密码
	 * 
	 * @param i
	 */
	public void setPass(int i) {
		// A non-negative i starts the confirmation entry: pos becomes i, the field is cleared, and
		// the "again" prompt is shown. For example, setPass(1) sets pos to 1.
		if (i >= 0) {
			pos = i;
			edit1.setText("");
			if(first){
				tv1.setText(R.string.pass_hint_again);
			}else{
				tv1.setText(R.string.new_pass_hint_again);
			}
		} else {
			// A negative i restarts from the first entry, with pos 0 when first is true and 1
			// otherwise, and the original prompt.
			edit1.setText("");
			if(first){
				pos=0;
				tv1.setText(R.string.pass_hint);
			}else{
				pos=1;
				tv1.setText(R.string.new_pass_hint);
			}
		}
	}

}
