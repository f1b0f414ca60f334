/*
 * Supplies the rows of a bottom menu in an AdapterView. Each row shows a name and an icon taken
 * from parallel lists at the same position, and the row at the selected position swaps to its
 * highlighted icon and text color. Rows are inflated once, and their child views are cached in a
 * HolderView stored as the view's tag so recycled rows skip the lookups. setSelectedPosition
 * stores the index and triggers a redraw, which is how the highlight moves from row to row.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtario.psvep.R;

import java.util.HashMap;
import java.util.List;

public class BottomMenuAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	//方法回调接口
	private IOnItemClick onClick;
	//菜单的title和图标
	List<String> menuNameList;
	List<Integer> iconList;
	List<Integer> iconClickList;
	HashMap<String, Integer> unreadTip;
	private Context context;
	//被选中的position
	private int selectedPosition = -1;
	SharedPreferences sp;

	/**
	 * Sets up only the inflater; the list fields and context stay null after this constructor, and
	 * getCount and getView read them.
	 */
	public BottomMenuAdapter(Context context){
		//初始化布局
		mInflater = LayoutInflater.from(context);
	}

	public void updateListView(){
		notifyDataSetChanged();
	}
	/**
	 * Notifying right after the store makes every visible row rebind, so the old row loses its
	 * highlight and the new one gains it in the same pass.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}
	//初始化所有list
	public BottomMenuAdapter(Context context, List<String> menuNameList,List<Integer> iconList,List<Integer> iconClickList, HashMap<String, Integer> unreadTip){
		sp=context.getApplicationContext().getSharedPreferences("passwordFile", Context.MODE_MULTI_PROCESS);

		this.menuNameList = menuNameList;
		this.iconClickList= iconClickList;
		this.iconList =iconList;
		this.context=context;
		this.unreadTip=unreadTip;
		//初始化布局
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return menuNameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the menu name, so callers must look the name up
		// in menuNameList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final HolderView mHolder;
		if(convertView==null){
			mHolder = new HolderView();
			convertView = mInflater.inflate(R.layout.bottom_menu_item, null);
			mHolder.menu_iv = (ImageView) convertView.findViewById(R.id.menu_iv);
			mHolder.unreadTip_iv = (ImageView) convertView.findViewById(R.id.unreadTip_iv);
			mHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			mHolder.unreadTip_tv = (TextView) convertView.findViewById(R.id.unreadTip_tv);
			mHolder.menu_item_rl = (RelativeLayout) convertView.findViewById(R.id.menu_item_rl);
			convertView.setTag(mHolder);
		}else{
			mHolder = (HolderView) convertView.getTag();
		}
		mHolder.name_tv.setText(menuNameList.get(position));
		mHolder.menu_iv.setImageResource(iconList.get(position));
		// Both branches set the icon and the color because a recycled row may still carry another
		// row's look. With selectedPosition 2, row 2 gets iconClickList.get(2) and title_bg, and
		// every other row is reset to its iconList entry and caption_color.
		if (selectedPosition == position) {
			mHolder.menu_iv.setImageResource(iconClickList.get(position));
			mHolder.name_tv.setTextColor(context.getResources().getColor(R.color.title_bg));
		} else {
			mHolder.menu_iv.setImageResource(iconList.get(position));
			mHolder.name_tv.setTextColor(context.getResources().getColor(R.color.caption_color));
		}
		return convertView;
	}

	public interface IOnItemClick {
		void  imgClick(String menuName);
	}

	public final class HolderView{
		public ImageView menu_iv;
		public ImageView unreadTip_iv;
		private TextView name_tv;
		private TextView unreadTip_tv;
		RelativeLayout menu_item_rl;
	}
}
