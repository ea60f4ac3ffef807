/*
 * Shows a choice prompt as an Activity, with a message, agree and cancel buttons and an optional
 * sign toggle. start must run first, because it leaves the context, title, content, listener and
 * showSign in static fields that onCreate and the handlers read. Back, agree and cancel each store
 * the toggle under the title key through PermissionHelper: YES when it is off and NO when it is
 * on.
 */
package com.obvifen.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.platinfo.api.JHqdazzleActivity;
import com.obvifen.x3dgame.lib.X3DListener;
import com.obvifen.x3dgame.lib.X3DResUtil;

public class ChoiceDialog extends JHqdazzleActivity implements
		View.OnClickListener {

	private static Context mContext;
	private TextView textTitle;
	private TextView textContent;
	private Button btnConfirm;
	private Button btnCancel;
	private Button btnSign;
	private LinearLayout signLayout;
	private static String TITLE;
	private static String CONTENT;
	private static X3DListener mListener;
	private static boolean mShowSign;
	/**
	 * Agree sets this before its listener runs; PermissionHelper.permissionResumeInit reads it on
	 * resume, clears it and runs init again.
	 */
	public static boolean resumeFromChoiceDialog = false;
	private boolean signFlag = false;

	public ChoiceDialog() {
		super(0);
	}

	static void start(Context mContext, X3DListener listener, String title,
			String content,boolean showSign) {
		ChoiceDialog.mContext = mContext;
		ChoiceDialog.TITLE = title;
		ChoiceDialog.CONTENT = content;
		ChoiceDialog.mListener=listener;
		ChoiceDialog.mShowSign=showSign;
		Intent intent = new Intent();
		// NEW_TASK lets start launch the Activity from a Context that is not itself an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ChoiceDialog.mContext, ChoiceDialog.class);
		ChoiceDialog.mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(X3DResUtil.getLayoutId(this, "x3dgame_choice_dialog"));

		btnSign = (Button) findViewById(X3DResUtil.getId(this,
				"x3d_choice_sign"));
		btnSign.setOnClickListener(this);

		btnConfirm = (Button) findViewById(X3DResUtil.getId(this,
				"x3d_agree_btn"));
		btnConfirm.setOnClickListener(this);

		btnCancel = (Button) findViewById(X3DResUtil.getId(this,
				"x3d_cancel_btn"));
		btnCancel.setOnClickListener(this);

		textTitle = (TextView) findViewById(X3DResUtil.getId(this,
				"x3d_single_textbox_title"));

		textContent = (TextView) findViewById(X3DResUtil.getId(this,
				"x3d_single_textbox"));
		// Only CONTENT is shown; TITLE is used as the preference key written when the dialog
		// closes.
		textContent.setText(CONTENT);
		
		signLayout= (LinearLayout)findViewById(X3DResUtil.getId(this,
				"x3d_sign_layout"));
		
		if(!mShowSign){
			signLayout.setVisibility(View.GONE);
			textTitle.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public void onBackPressed() {
		if (signFlag) {
			PermissionHelper.setPreferenceStatus(mContext, TITLE, false);
		} else {
			PermissionHelper.setPreferenceStatus(mContext, TITLE, true);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == X3DResUtil.getId(this, "x3d_choice_sign")) {
			// Each tap flips signFlag and swaps the button background. The return keeps a toggle
			// tap from closing the dialog or writing the preference.
			signFlag = !signFlag;
			if (signFlag) {
				btnSign.setBackgroundResource(X3DResUtil.getDrawableId(mContext,
						"x3d_sign_selected"));
			} else {
				btnSign.setBackgroundResource(X3DResUtil.getDrawableId(mContext,
						"x3d_sign_normal"));
			}
			return;
		}

		// With PermissionHelper's key "all_items", a ticked toggle stores NO, which makes init
		// stop prompting once count_items is 0.
		if (signFlag) {
			PermissionHelper.setPreferenceStatus(mContext, TITLE, false);
		} else {
			PermissionHelper.setPreferenceStatus(mContext, TITLE, true);
		}

		if (v.getId() == X3DResUtil.getId(this, "x3d_agree_btn")) {
			finish();
			// The flag is set before the listener opens the app settings, so the resume that
			// follows runs init again.
			resumeFromChoiceDialog = true;
			mListener.x3dCallback();
		} else if (v.getId() == X3DResUtil.getId(this, "x3d_cancel_btn")) {
			// mContext must be an Activity for the cast that follows; after both finish calls the
			// process ends with System.exit.
			finish();
			((Activity)mContext).finish();
			System.exit(0);
		}
	}
}
