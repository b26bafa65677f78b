/*
 * Bridges native game code and Android services through a lazily created singleton and a static
 * Activity that init sets. Most static helpers use that Activity, so init must run before any of
 * them. init also registers a battery receiver and a signal-strength listener, which keep the
 * static power and signal values current for polling. It also builds the IWXAPI that sendWXAuth
 * and thridShare send through. Results go back to native code through the native methods. App
 * settings are read as XML attributes from a cfg.xml asset.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AndroidCommJni {

	/**
	 * Static and shared by every helper; only init assigns it.
	 */
	private static Activity activity = null;
	private static AndroidCommJni instance = null;

	/**
	 * Created on the first call. sendWXAuth and thridShare reach api through this same object, so
	 * init must be called on the instance returned here.
	 */
	public static AndroidCommJni getInstance() {
		if (instance == null) {
			instance = new AndroidCommJni();
		}
		return instance;
	}

	public void init(Activity activity) {
		// Writes the static field through this, so the last init call wins for every caller.
		this.activity = activity;
		// 注册广播接收器
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		BatteryReceiver batteryReceiver = new BatteryReceiver();
		activity.registerReceiver(batteryReceiver, batteryLevelFilter);
		MyPhoneStateListener myListener = new MyPhoneStateListener();
		TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// From now on, every signal-strength change rescales the value into signal.
		tel.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		String appid = getWxAppid();
		// Stored per instance; the static senders read it as instance.api.
		api = WXAPIFactory.createWXAPI(activity, appid);
	}

	public static int getPower() {
		return power;
	}

	public static int getSignal() {
		return signal;
	}

	/**
	 * Battery percentage computed by BatteryReceiver; 0 until the first broadcast arrives.
	 */
	private static int power = 0; // 电量
	/**
	 * Written by MyPhoneStateListener; 0 until its first callback.
	 */
	private static int signal = 0; // 信号格数，0~100

	/**
	 * Fetched on the first onVibrator call and then reused.
	 */
	private static Vibrator mVibrator = null;

	public static void onVibrator(boolean isOpen){
		if(mVibrator == null){
			mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if(isOpen){
			// Cancels first so the new pattern restarts from the beginning instead of joining the
			// current one.
			mVibrator.cancel();
			// The values alternate wait and buzz times in milliseconds: 100 off, 400 on, six
			// times, about 3000 ms in all. Repeat index -1 plays the pattern once.
			long[] pattern = { 100,400,100,400,100,400,100,400,100,400,100,400 };
			mVibrator.vibrate(pattern,-1);
		} else {
			mVibrator.cancel();
		}

	}

	public static String getVersion(){
		PackageManager pm = activity.getPackageManager();
		String verName = "";
		try{
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			verName = pi.versionName;
		}catch (NameNotFoundException e){
			// On failure the empty verName is returned.
			e.printStackTrace();
		}

		return verName;
	}

	/**
	 * Code 1 returns the external storage root if it is mounted. Code 2 returns the last known
	 * location as "longitude:latitude". Any other code, or a missing result, returns "".
	 */
	public static String getDeviceInfo(int nEvent){
		String cRet = "";

		switch (nEvent) {
			case 1: {
				File sdDir = null;
				boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
				if (sdCardExist) {
					sdDir = Environment.getExternalStorageDirectory();//获取根目录
				}

				if (sdDir != null) {
					cRet = sdDir.toString();
				}
				break;
			}

			case 2: {
				LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				// Uses only cached fixes, never requesting a new one: GPS first, then the network
				// provider.
				Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if(location == null)
				{
					location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if(location != null)
				{
					cRet = location.getLongitude() + ":" + location.getLatitude();
				}
				break;
			}

			default:
				break;
		}

		return cRet;
	}

	/**
	 * 1 selects portrait and 2 selects landscape; any other value leaves the orientation
	 * unchanged.
	 */
	public static void changedActivityOrientation(int nOrientation) {
		switch (nOrientation) {
			case 1:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 2:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;

			default:
				break;
		}
	}

	/**
	 * Native code calls from its own thread, so the window flag changes on the UI thread.
	 */
	public static void setKeepScreenOn(final boolean on){
		// The flag change is posted to the UI thread and happens after this method returns.
		activity.runOnUiThread(new Runnable(){
			public void run() {
				if(on){
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * type is 1 for auth, 2 for share and 0 for any other response; token is set only for a
	 * successful auth.
	 */
	public static native void onWXResp(int type, int errCode, String token);

	private IWXAPI api;

	/**
	 * Needs init to have run on the singleton, since api is an instance field reached through
	 * instance.
	 */
	public static void sendWXAuth() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "zd_mahjong_csrf";

		instance.api.sendReq(req);
	}

	/**
	 * Scales the bitmap to fit inside w×h while keeping its aspect ratio. Example: a 2000×1000
	 * source with a 720×1280 target is wider than tall, so the target swaps to 1280×720. The
	 * scales are then 0.64 and 0.72, the smaller one 0.64 is used, and the result is 1280×640.
	 */
	public static Bitmap zoomBitmap(Bitmap srcbmp, int w, int h) {
		if (srcbmp == null) {
			return null;
		}

		int orgw = srcbmp.getWidth();
		int orgh = srcbmp.getHeight();

		// 判断原图与scale图状态是否一致
		if ((orgw > orgh) != (w > h)) {
			int temp = w;
			w = h;
			h = temp;
		}

		Matrix matrix = new Matrix();

		// 计算缩放率，新尺寸除原始尺寸
		float scaleWidth = (float) w / orgw;
		float scaleHeight = (float) h / orgh;

		// Takes the smaller factor so both sides fit. A 1000×500 source fit into 150×150 gets
		// min(0.15, 0.3) and becomes 150×75.
		scaleHeight = (scaleWidth > scaleHeight) ? scaleHeight : scaleWidth;

		// 缩放图片动作
		matrix.postScale(scaleHeight, scaleHeight);

		// The true argument turns on filtering while scaling.
		return Bitmap.createBitmap(srcbmp, 0, 0, orgw, orgh, matrix, true);
	}

	// Bitmap==>byte[]
	public static byte[] Bitmap2Bytes(Bitmap bmp, Bitmap.CompressFormat cf){
		if (bmp == null) {
			return null;
		}

		byte[] result = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes at quality 60. Callers here pass JPEG.
			bmp.compress(cf, 60, baos);
			result = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Encodes at quality 100 first. While the result is above 100 KB by integer kilobytes (at
	 * least 103424 bytes), it re-encodes at 60, 50, 40 and so on. It then decodes the last bytes,
	 * so the JPEG loss ends up in the returned pixels.
	 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 60;
		while ( baos.toByteArray().length / 1024>100) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩		
			baos.reset();//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		//ByteArrayInputStream可使用以字节数组作为源的输入流
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		//根据Bitmap.decodeStream创建图片
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * type 0 sends to a chat session and any other value to the timeline. mode 0 shares buffer as
	 * text, mode 1 shares the image file at path buffer, and mode 2 shares netAddr as a webpage
	 * with title and buffer as its description. Any other mode sends nothing.
	 */
	public static void thridShare(int type, int mode, String title, String buffer, String netAddr) throws IOException {
		if (mode == 0) {
			// 初始化一个 WXTextObject 对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = buffer;

			// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// 发送文本类型的消息时，也可以指定标题和描述
			msg.description = buffer;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// transaction字段用于唯一标识一个请求，这里可用时间戳
			req.transaction = instance.buildTransaction("text");
			req.message = msg;
			// 发送到微信等同于点击道分享按钮， 发送到朋友圈等同于点击道发送道朋友圈按钮
			req.scene = ((type == 0) ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline);

			// 调用api接口发送数据到微信
			instance.api.sendReq(req);
		} else if (mode == 1) {
			Bitmap bmp = BitmapFactory.decodeFile(buffer);
			// Only chat-session images are fitted to 720×1280 (or 1280×720 for landscape) and
			// compressed to about 100 KB. Timeline shares send the bitmap as decoded.
			if (type == 0) {
				int bitmapHeight = bmp.getHeight();
				int bitmapWidth = bmp.getWidth();

				int w, h;
				if (bitmapHeight > bitmapWidth) {
					w = 720;
					h = 1280;
				} else {
					w = 1280;
					h = 720;
				}

				bmp = compressImage(zoomBitmap(bmp, w, h));
			}

			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The thumbnail fits inside 150×150 and is stored as quality-60 JPEG bytes.
			Bitmap thumbBitmap = zoomBitmap(bmp, 150, 150);
			msg.thumbData = Bitmap2Bytes(thumbBitmap, Bitmap.CompressFormat.JPEG);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = instance.buildTransaction("img");
			req.message = msg;
			req.scene = ((type == 0) ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline);

			instance.api.sendReq(req);
		} else if (mode == 2) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = netAddr;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = buffer;
			
			// The icon thumbnail tries three asset paths in order. If the third also fails, its
			// IOException leaves thridShare through the throws clause.
			InputStream is = null;
			try {
				is = activity.getAssets().open("myh/Icon-108.jpg");
			} catch (IOException e) {
				try {
					is = activity.getAssets().open("res/Icon-108.jpg");
				} catch (IOException e2) {
					is = activity.getAssets().open("myh_white/Icon-108.jpg");
				}
			}

			msg.thumbData = input2byte(is);
			is.close();

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = instance.buildTransaction("webpage");
			req.message = msg;
			req.scene = ((type == 0) ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline);

			instance.api.sendReq(req);
		}
	}

	/**
	 * Makes an id from the prefix followed by the current millisecond count, such as "img" plus
	 * that number. With a null prefix the id is the number alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Native entry; this class never calls it.
	 */
	public static native void onScheme(String scheme);

	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// EXTRA_SCALE defaults to 100 when missing. Level 45 of 100 gives 45, and level 90
				// of 200 also gives 45.
				power = level * 100 / scale;
			}
		}
	}

	private class MyPhoneStateListener extends PhoneStateListener {
		/* 得到信号的改变 */
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// GSM reports 0-31, or 99 when unknown; the stored value is scaled to 0-100, unknown as 0.
			int asu = signalStrength.getGsmSignalStrength();
			// asu 31 gives 100 and asu 15 gives 1500/31 = 48 after integer division.
			signal = (asu == 99) ? 0 : asu * 100 / 31;
		}
	}

	/**
	 * Asks the package installer to open the APK through an ACTION_VIEW intent on a file URI for
	 * the given path.
	 */
	public static void installApk(String filename){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * Each timestamp becomes the integer yyyyMMddHH with a 24-hour hour, so a one-day gap counts
	 * as 100. Returns true only when now minus the file's time exceeds 12.
	 */
	public static boolean isUpdateFile(String filename){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH");//设置日期格式
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String ctime = df.format(date);
		int ct = Integer.valueOf(ctime);

		File f = new File(filename);
		date = new Date(f.lastModified());
		String ltime = df.format(date);
		int lct = Integer.valueOf(ltime);

		// Example: hour 08 to hour 21 on the same day gives 13, so true. Hour 23 to hour 01 of the
		// next day in the same month gives 101 - 23 = 78, also true.
		int n = ct - lct;

		return n > 12;
	}

	public String getStringForResource(int resID) {
		return getStringForResource(activity, resID);
	}
	
	public String getStringForResource(Context cont, int resID){
		// Uses Context.getString from Lollipop on and Resources.getString before it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			return cont.getString(resID);
		} else {
			return cont.getResources().getString(resID);
		}
	}
	
	/**
	 * Cached icon copy; the first successful getAppIcon call fills it.
	 */
	private Bitmap mAppIcon = null;
	/**
	 * Returns null on any failure. This includes icons that are not BitmapDrawable, since the cast
	 * error is caught by the Exception handler.
	 */
	public Bitmap getAppIcon(){
		try{
			if(mAppIcon == null){
				PackageManager pm = activity.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(activity.getPackageName(), 0);
				Drawable dw =  info.loadIcon(pm);
				Bitmap srcbmp = ((BitmapDrawable)dw).getBitmap();
				// Keeps a mutable copy in the cache instead of the drawable's own bitmap.
				mAppIcon = srcbmp.copy(srcbmp.getConfig(), true);
			}

			return mAppIcon;
		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Reads the appid attribute of the first weixin element in cfg.xml; null if it is absent.
	 */
	public String getWxAppid(){
		return getAppConfigValue("weixin", "appid");
	}
	
	/**
	 * Looks for cfg.xml at the asset root, then myh/cfg.xml, then res/cfg.xml. It returns the
	 * value of attribute name on the first element tagged key. For example, an element weixin with
	 * appid="x" gives "x" for key "weixin" and name "appid". It returns null when there is no such
	 * element or attribute, or on any exception, including all three opens failing.
	 */
	public static String getAppConfigValue(Context con, String key, String name) { 
		try{
			InputStream is = null;
			try{
				is = con.getAssets().open("cfg.xml");
			} catch (IOException e) {
				try{
					is = con.getAssets().open("myh/cfg.xml");
				}catch (IOException e2) {
					is = con.getAssets().open("res/cfg.xml");
				}
			}
			
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			
			Document doc = db.parse(is);
			Element ele = doc.getDocumentElement();
			
			// Searches the root's descendants in document order; the root element itself is never
			// matched.
			NodeList elekey = ele.getElementsByTagName(key);
			if(elekey.getLength() > 0){
				Node node = elekey.item(0);
				if(node.getNodeType() == Node.ELEMENT_NODE){
					NamedNodeMap nodemap = node.getAttributes();
					Node namenode = nodemap.getNamedItem(name);
					if(namenode != null){
						return namenode.getNodeValue();
					}
				}				
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return null; 
    }  

	public String getAppConfigValue(String key, String name) { 
        return getAppConfigValue(activity, key, name);  
    }
	
	/**
	 * Copies the whole stream in 100-byte chunks until read returns 0 or -1. Closing the stream is
	 * left to the caller.
	 */
	public final static byte[] input2byte(InputStream inStream) throws IOException{
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}
}
