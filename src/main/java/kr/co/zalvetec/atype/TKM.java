/*
 * Fetches a list of ads from a server, hides apps that are already installed or whose gid is
 * marked done, and shows the rest in a list built entirely in code. onCreate builds the screen
 * and, if a network is connected, posts the request whose replies arrive at getAD2ListHandler as
 * message codes 0, 1 and 2. Code 2 fills the shared field list, sets an AppListAdapter on listView
 * and attaches selectApp, which opens AD2PPI for PPI rows. Each row comes from getConvertView,
 * which tags its children with integers, and is filled by setPPIView, which finds them again by
 * tag. onResume filters list again, and loadIcon serves images from the cache directory or
 * downloads and caches them.
 */
package kr.co.zalvetec.atype;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 광고 리스트
 */
public class TKM extends Activity {
	/**
	 * The same object as this, kept so the anonymous handlers and listeners can pass the activity
	 * as a Context.
	 */
	Activity ctx;
	private ListView listView;
	/**
	 * One map per ad, keyed by field name such as gid, adkind and appname. getAD2ListHandler
	 * refills it and onResume replaces it with a filtered copy, and selectApp reads whichever list
	 * is current by position.
	 */
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Only getHaidHandler assigns it, from the haid field of a JSON reply.
	 */
	String haid;
	String appkind;
	String authkey;
	/**
	 * Comes from the intent extra, falling back to Util.getAtypeUUID when absent or empty, and is
	 * forwarded to AD2PPI.
	 */
	String m_id;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// ctx must be assigned first, because getView passes it to Util.getPixel and to the title
		// TextView.
		setContentView(getView());

		appkind = "1";
		// list must be non-null before onResume, which follows onCreate and reads list.size().
		list = new ArrayList<HashMap<String, String>>();

		Intent intent = getIntent();
		authkey = intent.getStringExtra("authkey");
		m_id = intent.getStringExtra("m_id");
		if (m_id == null || m_id.length() == 0) {
			m_id = Util.getAtypeUUID(ctx);
		}

		ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		// A null NetworkInfo, or one that is unavailable or not connected, skips the request, so
		// list stays empty and only the dialog appears.
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			// The capacity of 5 matches the five pairs added below.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
			TelephonyManager tmr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			nameValuePairs.add(new BasicNameValuePair("uuid", Util.getUUID(tmr)));
			nameValuePairs.add(new BasicNameValuePair("authkey", authkey));
			nameValuePairs.add(new BasicNameValuePair("myPkgname", this.getPackageName()));
			nameValuePairs.add(new BasicNameValuePair("appkind", appkind));
			nameValuePairs.add(new BasicNameValuePair("atypeuuid", Util.getAtypeUUID(ctx)));

