/*
 * Lays out added child views as a paged grid. Each child gets a sequential index tag and fills a
 * TableRow up to maxCol cells, rows fill a TableLayout up to maxRow, and each TableLayout is one
 * page stacked in this FrameLayout with only one shown. init must run before any addView, since it
 * creates the page list and the first page. Tapping a child reports its index and marks it
 * selected, and paging wraps around while notifying the page listener.
 */
package com.me.miniled3f.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.me.miniled3f.R;

import java.util.ArrayList;

public class FrameGridView extends FrameLayout {
	private static final String			tag		= "jalvitra.LED3.Developer";
	private static final boolean		DEBUG 	= false;

	public interface OnChangePageListener {
		public void onChangePage( int page );
	}
	
	public interface OnClickChildListener {
		public void onClickChild( int index );
	}
	
	/**
	 * Number of children added so far, which is also the index the next child gets.
	 */
	private int					size = 0;
	private View				selectedChild = null;
	private TableLayout			lastTable = null;
	private TableRow			lastRow = null;
	private ArrayList<TableLayout>	pageList;
	private int					maxRow, maxCol;
	private int					currentPage;
	
	private OnChangePageListener mOnChangePageListener;
	private OnClickChildListener mOnClickChildListener;
	
	public int getCurrentPage() {
		return currentPage;
	}

	public FrameGridView(Context context) {
		super(context);
	}
	
	public FrameGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init( int row, int col ) {
		this.maxRow = row;
		this.maxCol = col;
		pageList = new ArrayList<TableLayout>();
		TableLayout table = new TableLayout( getContext() );
		lastTable = table;
		super.addView( table );

		pageList.add( table );
	}

	@Override
	public void addView(View child) {
		child.setTag( R.id.tag_index, size++ );
		child.setOnClickListener( mOnClickListener );
		// A row is full at maxCol cells and a page at maxRow rows, so with 2 rows of 3 the child
		// with index 6 opens page 1.
		if( lastRow == null || lastRow.getChildCount() == maxCol ) {
			lastRow = new TableRow( getContext() );
			if( lastTable == null || lastTable.getChildCount() == maxRow ) {
				lastTable = new TableLayout( getContext() );
				super.addView( lastTable );
				pageList.add( lastTable );
				// Page 0 is shown each time a page is added, and currentPage is left unchanged.
				showPage( 0 );
			}
			lastTable.addView( lastRow );
		}
		lastRow.addView( child );		
	}
	
	public void selectChild( int idx ) {
		if( selectedChild != null )
			selectedChild.setSelected( false );
		// children are laid out page by page, row by row, maxCol per row
		int page = idx / ( maxRow * maxCol );
		TableLayout table = pageList.get(page);
		// With maxRow 2 and maxCol 3, index 8 gives page 1, row (8/3)%2 = 0 and cell 8%3 = 2.
		TableRow row = (TableRow)table.getChildAt( ( idx / maxCol ) % maxRow );
		selectedChild = row.getChildAt( idx % maxCol );
		if( selectedChild != null )
			selectedChild.setSelected( true );
	}
	
	public void leftPage() {
		// Adding the page count before the modulo keeps the result non-negative, so page 0 of 3
		// wraps to 2.
		currentPage = ( currentPage - 1 + pageList.size() ) % pageList.size();
		showPage( currentPage );
	}
	
	public void rightPage() {
		currentPage = Math.abs( ( currentPage + 1 ) % pageList.size() );
		showPage( currentPage );
	}
	
	public void showPage( int idx ) {
		// The listener is told even for an index with no page, and in that case every page stays
		// hidden.
		if( mOnChangePageListener != null )
			mOnChangePageListener.onChangePage( idx );
		for( TableLayout table : pageList ) {
			table.setVisibility( View.GONE );
		}
		try {
			pageList.get( idx ).setVisibility( View.VISIBLE );
		} catch( ArrayIndexOutOfBoundsException e ) {
		} catch( IndexOutOfBoundsException e ) {
		}
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int idx = (Integer) v.getTag(R.id.tag_index);
			if( mOnClickChildListener != null )
				mOnClickChildListener.onClickChild( idx );
			selectChild( idx );
		}
	};

	public void setOnChangePageListener(OnChangePageListener onChangePageListener) {
		this.mOnChangePageListener = onChangePageListener;
	}

	public void setOnClickChildListener(OnClickChildListener onClickChildListener) {
		this.mOnClickChildListener = onClickChildListener;
	}

}
