/*
 * Lists online-application progress records, each row showing a sequence number, the project name,
 * a label for the matter code, a label for the status code and the upload time. The status decides
 * which action buttons appear. The reason button opens ChaKanYuanYinActivity with the record's
 * resuuid, and the resubmit button opens one of three material screens chosen by the matter code,
 * passing the whole record. Labels come from getBlsx and getSqjd, both plain lookups that return
 * an empty string for an unknown code.
 */
package com.galsavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_AOnlineapproval;
import com.galsavio.zaixianbanli.chaxun.BZSBMaterialActivity;
import com.galsavio.zaixianbanli.chaxun.BZSBMaterialGuiHuaTiaoJianActivity;
import com.galsavio.zaixianbanli.chaxun.BZSBMaterialJiansheYongdiActivity;
import com.galsavio.zaixianbanli.chaxun.ChaKanYuanYinActivity;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class JinDuAdapter extends BaseAdapter{
	private Context context;
	private List<Db_AOnlineapproval> list;
	private LayoutInflater mInflater = null;
	/**
	 * The list is held by reference; onRefresh replaces it and triggers a redraw.
	 */
	public JinDuAdapter(Context context, List<Db_AOnlineapproval> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void onRefresh(List<Db_AOnlineapproval> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ghj_jindu_item, null);
			viewHolder.jindu_xuhao = (TextView)convertView.findViewById(R.id.jindu_xuhao);
			viewHolder.jindu_projectname = (TextView)convertView.findViewById(R.id.jindu_projectname);
			viewHolder.jindu_banlishixiang =(TextView)convertView.findViewById(R.id.jindu_banlishixiang);
			viewHolder.jindu_time =(TextView)convertView.findViewById(R.id.jindu_time);
			viewHolder.jindu_shengqingjindu = (TextView)convertView.findViewById(R.id.jindu_shengqingjindu);
			viewHolder.jindu_chankanyuanyin =(TextView)convertView.findViewById(R.id.jindu_chankanyuanyin);
			viewHolder.jindu_zaicitijiao =(TextView)convertView.findViewById(R.id.jindu_zaicitijiao);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Numbers are 1-based: position 0 shows "1", and position 4 shows "5".
		viewHolder.jindu_xuhao.setText(position+1+"");
		viewHolder.jindu_projectname.setText(list.get(position).getXmmc());
		// The matter and status codes are dereferenced with equals in the helpers, so a null in
		// either throws NullPointerException while binding.
		String blsx = getBlsx(list.get(position).getQlsxcode());
		String sqjd = getSqjd(list.get(position).getIssync());
		viewHolder.jindu_banlishixiang.setText(blsx);
		viewHolder.jindu_shengqingjindu.setText(sqjd);
		// Status "1" shows only the reason button, "2" shows both reason and resubmit, and any
		// other status hides both. Every branch sets both buttons, which keeps a recycled row from
		// carrying over the previous row's buttons.
		if (list.get(position).getIssync().equals("1")) {
			viewHolder.jindu_chankanyuanyin.setVisibility(View.VISIBLE);
			viewHolder.jindu_zaicitijiao.setVisibility(View.GONE);
		}else if (list.get(position).getIssync().equals("2")) {
			viewHolder.jindu_chankanyuanyin.setVisibility(View.VISIBLE);
			viewHolder.jindu_zaicitijiao.setVisibility(View.VISIBLE);
		}else{
			viewHolder.jindu_chankanyuanyin.setVisibility(View.GONE);
			viewHolder.jindu_zaicitijiao.setVisibility(View.GONE);
		}
		// getUploadtime is read as milliseconds since the epoch and formatted in the device's
		// default time zone; for example 3600000 becomes 1970-01-01 01:00 in UTC.
		Timestamp ts = new Timestamp(list.get(position).getUploadtime());
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		viewHolder.jindu_time.setText(sdf.format(ts));
		// Listeners are set again on each bind, so a recycled row opens the record it now shows.
		viewHolder.jindu_chankanyuanyin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChaKanYuanYinActivity.class);
				// The reason screen gets only the record's resuuid under the key "id", not the
				// record itself.
				intent.putExtra("id", list.get(position).getResuuid());
				context.startActivity(intent);
			}
		});
		viewHolder.jindu_zaicitijiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Routing follows the same code groups as getBlsx. The first four codes open
				// BZSBMaterialActivity, the next two BZSBMaterialJiansheYongdiActivity, and the
				// last two BZSBMaterialGuiHuaTiaoJianActivity. Any other code does nothing. The
				// row travels under the key "Db_AOnlineapproval".
				if (list.get(position).getQlsxcode().equals("EAF31D8225045AE8CFA4E04C961F5D86") || list.get(position).getQlsxcode().equals("1FE087B8241745F16C0133ABB4832B8C") ||
						list.get(position).getQlsxcode().equals("06C6B52BF5142FB69BA0113DFD08C77B") || list.get(position).getQlsxcode().equals("0496B51F3AB9B5135F85F31B8F255857")) {
					Intent intent = new Intent(context, BZSBMaterialActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Db_AOnlineapproval", list.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if (list.get(position).getQlsxcode().equals("716c0ebb-d774-42f5-84da-54b0b143bc06") || list.get(position).getQlsxcode().equals("c0865333-0cbd-4440-86da-3386defefdba")) {
					Intent intent = new Intent(context, BZSBMaterialJiansheYongdiActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Db_AOnlineapproval", list.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else if (list.get(position).getQlsxcode().equals("0ef7e0ce-bb77-4979-8cc3-166d08712b96") || list.get(position).getQlsxcode().equals("b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f")) {
					Intent intent = new Intent(context, BZSBMaterialGuiHuaTiaoJianActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Db_AOnlineapproval", list.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Maps a status code to its label. Codes 103 and 104 share the same label, and a code outside
	 * the seven listed gives an empty string, which clears the row's status text.
	 */
	private String getSqjd(String issync) {
		String sqjd = "";
		if (issync.equals("101")) {
			sqjd = "提交中";
		}else if (issync.equals("102")) {
			sqjd = "提交完成";
		}else if (issync.equals("103")) {
			sqjd = "提交失败";
		}else if (issync.equals("104")) {
			sqjd = "提交失败";
		}else if (issync.equals("0")) {
			sqjd = "已受理";
		}else if (issync.equals("1")) {
			sqjd = "不予受理";
		}else if (issync.equals("2")) {
			sqjd = "补正";
		}
		return sqjd;
	}

	/**
	 * Maps each of the eight known matter codes to its display label, and an unknown code yields
	 * an empty string. These are the same codes the resubmit listener routes on, so a new code
	 * must be added in both places to get both a label and a target screen.
	 */
	public String getBlsx(String code){
		String qlsx = "";
		if(code.equals("EAF31D8225045AE8CFA4E04C961F5D86")){
			qlsx = "建设项目选址审批：一般建设项目新建、基本变更（选址位置、用地规模、建设规模）";
		} else if(code.equals("1FE087B8241745F16C0133ABB4832B8C")) {
			qlsx = "建设项目选址审批：一般建设项目证书失效重新核发";
		} else if(code.equals("06C6B52BF5142FB69BA0113DFD08C77B")) {
			qlsx = "建设项目选址审批：一般建设项目简易变更（项目名称、建设单位）";
		} else if(code.equals("0496B51F3AB9B5135F85F31B8F255857")) {
			qlsx = "建设项目选址审批：一般建设项目延期";
		} else if(code.equals("716c0ebb-d774-42f5-84da-54b0b143bc06")) {
			qlsx = "建设用地规划许可";
		} else if(code.equals("c0865333-0cbd-4440-86da-3386defefdba")) {
			qlsx = "临时建设用地规划许可";
		} else if(code.equals("0ef7e0ce-bb77-4979-8cc3-166d08712b96")) {
			qlsx = "规划条件审定";
		} else if(code.equals("b8e6c1ea-6f89-4a2d-af17-78183b3e8a9f")) {
			qlsx = "规划条件变更审批";
		}
		
		return qlsx;
	}
	class ViewHolder {
		private TextView jindu_xuhao, jindu_projectname, jindu_banlishixiang, jindu_time, jindu_shengqingjindu, jindu_chankanyuanyin, jindu_zaicitijiao;
	}
}
