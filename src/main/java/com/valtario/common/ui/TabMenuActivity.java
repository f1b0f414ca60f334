/*
 * Hosts the main screen: a drag-out side menu with the user's profile, plus a ViewPager of tab
 * fragments driven by a bottom GridView menu. onCreate reads the screen width, then sets up the
 * drawer, the tabs and the side panel in that order, since tab and panel sizes are computed from
 * that width. Tabs come from level-one menu rows in the local database, each recognised icon code
 * adding a title, two icons and a fragment in step. Pager swipes and grid taps keep each other's
 * selection in sync. Several fields are static so fragments such as TabLocalFilesFragment can open
 * the drawer or reach the bottom menu adapter.
 */
package com.valtario.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valtario.MyApplication;
import com.valtario.common.adapter.BottomMenuAdapter;
import com.valtario.common.bean.MenuInfo;
import com.valtario.common.db.DatabaseHelper;
import com.valtario.common.db.DatabaseManager;
import com.valtario.common.pager.weight.IconPagerAdapter;
import com.valtario.common.pager.weight.TabPageIndicator;
import com.valtario.common.util.PromptDialog;
import com.valtario.common.util.Utils;
import com.valtario.common.view.DragLayout;
import com.valtario.net.ApiAsyncTask;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 功能菜单Activity
 * 
 */
public class TabMenuActivity extends FragmentActivity implements View.OnClickListener, ApiAsyncTask.ApiRequestListener {
	/**
	 * Passed to EmpInfoActivity so onActivityResult can tell its return from the password screen,
	 * which uses code 1.
	 */
	private static final int UPDATE_INFO_REQUEST = 300;  //更新个人信息请求码
	/**
	 * Static; fixed by initTab and read by TabMenuPagerAdapter for page count and titles.
	 */
	public static String[] tabTitle;
	/**
	 * Static so fragments can open the drawer; set once per onCreate.
	 */
	public static DragLayout menuLayout;
	private ArrayList<Fragment> fragmentList;
	private TabPageIndicator indicator;
	private FragmentPagerAdapter mAdapter;
	private Integer[] icons;
	private int currIndex;
	private GridView gridView ;
	private ViewPager viewPager;
	public static BottomMenuAdapter bottomMenuAdapter;
    ImageView sideImg;
	SharedPreferences sp;
	private ImageView userImg;
	private int width;
	private int  bmpW ;//动画图片宽度
	private HorizontalScrollView scrollViewSelected;
	private int offset;//图片移动的偏移量
	/**
	 * Shared by reference with BottomMenuAdapter, so entries put here are visible to it.
	 */
	public static HashMap<String, Integer> unreadTip = new HashMap<String, Integer>(); //菜单未读消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Registered so MyApplication.finishAll can close this activity when the user quits.
		MyApplication.myApp.addActivity(this); //将当前activity加入MyApplication中

		setTheme(R.style.MenuIndicators);
		setContentView(R.layout.tab_menu_activity);
		sideImg = (ImageView) findViewById(R.id.nav_btn_back);
		sideImg.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full screen width in pixels; tab column widths, the side panel width and offset derive
		// from it.
		width = dm.widthPixels;//获取屏幕宽度

