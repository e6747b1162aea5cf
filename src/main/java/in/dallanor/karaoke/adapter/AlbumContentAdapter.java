/*
 * Fills a grid with local image files, each cell showing a 150 by 150 file-URI thumbnail under a
 * click area. Tapping a cell starts the crop screen for a result with request code 2, passing the
 * file path and the photo type given to the constructor. The context must be an Activity, since it
 * is cast both for sizing cells and for starting the crop screen.
 */
package in.dallanor.karaoke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.ui.gallery.ImageCorpActivity;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ImageUtil;

import java.io.File;
import java.util.List;

public class AlbumContentAdapter extends BaseProfileAdapter<File> {
	int w = 0;
	private int photos_type;

	public AlbumContentAdapter(Context context, List<File> data, boolean type,int photos_type) {
		super(context, data, type);
		this.photos_type = photos_type;
	}

	@Override
	public View creatItemView(final Context context, int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_grid_album_content, null);

			viewHolder = new ViewHolder();
			viewHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.child_image);
			viewHolder.child_click_view = convertView.findViewById(R.id.child_click_view);
			// Runs only when a cell is first inflated, so recycled cells are not sized again here.
			w = ImageUtil.setImgSize((Activity) context, viewHolder.mImageView, 2, 1.0f, 3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		File photoInfo = getItem(position);
		String url = photoInfo.getAbsolutePath();
		// A failure while loading the thumbnail is caught and dropped, so the click listener below
		// is still attached.
		try {
			//设置本地图片
			FrescoUtils.resizeImage(FRESCOURITYPE.FILEURI, url, viewHolder.mImageView,150, 150);
			
		} catch (Exception e) {

		}
		// The listener reads the path back from the view's tag, so it opens the file last bound to
		// that cell.
		viewHolder.child_click_view.setTag(url);
		viewHolder.child_click_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				Intent intent = new Intent(context, ImageCorpActivity.class);
				intent.putExtra("gaao_corp_image_path", (String) view.getTag());
				intent.putExtra("gaao_corp_image_type", photos_type);
				((Activity) context).startActivityForResult(intent, 2);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return convertView;
	}

	@Override
	public View creatEnptyView(Context context, View convertView, ViewGroup parent) {
		return null;
	}

	public static class ViewHolder {
		public SimpleDraweeView mImageView;
		public View child_click_view;
	}

	// 设置显示图片
	public void setImageView(String img_url, int width, int height, SimpleDraweeView v) {
		// 重设图片宽高
		int img_w_h = 200;
		// Width is tested first: over 200 it is pinned to 200 and height scaled by the same ratio
		// with integer division, so 400 by 300 becomes 200 by 150; otherwise a tall image pins
		// height, so 100 by 500 becomes 40 by 200; sizes within 200 pass unchanged.
		int disPlayWidth = width;
		int disPlayHeight = height;
		if (width > img_w_h) {
			disPlayWidth = img_w_h;
			disPlayHeight = height * img_w_h / width;
		} else if (height > img_w_h) {
			disPlayHeight = img_w_h;
			disPlayWidth = width * img_w_h / height;
		}
		FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, img_url, v, disPlayWidth,disPlayHeight);
	}
}
