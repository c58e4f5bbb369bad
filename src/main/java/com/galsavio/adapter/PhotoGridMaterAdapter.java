/*
 * Backs a photo grid where each ImageItem is either the add-photo button or a stored photo loaded
 * from a local file path. Taps and long presses are forwarded to a PhotoInterface that the host
 * supplies through setPhotoInterface; until one is set, they do nothing. The type given at
 * construction is passed back unchanged to takePhoto and removePhoto, so the host can tell which
 * grid raised the call. Tapping a photo opens ShowImageViewActivity with the tapped name and the
 * names of all items in the grid.
 */
package com.galsavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.processReporting.ImageId;
import com.galsavio.ghj.processReporting.ImageItem;
import com.galsavio.tool.ShowImageViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照适配器
 */
public class PhotoGridMaterAdapter extends BaseAdapter {
	private Context context = null;
	private List<ImageItem> list = null;
	private LayoutInflater inflater = null;
	private PhotoInterface photoInterface = null;
	// 图片加载器
	private ImageLoader imageLoader = null;
	private int type;

	/**
	 * @param context
	 *            上下文
	 * @param list
	 *            传递数据
	 */
	public PhotoGridMaterAdapter(Context context, List<ImageItem> list, int type) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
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

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void refresh(List<ImageItem> list) {
		// Keeps the given list itself rather than a copy, then asks the grid to redraw from it.
		this.list = list;

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		final ImageItem imageItem = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_grid_item_2, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.photo_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An item is the add button only when its name is exactly "default" and it has no source.
		// A "default" item that has a source matches neither branch, so its recycled view keeps
		// the image and listeners it had before.
		if (imageItem.getImageName().equals("default") && imageItem.getSource() == null) {
			// 数据项的图片名称是default表示拍照按钮
			String imagePath = "assets://add_pic.png";
			imageLoader.displayImage(imagePath, viewHolder.imageView);
			// 拍照监听事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (photoInterface != null) {
						photoInterface.takePhoto(type);
					}
				}
			});
			// Clears any delete handler left on a recycled view that last showed a photo.
			convertView.setOnLongClickListener(null);

		} else if (!imageItem.getImageName().equals("default")) {
			String imageUri = "file://" + imageItem.getImageName();
			imageLoader.displayImage(imageUri, viewHolder.imageView);
			// This grid index is what removePhoto receives as the item to delete.
			final int pos = position;
			// 长按进行删除图片
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (photoInterface != null) {
						photoInterface.removePhoto(pos, type);
					}
					// Returning true consumes the long press, so the click handler does not also
					// open the viewer.
					return true;
				}
			});

			// 查看详细的图片
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (photoInterface != null) {
						Intent intent = new Intent(context, ShowImageViewActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("imagename", imageItem.getImageName());
						ArrayList<ImageId> imageList = preparedData();
						mBundle.putSerializable("imagelist", imageList);
						intent.putExtras(mBundle);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is
						// not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * 设置照片接口，控制打开相机拍照，和删除照片等
	 * 
	 * @param photoInterface
	 */
	public void setPhotoInterface(PhotoInterface photoInterface) {
		this.photoInterface = photoInterface;
	}

	static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * 定义拍照和删除照片的进口，由外部activity提供拍照的具体实现
	 */
	public interface PhotoInterface {

		/**
		 * 打开相机启动拍照
		 */
		void takePhoto(int type);

		/**
		 * 删除照片
		 * 
		 * @param index
		 *            删除照片的数据项索引
		 */
		void removePhoto(int index, int type);

		/**
		 * 放大图片，查看详细
		 * 
		 * @param iamageName
		 *            图片名字
		 * 
		 */
		void showDetailsPhoto(String iamageName, List<ImageId> imagelist);

	}

	/**
	 * Wraps every item's name in an ImageId, in grid order, including the add-button item if one
	 * is present.
	 */
	private ArrayList<ImageId> preparedData() {
		ArrayList<ImageId> imageList = new ArrayList<ImageId>();
		for (ImageItem imageItem : list) {
			ImageId image = new ImageId();
			image.setId(imageItem.getImageName());
			imageList.add(image);
		}
		return imageList;
	}
}
