/*
 * Shows the detail screen for one advertised app under an install-then-run reward model, and
 * reports to the server once that app is installed and running. onCreate reads the ad fields from
 * the launching Intent, builds the UI in code through getView, and posts the gid to fetch a longer
 * description. The download button checks installed packages and store-scheme rules, then asks the
 * server whether the ad is still active; if it is, the store link opens and the gid is recorded
 * through SavePPIGidHelper. The isinstalled and IS_RUNNING flags are shared by onResume, onClick
 * and the handlers, and onResume sends the earn report on its own when the recorded app is
 * installed and running, or was just launched from here.
 */
package kr.co.zalvetec.atype;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.zalvetec.atype.save.SavePoint;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 설치-실행 모델용 상세페이지
*/
public class AD2PPI extends Activity implements View.OnClickListener{
	/**
	 * Shared by both network handlers: it is created when a request reports what 0 and dismissed
	 * when the response (what 2) or the error (what 1) arrives.
	 */
	private ProgressDialog myProgressDialog = null;
	private int myorientation;
	/**
	 * Parsed from the "gid" extra, then sent back as a string in every request and used as the key
	 * for SavePPIGidHelper records.
	 */
	private long gid ;
	private String m_id;
	private String appname;
	private String pkgname;
	private String downurl;
	private String icon;
	private String appdesc;
	/**
	 * Shown together with unit as one string in the summary line; neither is parsed.
	 */
	private String userpoint;
	private String unit ;
	private String isfree ;
	private String appsize ;
	/**
	 * Sent with every earn-money report, together with m_id and the device identifiers.
	 */
	private String authkey ;
	private String haid;

	/**
	 * tvAppdesc is filled in later by the description handler in onCreate, after getView has
	 * created it.
	 */
	private TextView tvAppname, tvAppdesc, tvUserPoint;
	private ImageView ivIcon;
	/**
	 * Set to this in onCreate; it is the Context for every dialog, helper call and progress dialog
	 * on this screen.
	 */
	Activity ctx;
	/**
	 * The three real buttons are created hidden by getView, and onResume shows them according to
	 * isinstalled.
	 */
	private Button btnBack, btnDown, btnInstallDone, btnInstallCancel;
	/**
	 * 1 shows the download button and 2 shows the confirm and cancel buttons; any other value
	 * leaves all three hidden.
	 */
	private int isinstalled;
	
	
	/**
	 * Every extra is read as a string; gid and isinstalled are parsed, so a missing or non-numeric
	 * value for either throws here, before any view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.myorientation = this.getResources().getConfiguration().orientation;
		ctx = this;
		// Starts false so a fresh screen never treats the target app as launched from here.
		IS_RUNNING = false;
		
		Intent intent 	= this.getIntent();
		gid				= Long.parseLong(intent.getStringExtra("gid"));
		appname 		= intent.getStringExtra("appname");
		pkgname 		= intent.getStringExtra("pkgname");
		downurl			= intent.getStringExtra("downurl");
		userpoint 		= intent.getStringExtra("userpoint");
		unit			= intent.getStringExtra("unit");
		isfree 			= intent.getStringExtra("isfree");
		appsize 		= intent.getStringExtra("appsize");
		icon			= intent.getStringExtra("icon");
		isinstalled 	= Integer.parseInt(intent.getStringExtra("isinstalled"));
		authkey 		= intent.getStringExtra("authkey");
		m_id			= intent.getStringExtra("m_id");
		
		// If the caller says 1 but this gid was already recorded by an earlier download tap, the
		// screen opens in state 2 with confirm and cancel instead of download.
		if(isinstalled ==1 &&  SavePPIGidHelper.existsGid(this.ctx, gid+""))isinstalled = 2;
		
		Util.log("isinstalled", isinstalled +"");

		// Must run before the request below, because its handler writes to tvAppdesc, which
		// getView creates.
		View view = getView();
		setContentView(view);

		//상세정보를 호출한다.
		Handler handler = new Handler(){
			// what 2 carries the response string and what 1 an exception; any other code is
			// ignored.
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 2:
					String response = (String) msg.obj;
					// A leading byte-order mark is stripped first, since JSONObject would
					// otherwise reject the text.
					response = response.replace("\uFEFF", "");
					try {
						JSONObject jobject = new JSONObject(response);
						String appdesc = jobject.getString("appdesc");
						// Only a non-empty description replaces the text that getView set.
						if(null != appdesc && appdesc.length() > 0){
							tvAppdesc.setText(appdesc);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
				case 1:
					Exception e = (Exception) msg.obj;
					e.printStackTrace();
				break;
				}
			}
		};

		List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (1);

		nameValuePairs.add(new BasicNameValuePair("gid", gid+""));

		// The post runs asynchronously, so the screen is already visible when the description
		// arrives.
		new HttpConnection(handler).post("http://api.example/getAppInfo.php", nameValuePairs);
	}

	/**
	 * Time of the last accepted click or resume; onClick measures its debounce window from it.
	 */
	private long preClickTime;
	/**
	 * View ids that onClick switches on; they must stay distinct from each other and from the id
	 * 100 given to the back image.
	 */
	private final int  BTN_DOWN_ID = 1000;
	private final int  BTN_INSTALL_ID = 2000;
	private final int  BTN_CANCEL_ID = 3000;
	/**
	 * Set true when the user confirms the run prompt, so onResume reports even if Util.isRunning
	 * does not detect the app; cleared once the report is sent.
	 */
	private boolean IS_RUNNING;
	
