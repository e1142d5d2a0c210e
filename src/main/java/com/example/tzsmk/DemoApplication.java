/*
 * Application subclass that records itself as a static singleton on creation and starts the Baidu
 * map engine with the app key. Engine, network and key-check problems are shown as toasts.
 */
package com.example.tzsmk;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class DemoApplication extends Application {

	private static DemoApplication mInstance = null;
	public boolean m_bKeyRight = true;
	BMapManager mBMapManager = null;
	
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initEngineManager so the listener and the failure toast can reach
		// getInstance().
		mInstance = this;
		initEngineManager(this);
	}

	public void initEngineManager(Context context) {
		// Reuses an existing manager, so repeat calls only re-run init.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(DemoApplication.getInstance().getApplicationContext(), 
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	public static DemoApplication getInstance() {
		return mInstance;
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Toast.makeText(DemoApplication.getInstance().getApplicationContext(),
						"您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(DemoApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(DemoApplication.getInstance().getApplicationContext(), 
						"请在 DemoApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
				// Other code can read this flag to learn the key was rejected; nothing here sets
				// it back to true.
				DemoApplication.getInstance().m_bKeyRight = false;
			}
		}
	}

}
