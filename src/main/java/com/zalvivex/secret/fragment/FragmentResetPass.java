/*
 * Numeric keypad screen that sets a new password in two passes. Each keypad button carries a tag:
 * "x" removes the last character, "OK" confirms, and any other tag is appended to edit1. The first
 * OK stores the entry in pass1 and switches the hint and icon. The second OK compares the entries:
 * a match saves the value under the preferences key "pass" and returns through
 * MainActivity.back(), and a mismatch starts over.
 */
package com.zalvivex.secret.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivex.secret.R;
import com.zalvivex.secret.activity.MainActivity;

public class FragmentResetPass extends Fragment implements View.OnClickListener {
	public FragmentSetPass passFragment;

	private EditText edit1;

	private TextView tv1;
	private ImageView ok;
	public static FragmentManager fm;

	private String pass1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_reset_pass,
				container, false);
		rootView.findViewById(R.id.btn00).setOnClickListener(this);
		rootView.findViewById(R.id.btn01).setOnClickListener(this);
		rootView.findViewById(R.id.btn02).setOnClickListener(this);
		rootView.findViewById(R.id.btn03).setOnClickListener(this);
		rootView.findViewById(R.id.btn04).setOnClickListener(this);
		rootView.findViewById(R.id.btn05).setOnClickListener(this);
		rootView.findViewById(R.id.btn06).setOnClickListener(this);
		rootView.findViewById(R.id.btn07).setOnClickListener(this);
		rootView.findViewById(R.id.btn08).setOnClickListener(this);
		rootView.findViewById(R.id.btn09).setOnClickListener(this);
		rootView.findViewById(R.id.btn_del).setOnClickListener(this);
		rootView.findViewById(R.id.btnjh).setOnClickListener(this);
		rootView.findViewById(R.id.btnxh).setOnClickListener(this);
		rootView.findViewById(R.id.btnok).setOnClickListener(this);
		ok=(ImageView) rootView.findViewById(R.id.button1);
		ok.setImageResource(R.drawable.ff1);
		edit1 = (EditText) rootView.findViewById(R.id.editText1);
		
		tv1 = (TextView) rootView.findViewById(R.id.editText2);

		tv1.setText(R.string.new_pass_hint);
				
		 
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		// Every listened button must carry a tag; the tag text, not the view id, selects the
		// action.
		String str = v.getTag().toString();

		String pass = edit1.getText().toString();
		if (str.equals("x")) {

			// Deleting on an empty field does nothing; otherwise the cursor is placed at the new
			// end.
			if (pass != null && pass.length() > 0) {
				edit1.setText(pass.subSequence(0, pass.length() - 1));
				edit1.setSelection(pass.length() - 1);
			}

		} else if (str.equals("OK")) {
			// A null pass1 marks the first pass; this branch makes no length check on the entry.
			if (pass1==null) {
				ok.setImageResource(R.drawable.ff2);
				pass1=pass;
				edit1.setText("");
				tv1.setText(R.string.new_pass_hint_again);
			}else {
				// On a match the value is written with commit, which writes synchronously, before
				// the screen is closed.
				if (pass1.equals(pass)) {
					SharedPreferences sp = getActivity().getSharedPreferences(
							(String) null, android.content.Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("pass", pass1);
					editor.commit();
					
					((MainActivity)getActivity()).back();
					Toast.makeText(
							getActivity(),
							this.getString(R.string.toast_pass_input_ok),
							Toast.LENGTH_SHORT).show();
					
				}else {
					// A mismatch clears pass1, so the next OK starts the first pass again with the
					// original hint and icon.
					pass1=null;
					edit1.setText("");
					tv1.setText(R.string.new_pass_hint);
					ok.setImageResource(R.drawable.ff1);
					Toast.makeText(
							getActivity(),
							this.getString(R.string.toast_plase_check_aga),
							Toast.LENGTH_SHORT).show();
				}
			}

		} else {

			// Assumes a one-character tag: the cursor moves to the old length plus 1, the end of
			// the new text.
			edit1.setText(pass + str);
			edit1.setSelection(pass.length() + 1);
		}

	}

	/**
	 * isPasswordVisible is a local set to false, so the field is always masked. Afterwards the
	 * cursor moves to the end of the text when the text is Spannable.
	 */
	private void setPasswordEditText(EditText mPasswordEditText) {
		Boolean isPasswordVisible = false;
		if( isPasswordVisible ) {
			mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else {
			mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mPasswordEditText.postInvalidate();

		CharSequence charSequence = mPasswordEditText.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}
}
