package kr.co.zalvetec.atype;

/**
 * 라이브러리의 설정 값들의 모임.
 */
public class kConfig {

	/**
	 * DEBUG 가 true 일때만 각종 로그를 남깁니다.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * 광고 진행 상태 값 입니다.
	 */
	public static final int CPA_READY				= 1;
	public static final int PPI_READY				= 1;
	public static final int PPI_IDENTIFY			= 2;
	
	/**
	 * 광고 타입 입니다. PPI 를 사용하는 건지 CPA 를 사용하는 건지 구분 합니다.
	 */
	public static final int ADKIND_PPI				= 1;
	public static final int ADKIND_CPA				= 2;
	
	/*
	 * Main 으로 Flag 로 넘어오는 IsFree 값의 Type 을 결정 합니다. 
	 */
	public static final int ISFREE_FREE				= 1;
	public static final int ISFREE_PAY				= 2;
	
	
	public static final String encOffset				= "7470";
	public static final String uuidEncOffset				= "";
	
	// UUID XOR 인코딩 키
	public static final byte[] xorKeyChar 				= {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	
	public static final String SERVER_APPICON_PATH 		= "http://admin.example/icon/"; //경로 + 파일명과 확장자를 붙이면 됨~ 
	public static final String SERVER_LINKICON_PATH 	= "http://admin.example/linkicon/";

	
	public static final String CRYPTO_CPA_PASSWORD 			= "";
	public static final String CRYPTO_SEED_PASSWORD 		= "";
	public static final String CRYPTO_PUTMONEY_PASSWORD 	= "";
	public static final String TSTOREPACKAGENAME			= "";
	public static final String KTSTOREPACKAGENAME			= "com.kt.olleh.storefront";
	public static final String KTSTOREPACKAGENAME2			= "com.kt.olleh.istore";
	public static final String LGSTORETPACKAGENAME			= "android.lgt.appstore";
	public static final String SPNAME  						= "";
	
	public static final String SP_DONE  					= "SP_done";
	public static final String MESSAGE_NETWORK_ERROR  		= "네트워크가 끊어졌습니다.\n네트워크 연결을 확인하세요.";
	
	public static final String ADMIN_URL								= "http://admin.example"; 	//광고 등록 Admin 페이지 엔진 경로
	public static final String USER_URL 								= "http://service.example";		//Main 페이지 엔진 경로
	public static final String DOWNLOAD_URL				 				= "market://details?id=";			//마켓 다이렉트 접속 Index
	public static final String GETAPPINFO_URL 							= USER_URL+"/getAppInfo.php"; //내부광고 관리
	public static final String GETCPAINFO_URL 							= USER_URL+"/getCPAInfo.php";	//CPA 광고 목록 요청 경로
	public static final String GETATYPEAD_URL 							= USER_URL+"/getAtypeAD.php";
	public static final String EARNMONEYMODEL1_URL 						= USER_URL+"/putAtypeEarnMoneyModel1.php";
	public static final String ISADACTIVE			 		= USER_URL+"/isAdActive.php";
	
	public static final String PRE_SERVER_VER			= "SERVER_VER"; //SharedPreference 서버버전
	public static final String PRE_MSGNO				= ""; //Message 번호
	public static final String SP_MEMBERID				= "SP_MEMBERID"; //멤버 ID
	
	public static final int DOUBLE_CLICKTIME	= 1000;
}
