/*
 * Fills grid cells with report images. Each list entry is appended to Url.BaseUrlIP and
 * Url.downloadReportImage to form an image URL, which the shared Universal Image Loader instance
 * loads, caches and stretches to fill the cell. Cells are recycled through a ViewHolders tag.
 */
package com.galsavio.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ghjmobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter{
	
	private Context mContext;
	
	/**
	 * The list is kept by reference, not copied. refresh swaps it and redraws, and a null list
	 * makes getCount throw.
	 */
	private List<String> list;
	
	/**
	 * Universal Image Loader must be initialised before displayImage is first called, or the
	 * loader throws.
	 */
	private ImageLoader imageLoader = null;
	
	private DisplayImageOptions options = null;
	
	public MyGridViewAdapter(List<String> list, Context mContext){
		
		super();
		this.list = list;
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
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

	private class ViewHolders{
		ImageView image;
	}

	public void refresh(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders viewHolder ;
		// The holder stored as the view's tag lets recycled cells skip findViewById.
		if(convertView == null ){
			viewHolder = new ViewHolders();
				
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ghj_image_item, parent,false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image_report);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolders) convertView.getTag();
		}
		// Concatenation never yields null; a null entry becomes the text "null" at the end of the
		// URL.
		String imgUrl = Url.BaseUrlIP+Url.downloadReportImage+list.get(position);
		if(Sys.isNotNull(imgUrl))
		{
			 // The options are rebuilt on each getView call and overwrite the shared field. The
			 // same icon serves for loading, empty URI and failure.
			 options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nofile_icon) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nofile_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nofile_icon) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.displayer(new BitmapDisplayer() { // 设置图片的显示方式，拉伸填满
					            @Override
					            public Bitmap display(Bitmap bm, ImageView imageView) {
					               // An identity Matrix leaves the pixels unchanged. FIT_XY then
					               // stretches the bitmap to the view's bounds and ignores the
					               // aspect ratio.
					               Matrix matrix = new Matrix();
					               int w = bm.getWidth();
					               int h = bm.getHeight();
					               bm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
					               imageView.setImageBitmap(bm);
					               imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					               return null; 
					             }
					
					        })
					        .build();
			// No loading listener is passed, so load progress and failures are not reported back.
			imageLoader.displayImage(imgUrl, viewHolder.image, options, null);
		}
		return convertView;
	}

}
