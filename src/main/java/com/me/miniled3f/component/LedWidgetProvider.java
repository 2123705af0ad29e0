package com.me.miniled3f.component;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.RemoteViews;

import com.me.miniled3f.Const;
import com.me.miniled3f.R;
import com.me.miniled3f.utill.LedDbHelper;

/**
 * 
 * 위젯 프로바이더
 * action이 ACTION_MOVE면 position이 변경되고,
 * 그 외에는 기본 동작을 수행함
 */
public class LedWidgetProvider extends AppWidgetProvider {
	
	private static final String tag = "exampleco.LED3.SampleDev";
	
	/**
	 * here we read position from SharedPreference
	 */
	private static final String widgetPreferencesName = "widgetPreferences";
	
	// 위젯 ID별 position 저장 키의 접두어
	private static String key = "KEY_ID_";
	
	
	/** Intent ID */
	public static final String ACTION_MOVE = "exampleco.LED3.SampleDev.ACTION_MOVE";
	/** Intent EXTRA (Key Value) */
	public static final String EXTRA_DIRECTION = "exampleco.LED3.SampleDev.EXTRA_DIRECTION";
	
	
	/**
	 * ACTION_MOVE면 위젯의 position을 변경하고,
	 * 그 외의 action이면 기본 receive 실행
	 */
  @Override
  public void onReceive(Context context, Intent intent) {
  	
  	// ---get the action of the course
  	final String action = intent.getAction();
  		// 넘어온 action을 확인해서
  		// 정의되지 않은 action이면 default receive 실행
  	
  	
  	final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
  		// widgetId가 0이면 default receive 실행
  		
  		
  	if (action != null && action.equals(ACTION_MOVE) && widgetId != 0) {
  		
  		// ---set the views
  		final LedDbHelper openHelper = new LedDbHelper(context);
  		final SQLiteDatabase db = openHelper.getReadableDatabase();
  		
  		// With every sign deleted there is nothing to move to: the widget is shown as onUpdate
  		// shows it with no records.
  		if (LedDbHelper.getSize(db) == 0) {
  			openHelper.close();
  			onUpdate(context, AppWidgetManager.getInstance(context), new int[] { widgetId });
  			return;
  		}
  		
  		// ---get the SharedPreferences
  		final SharedPreferences prefs = context.getSharedPreferences(widgetPreferencesName, 0);
  		
  		
  		// ---get the position of this widget
  		int pos = prefs.getInt(key+widgetId, 0);
  		
  		
  		// ---get the direction of the movement
  		if (intent.getBooleanExtra(EXTRA_DIRECTION, true)) {
  			// +위젯
  			Log.d(tag, widgetId + "의 pos에 증가 명령이 들어옴");
  			// Advancing from the last record wraps to 0 through the modulo, e.g. with 3 records
  			// pos 2 becomes 3 % 3 = 0.
  			++pos;
  			pos %= LedDbHelper.getSize(db);
  			
  		} else {
  			// -위젯
  			Log.d(tag, widgetId + "의 pos에 감소 명령이 들어옴");
  			
  			// Going back from the first record wraps to the tail, e.g. with 3 records pos 0
  			// becomes 2.
  			if (pos == 0) { // 초기 위치에서 position을 감소하면 리스트의 꼬리에 위치
  				pos = LedDbHelper.getSize(db) - 1;
  				
  			} else {
  				--pos;
  			}
  		}
  		
  		Log.d(tag, widgetId + "의 pos이 변경되었음: " + pos);
  		
  		// ---save the widget position
  		final SharedPreferences.Editor editor = prefs.edit();
  		// The position is keyed per widget as key+widgetId, so each widget instance keeps its own
  		// place in the list.
  		editor.putInt(key+widgetId, pos);
  		// commit() writes synchronously, so the value re-read from prefs below already holds the
  		// new position.
  		editor.commit();
  		
  		
  		// ---rebuild the widget views---
  		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
  		
  		
  		// Click_Ledlist : List화면 이동 기능
  		final Intent to_ledList = new Intent(context, ListLedPort.class);
  		to_ledList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  		to_ledList.putExtra(ListLed.EXTRA_IS_POPUP, false);
  		// The widget ID serves as the request code so each widget gets its own PendingIntent;
  		// FLAG_UPDATE_CURRENT replaces the extras of an existing one.
  		views.setOnClickPendingIntent(R.id.widget_list, PendingIntent.getActivity(context, widgetId, to_ledList, PendingIntent.FLAG_UPDATE_CURRENT));
  		
  		
  		// 텍스트 출력
  		views.setTextViewText(R.id.widget_text, LedDbHelper.readLED(db, prefs.getInt(key+widgetId, 0)).getMessage());
  		
  		
  		// 이전/다음 버튼 설정
  		views = attachMoveCallback(context, views, widgetId);
  		
  		
  		final Intent to_modify = new Intent(context, CreateLed.class);
  		to_modify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  		
  		
  		// 현재 보이는 전광판을 넘김
  		to_modify.putExtra(Const.EXTRA_LED, LedDbHelper.readLED(db, prefs.getInt(key+widgetId, 0)));
  		
  		
  		// This shares request code widgetId with the list PendingIntent, but the intents target
  		// different activities, so they stay separate PendingIntents.
  		views.setOnClickPendingIntent(R.id.widget_show, PendingIntent.getActivity(context, widgetId, to_modify, PendingIntent.FLAG_UPDATE_CURRENT));
  		
  		
  		// ---update the widget---
  		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
  		widgetManager.updateAppWidget(widgetId, views);
  		
  		// ---close the connection to DB
  		openHelper.close();
  		db.close();
  		
  	} else {
  		// Standard widget broadcasts and ACTION_MOVE intents without a nonzero widget ID go to the
  		// base class, which dispatches onUpdate, onDeleted and the rest.
  		super.onReceive(context, intent);
  		// widgetId, action이 없으면 default
  			// AppWidgetProvider.onReceive() 실행
  	}
  }
  
  
  
///---update the LedWidget---
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
				
