/*
 * Wraps a modal waiting dialog with an animated image, built from resources that are looked up by
 * name when the object is constructed. The constructor inflates the layout, starts the image's
 * animation and forwards the dialog's key events to the owning activity's key handlers.
 * showWaitingDialog shows the dialog as cancelable. cancelDialog dismisses it and drops the
 * reference, so each instance can be shown only until it is cancelled.
 */
package com.obvifen.x3dgame.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("InflateParams")
public class DialogView {
	private Dialog waitingDialog;
	@SuppressLint("InflateParams") 
	public DialogView(final Activity context)
	{
		LayoutInflater factory = LayoutInflater.from(context);
		Resources res = context.getResources();
		// Every resource here is looked up by name in the app's own package; a name that does not
		// exist gives id 0.
		int layoutid  = res.getIdentifier("x3dgame_waiting_dialog", "layout", context.getPackageName());
		// Inflated without a parent. The layout's root LinearLayout, found by its id, becomes the
		// dialog content, since a view that already has a parent cannot be set as content.
		View view = factory.inflate(layoutid, null);
		int dialog_layout_id = res.getIdentifier("x3dgame_waiting_dialog_layout", "id", context.getPackageName());
		LinearLayout layout =  (LinearLayout)view.findViewById(dialog_layout_id);
		int waiting_img_id = res.getIdentifier("x3dgame_waiting_img", "id", context.getPackageName());
		ImageView wating_img = (ImageView) view.findViewById(waiting_img_id);
		
		int wating_anim_id = res.getIdentifier("x3dgame_waiting_anim", "anim", context.getPackageName());
		Animation operatingAnim = AnimationUtils.loadAnimation(context, wating_anim_id);
		wating_img.startAnimation(operatingAnim);
		
		int waiting_dialog_id = res.getIdentifier("x3dgame_waiting_dialog", "style", context.getPackageName());
		waitingDialog = new Dialog(context,waiting_dialog_id);
		waitingDialog.setContentView(layout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		waitingDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            int action = event.getAction(); 
	            switch (action) { 
	            case KeyEvent.ACTION_DOWN: 
	                    // Each key action goes to the matching Activity callback, so the game's
	                    // key logic keeps running while the dialog has focus.
	                    context.onKeyDown(keyCode, event); 
	                    break; 
	            case KeyEvent.ACTION_UP: 
	                    context.onKeyUp(keyCode, event); 
	                    break; 
	            case KeyEvent.ACTION_MULTIPLE: 
	                    int count = event.getRepeatCount(); 
	                    context.onKeyMultiple(keyCode, count, event); 
	                    break; 
	            default: 
	                    break; 
	            } 
	            // Returning false leaves the event unconsumed, so after the activity has seen the
	            // key the dialog still applies its own handling, such as back cancelling it.
	            return false;
			}
		});
	}
	
	public void showWaitingDialog(){
		waitingDialog.setCancelable(true);
		waitingDialog.show();
	}
	
	public void cancelDialog(){
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		// Once the field is null, a later showWaitingDialog on this instance throws, so create a
		// new DialogView to show the dialog again.
		waitingDialog = null;
	}
}
