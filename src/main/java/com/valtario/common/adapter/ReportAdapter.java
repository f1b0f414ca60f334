/*
 * Renders a JSONArray of rows, each itself a JSONArray of cell values, as a table in a ListView.
 * The constructor takes the column count from the first row and the screen width from the
 * WindowManager. The first time getView inflates a row, it builds one TextView per column and
 * caches them in a holder via setTag; recycled views reuse that holder. Row 0 gets a header colour
 * and the other rows alternate by parity. The static mcontext and mscresnwidth are overwritten by
 * each new instance.
 */
package com.valtario.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtario.psvep.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReportAdapter extends BaseAdapter {
	private static int mscresnwidth=10;//屏幕宽度
	private static Context mcontext;
	private  JSONArray date;//报表数据
	private int itemcount=2;//根据报表项属性来决定
	
	public ReportAdapter(JSONArray jr,Context mcontext){
		this.mcontext=mcontext;
		// The first row's length fixes the column count for every row, so jr must hold at least
		// one row that is an array.
		this.itemcount=jr.optJSONArray(0).length();
		this.date=jr;
		WindowManager wm = (WindowManager) mcontext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
		mscresnwidth=wm.getDefaultDisplay().getWidth(); //屏幕宽度
		
	}
	@Override
	public int getCount() {
		return this.date.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONArray datejb=this.date.optJSONArray(position);//获列中得一行数据
		holder mholder;
		if(convertView==null){
			mholder=new holder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.suit_item, null);
			mholder.itemgroup=(ViewGroup)convertView.findViewById(R.id.itemGroup);
			LinearLayout.LayoutParams lp;//第一次加载的时候设置每项属性的宽度一样
			// With more than three columns each cell is a fixed 280x85. Otherwise the screen width
			// is shared by integer division minus 6: for example, 1080 wide with 3 columns gives
			// 360 - 6 = 354.
			if(itemcount>3)
			 lp = new LinearLayout.LayoutParams(280, 85);
			else{
		     lp = new LinearLayout.LayoutParams(Math.round(mscresnwidth/this.itemcount)-6,85);
			}
			mholder.textitem=new ArrayList<TextView>();
			for(int i=0;i<itemcount;i++){
				
				TextView t1=new TextView(mcontext);	
				t1.setTextColor(Color.parseColor("#000000"));
				mholder.textitem.add(t1);		
				t1.setGravity(Gravity.CENTER);//居中
				t1.setTextSize(11);
				mholder.itemgroup.addView(t1,lp);	
			}
			convertView.setTag(mholder);
		}else{
			mholder=(holder)convertView.getTag();
		}
		// Position 0 is the header row (#BCD2EE), even positions get #E0EEEE, and odd positions
		// get white.
		if(position==0){
			mholder.itemgroup.setBackgroundColor(Color.parseColor("#BCD2EE"));
		}
		else if(position%2==0){
			mholder.itemgroup.setBackgroundColor(Color.parseColor("#E0EEEE"));
		}else{
			mholder.itemgroup.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		for(int m=0;m<itemcount;m++){
			// optString yields an empty string for a missing index, which isnull then renders as a
			// single space.
			String  value=datejb.optString(m);
			mholder.textitem.get(m).setText(isnull(value)?" ":value);
			mholder.textitem.get(m).setBackgroundResource(R.drawable.driver);
		}
		return convertView;
	}
	/**
	 * True for null, for text that is blank after trimming, or for the literal "null" in any
	 * letter case.
	 */
	private boolean  isnull(String value){
		if(value==null||value.trim().equals("")||value.trim().equalsIgnoreCase("null"))
		return true;
		return false;
	}
	/**
	 * Caches a row's container and its per-column TextViews so that recycled views skip rebuilding
	 * them.
	 */
	class holder{
		List<TextView> textitem;
		ViewGroup itemgroup;
	}

}