		final LedDbHelper openHelper = new LedDbHelper(context);
		final SQLiteDatabase db = openHelper.getReadableDatabase();
		
		
		// ---get the SharedPreferences
		final SharedPreferences prefs = context.getSharedPreferences(widgetPreferencesName, 0);	
		final boolean noRecords = LedDbHelper.getSize(db) == 0;
		
		
		// ---we update each of the AppWidgets---
		for (int appWidgetId : appWidgetIds) {
			
			// Each widget gets its own RemoteViews and update call, so its text and buttons follow
			// its own position.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			
			
			// Click_Ledlist : List화면 이동 기능
			final Intent to_ledList = new Intent(context, ListLedPort.class);
			to_ledList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			views.setOnClickPendingIntent(R.id.widget_list, PendingIntent.getActivity(context, appWidgetId, to_ledList, PendingIntent.FLAG_UPDATE_CURRENT));
			
			
			// With no records only the text is set; the move and edit buttons get no click handlers in
			// this pass.
			if (noRecords) {
				
				views.setTextViewText(R.id.widget_text, "저장된 전광판이 없습니다");
				
			} else {
				
				// ---show the record at the saved position---
				views.setTextViewText(R.id.widget_text, LedDbHelper.readLED(db, prefs.getInt(key+appWidgetId, 0)).getMessage());
				
				
				// 이전/다음 버튼 설정
				views = attachMoveCallback(context, views, appWidgetId);
				
				
				final Intent to_modify = new Intent(context, CreateLed.class);
				to_modify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				
				// 현재 보이는 전광판을 넘김
				to_modify.putExtra(Const.EXTRA_LED, LedDbHelper.readLED(db, prefs.getInt(key+appWidgetId, 0)));
				
				
				views.setOnClickPendingIntent(R.id.widget_show, PendingIntent.getActivity(context, appWidgetId, to_modify, PendingIntent.FLAG_UPDATE_CURRENT));
			}
			
			
			// ---update the widget via the AppWidgetManager
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		
		
		// ---close the connection to DB
		openHelper.close();
	}
	
	// set Code to update Widget ----------------------------------------
	private RemoteViews attachMoveCallback(Context context, RemoteViews views, int _widgetId) {			
		
		// ---Go back (-) 
		final Intent _intent_left = new Intent(context, LedWidgetProvider.class);
		_intent_left.setAction(ACTION_MOVE);
		_intent_left.putExtra(EXTRA_DIRECTION, false);
		_intent_left.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, _widgetId);
		
		
		// 위젯마다, 버튼마다 서로 다른 request code를 사용
		views.setOnClickPendingIntent(R.id.widget_back, PendingIntent.getBroadcast(context, _widgetId * 2, _intent_left, PendingIntent.FLAG_UPDATE_CURRENT));
		
		
		// ---Go next (+) 
		// ---Set Action
		final Intent _intent = new Intent(context, LedWidgetProvider.class);
		_intent.setAction(ACTION_MOVE);
		_intent.putExtra(EXTRA_DIRECTION, true);
		_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, _widgetId);

		views.setOnClickPendingIntent(R.id.widget_next, PendingIntent.getBroadcast(context, _widgetId * 2 + 1, _intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		
		return views;
	}
	
	
	@Override
  public void onDeleted(Context context, int[] appWidgetIds) {
		
		// ---remove the position info from the widget ID---
		Log.d(tag, "위젯이 삭제되었습니다");
		// Dropping each deleted widget's stored position keeps stale keys out of the preferences
		// file.
		for (int id : appWidgetIds) {
			
			final SharedPreferences prefs = context.getSharedPreferences(widgetPreferencesName, 0);
			final SharedPreferences.Editor editor = prefs.edit();
			
			editor.remove(key+id);
			editor.commit();
		}
  }
}
