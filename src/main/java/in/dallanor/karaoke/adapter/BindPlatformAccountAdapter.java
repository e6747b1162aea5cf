/*
 * Lists social platform accounts, each row showing a platform icon and a bind status text chosen
 * by whether the account is bound. Rows are reused through a holder stored in the view's tag.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.PlatformBindBean;

import java.util.List;

/**
 * 绑定账户信息适配器
 */
public class BindPlatformAccountAdapter extends BaseAdapter{

	private Context mContext;
	private List<PlatformBindBean> mData;
	private LayoutInflater mInflater;
	
	public BindPlatformAccountAdapter(Context mContext, List<PlatformBindBean> mData) {
		this.mContext = mContext;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for rows then.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position beyond the list size throws from List.get rather than returning null.
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_social_account, null);
			
			holder.imageViewPlatform = (ImageView) convertView.findViewById(R.id.item_social_account_image);
			holder.textViewBindState = (TextView) convertView.findViewById(R.id.item_social_account_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlatformBindBean bean = mData.get(position);
		// Bound accounts get the bound icon, dark text and the bound string; unbound ones get the
		// unbound icon, grey text and the unbound string. Both branches set all three, so a
		// recycled row never keeps the previous row's state.
		if (bean.isBind()) {
			holder.imageViewPlatform.setImageResource(bean.getImageResourceBindID());
			holder.textViewBindState.setTextColor(mContext.getResources().getColor(R.color.black_333333));
			holder.textViewBindState.setText(mContext.getResources().getString(R.string.social_account_bind_ok));
		} else {
			holder.imageViewPlatform.setImageResource(bean.getImageResourceNoBindID());
			holder.textViewBindState.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
			holder.textViewBindState.setText(mContext.getResources().getString(R.string.social_account_bind_no));
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView imageViewPlatform;
		TextView textViewBindState;
	}
}
