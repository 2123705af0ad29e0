/*
 * Static helpers for an ad library: they build device identifiers, encode values, store
 * preferences, list installed and running apps, convert dimensions and make rounded backgrounds.
 * Identifier methods read the IMEI through TelephonyManager and then either return it, XOR it with
 * the kConfig key, or hash it together with the Android ID and build properties. getUUID and
 * getPutMoneyKey pass their results through KSecurity.encrypt and then URL-encode them. Logging
 * goes through log, which prints only when kConfig.DEBUG is set. Preference reads and writes share
 * one private file named after the package.
 */
package kr.co.zalvetec.atype;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Util {


	/**
	 * 배열안에 원하는 값이 있는지 검색
	 * @param hayStack 배열
	 * @param needle 검색할 단어
	 * @return 검색 여부
	 */
	public static boolean in_array(ArrayList<String> hayStack, String needle){
        boolean isInArray = false;

        // Linear scan with String.equals that stops at the first match, so duplicates in the list
        // do not change the result.
        for(int i=0; i<hayStack.size(); i++){
            if(hayStack.get(i).equals(needle)){
                isInArray = true;
                break;
            }
        }

        return isInArray;
    }

	/**
	 * euuid(encrypted device uuid) 생성 기준
	 *		 hv key를 XOR화 하고 UUID에 붙인다.
	 *		 예> UUID+hvKeyXor+UUID
	 * @param telephonyMgr
	 * @return encrypted device uuid
	 */
	public static String  getUUID(TelephonyManager telephonyMgr)
	{  
		String imei = telephonyMgr.getDeviceId();
		String euuid="";
		
		// An IMEI of 8 characters or fewer, or a missing one, is not encrypted and falls through
		// to "NotFound".
		if (imei != null && imei.length() > 8)
		{
			//encrypt
			String uuid = imei;

			// The plaintext wraps the XOR-derived key between two copies of the IMEI before it is
			// encrypted with that same key.
			euuid = uuid + Util.XOR(kConfig.uuidEncOffset)+uuid;
			
			euuid = KSecurity.encrypt( euuid, Util.XOR(kConfig.uuidEncOffset));
			
			
			try {
				// URL-encoding lets the encrypted text be sent as a query parameter. If encoding
				// fails, the method still returns "NotFound".
				String urlencoded_euuid = URLEncoder.encode(euuid,"UTF-8");
				Util.log("-------->>>Util.getUUID", ""+euuid+"   urlencoded_euuid:"+urlencoded_euuid);
				return urlencoded_euuid;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			
		}
		
		return  "NotFound"; // UUID
	}
	
	  public static String getUUID2(Context ctx)
	  {
		  TelephonyManager tmr =  (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);


		  
		  String imei =tmr.getDeviceId();
		  String uuid="";
		  if(imei != null)
		  {
			  uuid = uuid+imei;
			  return uuid;
		  }else{
			  return "NotFound";
		  }
	  }
	  
	  public static String getAtypeUUID(Context ctx) {
		  TelephonyManager tmr =  (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		  String deviceid = tmr.getDeviceId();
		  
		  String androidid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); 
		  // Each build field adds one digit, its length modulo 10. For example, a BOARD of
		  // "msm8960" has length 7 and contributes '7'. Thirteen fields give a 13-digit string.
		  String buildinfos = "" + 
		  			(Build.BOARD.length() % 10)+
		  		    (Build.BRAND.length() % 10)+
		  		    (Build.CPU_ABI.length() % 10)+
		  		    (Build.DEVICE.length() % 10)+
		  		    (Build.DISPLAY.length() % 10)+
		  		    (Build.HOST.length() % 10)+
		  		    (Build.ID.length() % 10)+
		  		    (Build.MANUFACTURER.length() % 10)+
		  		    (Build.MODEL.length() % 10)+
		  		    (Build.PRODUCT.length() % 10)+
		  		    (Build.TAGS.length() % 10)+
		  		    (Build.TYPE.length() % 10)+
		  		    (Build.USER.length() % 10)
		  		    ; //13 digits
		  
		  // Null values are replaced with "" because string concatenation would otherwise insert
		  // the literal text "null" into the hashed input.
		  if (deviceid == null) {
			  deviceid = "";
		  }
		  
		  if (androidid == null) {
			  androidid = "";
		  }
		  
		  Util.log("Atype UUID", getMD5Hash("" + deviceid + androidid + buildinfos));
		  
		  return getMD5Hash("" + deviceid + androidid + buildinfos); 
	  }
	  
	  public static String getMD5Hash(String plainText) {
		  String md5hash = null;
    	  
	      try {
	          MessageDigest m = MessageDigest.getInstance("MD5");
	          byte[] plainBytes = plainText.getBytes();
	          m.update(plainBytes, 0, plainBytes.length);
	          // The digest is read as a positive BigInteger and printed in hex, so leading zero
	          // nibbles are dropped and the result can be shorter than 32 characters. The method
	          // returns null if MD5 is unavailable.
	          md5hash = new BigInteger(1, m.digest()).toString(16);
	      } catch (NoSuchAlgorithmException e) {
	          e.printStackTrace();
	      }
	      
	      return md5hash;
	  }
	  
	  public static String encUUID(Context ctx)
	  {
			String kuuid =""+Util.getUUID2(ctx);
			Util.log("암호화되기전", kuuid);
			// The XOR output may contain any byte, so the returned String depends on the platform
			// charset.
			kuuid = Util.XOR(kuuid, kConfig.xorKeyChar);
			return kuuid;
	  }
	 
	  public static String getImei(TelephonyManager tmr)
	  {
		  String imei =tmr.getDeviceId();
		  if(imei != null)
		  {
			  return imei;
		  }
		  	  
		  return "";
	  }
	  
	  
	  
	  public static String getSerialno()
	  {
		  return "";
	  }
	  
	  
	  public static String getPuuid(){
		 // Joins manufacturer, model, product and SDK level with '|' and uses no telephony data.
		 return Build.MANUFACTURER+"|"+Build.MODEL+"|"+Build.PRODUCT+"|"+Build.VERSION.SDK_INT; 
	  }
	  
	  public static String getPhonenumber(TelephonyManager tmr)
	  {

		  String num=tmr.getLine1Number();
		  if(num != null)
		  {
			  return num;
		  }
		  
		  return "";

	  }
	  	  
	  /**
	   * dip를 px 단위로 변환
	   * @param context
	   * @param dip
	   * @return
	   */
	  public static int getPixel(Context context, int dip){
		  Resources r = context.getResources();
		  // applyDimension scales by display density and the result is rounded. For example, 10
		  // dip at density 1.5 gives 15 px.
		  int px= Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics()));
		  return px;
	  }
	  
	  
	  /**
	   * Key를 반복해서 쓰면서 XOR 연산을 한다.
	   * @param code
	   * @param keyChar
	   * @return
	   */
	  public static String XOR(String code, byte[] keyChar)
		{
		    byte codeChar[] = code.getBytes();
		    
			// j walks the key and wraps to 0 at its end, so the key repeats. A 5-byte code with a
			// 2-byte key uses key indices 0,1,0,1,0.
			for(int i=0, j=0 ; i<code.getBytes().length ; i++, j++)
			{   
				if(j >= keyChar.length) 
				{
					j=0;
				}
				
				codeChar[i] = (byte) (codeChar[i] ^ keyChar[j]);
			}
		    // Bytes are converted with the platform default charset, in both directions.
		    return new String(codeChar);
		}
		
	public static String XOR(String code)
		{
		// Delegates to the two-argument XOR with an empty key array.
		return XOR(code, new byte[]{}); 
		}
	  
	  
	  public static void log(String f, String s)
	  {
		  // Null arguments always produce a fixed log line, even when DEBUG is off.
		  if(f==null || s==null)
		  {
			  Log.i("---->>>parameter is null", "parameter is null");
			  return;
		  }
		  
		  if(kConfig.DEBUG)
		  {
			  Log.i("****"+f+"****", s);
		  }
	  }
	  
	  
	  /* 오늘 날짜까지 남은 일수가 얼마인지 계산해준다. */
	  public long diffFromToday(String rdate) throws Exception
	  {
		// The parsed date is local midnight, while today includes the current time of day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
	    Date rDate = formatter.parse(rdate);
	    Date today= new Date(); // 오늘 날짜를 기점으로 Date Class 초기화 
	    // Integer division truncates toward zero. A difference of 36 hours (129,600,000 ms) gives
	    // 1, and a date 12 hours in the past gives 0.
	    long diffDays = (rDate.getTime() - today.getTime()) / (24*60*60*1000);
	    return diffDays;
	  }
	  
	  
	  /**
	   * 지정된 앱이 실행 중인지 확인한다.
	   * @param targetPkg
	   * @return running 여부
	   */
	  public static boolean isRunning(Context ctx, String targetPkg)
	  {
	    if(targetPkg != null)
	    {
	    	ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    	List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

	    	log("--------->>>running app", list.size()+"");
	    	for (int i=0; i< list.size(); i++)
	    	{
	    		log(i+"isRunning AppList", list.get(i).processName+"  "+list.get(i).importance);

	    		// Compares the exact process name with the package name, so an app running under a
	    		// different process name is not matched.
	    		if(list.get(i).processName.equals(targetPkg))
	    		{	              
	    				return true;
	    		}
	   	}
   		return false;
  }else{
    return false;
      
  }
}

	  
	  public static String getPutMoneyKey(String val)
	  {
		  String encKey = null;
		  if(val != null)
		  {
			  Util.log("--------------->>>val", ""+val);
			  //put random offset in front of encKey 
			  int high = 99;
			  int low = 10;
			  // Math.random()*89 truncated gives 0–88, so the offset ranges from 10 to 98 and
			  // always has two digits.
			  int result = (int) (Math.random()*(high-low)) + low;

			  String encOffset = Integer.toString(result);
			  
			  encKey= KSecurity.encrypt(val,encOffset+Util.XOR(kConfig.uuidEncOffset));
			  // The offset is prepended unencrypted, so the first two characters of the value
			  // before URL-encoding carry the offset that was mixed into the key.
			  encKey= encOffset+ encKey;
		  
			  try {
					encKey = URLEncoder.encode(encKey,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		  }
		  
		  
		  // Returns null for null input, and returns the unencoded string if URL-encoding fails.
		  return encKey;
	  }
	
	  
	 /**
	  * 설정값 저장
	  * @param context
	  * @param key
	  * @param value
	  */
	  public static void setAppPreferences(Activity context, String key, String value)
	  {
		  // The file name is the package name plus "_shared", the same file
		  // getAppPreferences_stringValue reads. commit() writes synchronously before returning.
		  SharedPreferences.Editor prefEditor = context.getSharedPreferences(context.getPackageName()+"_shared", Activity.MODE_PRIVATE).edit();
		  prefEditor.putString(key, value);
		  prefEditor.commit();
		  
	  }

	  
	  /**
	   * 설정값 불러오기
	   * @param context
	   * @param key
	   * @return
	   */
	  public static String getAppPreferences_stringValue(Context context, String key, String defValue)
	  {
		  String returnValue = defValue;
		  
		  SharedPreferences pref = context.getSharedPreferences(context.getPackageName()+"_shared", Activity.MODE_PRIVATE);
		  
		  if (pref != null) {
			  // defValue is returned only when the key is absent. A stored key is read with "" as
			  // its fallback.
			  if (pref.contains(key)) returnValue = pref.getString(key, "");
		  }
		  
		  return returnValue;
	  }
	  
	  /**
	   * 설치된 전체 Applciation list return
	   * @param ctx Context
	   * @param getSysPackages : True = versionName 이 없는 앱도 포함
	   * 						 : False = versionName 이 있는 앱만 포함
	   * @return String ArrayList
	   */
	  public static ArrayList<String> getInstalledApps(Context ctx, boolean getSysPackages) {
		  List<PackageInfo> packs = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		  ArrayList<String> res = new ArrayList<String>();

		  for(int i=0;i<packs.size();i++) {
			  PackageInfo p = packs.get(i);
			  // With getSysPackages false, only packages that report a versionName are kept.
			  // Entries with a null packageName are always skipped.
			  if ((!getSysPackages) && (p.versionName == null)) {
				  continue ;
			  }

			  if (p.packageName == null) continue;
			  res.add(p.packageName);
		  }
		  return res;
	  }
	  
	  
	  public static ShapeDrawable roundedEdge(int color){
		  ShapeDrawable shapeDrawable = new ShapeDrawable();
		  // Eight values give x and y radii for the four corners, all 10 px. A zero inset yields a
		  // filled rounded rectangle in the paint color.
		  float[] outerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
		  RectF inset = new RectF(0, 0, 0, 0);
		  RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, new float[]{ 0, 0, 0, 0, 0, 0, 0, 0 });
		  shapeDrawable.setShape(roundRectShape);
		  shapeDrawable.getPaint().setColor(color);

		  return shapeDrawable;
	  }
	  
	  
	  public static ShapeDrawable roundedEdgeWall(int color){
		  ShapeDrawable shapeDrawable = new ShapeDrawable();
		  float[] outerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
		  // A 5 px inset with 5 px inner radii leaves the middle unpainted, drawing a 5 px rounded
		  // frame.
		  RectF inset = new RectF(5, 5, 5, 5);
		  RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, new float[]{ 5, 5, 5, 5, 5, 5, 5, 5 });
		  shapeDrawable.setShape(roundRectShape);
		  shapeDrawable.getPaint().setColor(color);

		  return shapeDrawable;
	  }
}