			// The reply is handled asynchronously by getAD2ListHandler, so nothing here waits for
			// it.
			new HttpConnection(getAD2ListHandler).post("http://api.adserver.example/getAtypeAD.php", nameValuePairs);

		} else {
			// The dialog's only button finishes the activity, because with no request made the
			// screen would stay empty.
			new AlertDialog.Builder(this).setTitle("네트워크 오류").setMessage(kConfig.MESSAGE_NETWORK_ERROR)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	/**
	 * adkind must be numeric text, since Integer.parseInt throws otherwise. Only rows equal to
	 * kConfig.ADKIND_PPI start AD2PPI, and a tap on any other kind does nothing. The row's fields
	 * are copied into extras along with this activity's authkey and m_id.
	 */
	private OnItemClickListener selectApp = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (Integer.parseInt(list.get(position).get("adkind")) == kConfig.ADKIND_PPI) {
				// PPI
				Intent intent = new Intent(ctx, AD2PPI.class);
				intent.putExtra("gid", list.get(position).get("gid") /* gid */);
				intent.putExtra("appname", list.get(position).get("appname") /* 앱이름 */);
				intent.putExtra("pkgname", list.get(position).get("pkgname") /* 패키지명 */);
				intent.putExtra("downurl", list.get(position).get("downurl") /* 다운로드 링크 */);
				intent.putExtra("userpoint", list.get(position).get("userpoint") /* 지급될 포인트 */);
				intent.putExtra("unit", list.get(position).get("unit") /* 포인트 단위 */);
				intent.putExtra("isfree", list.get(position).get("isfree") /* 무료/유료 */);
				intent.putExtra("icon", list.get(position).get("icon"));
				intent.putExtra("isinstalled", list.get(position).get("isinstalled") /* 설치 여부 */);
				intent.putExtra("appsize", list.get(position).get("appsize") /* 용량 */);
				intent.putExtra("authkey", authkey);
				intent.putExtra("m_id", m_id);
				startActivity(intent);
			}
		}
	};

	/**
	 * The root is a white vertical layout holding a header bar, sized by Util.getPixel(ctx, 52),
	 * with a centered title, and a ListView that takes the remaining height.
	 */
	private View getView() {
		LinearLayout mainLayout = new LinearLayout(this.getApplicationContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(layoutParams);
		{
			LinearLayout headerLayout = new LinearLayout(this.getApplicationContext());
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.getPixel(ctx, 52));
			headerLayout.setLayoutParams(layoutParams2);
			headerLayout.setBackgroundColor(0xFFFFCC33);
			headerLayout.setGravity(Gravity.CENTER);
			{
				TextView tvTitle = new TextView(ctx);
				tvTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tvTitle.setText("광고리스트");
				tvTitle.setTextColor(Color.BLACK);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				headerLayout.addView(tvTitle);
			}
			mainLayout.addView(headerLayout);
		}

		{
			// The field is assigned here because onResume and getAD2ListHandler set adapters on it
			// later.
			listView = new ListView(this.getApplicationContext());
			listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			listView.setDivider(new ColorDrawable(0xFFC2C2B3));
			listView.setDividerHeight(1);
			listView.setFadingEdgeLength(0);
			mainLayout.addView(listView);
		}

		return mainLayout;
	}

	/**
	 * hm is not read here. Every row gets the same skeleton, which is why AppListAdapter can reuse
	 * any convertView. Children are found later by tag: 9 to 12 for the stacked images, 13 for the
	 * title, 20 to 22 for the second line and 30 for the action line.
	 */
	private View getConvertView(HashMap<String, String> hm) {
		LinearLayout mainLayout = new LinearLayout(this.getApplicationContext());
		// AbsListView.LayoutParams is used because this view is returned straight to the ListView
		// as an item.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.setPadding(10, 10, 10, 10);
		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		{
			FrameLayout flayout = new FrameLayout(getApplicationContext());

			// All four images share this one params object, so they occupy the same square inside
			// the FrameLayout and draw over each other.
			FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(Util.getPixel(ctx, 60), Util.getPixel(ctx, 60));

			ImageView ivIcon = new ImageView(this.getApplicationContext());
			ivIcon.setLayoutParams(flayoutParams);
			ivIcon.setTag(10);
			flayout.addView(ivIcon);

			ImageView ivTstoreIcon = new ImageView(this.getApplicationContext());
			ivTstoreIcon.setLayoutParams(flayoutParams);
			ivTstoreIcon.setTag(11);
			// It stays hidden until setPPIView sees a matching downurl prefix.
			ivTstoreIcon.setVisibility(View.INVISIBLE);
			flayout.addView(ivTstoreIcon);

			ImageView ivOllehIcon = new ImageView(this.getApplicationContext());
			ivOllehIcon.setLayoutParams(flayoutParams);
			ivOllehIcon.setTag(12);
			ivOllehIcon.setVisibility(View.INVISIBLE);
			flayout.addView(ivOllehIcon);

			ImageView appdetail_iconcap = new ImageView(this.getApplicationContext());
			appdetail_iconcap.setLayoutParams(flayoutParams);
			appdetail_iconcap.setTag(9);
			// It is added last, so it draws above the icon and both badges.
			flayout.addView(appdetail_iconcap);

			mainLayout.addView(flayout);
		}

		{
			LinearLayout descLayout = new LinearLayout(this.getApplicationContext());
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			descLayout.setLayoutParams(descParams);
			descLayout.setPadding(2, 2, 2, 2);
			descLayout.setOrientation(LinearLayout.VERTICAL);

			// The margin is set after setLayoutParams, but on the same params object, so it still
			// takes effect when the layout runs.
			descParams.setMargins(5, 0, 0, 0);

			{
				TextView tvF1 = new TextView(this.getApplicationContext());
				LinearLayout.LayoutParams tvF1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tvF1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tvF1.setTextColor(Color.BLACK);
				tvF1.setSingleLine(true);
				tvF1.setEllipsize(TextUtils.TruncateAt.END);
				tvF1Params.setMargins(0, 2, 0, 0);
				tvF1.setLayoutParams(tvF1Params);
				tvF1.setTag(13);
				descLayout.addView(tvF1);
			}

			{
				RelativeLayout subdescLayout = new RelativeLayout(this.getApplicationContext());
				LinearLayout.LayoutParams subdescParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				subdescParams.setMargins(0, 3, 0, 0);
				subdescLayout.setLayoutParams(subdescParams);
				{
					TextView tvEarnPrice = new TextView(this.getApplicationContext());
					RelativeLayout.LayoutParams earnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tvEarnPrice.setLayoutParams(earnParams);
					tvEarnPrice.setTextColor(0xFF5E5E62);
					tvEarnPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					// The id lets tvF2 be placed RIGHT_OF this view within the RelativeLayout,
					// while the tag is used only for lookup.
					tvEarnPrice.setId(1000);
					tvEarnPrice.setTag(20);
					subdescLayout.addView(tvEarnPrice);
				}

				{
					TextView tvF2 = new TextView(this.getApplicationContext());
					RelativeLayout.LayoutParams tvF2Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tvF2Params.setMargins(10, 0, 0, 0);
					tvF2Params.addRule(RelativeLayout.RIGHT_OF, 1000);
					tvF2.setLayoutParams(tvF2Params);
					tvF2.setSingleLine(true);
					tvF2.setTextColor(0xFF5E5E62);
					tvF2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					tvF2.setTag(21);
					subdescLayout.addView(tvF2);
				}

				{
					TextView tvIsInstalled = new TextView(this.getApplicationContext());
					RelativeLayout.LayoutParams installedParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					installedParams.setMargins(10, 0, 0, 0);
					// Pinned to the right edge, independent of the two texts on its left.
					installedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					tvIsInstalled.setLayoutParams(installedParams);
					tvIsInstalled.setSingleLine(true);
					tvIsInstalled.setTextColor(0xFF5E5E62);
					tvIsInstalled.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					tvIsInstalled.setPadding(3, 3, 3, 3);
					tvIsInstalled.setTag(22);
					subdescLayout.addView(tvIsInstalled);
				}
				descLayout.addView(subdescLayout);
			}

			{
				TextView tvAction = new TextView(this.getApplicationContext());
				LinearLayout.LayoutParams tvActionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tvAction.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				tvAction.setTextColor(Color.BLACK);
				tvAction.setSingleLine(true);
				tvAction.setEllipsize(TextUtils.TruncateAt.END);
				tvActionParams.setMargins(0, 0, 0, 0);
				tvAction.setLayoutParams(tvActionParams);
				tvAction.setTag(30);
				descLayout.addView(tvAction);
			}
			mainLayout.addView(descLayout);
		}
		return mainLayout;
	}

	/**
	 * On every resume the list is rebuilt without any row whose gid appears in
	 * SavePPIGidHelper.list(ctx, kConfig.SP_DONE). A row finished in AD2PPI therefore disappears
	 * after returning, and the click listener keeps working because it reads the field list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int count = list.size();
		ArrayList<HashMap<String, String>> tmp = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < count; i++) {
			if (Util.in_array(SavePPIGidHelper.list(ctx, kConfig.SP_DONE), list.get(i).get("gid"))) {
				Util.log("sp_done gid 지아이디 ", list.get(i).get("gid"));
			} else {
				tmp.add(list.get(i));
			}
		}

		// The old list is emptied and replaced, and a fresh adapter is set right after so the
		// ListView never keeps pointing at the emptied list.
		list.clear();
		list = tmp;

		// 어댑터 생성 및 리스트뷰에 설정
		AppListAdapter appAdapter = new AppListAdapter(ctx, list);
		listView.setAdapter(appAdapter);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Code 1 carries an Exception to print, and code 2 carries a JSON string whose haid value is
	 * stored in the field.
	 */
	Handler getHaidHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Exception e = (Exception) msg.obj;
				e.printStackTrace();
				break;
			case 2:
				// Removes U+FEFF byte-order marks, which JSONObject would reject where it expects
				// the opening brace.
				String response = ((String) msg.obj).replace("\ufeff", "");

				try {
					JSONObject jobject = new JSONObject(response);

					boolean result = jobject.getBoolean("result");
					haid = jobject.getString("haid");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}

		}
	};

	ProgressDialog myProgressDialog;
	/**
	 * myProgressDialog is shared between the cases: code 0 shows a non-cancelable indeterminate
	 * dialog, and codes 1 and 2 dismiss it.
	 */
	Handler getAD2ListHandler = new Handler() {

		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				myProgressDialog = ProgressDialog.show(ctx, "", "로딩 중입니다.\n잠시 기다려주세요.", true, false);
				break;
			case 1:
				myProgressDialog.dismiss();
				Exception e = (Exception) message.obj;
				e.printStackTrace();
				new AlertDialog.Builder(ctx).setTitle("네트워크 오류").setMessage(kConfig.MESSAGE_NETWORK_ERROR).setPositiveButton("확인", null).show();
				break;
			case 2:
				myProgressDialog.dismiss();
				String response = ((String) message.obj).replace("\ufeff", "");
				Util.log("--->>>>>response", response);
				try {
					JSONObject jobject = new JSONObject(response);

					// getBoolean, getJSONArray and getString throw if a key is missing. A reply
					// lacking rows, msg or unit therefore jumps to the catch, even when result is
					// false, and then no warning dialog is shown.
					boolean result = jobject.getBoolean("result");
					JSONArray jArray = jobject.getJSONArray("rows");
					String msg = jobject.getString("msg");
					String unit = jobject.getString("unit");
					if (result) {
						int count = jArray.length();
						// Cleared first so a repeated reply replaces the rows instead of appending
						// duplicates.
						list.clear();
						for (int i = 0; i < count; i++) {
							JSONObject row = jArray.getJSONObject(i);
							
							HashMap<String, String> hm = new HashMap<String, String>();
							// A row whose pkgname is among Util.getInstalledApps(ctx, false) is
							// skipped entirely, so it never reaches the list.
							if (Util.in_array(Util.getInstalledApps(ctx, false), row.getString("pkgname"))) {
							 	Util.log("폰에 이미 존재하는 어플 ", row.getString("pkgname"));
							} else {
								hm.put("gid", row.getString("gid") /* gid */);
								hm.put("adkind", row.getString("adkind") /* 광고종류 */);
								hm.put("userpoint", row.getString("userpoint") /* 지급될 포인트 */);
								hm.put("icon", row.getString("icon") /* 아이콘 */);
								hm.put("mdate", row.getString("mdate"));
								// Every new row starts at 1, and setPPIView raises it to 2 on
								// screen when SavePPIGidHelper.existsGid finds the gid.
								hm.put("isinstalled", "1" /* 설치 여부 */);
								hm.put("aid", row.getString("aid"));
								hm.put("appname", row.getString("appname") /* 앱이름 */);
								hm.put("pkgname", row.getString("pkgname") /* 패키지명 */);
								hm.put("downurl", row.getString("downurl") /* 다운로드 링크 */);
								hm.put("isfree", row.getString("isfree") /* 무료/유료 */);
								hm.put("appsize", row.getString("appsize") /* 용량 */);
								// unit is read once from the top level of the reply and copied
								// into every row.
								hm.put("unit", unit /* 포인트단위 */);
								list.add(hm);
								Util.log("-------->>>", row.getString("appname") + "  " + row.getString("gid") + "  " + row.getString("appsize"));
							}

						}

						// 어댑터 생성 및 리스트뷰에 설정
						AppListAdapter appAdapter = new AppListAdapter(ctx, list);
						// The adapter, single-choice mode and click listener are set only when
						// result is true.
						listView.setAdapter(appAdapter);
						listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						listView.setOnItemClickListener(selectApp);
						
					} else {
						new AlertDialog.Builder(ctx).setTitle("경고").setMessage(msg).setPositiveButton("확인", null).show();
					}
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
				break;
			}

		}
	};

	/**
	 * arSrc is the very ArrayList passed in, so it sees any change made to that list afterwards.
	 */
	class AppListAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater inflater;
		ArrayList<HashMap<String, String>> arSrc;

		public AppListAdapter(Context context, ArrayList<HashMap<String, String>> items) {
			mContext = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = items;
		}

		public int getCount() {
			return arSrc.size();
		}

		public Object getItem(int position) {
			return arSrc.get(position);
		}

		public long getItemId(int position) {

			// gid must be numeric text, since Long.parseLong throws otherwise.
			return Long.parseLong(arSrc.get(position).get("gid"));
		}

		/**
		 * A recycled convertView is used as is, because every row shares one skeleton. For PPI
		 * rows, setPPIView overwrites the texts, both badge visibilities and the images.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// 새로운 뷰를 만든다
			if (convertView == null) {
				convertView = getConvertView(arSrc.get(position));
			}

			if (Integer.parseInt(arSrc.get(position).get("adkind")) == kConfig.ADKIND_PPI) {
				setPPIView(convertView, arSrc.get(position));
			} else if (Integer.parseInt(arSrc.get(position).get("adkind")) == kConfig.ADKIND_CPA) {
			}

			return convertView;
		}
	}

	/**
	 * The values come from one row map. For example, userpoint "100" with unit "P" gives the earn
	 * text "100P" and an action line with "100P" inside it. The status label shows one of two
	 * states: 1 gives the blue waiting style, and 2, reached when the gid is already saved, gives
	 * the pink confirm style.
	 */
	private void setPPIView(View convertView, HashMap<String, String> hm) {
		ImageView ivIcon = convertView.findViewWithTag(10);
		TextView tvAppname = convertView.findViewWithTag(13);
		TextView tvEarnPrice = convertView.findViewWithTag(20);
		TextView tvIsFree = convertView.findViewWithTag(21);
		TextView tvIsInstalled = convertView.findViewWithTag(22);
		TextView tvAction = convertView.findViewWithTag(30);
		ImageView ivTstoreIcon = convertView.findViewWithTag(11);
		ImageView ivOllehIcon = convertView.findViewWithTag(12);
		ImageView appdetail_iconcap = convertView.findViewWithTag(9);

		String appname = hm.get("appname");
		String pkgName = hm.get("pkgname");
		String downurl = hm.get("downurl");
		String isfree = hm.get("isfree");
		String appsize = hm.get("appsize");

		String strGid = hm.get("gid");
		int isinstalled = Integer.parseInt(hm.get("isinstalled"));
		if (isinstalled == 1 && SavePPIGidHelper.existsGid(ctx, strGid)) {
			isinstalled = 2;
		}

		tvAppname.setText(appname);

		tvEarnPrice.setText(hm.get("userpoint") + hm.get("unit"));
		tvAction.setText("설치후 실행시 " + hm.get("userpoint") + hm.get("unit") + " 지급");

		// A null isfree falls to the paid label. Otherwise isfree must parse as an int, and
		// appsize "12" shows as the free label followed by "12M".
		if (isfree != null && Integer.parseInt(isfree) == kConfig.ISFREE_FREE) {
			tvIsFree.setText("무료 " + "  " + appsize + "M");
		} else {
			tvIsFree.setText("유료 " + "  " + appsize + "M");
		}

		// Needs at least 11 characters whose first 9 equal the scheme prefix. Both badges are set
		// to visible or invisible on every call, so a reused row never keeps a stale badge.
		if (downurl != null && downurl.length() > 10 && downurl.substring(0, 9).equals("tstore://")) {
			ivTstoreIcon.setVisibility(View.VISIBLE);
		} else {
			ivTstoreIcon.setVisibility(View.INVISIBLE);
		}

		if (downurl != null && downurl.length() > 10 && downurl.substring(0, 9).equals("cstore://")) {
			ivOllehIcon.setVisibility(View.VISIBLE);
		} else {
			ivOllehIcon.setVisibility(View.INVISIBLE);
		}

		if (isinstalled == 1) {
			tvIsInstalled.setText("설치대기");
			tvIsInstalled.setBackgroundDrawable(Util.roundedEdge(0xFF6C91FF));
			tvIsInstalled.setTextColor(0xFFFFFFFF);
		} else if (isinstalled == 2) {
			tvIsInstalled.setText("설치확인");
			tvIsInstalled.setBackgroundDrawable(Util.roundedEdge(0xFFFF6AB4));
			tvIsInstalled.setTextColor(0xFFFFFFFF);
		}

		// Each bind loads four images: the row's own icon name and three fixed overlay names, all
		// from the same server path.
		loadIcon(ivIcon, hm.get("icon"), "http://icons.adserver.example/icon/");
		loadIcon(ivTstoreIcon, "tstore_icon.png", "http://icons.adserver.example/icon/");
		loadIcon(ivOllehIcon, "olleh_icon.png", "http://icons.adserver.example/icon/");
		loadIcon(appdetail_iconcap, "appdetail_iconcap.png", "http://icons.adserver.example/icon/");
	}

	/**
	 * The file is looked up under getCacheDir() by imgName. If it resolves inside that directory
	 * and exists, it is decoded right away. Otherwise the image is fetched through
	 * HttpConnection.bitmap, set on ivIcon when message 2 arrives and, only if cacheable, saved as
	 * PNG. A name that resolves outside the cache directory, for example one containing "..", is
	 * still fetched and shown but never read from or written to disk.
	 */
	private void loadIcon(ImageView ivIcon, String imgName, String serverPath) {
		final File file = new File(this.getCacheDir(), imgName);
		final boolean cacheable = isInCacheDir(file);

		if (cacheable && file.exists()) {

			// Builds the same path that file points to, so it decodes exactly the file just
			// checked.
			Bitmap myBitmap = BitmapFactory.decodeFile((this.getCacheDir()) + "/" + imgName);
			ivIcon.setImageBitmap(myBitmap);
			Util.log("------->>icon", this.getCacheDir() + "/" + imgName);

		} else {
			Handler iconHandler = new Handler() {

				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						Exception e = (Exception) msg.obj;
						e.printStackTrace();
						break;
					case 2:
						Bitmap response = (Bitmap) msg.obj;
						ivIcon.setImageBitmap(response);

						if (!cacheable) {
							break;
						}
						// try-with-resources closes the stream even if compress fails. PNG is
						// lossless, so the quality value of 100 has no effect.
						try (FileOutputStream out = new FileOutputStream(file)) {
							response.compress(Bitmap.CompressFormat.PNG, 100, out);
						} catch (IOException e1) {

							e1.printStackTrace();
						}
						break;
					}

				}
			};
			Util.log("------->>icon", serverPath + imgName);
			new HttpConnection(iconHandler).bitmap(serverPath + imgName);
		}
	}

	/**
	 * Both paths are canonicalized, so "." and ".." segments and symbolic links are resolved
	 * before comparing. The separator appended to base keeps a sibling folder whose name merely
	 * starts with the cache folder's name from matching. For example, "<cache>/a.png" passes,
	 * while "<cache>/../a.png" resolves to the parent and fails.
	 */
	private boolean isInCacheDir(File file) {
		try {
			String base = this.getCacheDir().getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If a path cannot be canonicalized, the file is treated as not cacheable, so loadIcon
			// downloads it and skips saving.
			return false;
		}
	}

}
