/*
 * Base screen for activities that share a title bar, a back control and a loading dialog. onCreate
 * strips the window title, hides the soft keyboard, loads the shell layout and registers the
 * activity with the application object. It then binds the header views and builds the dialog, and
 * it must do so in that order because the header font and title text need the views from initView.
 * Subclasses put their own layout into the shell's content frame through baseSetContentView and
 * toggle the dialog with showProgress and hideProgress.
 */
package com.galsavio.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.zaixianbanli.SBMaterialActivity;
import com.galsavio.zaixianbanli.SBMaterialGuiHuaTiaoJianActivity;
import com.galsavio.zaixianbanli.SBMaterialJiansheYongdiActivity;
import com.galsavio.zaixianbanli.chaxun.BZSBMaterialActivity;
import com.galsavio.zaixianbanli.chaxun.BZSBMaterialGuiHuaTiaoJianActivity;
import com.galsavio.zaixianbanli.chaxun.BZSBMaterialJiansheYongdiActivity;

public class GhjOAActivity extends FragmentActivity implements OnClickListener{

	protected RelativeLayout rel_layout; 
	protected LinearLayout ghj_head_back;
	protected TextView image_back; 
	protected  TextView ghj_title;
	protected TextView rightTv;
	protected GHJServierPlatformApplication ghjApplication;
	/**
	 * Lets callers read or replace the dialog that showProgress and hideProgress act on.
	 */
	public Dialog getmLoadingDialog() {
		return mLoadingDialog;
	}

	public void setmLoadingDialog(Dialog mLoadingDialog) {
		this.mLoadingDialog = mLoadingDialog;
	}

	private Dialog mLoadingDialog;
	private Animation mLoadingAnim;
	private TextView mProgressImageView;
	public TextView dialog_hint;
	protected RelativeLayout titleTop;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// requestWindowFeature must run before setContentView, or Android throws an
    	// AndroidRuntimeException.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        setContentView(R.layout.ghj_activity);
        ghjApplication = GHJServierPlatformApplication.getInstance();
        ghjApplication.addActivity(this); 
  
	    initView();
	    initDialog();
		Typeface iconfont = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
		image_back.setTypeface(iconfont);
	  	ghj_title.setText("移动规划");
    }
	/**
	 * Looks up the header views from the shell layout and routes clicks on the back area and the
	 * right text to onClick, which only reacts to the back area.
	 */
	private void initView() {
		rel_layout = (RelativeLayout)findViewById(R.id.rel_layout);		
		titleTop = (RelativeLayout)findViewById(R.id.title);
		ghj_head_back = (LinearLayout)findViewById(R.id.ghj_head_back);
		image_back = (TextView)findViewById(R.id.ghj_head_theme_Back_id); 
		ghj_title = (TextView)findViewById(R.id.ghj_head_center_title_text); 
		rightTv = (TextView)findViewById(R.id.ghj_head_rightTv);
				
		ghj_head_back.setOnClickListener(this);		
		rightTv.setOnClickListener(this);
	}

	
	/**
     * 加载中对话框的创建和初始化
     */
    protected  void initDialog(){
    	// initDialog must run before showProgress, which calls show without a null check; onCreate
    	// makes that call.
    	mLoadingDialog = new Dialog(this);
    	mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mLoadingDialog.setContentView(R.layout.umo_loading_dialog_layout);
    	// A touch outside the dialog does not close it, so it stays up until hideProgress
    	// dismisses it.
    	mLoadingDialog.setCanceledOnTouchOutside(false);
    	this.mProgressImageView = (TextView) mLoadingDialog.findViewById(R.id.dialog_progress);
    	Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"iconfont2/iconfont.ttf");
		
		mProgressImageView.setTypeface(tf);
		
    	dialog_hint = (TextView)mLoadingDialog.findViewById(R.id.dialog_hint);
    	dialog_hint.setText("加载中...");
    	mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.progress_rotate); 
    }
    
    /**
     * 显示loading对话框
     */
    public void showProgress(){
    	// Clearing first restarts the rotation from its start when showProgress is called while
    	// the icon is already spinning.
    	if (mLoadingAnim != null) {
    		mProgressImageView.clearAnimation();
			mProgressImageView.startAnimation(mLoadingAnim);
		}
    	mLoadingDialog.show();
    }
    
    /**
     * 隐藏loading对话框
     */
    public void hideProgress(){
    	if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
    }
    

    /**
     * Inflates the given layout with no parent and appends it to the ghj_content frame, so root
     * layout attributes in that XML are dropped. Calling it twice stacks both layouts in the
     * frame.
     */
    public void baseSetContentView(int layoutResID) 
	{
		FrameLayout llContent = (FrameLayout) findViewById(R.id.ghj_content);
		LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = inflater.inflate(layoutResID, null);
		llContent.addView(v);
	}
	 
	
	
	@Override
	public void onClick(View view) {
		if(view == ghj_head_back){
			// For the six material-submission screens the back area does nothing here, so pressing
			// it does not finish them; every other subclass simply finishes.
			if(this instanceof SBMaterialActivity || this instanceof SBMaterialJiansheYongdiActivity || this instanceof SBMaterialGuiHuaTiaoJianActivity ||
					this instanceof BZSBMaterialActivity || this instanceof BZSBMaterialJiansheYongdiActivity || this instanceof BZSBMaterialGuiHuaTiaoJianActivity){
				
			}else{
				finish();
			}
		}
	}
}
