/*
 * Binds a list of VideoItem entries to grid cells, each showing the item's title and a
 * Glide-loaded image, with each cell's width set to half the screen width. Tapping a cell sends
 * the item's url to the system as a view intent, so whichever installed app handles that URI opens
 * it. The context passed in must be an Activity, because getView casts it to read the display
 * size.
 */
package com.sylerio.bhojpuri.videos1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter
{
	Context context;
	LayoutInflater inflater;
	ArrayList<VideoItem> items;

	public AppGridAdapter(Context context, ArrayList<VideoItem> items)
	{
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, so an item's id changes if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.all_apps_items, null);
		
		TextView txtAppName = (TextView) view.findViewById(R.id.txt_app_name);
		ImageView imgApp = (ImageView) view.findViewById(R.id.img_app);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.lay_main);
		
		// This cast throws ClassCastException if the adapter was built with a non-Activity
		// Context.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point displaySize = new Point();
		
        try
        {
            // getRealSize includes system bar areas; where the method is missing, the
            // NoSuchMethodError is caught and getSize is used instead.
            display.getRealSize(displaySize);
        }
        catch (java.lang.NoSuchMethodError ignore)
        {
            display.getSize(displaySize);
        }
        
        int width = displaySize.x;
        
		// For example, a 1080 px wide display gives every cell a 540 px width.
		layout.setLayoutParams(new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT));

		txtAppName.setText(items.get(position).getTitle());
		// Selecting the view only makes a long title scroll if the layout gives it marquee
		// ellipsizing.
		txtAppName.setSelected(true);
		
		Glide.with(context).load(items.get(position).getImageUrl()).dontTransform().into(imgApp);
		
		layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// If no installed app can view this URI, startActivity throws
				// ActivityNotFoundException.
				intent.setData(Uri.parse(items.get(position).getUrl()));
				context.startActivity(intent);
			}
		});
		
		return view;
	}
}
