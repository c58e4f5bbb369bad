/*
 * Binds notice records to list rows that show a project name and four publication stages: start,
 * site check one, site check two and end. A stage counts as published when its public id is
 * non-empty; it then shows a published icon and a formatted time, otherwise an unpublished icon
 * and label. Each status view's content description holds the published or unpublished label, and
 * the click listeners read it back to decide the route. Unpublished stages go to the StartAct
 * callback, published stages open a detail screen, and a row with all four stages published is
 * reported through RemoveitemI.
 */
package com.galsavio.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_notice;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeRegisterAdapter extends BaseAdapter {

	private List<Db_notice> list;
	private Context context;
	/**
	 * Only assigned inside the end-stage click handler, by casting context, so that path requires
	 * the adapter to be built with a NoticeRegisterActivity as its context or it throws
	 * ClassCastException.
	 */
	private NoticeRegisterActivity activity;
	/**
	 * Optional; when null, fully published rows are drawn but never reported.
	 */
	private RemoveitemI removeitemI;
	/**
	 * Optional; when null, clicks on unpublished stages do nothing.
	 */
	private StartAct startAct;
	
	/**
	 * These two labels are shown as text and also stored as content descriptions, where the click
	 * listeners compare them by equality, so changing either string changes both display and
	 * routing.
	 */
	private static final String NO_NOTICE = "未公示";
	private static final String YES_NOTICE = "已公示";
	
	/**
	 * The list is kept by reference, and both callbacks start unset until their setters are
	 * called.
	 */
	public NoticeRegisterAdapter(List<Db_notice> list,Context context){
		this.list = list;
		this.context = context; 
	}
	public int getCount() {
		return list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across refresh() or removals.
		return position;
	}
	
	/**
	 * Replaces the backing list and redraws all visible rows from it.
	 */
	public void refresh(List<Db_notice> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder mViewHolder;
		if(convertView==null){//只有convertView为空时才需要用LayoutInflater渲染布局
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ghj_notice_item, parent,false);
			mViewHolder.projectname = (TextView) convertView.findViewById(R.id.projectname);//工程名称
			mViewHolder.start_status = (TextView) convertView.findViewById(R.id.start_status);//开工公示状态
			mViewHolder.site_one_status = (TextView) convertView.findViewById(R.id.site_one_status);//现场监督一公示状态
			mViewHolder.site_two_status = (TextView) convertView.findViewById(R.id.site_two_status);//现场监督二公示状态
			mViewHolder.end_status = (TextView) convertView.findViewById(R.id.end_status);//竣工公示状态
			mViewHolder.start_icon = (ImageView) convertView.findViewById(R.id.start_icon);//开工公示图标
			mViewHolder.site_one_icon = (ImageView) convertView.findViewById(R.id.site_one_icon);//现场监督一图标
			mViewHolder.site_two_icon = (ImageView) convertView.findViewById(R.id.site_two_icon);//现场监督二图标
			mViewHolder.end_icon = (ImageView) convertView.findViewById(R.id.end_icon);//竣工图标
			mViewHolder.start_date = (RelativeLayout) convertView.findViewById(R.id.start_date);//开工公示
			mViewHolder.site_one = (RelativeLayout) convertView.findViewById(R.id.site_one);//现场监督一
			mViewHolder.site_two = (RelativeLayout) convertView.findViewById(R.id.site_two);//现场监督二
			mViewHolder.end_date = (RelativeLayout) convertView.findViewById(R.id.end_date);//竣工公示
			// The holder is stored on the row view so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.projectname.setText(list.get(position).getProjectName());
		
		// A null public id would throw here; only the empty string means unpublished.
		if(list.get(position).getStartpublicid().equals("")){//如果开工通知未公示
			
			mViewHolder.start_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_weigongshi));
			mViewHolder.start_status.setContentDescription(NO_NOTICE);
			mViewHolder.start_status.setText(NO_NOTICE);
		}else{
			mViewHolder.start_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_yigongshi));
			// The start stage takes its time from the record's create time, which must be a
			// decimal string of epoch milliseconds or parseLong throws NumberFormatException.
			long millis = Long.parseLong(list.get(position).getCreatetime());
			Timestamp ts = new Timestamp(millis);
			// The pattern gives minute precision in the device's default time zone, so a value
			// such as "0" renders as the epoch shifted by the local offset.
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The description is set to the published label while the text shows the date, because
			// the click listener checks the description, not the text.
			mViewHolder.start_status.setContentDescription(YES_NOTICE);
			mViewHolder.start_status.setText(sdf.format(ts));
		}
		
		// Same published/unpublished pattern as the start stage, using the site-one id and time.
		if(list.get(position).getSceneonepublicid().equals("")){//如果现场检查一未公示
			
			mViewHolder.site_one_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_weigongshi));
			mViewHolder.site_one_status.setContentDescription(NO_NOTICE);
			mViewHolder.site_one_status.setText(NO_NOTICE);
		}else{
			mViewHolder.site_one_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_yigongshi));
			mViewHolder.site_one_status.setContentDescription(YES_NOTICE);
			long millis = Long.parseLong(list.get(position).getSceneonetime());
			Timestamp ts = new Timestamp(millis);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mViewHolder.site_one_status.setText(sdf.format(ts));
		}
		
		// Same pattern for the site-two stage.
		if(list.get(position).getScenetwopublicid().equals("")){
			
			mViewHolder.site_two_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_weigongshi));
			mViewHolder.site_two_status.setContentDescription(NO_NOTICE);
			mViewHolder.site_two_status.setText(NO_NOTICE);
		}else{
			mViewHolder.site_two_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_yigongshi));
			long millis = Long.parseLong(list.get(position).getScenetwotime());
			Timestamp ts = new Timestamp(millis);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mViewHolder.site_two_status.setContentDescription(YES_NOTICE);
			mViewHolder.site_two_status.setText(sdf.format(ts));
		}
		
		// Same pattern for the end stage.
		if(list.get(position).getEndpublicid().equals("")){
			
			mViewHolder.end_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_weigongshi));
			mViewHolder.end_status.setContentDescription(NO_NOTICE);
			mViewHolder.end_status.setText(NO_NOTICE);
		}else{
			mViewHolder.end_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_yigongshi));
			long millis = Long.parseLong(list.get(position).getEndtime());
			Timestamp ts = new Timestamp(millis);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mViewHolder.end_status.setContentDescription(YES_NOTICE);
			mViewHolder.end_status.setText(sdf.format(ts));
		}
		
		//如果开工通知，竣工通知，现场检查一，现场检查二都公示了，回调移除该项
		if(!list.get(position).getStartpublicid().equals("") && !list.get(position).getEndpublicid().equals("") && !list.get(position).getSceneonepublicid().equals("") && !list.get(position).getScenetwopublicid().equals("")){
			
			// Fires on every bind of a fully published row, so the same position can be reported
			// again, for example each time the row scrolls back into view.
			if(removeitemI!=null){
				removeitemI.removeItem(position);
			}
		}
		
		// Listeners are set on every bind, because recycled views keep the previous row's
		// listeners; the captured final position and holder tie each listener to the row just
		// bound.
		mViewHolder.start_date.setOnClickListener(new View.OnClickListener() {//开工公示
			
			public void onClick(View v) {
				
				// The holder's description reflects this bind's state, so a stage toggles between
				// the form and the detail screen without a separate flag.
				if(mViewHolder.start_status.getContentDescription().toString().equals(NO_NOTICE)){//如果开工公示未公示，点击时，应跳转到公示界面
					
					if(startAct!=null){
						
						startAct.startAct(list.get(position), "1");
					}
				}else{//如果开工公示已公示
					
					// Published start stage opens the notice detail screen, passing the record and
					// its type code in the extras.
					Intent intent = new Intent(context, YesNoticeDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("notice", list.get(position));
					bundle.putString("type", "1");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		mViewHolder.end_date.setOnClickListener(new View.OnClickListener() {//竣工公示
			
			public void onClick(View v) {
				if(mViewHolder.end_status.getContentDescription().toString().equals(NO_NOTICE)){
					
					if(startAct!=null){
						
						startAct.startAct(list.get(position), "2");
					}
				}else{
					
					Intent intent = new Intent(context, YesNoticeDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("notice", list.get(position));
					bundle.putString("type", "2");
					intent.putExtras(bundle);
					// Unlike the other three stages, the end detail is started for a result with
					// request code 7, so the answer arrives in the hosting activity's
					// onActivityResult.
					activity = (NoticeRegisterActivity)context;
					activity.startActivityForResult(intent,7);
				}
			}
		});
		
		mViewHolder.site_one.setOnClickListener(new View.OnClickListener() {//现场检查一
			
			public void onClick(View v) {
				if(mViewHolder.site_one_status.getContentDescription().toString().equals(NO_NOTICE)){
					
					if(startAct!=null){
						
						startAct.startAct(list.get(position), "3");
					}
				}else{
					
					// Both site-check stages open the site detail screen instead of the notice
					// detail screen.
					Intent intent = new Intent(context, YesSiteDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("notice", list.get(position));
					bundle.putString("type", "3");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		mViewHolder.site_two.setOnClickListener(new View.OnClickListener() {//现场检查二
			
			public void onClick(View v) {
				if(mViewHolder.site_two_status.getContentDescription().toString().equals(NO_NOTICE)){
					
					if(startAct!=null){
						
						startAct.startAct(list.get(position), "4");
					}
				}else{
					
					Intent intent = new Intent(context, YesSiteDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("notice", list.get(position));
					bundle.putString("type", "4");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	//删除监听，当全部公示结束后回调
	public void setRemoveitemI(RemoveitemI removeitemI){
		
		// Passing null turns off removal reporting.
		this.removeitemI = removeitemI;
	}
	
	//自定义回调接口
	public interface RemoveitemI{
		
		/**
		 * j is the adapter position of the row whose four stages are all published.
		 */
		public void removeItem(int j);
	}
	
	
	/*
	 * 公告状态为type 1:开工公示，2：竣工公示，3：现场监督一，4：现场监督二
	 * */
	public void setStartAct(StartAct startAct){
		
		// Passing null turns off navigation for unpublished stages.
		this.startAct = startAct;
	}
	
	public interface StartAct{
		
		public void startAct(Db_notice db_notice, String type);//用户选择跳转到对应的公示界面
	}
	
	/**
	 * Caches the row's text, icon and clickable container views, looked up once per inflated row.
	 */
	class ViewHolder{
		private TextView projectname,start_status,site_one_status,site_two_status,end_status;
		private ImageView start_icon,site_one_icon,site_two_icon,end_icon;
		private RelativeLayout start_date,end_date,site_one,site_two;
	}
}
