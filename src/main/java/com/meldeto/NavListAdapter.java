/*
 * Binds the navigation section list from a cursor and routes taps on a row. bindView shows a row's
 * dropdown icon only when its subsection_count is nonzero. subsectData later reads that icon's
 * visibility to choose, through the listener, between selecting the section directly and opening
 * its subsections. swapCursor also clears the per-section maps, so their entries are dropped along
 * with the cursor they came from.
 */
package com.meldeto;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zensadex.deccanherald.NavListFrag;
import com.zensadex.deccanherald.R;

public class NavListAdapter extends SimpleCursorAdapter{

	private SparseBooleanArray mIsGridViewVisibleMap;
	private SparseArray<SimpleCursorAdapter> subSectionAdapterMap;
	private NavListFrag.OnSectionSelectedListener mListener;
	
	public NavListAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to, int flags,NavListFrag.OnSectionSelectedListener parentFragment) {
		super(context, layout, c, from, to, flags);
		mContext = context;
		LayoutInflater.from(context);
		mIsGridViewVisibleMap = new SparseBooleanArray();
		subSectionAdapterMap = new SparseArray<SimpleCursorAdapter>();
		mListener = parentFragment;
		
	}
	
	@Override
    public void bindView(View view, Context context, Cursor cursor) {
        int contains_subsection = cursor.getInt(cursor.getColumnIndex("subsection_count"));
        ImageView mDropdownImageMakeButton = (ImageView)view.findViewById(R.id.button_dropdown_img);
       
       // Visibility is set in both branches because recycled row views keep the previous row's
       // state.
       if (contains_subsection == 0)
       {
           
            mDropdownImageMakeButton.setVisibility(View.GONE);
       }
        else
        {
           
            mDropdownImageMakeButton.setVisibility(View.VISIBLE);
        }
        super.bindView(view, context, cursor);
    }
	
	public void subsectData(View v,final long sect_id,final String name)
	{
		   ImageView mDropdownImageMakeButton = (ImageView)v.findViewById(R.id.button_dropdown_img);
	        // The icon's visibility, set in bindView, stands for the row's subsection count, so v
	        // must be a row bound by this adapter.
	        if(mDropdownImageMakeButton.getVisibility() == View.GONE)
	        {
	            Log.v("NavListAdapter", "aaa if subsecdata");
	            mListener.onSectionSelected(sect_id,name);
	        }
	        else
	        {
	            Log.v("NavListAdapter", "aaa subsecdataid "+sect_id + "name"+name);
	            mListener.onNavigationSectionSelected(sect_id);
	        }
	}
	
	
	 @Override
	    public Cursor swapCursor(Cursor c) {		 
		 Log.v("NavListAdapter","aaa swapCursor");		 
	        mIsGridViewVisibleMap.clear();
	        subSectionAdapterMap.clear();
	        return super.swapCursor(c);
	    }
	 
	public Cursor swapSubSectionCursor(int id, Cursor c) {
    	// Delegates to the sub-section adapter stored under id and returns the cursor it replaced.
    	return subSectionAdapterMap.get(id).swapCursor(c);
    }
}
