/*
 * Shows the signed-in user's profile, read from the "userInfo" preferences. It offers three
 * actions: opening the password screen, logging out, and clearing the image download folder on
 * external storage. getFileSize both measures that folder and sets isFinish, and the clean row
 * uses isFinish to decide whether there is anything to clear. Clearing asks for confirmation,
 * starts a spinning animation, deletes the folder contents and runs CleanAsyncTask. That task's
 * onPostExecute posts the row's reset to the shared handler after one second. onResume resets the
 * row and re-measures each time the screen comes back.
 */
package com.galsavio.ghj.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.login.LoginActivity;
import com.galsavio.tool.GhjTool;
import com.galsavio.tool.Sys;

import java.io.File;

public class PersonalActivity extends GhjOAActivity{
	private TextView username, info_company, info_department, info_position;
	private TextView current_cache;
	private RelativeLayout change_password, rel_clean, info_zhuxiao;
	/**
	 * Appended to the external storage root both when measuring and when deleting, so the two
	 * always act on the same folder.
	 */
	public static String SAVED_IMAGE_DIR_PATH = "/GHJServerDownloads/images/";
	/**
	 * True when the last measurement found zero bytes. Only getFileSize updates it.
	 */
	private boolean isFinish = false;
	/**
	 * Created in initData on the main thread, so the runnables posted to it can touch views.
	 */
	private Handler handler;
	private ImageView clean_icon;
	private Animation mLoadingAnim;
	private TextView info_company_icon, info_department_icon, info_position_icon, info_password_icon, 
			         info_message_icon, info_clean_icon, info_version_icon, info_zhuxiao_icon,
			         arrow_1, arrow_2, arrow_3, arrow_4, arrow_5, arrow_6, arrow_7, arrow_8;
	private ImageView mProgressImageView;
	private Typeface iconfont; 
	private TextView info_version, info_clean_title;
	private Button exitBtn;
	private CleanAsyncTask cleanTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.ghj_personal);
		ghj_title.setText("个人中心");
		initViews();
		initData();
	}
	/**
	 * Keys that were never saved display as empty strings.
	 */
	private void initData() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String userName = sp.getString("usernames", "");
		String position  = sp.getString("position", "");
		String companyName  = sp.getString("companyname", "");
		String department  = sp.getString("department", "");
		username.setText("欢迎您，"+userName);
        info_company.setText(companyName);
        info_department.setText(department);
        info_position.setText(position);
		
        String cache = "当前缓存："+getFileSize();
        current_cache.setText(cache);
		
		handler = new Handler();
	}
	private String getFileSize(){
		
		String filesize="";
		// Without mounted external storage the method returns "" and leaves isFinish as it was, so
		// the label shows with no size after it.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String sd= Environment.getExternalStorageDirectory().getAbsolutePath();
            String out_file_path = sd + SAVED_IMAGE_DIR_PATH;
            File dir = new File(out_file_path);
            // The folder is created so that it exists before it is measured.
            if(!dir.exists()){
            	dir.mkdirs();
            }
            long longfilesize = GhjTool.getFolderSize(dir);
            // For example, an empty folder sets isFinish to true, and a later tap on the clean row
            // only shows a toast.
            if(longfilesize == 0){
            	isFinish = true;
            }
            else{
            	isFinish = false;
            }
            filesize = GhjTool.getFormatSize(longfilesize);
		}
		return filesize;
	}
	private void deletefile(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
           String sd= Environment.getExternalStorageDirectory().getAbsolutePath();
           GhjTool.deleteFolderFile(sd + SAVED_IMAGE_DIR_PATH, false);
		}
	}

	private void initViews() {
		
		//修改图标的字体
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont2/iconfont.ttf"); 
		info_company_icon = (TextView) findViewById(R.id.info_company_icon);
		info_department_icon = (TextView) findViewById(R.id.info_department_icon);
		info_position_icon = (TextView) findViewById(R.id.info_position_icon);
		info_password_icon = (TextView) findViewById(R.id.info_password_icon);
		info_message_icon = (TextView) findViewById(R.id.info_message_icon);
		info_clean_icon = (TextView) findViewById(R.id.info_clean_icon);
		info_version_icon = (TextView) findViewById(R.id.info_version_icon);
		info_version = (TextView) findViewById(R.id.info_version);
		info_clean_title = (TextView) findViewById(R.id.info_clean_title);
		clean_icon = (ImageView) findViewById(R.id.clean_icon);
		info_zhuxiao_icon = (TextView) findViewById(R.id.info_zhuxiao_icon);
		
		arrow_1 = (TextView) findViewById(R.id.arrow_1);
		arrow_2 = (TextView) findViewById(R.id.arrow_2);
		
		arrow_3 = (TextView) findViewById(R.id.arrow_3);
		arrow_4 = (TextView) findViewById(R.id.arrow_4);
		
		arrow_5 = (TextView) findViewById(R.id.arrow_5);
		arrow_6 = (TextView) findViewById(R.id.arrow_6);
		
		arrow_7 = (TextView) findViewById(R.id.arrow_7);
		arrow_8 = (TextView) findViewById(R.id.arrow_8);
		
		info_company_icon.setTypeface(iconfont);
		info_department_icon.setTypeface(iconfont);
		info_position_icon.setTypeface(iconfont);
		info_password_icon.setTypeface(iconfont);
		info_message_icon.setTypeface(iconfont);
		info_clean_icon.setTypeface(iconfont);
		info_version_icon.setTypeface(iconfont);
		info_zhuxiao_icon.setTypeface(iconfont);
		arrow_1.setTypeface(iconfont);
		arrow_2.setTypeface(iconfont);
		arrow_3.setTypeface(iconfont);
		arrow_4.setTypeface(iconfont);
		arrow_5.setTypeface(iconfont);
		arrow_6.setTypeface(iconfont);
		arrow_7.setTypeface(iconfont);
		arrow_8.setTypeface(iconfont);
		
   		username = (TextView) findViewById(R.id.username);
   		info_company = (TextView) findViewById(R.id.info_company);
   		info_department = (TextView) findViewById(R.id.info_department);
   		info_position = (TextView) findViewById(R.id.info_position);
        change_password = (RelativeLayout) findViewById(R.id.change_password);
        rel_clean = (RelativeLayout) findViewById(R.id.rel_clean);
        info_zhuxiao = (RelativeLayout) findViewById(R.id.info_zhuxiao);
        current_cache = (TextView) findViewById(R.id.current_cache);
        // This is the same view id as clean_icon, so visibility set on one and the animation
        // started on the other act on one ImageView.
        mProgressImageView = (ImageView) findViewById(R.id.clean_icon);
        
        mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.progress_rotate);
        info_version.setText(Sys.getVerName(getApplicationContext()));
        rel_clean.setOnClickListener(this);
        change_password.setOnClickListener(this);
        info_zhuxiao.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // onResume also runs after onCreate, so the folder is measured again here. The row is also
        // set back to its idle state in case it was left spinning.
        String cache = "当前缓存："+getFileSize();
        current_cache.setText(cache);
        clean_icon.setVisibility(View.GONE);
        current_cache.setVisibility(View.VISIBLE);
        mProgressImageView.clearAnimation();
        info_clean_title.setText("缓存清理");
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == change_password){
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
		}
		else if(v== info_zhuxiao){
			//注销按钮调此方法
	         SharedPreferences  sp = getSharedPreferences("userInfo", MODE_PRIVATE);
	         SharedPreferences.Editor editor = sp.edit();
	         editor.putString("usernames", null);
	         editor.commit();
	         Intent intent = new Intent(this,LoginActivity.class);
	         startActivity(intent);
		}
		else if(v == rel_clean){
		    // isFinish comes from the latest getFileSize call, made in onCreate, onResume or after
		    // a clean.
		    if(isFinish){
		    	Sys.showToast("当前没有需要清理的缓存");
		    }
		    else{
		    	new AlertDialog.Builder(this)
				.setTitle("清空缓存")
				.setMessage("确认清空缓存吗？（包括保存的图片）")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// All of the clean steps run only when the animation resource has
								// loaded.
								if (mLoadingAnim != null) {
									clean_icon.setVisibility(View.VISIBLE);
									current_cache.setVisibility(View.GONE);
									info_clean_title.setText("正在清理中...");
									mProgressImageView.clearAnimation();
									mProgressImageView
											.startAnimation(mLoadingAnim);
									// Contents are deleted here on the main thread before the task
									// starts, and the task's doInBackground deletes again off the
									// main thread.
									deletefile();
									cleanTask = new CleanAsyncTask();
									cleanTask.execute();
									dialog.dismiss();
								}
							}
						}).setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
		    }
		}
	}
	private void finishclean(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
	            String cache = getFileSize();
	            if(isFinish){
		            current_cache.setText("当前缓存："+cache);
		            clean_icon.setVisibility(View.GONE);
		            current_cache.setVisibility(View.VISIBLE);
		            mProgressImageView.clearAnimation();
		            info_clean_title.setText("缓存清理");
	            	Sys.showToast("清理完成");
	            }
	            else{
	            	finishclean();
	            }
			}
		}, 1000);
	}
	/**
	 * An inner class, so it reads the activity's handler and views directly. onPreExecute and
	 * onProgressUpdate only call super.
	 */
	class CleanAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			deletefile();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// After a one-second delay the folder is measured again, which also refreshes
			// isFinish. If the delete emptied the folder, the next tap on the clean row only shows
			// the toast.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
		            String cache = getFileSize();
		            current_cache.setText("当前缓存："+cache);
		            clean_icon.setVisibility(View.GONE);
		            current_cache.setVisibility(View.VISIBLE);
		            mProgressImageView.clearAnimation();
		            info_clean_title.setText("缓存清理");
	            	Sys.showToast("清理完成");
				}
			}, 1000);
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