    /**
     * Runs each time the user comes back from the store or from the launched app, so the state
     * checks and the automatic report live here.
     */
    @Override
    public void onResume() {
        super.onResume(); 
        ArrayList<String> pkgnames = getInstalledApps(false);
        // The report is sent only if the gid is recorded, the package is installed, and the app is
        // either running or flagged as launched from here. Example: the user taps OK on the run
        // prompt, uses the app, then returns; IS_RUNNING is true, so the report goes out.
        if(SavePPIGidHelper.existsGid(this.ctx, gid+"") && Util.in_array(pkgnames, pkgname) && (Util.isRunning(ctx, pkgname) || IS_RUNNING)){
        	List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (5);
            TelephonyManager tmr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

            nameValuePairs.add(new BasicNameValuePair("uuid", Util.getUUID(tmr)));
            nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
            nameValuePairs.add(new BasicNameValuePair("gid", gid+""));
            nameValuePairs.add(new BasicNameValuePair("authkey", authkey));
            nameValuePairs.add(new BasicNameValuePair("myPkgname", this.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("atypeuuid", Util.getAtypeUUID(this.ctx)));
            // Same endpoint and handler as the confirm button; on success the handler saves the
            // points and closes the screen.
            new HttpConnection(putEarnMoneyHandler).post("http://api.example/putAtypeEarnMoneyModel1.php", nameValuePairs);
        	// Cleared right after posting, so a later resume does not send again unless the user
        	// launches the app again.
        	IS_RUNNING=false;
        }
        // Because this resets the click clock, a tap within kConfig.DOUBLE_CLICKTIME of returning
        // to the screen is ignored by onClick.
        preClickTime = System.currentTimeMillis();
        // Repeated here because the download dialog records the gid after onCreate has already
        // run, so the upgrade to state 2 can only happen on return.
        if(isinstalled ==1 &&  SavePPIGidHelper.existsGid(this.ctx, gid+""))isinstalled = 2;
		Util.log("********App detail", "onResume()");
		Util.log("isinstalled", isinstalled +"");
        if(isinstalled == 1){
			btnDown.setVisibility(View.VISIBLE);
			btnInstallDone.setVisibility(View.GONE);
			btnInstallCancel.setVisibility(View.GONE);
		}else if(isinstalled ==2){
			btnDown.setVisibility(View.GONE);
			btnInstallDone.setVisibility(View.VISIBLE);
			btnInstallCancel.setVisibility(View.VISIBLE);
		}
        
    }

	/**
	 * Builds the whole view tree in code: a header with the back image and title, then a scroll
	 * view holding the summary box, the button row and the description. It assigns tvAppname,
	 * tvUserPoint, tvAppdesc and the three button fields, which onResume and the handlers use, so
	 * it has to run in onCreate before them.
	 */
	private View getView(){
		LinearLayout mainLayout = new LinearLayout(getApplicationContext());
		mainLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		//헤더부분
		RelativeLayout headLayout = new RelativeLayout(getApplicationContext());
		LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headLayout.setLayoutParams(hParams);
		headLayout.setPadding(7, 7, 7, 7);
		headLayout.setBackgroundColor(0xFFFFCC33);

		// 백버튼
		ImageView btnBack = new ImageView(getApplicationContext());
		// The id lets the title's layout rules align to this image.
		btnBack.setId(100);
		RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(Util.getPixel(ctx, 40), Util.getPixel(ctx, 34));
		bParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setLayoutParams(bParams);
		
		// loadIcon shows the cached copy or fetches it in the background, so the image can appear
		// after the layout is shown.
		loadIcon(btnBack, "appdetail_back.png", "http://icons.example/icon/");

		btnBack.setClickable(true);
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				AD2PPI.this.finish();
			}
		});
		headLayout.addView(btnBack);

		// 타이틀 글씨 
		TextView tvHeader = new TextView(getApplicationContext());
		RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The title follows the back image vertically and is centred across the header.
		tParams.addRule(RelativeLayout.ALIGN_BASELINE,btnBack.getId());
		tParams.addRule(RelativeLayout.ALIGN_BOTTOM,btnBack.getId());
		tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvHeader.setLayoutParams(tParams);
		tvHeader.setTextColor(Color.BLACK);
		tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tvHeader.setText("어플 정보");
		headLayout.addView(tvHeader);
		mainLayout.addView(headLayout);

		///////////////////////////////////
		//본문을 위한 스크롤  뷰
		ScrollView scView = new ScrollView(getApplicationContext());
		LinearLayout.LayoutParams scParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		scView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		scParams.setMargins(10, 10, 10, 10);
		scView.setLayoutParams(scParams);
		
		LinearLayout bodyLayout = new LinearLayout(getApplicationContext());
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams  bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		bodyLayout.setBackgroundColor(Color.WHITE);
		bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bodyLayout.setLayoutParams(bodyParams);

		// 어플 상식 
		LinearLayout bsLayout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams  bsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		bsLayout.setBackgroundDrawable(Util.roundedEdgeWall(0xFFFFD119));
		bsParams.setMargins(10,10,10,10);
		bsLayout.setLayoutParams(bsParams);
		bsLayout.setPadding(10, 10, 10, 10);
		
		// 아이콘
		FrameLayout fLayout = new FrameLayout(getApplicationContext());
		LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(Util.getPixel(ctx, 60), Util.getPixel(ctx, 60));
		fLayout.setLayoutParams(fParams);
		fParams.setMargins(5, 5, 5, 5);
		
		ImageView ivIcon = new ImageView(getApplicationContext());
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(Util.getPixel(ctx, 60), Util.getPixel(ctx,60));
		ivIcon.setLayoutParams(iconParams);
		// The icon name comes from the Intent; loadIcon refuses names that resolve outside the
		// cache directory.
		loadIcon(ivIcon, icon, "http://icons.example/icon/");
		fLayout.addView(ivIcon);
		
		// Added after the icon to the same FrameLayout, so this cap image draws over it at the
		// same size.
		ImageView appdetail_iconcap = new ImageView(getApplicationContext());
		appdetail_iconcap.setLayoutParams(iconParams);
		
		loadIcon(appdetail_iconcap, "appdetail_iconcap.png", "http://icons.example/icon/");
		fLayout.addView(appdetail_iconcap);
		bsLayout.addView(fLayout);
		
		// 어플 요약 설명 
		LinearLayout dLayout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams dParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		dLayout.setOrientation(LinearLayout.VERTICAL);
		
		tvAppname = new TextView(getApplicationContext());
		LinearLayout.LayoutParams  appnameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		tvAppname.setTextColor(Color.BLACK);
		tvAppname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvAppname.setText(appname);
		appnameParams.setMargins(5, 10, 0, 0);
		tvAppname.setLayoutParams(appnameParams);
		dLayout.addView(tvAppname);

		tvUserPoint = new TextView(getApplicationContext());
		LinearLayout.LayoutParams epParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		epParams.setMargins(5, 6, 0, 0);
		tvUserPoint.setLayoutParams(epParams);
		tvUserPoint.setTextColor(0xFF5E5E62);
		tvUserPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The line starts as userpoint followed by unit, then the free or paid label and appsize
		// with an "M" suffix are appended.
		tvUserPoint.setText(userpoint + unit);
		// A null isfree falls to the paid label, while a non-numeric one throws
		// NumberFormatException from parseInt.
		if(null != isfree && Integer.parseInt(isfree) == kConfig.ISFREE_FREE){//무료일 경우
			tvUserPoint.setText(tvUserPoint.getText() + "  무료" + "   " +appsize+"M");
		}else{
			tvUserPoint.setText(tvUserPoint.getText() + "  유료" + "   " +appsize+"M");
		}
		dLayout.addView(tvUserPoint);

		bsLayout.addView(dLayout);
		bodyLayout.addView(bsLayout);

		// 설치하기 버튼 
		LinearLayout btnLayout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams  btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.setMargins(10, 10, 10, 10);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		btnLayout.setLayoutParams(btnParams);
		
		btnDown = new Button(getApplicationContext());
		btnDown.setId(BTN_DOWN_ID);
		LinearLayout.LayoutParams  downParams = new LinearLayout.LayoutParams(Util.getPixel(ctx, 237),Util.getPixel(ctx, 44));
		btnDown.setText("다운로드");
		btnDown.setTextColor(Color.BLACK);
		btnDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		btnDown.setBackgroundDrawable(Util.roundedEdge(0xFFFFD119));
		// All three buttons start hidden; onResume decides which of them to show.
		btnDown.setVisibility(View.GONE);
		btnDown.setLayoutParams(downParams);
		btnDown.setOnClickListener(this);
		btnLayout.addView(btnDown);
		
		btnInstallDone = new Button(getApplicationContext());
		btnInstallDone.setId(BTN_INSTALL_ID);
		LinearLayout.LayoutParams  doneParams = new LinearLayout.LayoutParams(Util.getPixel(ctx, 120),Util.getPixel(ctx, 44));
		doneParams.setMargins(0, 0, 15, 0);
		btnInstallDone.setText("설치확인");
		btnInstallDone.setTextColor(Color.WHITE);
		btnInstallDone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		btnInstallDone.setBackgroundDrawable(Util.roundedEdge(0xFFFF6AB4));
		btnInstallDone.setVisibility(View.GONE);
		btnInstallDone.setLayoutParams(doneParams);
		btnInstallDone.setOnClickListener(this);
		btnLayout.addView(btnInstallDone);
		
		btnInstallCancel = new Button(getApplicationContext());
		btnInstallCancel.setId(BTN_CANCEL_ID);
		LinearLayout.LayoutParams  cancelParams = new LinearLayout.LayoutParams(Util.getPixel(ctx, 120),Util.getPixel(ctx, 44));
		cancelParams.setMargins(15, 0, 0, 0);
		btnInstallCancel.setText("설치취소");
		btnInstallCancel.setTextColor(Color.WHITE);
		btnInstallCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		btnInstallCancel.setBackgroundDrawable(Util.roundedEdge(0xFF808080));
		btnInstallCancel.setVisibility(View.GONE);
		btnInstallCancel.setLayoutParams(cancelParams);
		btnInstallCancel.setOnClickListener(this);
		btnLayout.addView(btnInstallCancel);
		
		bodyLayout.addView(btnLayout);
		
		//어플 상세 설명 
		LinearLayout bottomLayout = new LinearLayout(getApplicationContext());
		FrameLayout.LayoutParams  bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setLayoutParams(bottomParams);
		
		tvAppdesc = new TextView(getApplicationContext());
		LinearLayout.LayoutParams  descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		descParams.setMargins(Util.getPixel(ctx, 10), Util.getPixel(ctx, 10), Util.getPixel(ctx, 10), Util.getPixel(ctx, 10));
		tvAppdesc.setLayoutParams(descParams);
		tvAppdesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvAppdesc.setTextColor(Color.BLACK);
		tvAppdesc.setLineSpacing(7, 1);
		tvAppdesc.setText(appdesc);
		
		bottomLayout.addView(tvAppdesc);
		
		bodyLayout.addView(bottomLayout);
		
		scView.addView(bodyLayout);
		
		mainLayout.addView(scView);
		
		return mainLayout;
	}
	
	/**
	 * Clicks arriving less than kConfig.DOUBLE_CLICKTIME milliseconds after the previous one are
	 * dropped.
	 */
	@Override
	public void onClick(View v) {
		long currentClickTime = System.currentTimeMillis();
		if (currentClickTime - preClickTime < kConfig.DOUBLE_CLICKTIME) {
			// The clock is also reset on a rejected tap, so a steady stream of fast taps keeps
			// being ignored until the user pauses.
			preClickTime = System.currentTimeMillis();
			return;
		}
		preClickTime = System.currentTimeMillis();
		
		List <NameValuePair> nameValuePairs;

		// The installed-package list is built once per accepted click and shared by all branches
		// below.
		ArrayList<String> pkgnames = getInstalledApps(false);
		switch (v.getId()) {
		case BTN_DOWN_ID:
			// An app that is already installed only gets a notice, and no server call is made.
			if( Util.in_array(pkgnames, pkgname)){
				new AlertDialog.Builder(ctx).setTitle("다운로드")
											.setMessage("이미 어플이 설치되어 있습니다.\n")
											.setPositiveButton("OK", null).show();
			}else{
				
				if(null != downurl && downurl.length() > 9 && downurl.substring(0, 9).equals("tstore://") && !Util.in_array(pkgnames, "com.skt.skaf.A000Z00040")){
					new AlertDialog.Builder(ctx).setTitle("T스토어(SKT)용 어플")
												.setMessage("해당  어플은 티스토어에서만 다운 가능합니다.")
												.setPositiveButton("OK", null).show();
				}else if(null != downurl && downurl.length() > 9 && downurl.substring(0, 9).equals("cstore://") && !Util.in_array(pkgnames, kConfig.KTSTOREPACKAGENAME)
						&& !Util.in_array(pkgnames, kConfig.KTSTOREPACKAGENAME2)){
					new AlertDialog.Builder(ctx).setTitle("올레마켓(KT)용 어플")
												.setMessage("해당  어플은 올레마켓에서만 다운 가능합니다.")
												.setPositiveButton("OK", null).show();					
				}else{
					// Every other case asks the server whether the ad is still active, and
					// isAdActiveHandler continues the flow.
					nameValuePairs = new ArrayList <NameValuePair> (1);
					nameValuePairs.add(new BasicNameValuePair("gid", gid+""));
					new HttpConnection(isAdActiveHandler).post("http://api.example/isAdActive.php", nameValuePairs);
				}
			}
			
			
			break;
		case BTN_INSTALL_ID:
			// Confirm has three outcomes: installed and running sends the report, installed but
			// not running prompts a launch, and not installed shows a notice.
			if( Util.in_array(pkgnames, pkgname) && Util.isRunning(ctx, pkgname)){
				nameValuePairs = new ArrayList <NameValuePair> (5);
		        TelephonyManager tmr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		        nameValuePairs.add(new BasicNameValuePair("uuid", Util.getUUID(tmr)));
		        nameValuePairs.add(new BasicNameValuePair("authkey", authkey));
		        nameValuePairs.add(new BasicNameValuePair("myPkgname", this.getPackageName()));
		        nameValuePairs.add(new BasicNameValuePair("gid", gid+""));
		        nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
		        nameValuePairs.add(new BasicNameValuePair("atypeuuid", Util.getAtypeUUID(this.ctx)));
		        new HttpConnection(putEarnMoneyHandler).post("http://api.example/putAtypeEarnMoneyModel1.php", nameValuePairs);
			}else if( Util.in_array(pkgnames, pkgname) && !Util.isRunning(ctx, pkgname)){
				// The prompt asks for 20 seconds of use; its OK launches the app and sets
				// IS_RUNNING, so returning to this screen makes onResume send the report.
				AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
				alert.setTitle("실행확인");
				alert.setMessage("적립을 위해서 어플을 20초동안 실행해 주세요.");
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// 인스톨한 app을 실행
						Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkgname);				
						// getLaunchIntentForPackage returns null for a package with no launcher
						// activity; the flag is set either way.
						if (intent != null)
							startActivity(intent);
						IS_RUNNING = true;
					}
				});
				alert.show();
			}else{
				AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
				alert.setTitle("설치확인");
				alert.setMessage("아직 설치가 완료되지 않았습니다.");
				alert.setPositiveButton("OK", null);
				alert.show();
			}
			break;
		// Confirming clears the recorded gid and closes the screen, so reopening it with
		// isinstalled 1 shows download again; the negative button only closes the dialog.
		case BTN_CANCEL_ID:
			new AlertDialog.Builder(ctx).setTitle("설치 초기화")
										.setMessage("어플 삭제후, 처음부터 다시 설치해 주세요.")
										.setPositiveButton("확인", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which) {
												SavePPIGidHelper.removeAtGid(AD2PPI.this.ctx, gid+"");
												finish();
											}
										})
										.setNegativeButton("취소", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which) {
											}
										}).show();
			break;
		}
	}
	
	
	// 적립요청 프로그래스 하면서 데이터를 요청한다.
	Handler putEarnMoneyHandler = new Handler(){
		// Follows the earn-money request: what 0 shows a non-cancelable progress dialog, what 2
		// parses the result, and what 1 reports a network error.
		public void handleMessage(Message message) {
			switch(message.what){
			case 0:
				Log.d("init file", "Starting Connection");
				myProgressDialog = ProgressDialog.show(ctx, "", "로딩 중입니다.\n잠시 기다려주세요.", true, false);
				break;
			case 2:
				myProgressDialog.dismiss();
				String response = (String) message.obj;
				response = response.replace("\uFEFF", "");
				try {
					JSONObject jobject = new JSONObject(response);
					//{"result":true,"msg":"적립이5포인트 완료되었습니다.","m_id":"atype-104","point":"5","haid":"152"}
					final boolean result = jobject.getBoolean("result");
					final String msg = jobject.getString("msg");
					// This local shadows the field, so the points are saved under the m_id the
					// server returns.
					final String m_id = jobject.getString("m_id");
					final int point = jobject.getInt("point");
					
					new AlertDialog.Builder(ctx)
							.setTitle("설치확인")
							.setMessage(msg)
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// On success the points are saved, the gid record is replaced
									// with kConfig.SP_DONE (remove, then add), and the screen
									// closes; on failure the dialog only shows the server message.
									if(result){
										SavePoint sp = new SavePoint(ctx);
										sp.save(m_id, point);
										SavePPIGidHelper.removeAtGid(AD2PPI.this.ctx, gid+"");
										SavePPIGidHelper.addGid(AD2PPI.this.ctx, gid+"", kConfig.SP_DONE);
										finish();
									}
								}
							})
							.show();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Exception e = (Exception) message.obj;
				e.printStackTrace();
				if(myProgressDialog != null){
					if(myProgressDialog.isShowing()){
						myProgressDialog.dismiss();
					}
				}
				// After a network error, confirming the dialog closes the screen rather than
				// leaving it to retry.
				new AlertDialog.Builder(ctx)
					.setTitle("네트워크 오류")
					.setMessage("네트워크가 불안정 합니다.\n다시 시도해 주세요.")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							finish();
						}
					})
					.show();
				break;
			}
		}
	};
	Handler isAdActiveHandler = new Handler(){
		// Follows the ad-active check started by the download button; result true opens the store,
		// and false shows the server message and closes the screen.
		public void handleMessage(Message message) {
			switch(message.what){
			case 0:
				myProgressDialog = ProgressDialog.show(ctx, "", "로딩 중입니다.\n잠시 기다려주세요.", true, false);
				break;
			case 2:
				myProgressDialog.dismiss();
				String response = (String) message.obj;
				response = response.replace("\uFEFF", "");
				try {
					
					JSONObject jobject = new JSONObject(response);
		           
					boolean result = jobject.getBoolean("result");
					String msg = jobject.getString("msg");
					
					if(result){
						new AlertDialog.Builder(ctx).setTitle("주의")
							.setMessage("어플을 설치하고 20초 이상 실행한 후,  \n\n설치확인 버튼을 눌러야 적립됩니다.")
							.setPositiveButton("확인", 
								new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog,int which) {
					                	Uri uri;
										// A downurl longer than nine characters is opened as
										// given; a null or shorter one falls back to
										// kConfig.DOWNLOAD_URL followed by pkgname.
										if(downurl != null && downurl.length() > 9 ){
											uri = Uri.parse(downurl);
										}else{
											uri = Uri.parse(kConfig.DOWNLOAD_URL+pkgname);
										}
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
										// Recording the gid here is what makes onResume switch to
										// state 2 when the user returns from the store.
										SavePPIGidHelper.addGid(AD2PPI.this.ctx, gid+"");
					                }
						}).show();
					}else{
						// A false result means the ad can no longer be joined; confirming closes
						// the screen.
						new AlertDialog.Builder(ctx).setTitle("이벤트 종료")
							.setMessage(msg)
							.setPositiveButton("확인", 
								new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog,int which) {
					                	finish();
					                }
						}).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if(myProgressDialog != null){
						if(myProgressDialog.isShowing()){
							myProgressDialog.dismiss();
						}
					}
				}
				break;
			case 1:
				myProgressDialog.dismiss();
				Exception e = (Exception) message.obj;
				e.printStackTrace();
				new AlertDialog.Builder(ctx)
						.setTitle("네트워크 오류")
						.setMessage("네트워크가 불안정 합니다.\n다시 시도해 주세요.")
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											finish();
										}
						})
						.show();
						break;
			}
		}
	};
	
	/**
	 * Collects the package names of installed packages; with getSysPackages false, packages whose
	 * versionName is null are skipped, and the flag does nothing else.
	 */
	private ArrayList<String> getInstalledApps(boolean getSysPackages) {
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed but still have their data
		// kept.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		ArrayList<String> res = new ArrayList<String>();
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((!getSysPackages) && (p.versionName == null))
				continue;
			if(null != p.packageName){
				res.add(p.packageName);
			}
		}
		return res;
	}
	
	/**
	 * Loads from the cache first: the file is named by imgName inside the cache directory and
	 * decoded if it exists. Otherwise serverPath + imgName is fetched in the background, shown,
	 * and saved as PNG so later calls find it in the cache.
	 */
	private void loadIcon(ImageView ivIcon, String imgName, String serverPath){
		final File file = new File(getCacheDir(), imgName);
		// A name that canonicalizes outside the cache directory, such as one starting with "../",
		// is rejected and the view is left blank.
		if (!isInCacheDir(file)){
			Util.log("------->>icon", "invalid icon name");
			return;
		}
		if (file.exists()){
			// decodeFile returns null when the file can't be decoded, and the view then shows
			// nothing.
			Bitmap myBitmap = BitmapFactory.decodeFile(getCacheDir()+"/" +imgName);
			ivIcon.setImageBitmap(myBitmap);
			Util.log("------->>icon", getCacheDir()+"/" +imgName);
		}else{
			//캐시디렉토리에 존재하지 않을때
			// 해당 그림을 서버로 부터 받아와서 그림을 생성시킨다.
			Handler iconHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case 2:
						Bitmap response = (Bitmap) msg.obj;
						ivIcon.setImageBitmap(response);
						// try-with-resources closes the stream; a failed write is only logged, and
						// the image is still shown from memory.
						try (FileOutputStream out = new FileOutputStream(file)) {
							response.compress(Bitmap.CompressFormat.PNG, 100, out);
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						Exception e = (Exception) msg.obj;
						e.printStackTrace();
						break;
					}
				}
			};
			Util.log("------->>icon", serverPath + imgName);
			new HttpConnection(iconHandler).bitmap(serverPath+imgName);
		}
	}

	/**
	 * Both paths are canonicalized and the prefix includes a trailing separator, so a sibling
	 * directory such as "cache2" doesn't pass as being inside "cache". Example: a name of
	 * "../files/a.png" resolves next to the cache directory, so the check returns false, as it
	 * also does on any IOException.
	 */
	private boolean isInCacheDir(File file){
		try {
			String base = getCacheDir().getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
