/*
 * Shows a one-button prompt as an Activity. start stores the context, title, content and listener
 * in static fields and launches it, and onCreate fills the views from them. Tapping confirm runs
 * the listener, if there is one, and finishes; PermissionHelper uses this to request a permission
 * after explaining it.
 */
package com.obvifen.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.platinfo.api.JHqdazzleActivity;
import com.obvifen.x3dgame.lib.X3DListener;
import com.obvifen.x3dgame.lib.X3DResUtil;

public class ConfirmDialog extends JHqdazzleActivity implements View.OnClickListener {
	private static Context mContext;
	private TextView textTITLE;
	private TextView textContent;
	private LinearLayout btnConfirm;
	private static String TITLE;
	private static String CONTENT;
	private  static String TAG="ConfirmDialog";
	public static X3DListener mListener;

		public ConfirmDialog() {
			super(0);
		}
		
		 static void start(Context mContext,X3DListener listener,String title,String content){
			ConfirmDialog.mContext=mContext;
			ConfirmDialog.TITLE=title;
			ConfirmDialog.CONTENT=content;
			ConfirmDialog.mListener=listener;
			Intent intent=new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(ConfirmDialog.mContext, ConfirmDialog.class);
			ConfirmDialog.mContext.startActivity(intent);
		}
		
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        setContentView(X3DResUtil.getLayoutId(this, "x3dgame_confirm_dialog"));
	        
	        btnConfirm=(LinearLayout) this.findViewById(X3DResUtil.getId(this, "x3d_confirm_btn"));
			btnConfirm.setOnClickListener(this);
			
			textTITLE=(TextView) this.findViewById(X3DResUtil.getId(this, "x3d_textbox_title"));
			textTITLE.setText(TITLE);
			// The two text views share the click listener, but onClick acts only on the confirm
			// id, so taps on them do nothing.
			textTITLE.setOnClickListener(this);
			
			textContent=(TextView) this.findViewById(X3DResUtil.getId(this, "x3d_textbox_content"));
			textContent.setText(CONTENT);
			textContent.setOnClickListener(this);
			
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {	
			// Returns false for every key without calling super, which skips Activity's default
			// key handling, so back does not close the prompt and confirm is the way out.
			return false;
		}

		@Override
		public void onClick(View v) {
			if(v.getId()==X3DResUtil.getId(this, "x3d_confirm_btn")){
				if(mListener!=null){
					// A null listener is skipped, so the prompt can still be closed without one.
					mListener.x3dCallback();
				}				
	   			finish();
				return;
			}
		}
}
