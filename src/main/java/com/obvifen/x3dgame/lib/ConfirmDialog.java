/*
 * Shows a single-button notice screen whose title and content come from static fields set by
 * start, which must run before the activity is created. Pressing the confirm view calls the stored
 * listener, if there is one, and then finishes. The back key is swallowed, so confirm is the only
 * way to leave.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.platinfo.api.JHqdazzleActivity;

public class ConfirmDialog extends JHqdazzleActivity implements View.OnClickListener {

	private LinearLayout btnConfirm;
	private static String TAG = "ConfirmDialog";
	private static Context mContext;
	public static X3DListener mListener;
	private TextView textTITLE,textContent;
	private static String TITLE,CONTENT;
	
	public ConfirmDialog() {
		super(0);
	}
	
	public static void start(Context ctx,X3DListener callback,String title,String content)
	{
		mContext = ctx;
		TITLE = title;
		CONTENT = content;
		mListener = callback;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setClass(mContext, ConfirmDialog.class);
	    mContext.startActivity(intent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = X3DResUtil.getLayoutId(this,"x3dgame_confirm_dialog");
		this.setContentView(layoutId);
		
		// Title and content also get this click listener, but their ids match no branch in
		// onClick, so tapping them does nothing.
		btnConfirm = (LinearLayout) findViewById(X3DResUtil.getId(this,"x3d_confirm_btn"));
		btnConfirm.setOnClickListener(this);
		textTITLE = (TextView) findViewById(X3DResUtil.getId(this,"x3d_textbox_title"));
		textTITLE.setText(TITLE);
		textTITLE.setOnClickListener(this);
		textContent = (TextView) findViewById(X3DResUtil.getId(this,"x3d_textbox_content"));
		textContent.setText(CONTENT);
		textContent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == X3DResUtil.getId(this, "x3d_confirm_btn"))
		{
			// The listener is called before finish, so it runs while this screen is still showing.
			if(mListener != null)
			{
				mListener.x3dCallback();
			}
			Log.e(TAG+"-----------------------------", "onClick");
			finish();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Skips Activity's default key handling, including the back key, so this screen stays
		// until confirm is pressed.
		return false;
	}
}