		initDragLayout();
		initTab();
		initView();
	}

	/**
	 * 功能菜单拖动效果
	 */
	private void initDragLayout() {
		menuLayout = (DragLayout) findViewById(R.id.menu_layout);

        menuLayout.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
				
			}

			@Override
			public void onClose() {

			}

			@Override
			public void onDrag(float percent) {
                ViewHelper.setAlpha(sideImg, 1);
			}
		});
	}

	private void initTab() {
		List<Fragment> tabs = new ArrayList<Fragment>();
		// Must run before getInstance below, which reads from the instance set here.
		DatabaseManager.initializeInstance(new DatabaseHelper(getApplicationContext()), getApplicationContext());
		List<MenuInfo> menuInfos = DatabaseManager.getInstance().getMenuByLevel(new String[]{"1"});// 根据一级菜单
		List<String> tagList = new ArrayList<String>();//保存底部菜单名称
		List<Integer> tagIconList = new ArrayList<Integer>(); //保存未选中图片
		List<Integer> tagClickIconList = new ArrayList<Integer>();  //保存选中图片
		int size = menuInfos.size();
		fragmentList = new ArrayList<Fragment>();
		// Each matched branch adds to all four lists together, keeping index i of titles, icons
		// and fragments aligned; rows with any other icon code add no tab.
		for (int i = 0; i < size; i++) {
			if (("ICON_STUDY").equals(menuInfos.get(i).getMenuIcon())) {//分别更新控件上的数据和状态
				tagList.add(getString(R.string.study_page));
				tagIconList.add(R.mipmap.icon_kc_nor);
				tagClickIconList.add(R.mipmap.icon_kc_pressed);
				TabStudyFragment studyFragment = new TabStudyFragment();
				fragmentList.add(studyFragment);
			} else if (("ICON_EXAM").equals(menuInfos.get(i).getMenuIcon())) {
				tagList.add(getString(R.string.exam_page));
				tagIconList.add(R.mipmap.icon_exam_nor);
				tagClickIconList.add(R.mipmap.icon_exam_pressed);
				TabExamFragment examFragment = new TabExamFragment();
				fragmentList.add(examFragment);
			} else if (("ICON_LOCAL").equals(menuInfos.get(i).getMenuIcon())) {
				tagList.add(getString(R.string.local_page));
				tagIconList.add(R.mipmap.icon_download_nor);
				tagClickIconList.add(R.mipmap.icon_download_pressed);
				TabPracticeFragment tabPracticeFragment = new TabPracticeFragment();
				fragmentList.add(tabPracticeFragment);
			} else if (("ICON_MINE").equals(menuInfos.get(i).getMenuIcon())) {
				tagList.add(getString(R.string.knowledge_base));
				tagIconList.add(R.mipmap.icon_mine_nor);
				tagClickIconList.add(R.mipmap.icon_mine_pressed);
				TabknowledgeBaseFragment tabknowledgeFragment = new TabknowledgeBaseFragment();
				fragmentList.add(tabknowledgeFragment);
			}else if (("ICON_DATAANALYSIS").equals(menuInfos.get(i).getMenuIcon())) {
				tagList.add(getString(R.string.data_analyze));
				tagIconList.add(R.mipmap.icon_data_nor);
				tagClickIconList.add(R.mipmap.icon_data_pressed);
				AnalysisDataFragment mDataFragment = new AnalysisDataFragment();
				fragmentList.add(mDataFragment);
			}
		}

		size = tagList.size();
		tabTitle = tagList.toArray(new String[size]);
		// Holds the unselected icon ids, served to the indicator by getIconResId.
		icons=tagIconList.toArray(new Integer[size]);

		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mAdapter=new TabMenuPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);
		// The indicator is bound while TabMenuPagerAdapter is the pager's adapter; the pager's
		// adapter is replaced below.
		indicator.setViewPager(viewPager);
		viewPager.setOffscreenPageLimit(8);

