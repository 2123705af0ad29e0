/*
 * Shows the stored signs' messages in a list, backed by a cursor over a database that onResume
 * opens and onPause closes again, so the list only reads data while the activity is in front.
 * Tapping a row reads the sign at that row position; in popup mode it goes back to the caller as
 * the activity result, otherwise the editor opens with it. Each row's delete button carries its
 * cursor position as a view tag, which a confirmation dialog uses to delete that record and then
 * reload the cursor.
 */
package com.me.miniled3f.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.me.miniled3f.Const;
import com.me.miniled3f.R;
import com.me.miniled3f.utill.LedDbHelper;

public abstract class ListLed extends BaseActivity {
	
	private static final boolean DEBUG = false;
	
	static final int DIALOG_CONFIRM_DELETE = 0;
	
	private static final String tag = "exampleco.LED3.SampleDev";
	
	
	public static final String EXTRA_IS_POPUP = "exampleco.LED3.SampleDev.EXTRA_FROM_CREATE";
	
	
  /** The list view to show the Led List */
	private ListView list;
	
		// 실행될 때 변수 초기화
	private LedListAdapter mLedListAdapter;
	private LedDbHelper openHelper;
	private SQLiteDatabase db;
	private Cursor adaptedCursor;
	
	private boolean isPopup;
	
	
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A caller sees RESULT_CANCELED when the list is left without a tap; only a tap in popup
		// mode replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		
		
		final Intent itt = getIntent();
		setContentView(R.layout.led_list);
		// A missing extra counts as false, so a tap then opens the editor instead of returning a
		// result.
		isPopup = itt.getBooleanExtra(EXTRA_IS_POPUP, false); 
		
		list = findViewById(R.id.listLED_list);
		// 전광판 리스트 부를 ListView
		}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// The helper, database and cursor are rebuilt on every resume because onPause closes
			// them; a SQLException is only logged, and setAdapter is then skipped, so the list
			// keeps whatever adapter it had.
			openHelper = new LedDbHelper(this);
			db = openHelper.getReadableDatabase();
			adaptedCursor = LedDbHelper.getWhole(db);
			
			
			mLedListAdapter = new LedListAdapter(this, adaptedCursor, false);
			list.setAdapter(mLedListAdapter);
			
		} catch (SQLException e) {
			Log.e(tag, "SQLException" + e.getMessage());
		}
		
		// ---Click_List---
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list view is touched on the UI thread only.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						loading = new ProgressDialog(ListLed.this);
						loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						loading.setMessage(getString(R.string.progress));
						loading.show();
						LedDbHelper openHelper = new LedDbHelper(ListLed.this);
						SQLiteDatabase db = openHelper.getReadableDatabase();
												
						// The row position is used directly as the record index for readLED, so
						// list order and record order must agree.
						if (isPopup) { 
							// creation에서 실행된 경우
							Intent result = new Intent();
							
							result.putExtra(Const.EXTRA_LED, LedDbHelper.readLED(db, position));
							
							setResult(RESULT_OK, result);
							finish();
						} else {
							// creation에서 실행된 것이 아닌 경우
							Intent intent = new Intent(ListLed.this, CreateLed.class);
							
							intent.putExtra(Const.EXTRA_LED, LedDbHelper.readLED(db, position));
							startActivity(intent);
						}
						
						db.close();
						openHelper.close();
					}
				});
				list.setSelector(new ColorDrawable(0));
			}
		});
		
	}
	
	/**
	 * Created on each tap and dismissed only in onPause, after the tapped sign has been handed on.
	 */
	private ProgressDialog loading;
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			adaptedCursor.close();
			adaptedCursor = null;
			db.close();
			db = null;
			openHelper.close();
			openHelper = null;
			
			// loading stays null until an item is tapped; the NullPointerException catch below
			// swallows that case.
			loading.dismiss();

			
		} catch (NullPointerException e) {
			// 아무 처리 없이 넘어가게 처리
		}
	}
	
	private class LedListAdapter extends CursorAdapter {

		TextView tv;
		ViewGroup layout;
		
		public int nameColIdx;	
		
		public LedListAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			
			// Looked up once from the first cursor; cursors swapped in later through changeCursor
			// are read with this same index, so they need the same column layout.
			nameColIdx = c.getColumnIndex("message");
		}
	
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// 리스트 항목의 출력을 담당하는 부분
			layout = (ViewGroup) view;
			tv = layout.findViewById(R.id.ledList_title);
			del = layout.findViewById(R.id.ledList_del);
			
			// update the contents of the item
			tv.setText(cursor.getString(nameColIdx));
			
			// bindView runs again whenever a row view is reused, so the tag always holds the
			// position of the record currently shown, which the shared delete listener reads.
			del.setTag(R.id.tag_position, Integer.valueOf(cursor.getPosition()));
		}
				
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// 새 항목 뷰가 필요할 때 호출되며,
			// 이 곳에서 뷰 개체를 만들고 삭제 버튼에 리스너를 연결함
			layout = (ViewGroup) ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.led_list_item, null);
			del = layout.findViewById(R.id.ledList_del);
			// One listener instance serves every row and tells rows apart only by the tag set in
			// bindView.
			del.setOnClickListener(onClickDel);
			
			
			ListLed.this.setDisplay(layout);
			return layout;
		}
				
		
		// ---DELETE---
		View del;
		private View.OnClickListener onClickDel = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ListLed.this);
				builder.setMessage(R.string.confirmDelete);
				// The position is read when the dialog opens and fixed in the listener, so the
				// confirmed delete targets the row that was tapped.
				builder.setPositiveButton(android.R.string.ok, new DeleteDialogListener(((Integer) v.getTag(R.id.tag_position)).intValue()));
				builder.setNegativeButton(android.R.string.no, null);
				builder.show();
			}
			
			class DeleteDialogListener implements DialogInterface.OnClickListener {
				private final int position;
				
				DeleteDialogListener(int position) {
					this.position = position;
				}
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A helper of its own, so the list's database, open until onPause, stays as it is.
					LedDbHelper openHelper = new LedDbHelper(ListLed.this);
					SQLiteDatabase db = openHelper.getWritableDatabase();
					
					// After this delete the later records shift down by one, which is why the list
					// is reloaded below rather than left with stale position tags.
					LedDbHelper.delete(db, position);
					
					openHelper.close();
					db.close();
					
					Toast.makeText(ListLed.this, R.string.ledDeleted, Toast.LENGTH_SHORT).show();
					refreshListViewData();
				}
			}
		};
	}
	
	
	private void refreshListViewData() {
		// The new cursor reads the database opened in onResume, which onPause closes with it.
		adaptedCursor = LedDbHelper.getWhole(db);
		
		// changeCursor closes the previous cursor; keeping the new one in adaptedCursor lets
		// onPause close it.
		mLedListAdapter.changeCursor(adaptedCursor);
		mLedListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The single View parameter is the signature a layout onClick attribute requires.
	 */
	public void howToUse(View v) {
		startActivity(new Intent(this, HowToUseWidget.class));
	}
}
