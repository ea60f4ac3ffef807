/*
 * Shows a full-screen agree or cancel prompt with an optional sign toggle, opened through the
 * static start method. start stores the context, texts, listener and sign flag in static fields
 * and launches the activity with FLAG_ACTIVITY_NEW_TASK; onCreate reads those fields later, so
 * start must run before each showing, and each call replaces the previous values. Agree finishes
 * the screen, sets resumeFromChoiceDialog and calls the listener. Cancel finishes this screen and
 * the caller's activity, then exits the process.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.platinfo.api.JHqdazzleActivity;

public class ChoiceDialog extends JHqdazzleActivity implements View.OnClickListener {	
	private Button btnConfirm;
	private Button btnSign;
	private Button btnCancel;

	private static String TAG ="Permissions";
	private static Context mContext;
	private static X3DListener mListener;
	private TextView textTitle,textContent;
	/**
	 * Set true by agree and never reset in this class; other code can read it.
	 */
	public static boolean resumeFromChoiceDialog = false;
	private static String TITLE,CONTENT;
	private static boolean mShowSign;
	
	private boolean signFlag = false;
	private LinearLayout signLayout;
	
	public ChoiceDialog() {
		super(0);
	}
	
	/**
	 * ctx must be an Activity, because cancel casts the stored context to Activity to finish it.
	 */
	public static void start(Context ctx,X3DListener callback,String title,String content,boolean isShowSign)
	{
		mContext = ctx;
		TITLE = title;
		CONTENT = content;
		mListener = callback;
		mShowSign = isShowSign;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, ChoiceDialog.class);
        mContext.startActivity(intent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = X3DResUtil.getLayoutId(this,"x3dgame_choice_dialog");
		this.setContentView(layoutId);
		
		btnSign = (Button) findViewById(X3DResUtil.getId(this,"x3d_choice_sign"));
		btnSign.setOnClickListener(this);
		btnConfirm = (Button) findViewById(X3DResUtil.getId(this,"x3d_agree_btn"));
		btnConfirm.setOnClickListener(this);
		btnCancel = (Button) findViewById(X3DResUtil.getId(this,"x3d_cancel_btn"));
		btnCancel.setOnClickListener(this);
		textTitle = (TextView) findViewById(X3DResUtil.getId(this,"x3d_single_textbox_title"));
		textTitle.setText(TITLE);
		textContent = (TextView) findViewById(X3DResUtil.getId(this,"x3d_single_textbox"));
		textContent.setText(CONTENT);
		signLayout = (LinearLayout) findViewById(X3DResUtil.getId(this,"x3d_sign_layout"));
		// With the sign row hidden, the title is forced visible; when the row is shown, the title
		// keeps whatever visibility the layout gives it.
		if(!mShowSign)
		{
			signLayout.setVisibility(View.GONE);
			textTitle.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == X3DResUtil.getId(this, "x3d_choice_sign"))
		{
			// Each tap switches only the sign button's background between the selected and normal
			// drawables.
			signFlag = !signFlag;
			if(signFlag)
				btnSign.setBackgroundResource(X3DResUtil.getDrawableId(mContext, "x3d_sign_selected"));
			else
				btnSign.setBackgroundResource(X3DResUtil.getDrawableId(mContext, "x3d_sign_normal"));
		}
		else if(v.getId() == X3DResUtil.getId(this, "x3d_agree_btn"))
		{
			Log.e("choice-----------------------------", "onClick");
			finish();
			resumeFromChoiceDialog = true;
			if (mListener != null)
				mListener.x3dCallback();
		}
		else if(v.getId() == X3DResUtil.getId(this, "x3d_cancel_btn"))
		{
			Log.e("choice-----------------------------", "onClick");
			finish();
			((Activity)mContext).finish();
            // Ends the whole process after both activities have been asked to finish.
            System.exit(0);
        }
	}

}
