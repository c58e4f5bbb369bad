/*
 * Backs a grid of captured photos: each ImageItem becomes one cell, which is either a placeholder
 * that asks the host to take a photo or a bitmap thumbnail. The host registers a PhotoInterface
 * through setPhotoInterface and receives takePhoto and removePhoto callbacks from taps and long
 * presses. Tapping a thumbnail opens ShowImageViewActivity with the tapped name and the names of
 * every item in the list. refresh swaps in a new list and redraws, so positions and the name list
 * always come from the list installed last.
 */
package com.galsavio.ghj.processReporting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ghjmobile.R;
import com.galsavio.tool.ShowImageViewActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	private Context context = null;
	private List<ImageItem> list = null;
	private LayoutInflater inflater = null;
	/**
	 * Null until setPhotoInterface is called; every tap handler checks it first, so until then
	 * taps do nothing and no viewer opens.
	 */
	private PhotoInterface photoInterface = null;

	public PhotoGridAdapter(Context context, List<ImageItem> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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

	/**
	 * Keeps the caller's list reference, so later changes to that list appear on the next redraw.
	 */
	public void refresh(List<ImageItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A final copy, so the long-press handler can pass this cell's own position to
		// removePhoto.
		final int pos = position;
		ViewHolder viewHolder = null;
		final ImageItem imageItem = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_grid_item, null);
			viewHolder.imageView = ((ImageView) convertView
					.findViewById(R.id.photo_item));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The placeholder is the item named "default" that has no bitmap; tapping it asks the host
		// for a new photo.
		if (imageItem.getImageName().equals("default") && imageItem.getSource() == null) {
			viewHolder.imageView.setImageResource(R.drawable.capture_photo_item_bg);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (photoInterface != null) {
						photoInterface.takePhoto();					
					}
				}
			});
			// A recycled thumbnail view may still carry a long-press handler, so it is cleared to
			// keep a press on the placeholder from removing an item.
			convertView.setOnLongClickListener(null);
		} else if (!imageItem.getImageName().equals("default") && imageItem.getSource() != null) {
			viewHolder.imageView.setImageBitmap(imageItem.getSource());
			// Returning true consumes the long press, so the click handler below does not also
			// open the viewer.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (photoInterface != null) {
						photoInterface.removePhoto(pos);
					}
					return true;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (photoInterface != null) {
						Intent intent = new Intent(context,
								ShowImageViewActivity.class);
						Bundle bundle = new Bundle();	
						bundle.putString("imagename", imageItem.getImageName());			
						ArrayList<ImageId> imageList = preparedData();
						bundle.putSerializable("imagelist", imageList);
						intent.putExtras(bundle);	
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
	}
	
	public void setPhotoInterface(PhotoInterface photoInterface) {
		this.photoInterface = photoInterface;
	}

	public interface PhotoInterface {
		public void takePhoto();
		
		public void showDetailsPhoto(String imageName, List<ImageId> listId);
		
		public void removePhoto(int position);
	}

	/**
	 * Builds one ImageId per list item, in list order, with the image name as its id; an empty
	 * list gives an empty ArrayList, which putSerializable accepts.
	 */
	private ArrayList<ImageId> preparedData() {
		ArrayList<ImageId> imageList = new ArrayList<ImageId>();
		for (ImageItem item : list) {
			ImageId id = new ImageId();
			id.setId(item.getImageName());
			imageList.add(id);
		}
		return imageList;
	}
}