//		底部tab代码

		gridView= (GridView) findViewById(R.id.gridView);
		bottomMenuAdapter = new BottomMenuAdapter(this,tagList,tagIconList,tagClickIconList,unreadTip);
		gridView.setAdapter(bottomMenuAdapter);
		scrollViewSelected= (HorizontalScrollView) findViewById(R.id.bottom_menu_sv);
		findViewById(R.id.bottom_menu_rl).setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
		if(tagList.size()>=4){
			// Four or more tabs each get a quarter of the screen and the grid grows past the
			// screen, e.g. 6 tabs on 1080 px give 270 px columns and a 1620 px grid that scrolls
			// horizontally.
			layoutParams.width = width/4*tagList.size();
			gridView.setColumnWidth(width/4);
		}else{
			// Fewer than four tabs share the screen equally, e.g. 3 tabs on 1080 px give 360 px
			// columns.
			gridView.setColumnWidth(width/tagList.size());
			layoutParams.width = width;
		}
		gridView.setLayoutParams(layoutParams);
		gridView.setNumColumns(tagList.size()); // 设置列数量=列表集合数

		bottomMenuAdapter.setSelectedPosition(0);

		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		// From here the pager shows pages from MyFragmentPagerAdapter over the same fragmentList.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);// 设置ViewPager的默认项
		// Swipes update the bottom menu through MyOnPageChangeListener, while grid taps below
		// update the pager, so both stay on the same index.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOffscreenPageLimit(8);
		gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bottomMenuAdapter.setSelectedPosition(position);
				viewPager.setCurrentItem(position);
			}
		});
		Bitmap bmpTemp=BitmapFactory.decodeResource(getResources(), R.mipmap.icon_kc_nor);// 获得图片宽度
		bmpW = bmpTemp.getWidth();
		// Centres an icon in a quarter-width column, e.g. 1080 px width and a 96 px icon give (270
		// - 96) / 2 = 87 px.
		offset=(width/4-bmpW)/2;//偏移量


	}

	private void initView() {
		ImageView rightImg = (ImageView) findViewById(R.id.right);//右拉
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setOnClickListener(this);
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);
		ViewGroup.LayoutParams layoutParams = ll1.getLayoutParams();
		// The side panel takes three quarters of the screen, e.g. 810 px on a 1080 px display.
		layoutParams.width = width/4*3;
		ll1.setLayoutParams(layoutParams);
		// Profile text and avatar path are read from the "passwordFile" preferences; missing keys
		// fall back to empty strings.
		sp = getSharedPreferences("passwordFile", MODE_MULTI_PROCESS);
		((TextView) findViewById(R.id.username)).setText(sp.getString("empName", "")); //用户名称
		((TextView) findViewById(R.id.username)).getPaint().setFakeBoldText(true); //加粗
		((TextView) findViewById(R.id.tenantName)).setText(sp.getString("orgName", "")); //公司组织名称
		((TextView) findViewById(R.id.title)).setText(sp.getString("tenantName", "")); //公司组织名称
		userImg = (ImageView) findViewById(R.id.iv_logo);
		userImg.setOnClickListener(this);
		String imgurl = sp.getString("tmpVarchar7", "");
		if (!Utils.isEmpty(imgurl)) {
			// The stored path is appended to the API base URL; the loaded bitmap is rounded before
			// being shown, and a failed load leaves the current image.
			ImageLoader.getInstance().loadImage(MarketAPI.API_BASE_URL + imgurl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					userImg.setImageBitmap(Utils.toRoundBitmap(loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
		findViewById(R.id.help_tv).setOnClickListener(this);
		findViewById(R.id.setting_tv).setOnClickListener(this);
		findViewById(R.id.pwd_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.nav_btn_back:  //菜单返回键事件

					menuLayout.open();

				break;
			case R.id.iv_logo:
				intent.setClass(getApplicationContext(), EmpInfoActivity.class);
				startActivityForResult(intent, UPDATE_INFO_REQUEST);
				break;
			case R.id.pwd_tv:
				intent.setClass(getApplicationContext(), UpdatePwdActivity.class);
				intent.putExtra("sysPwd", "N");
				startActivityForResult(intent, 1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// EmpInfoActivity returns 1 when the profile was changed: show the new name and avatar
		if (requestCode == UPDATE_INFO_REQUEST && resultCode == 1) {
			// Re-reads the preferences and reloads the avatar so the side panel shows updated
			// details.
			initView();
		}
	}


	@Override
	public void onBackPressed() {
		PromptDialog.Builder builder = new PromptDialog.Builder(this);
		builder.setMessage(getString(R.string.exit));
		builder.setTitle(getString(R.string.prompt));
		builder.setPositiveButton(getString(R.string.quit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The offline request is sent only when an employee id is stored, and it
						// is issued before every registered activity is finished.
						if(!TextUtils.isEmpty(sp.getString("empId", ""))) {
							MarketAPI.getRequest(getApplicationContext(), TabMenuActivity.this, "/eidpws/system/onlineUser/offline", "?empId=" + sp.getString("empId", ""));
						}
						MyApplication.myApp.finishAll();
					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builder.create().show();
	}

	@Override
	public void onSuccess(String requestMethod, Object obj) throws JSONException, Exception {

	}

	@Override
	public void onError(String method, int status, String failString) {
		if(getApplication()!=null&&failString==null){}
	}

	/**
	 * 滚动到指定的item
	 */
	private void animateToTab(final int position) {
		// getChildAt indexes the grid's current child views; if none exists at that index, nothing
		// scrolls.
		final View tabView = gridView.getChildAt(position);
		Runnable mTabSelector = new Runnable() {
			@Override
			public void run() {
				try {
					if (tabView != null) {
						// Centres the tab in the scroll view, e.g. left 810, tab 270, viewport
						// 1080 gives 810 - (1080 - 270) / 2 = 405.
						final int scrollPos = tabView.getLeft()
								- (scrollViewSelected.getWidth() - tabView.getWidth()) / 2;
						scrollViewSelected.smoothScrollTo(scrollPos, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		mTabSelector.run();
	}
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量


		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {

			currIndex = position;
			int size = position + 1;
			// Keeps the bottom menu highlight on the page reached by swiping.
			bottomMenuAdapter.setSelectedPosition(currIndex);
			//让被选中的view滚动到屏幕中间
			animateToTab(currIndex);

		}
	}


	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Uses the same list instance as fragmentList, so pages and tabs share one index.
		 */
		ArrayList<Fragment> list;
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}



	}


	private class TabMenuPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		/**
		 * Counts down the calls to getItemPosition that still report POSITION_NONE after a data
		 * change.
		 */
		private int mChildCount = 0;

		/**
		 * Instantiates a new tab menu pager adapter.
		 * @param fm the fm
		 */
		public TabMenuPagerAdapter(FragmentManager fm) {

			super(fm);
		}


		@Override
		public int getIconResId(int index) {
			return icons[index];
		}

		@Override
		public int getIconLocation() {
			return 0;
		}


		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {

			return tabTitle.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The page count equals tabTitle.length, so the modulo returns position unchanged for
			// every valid page.
			return tabTitle[position % tabTitle.length];
		}


		@Override
		public void notifyDataSetChanged() {
			// Arms one POSITION_NONE answer per page, e.g. 5 tabs set the counter to 5.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// While the counter is positive each call reports the page as gone, so the pager
			// rebuilds it; later calls fall back to the default answer.
			if (mChildCount > 0) {
				mChildCount --;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

	}


}
