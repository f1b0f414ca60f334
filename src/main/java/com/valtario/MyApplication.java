/*
 * Sets up process-wide state when the application starts: it picks the API base URL from default
 * preferences, opens a multi-process preferences file, installs the crash handler, configures the
 * shared image loader and binds the database manager singleton. The instance is published through
 * two static fields so other code can reach it without a Context. It also holds registered
 * activities so finishAll can close them together.
 */
package com.valtario;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valtario.common.db.DatabaseHelper;
import com.valtario.common.db.DatabaseManager;
import com.valtario.common.util.CrashHandler;
import com.valtario.net.MarketAPI;
import com.valtario.psvep.R;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	public static MyApplication myApp=null;

	public SharedPreferences sp;
	
	public static MyApplication applicationContext;
			
	public void onCreate() {
			super.onCreate();		

			applicationContext = this;

	        myApp = this;
	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        String LinkInfo = preferences.getString("address", "");
	        // A stored "address" that is empty falls back to whatever MarketAPI.API_BASE_URL
	        // already holds.
	        if(LinkInfo.equals("")||LinkInfo==null){
	        	LinkInfo = MarketAPI.API_BASE_URL;
	        }
	        MarketAPI.setAPI_BASE_URL(LinkInfo);
	        MarketAPI.API_BASE_URL = LinkInfo;
	        // Opened with MODE_MULTI_PROCESS so values written by another process of the app can
	        // be seen here.
	        sp = getSharedPreferences("passwordFile",Context.MODE_MULTI_PROCESS);
			
	        CrashHandler.getInstance().init(getApplicationContext());
			//初始化imageloader;
			initImageLoader(this);
			
			// Initialize the singletons so their instances
			// are bound to the application process.
			DatabaseHelper databaseHelper=new DatabaseHelper(getApplicationContext());
			// The helper is built first and handed to the manager along with the application
			// context.
			DatabaseManager.initializeInstance(databaseHelper,getApplicationContext());
			
		}
	 
	    public static MyApplication getInstance() {
	        return myApp;
		}
		
	 // 存放Activity的集合
	    private List<Activity> outActivity = new ArrayList<Activity>();
	    // 添加
	    public void addActivity(Activity activity) {
	        outActivity.add(activity);
	    }

	    // 关闭所有未结束的Activity
	    public void finishAll() {
	        // Activities already finishing are skipped; the list is not cleared, so a later call
	        // walks the same entries again.
	        for (Activity activity : outActivity) {
	            if (!activity.isFinishing()) {
	                activity.finish();
	            }
	        }
	    }
	public void initImageLoader(Context context) {
		// The same placeholder image shows while loading, for an empty URI and on failure; RGB_565
		// decoding uses fewer bytes per pixel than ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.empty_photo)
				.showImageForEmptyUri(R.mipmap.empty_photo)
				.showImageOnFail(R.mipmap.empty_photo)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
		                                                                .discCacheFileCount(100) //缓存的文件数量   
		                                                                .threadPoolSize(3)
		                                                                .defaultDisplayImageOptions(options)
		                                                                .build();  
		  // ImageLoader must be initialised before any display call, which is why this runs from
		  // onCreate.
		  ImageLoader.getInstance().init(config);	
		
	}
	
}
