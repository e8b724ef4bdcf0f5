/*
 * Binds stock rows from a cursor, then styles the Difference column after the default binding:
 * positive values are green with a plus sign, and zero or negative ones are red.
 */
package com.meldeto;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.zensadex.deccanherald.R;

public class StockAdapter extends SimpleCursorAdapter {

	public StockAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		 float diff = cursor.getFloat(cursor.getColumnIndex("Difference"));
		 // Zero counts as a fall: 1.5 shows as (+1.5) in green, while -0.25 shows as (-0.25) and
		 // 0.0 as (0.0), both in red.
		 if(diff >0){
			 ((TextView) view.findViewById(R.id.difference)).setTextColor(context.getResources().getColor(R.color.Green));
			 ((TextView) view.findViewById(R.id.difference)).setText("(+"+cursor.getFloat(cursor.getColumnIndex("Difference"))+")");
			 }else{
				 ((TextView) view.findViewById(R.id.difference)).setTextColor(context.getResources().getColor(R.color.Red));
				 ((TextView) view.findViewById(R.id.difference)).setText("("+cursor.getFloat(cursor.getColumnIndex("Difference"))+")");
			 }
				 
		 
	}

}
