/*
 * Fills a list row for each scanned image folder, reusing row views through a holder kept in the
 * view's tag. Each row shows the folder's top image as a 150 by 150 thumbnail loaded from a file
 * URI, the folder name, a type icon and the image count. Empty data is handled by the base
 * adapter, since the empty-view hook here returns null.
 */
package in.dallanor.karaoke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.PictureScanningUtil;

import java.util.List;

/**
 * 相册
 * 
 */
public class AlbumAdapter extends BaseProfileAdapter<PictureScanningUtil.ImageFolderInfo> {

	public AlbumAdapter(Context context, List<PictureScanningUtil.ImageFolderInfo> data, boolean type) {
		super(context, data, type);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View creatItemView(Context context, int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(context);

		ViewHolder viewHolder = null;
		// A new row is inflated and its child views looked up once; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_album, null);

			viewHolder = new ViewHolder();
			viewHolder.album_list_img_1 = (SimpleDraweeView) convertView.findViewById(R.id.album_list_img_1);
			viewHolder.album_type_img = (ImageView) convertView.findViewById(R.id.album_type_img);
			viewHolder.file_name = (TextView) convertView.findViewById(R.id.album_file_name);
			viewHolder.file_number = (TextView) convertView.findViewById(R.id.album_file_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PictureScanningUtil.ImageFolderInfo photoInfo = getItem(position);

		FrescoUtils.resizeImage(FRESCOURITYPE.FILEURI, photoInfo.getTopImagePath(), viewHolder.album_list_img_1,150, 150);
		viewHolder.file_name.setText(photoInfo.getFolderName());
		
		//设置文件类型图标
		if(photoInfo.getFolderName().contains("Camera")){
			// Reached when the folder name contains "Camera" anywhere, case-sensitive; "DCIM
			// Camera" gets the camera icon but "camera" gets the folder icon.
			viewHolder.album_type_img.setImageResource(R.drawable.camera_small);
		}else{
			viewHolder.album_type_img.setImageResource(R.drawable.folder_small);
		}

		viewHolder.file_number.setText(photoInfo.getImageCounts());

		return convertView;
	}

	@Override
	public View creatEnptyView(Context context, View convertView, ViewGroup parent) {
		// Returning null makes the base adapter's getView inflate its default empty layout while
		// its empty-view flag is true.
		return null;
	}

	public static class ViewHolder {
		public SimpleDraweeView album_list_img_1;
		public ImageView album_type_img;
		public TextView file_name;
		public TextView file_number;
	}

}
