/*
 * Stores the selected video's id, thumbnail, title, description and YouTube video id as strings in
 * one private SharedPreferences file. Favorites are kept in the same file as a Gson-encoded JSON
 * array under the Favorite key. Single-value setters write through a shared editor and commit at
 * once. Favorites are changed by loading the whole array, editing it and saving it back. The
 * no-argument constructor leaves preferences and editor null, so on such an instance only the
 * methods that take a Context work.
 */
package com.sylerio.bhojpuri.videos1;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoPrefs
{
	Context context;
	
	public SharedPreferences preferences;
	/**
	 * One editor is shared by every setter, and each setter commits right after putString, so the
	 * value is stored before it returns.
	 */
	public SharedPreferences.Editor editor;
	
	// Main
	public String idKey = "", profileImageKey = "profile_image", titleKey = "title", descriptionKey = "description",videoIdKey = "video_id";
	
	public VideoPrefs()
	{
		
	}
	
	public VideoPrefs(Context context)
	{
		this.context = context;
		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	// MAIN
	public String getId()
	{
		// Returns an empty string when no id has been stored.
		return preferences.getString(idKey, "");
	}
	
	/**
	 * Returns null rather than an empty list when nothing is saved, so callers must check for
	 * null.
	 */
	public ArrayList loadFavorites(Context context)
	{
		ArrayList<RelatedVideo> favorites = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		
		// Favorites are kept as a JSON array under the "Favorite" key
		if (sharedPreferences.contains("Favorite"))
		{
			String jsonFavorites = sharedPreferences.getString("Favorite", null);
			Gson gson = new Gson();
			RelatedVideo[] favoriteItems = gson.fromJson(jsonFavorites, RelatedVideo[].class);

			// Copying into an ArrayList makes the list resizable; Arrays.asList alone has a fixed
			// size.
			favorites = new ArrayList<RelatedVideo>(Arrays.asList(favoriteItems));
		}

		return favorites;
	}
	
	/**
	 * pos indexes the stored order, and an out-of-range pos throws before anything is saved; for
	 * example, a stored list of three with pos 1 saves the first and third entries.
	 */
	public void removeFavorite(Context context, int pos)
	{
		ArrayList<RelatedVideo> favorites = loadFavorites(context);
		
		if (favorites != null)
		{
			Log.e("TAG_before", "f_size : " + favorites.size());
			favorites.remove(pos);
			
			saveFavorites(context, favorites);
			Log.e("TAG_after", "f_size : " + favorites.size());
		}
	}

	/**
	 * Appends without checking for duplicates; the first add creates the list.
	 */
	public void addFavorite(Context context, RelatedVideo product)
	{
		List<RelatedVideo> favorites = loadFavorites(context);

		if (favorites == null)
			favorites = new ArrayList<RelatedVideo>();

		favorites.add(product);
		saveFavorites(context, favorites);
	}

	/**
	 * Replaces the whole stored array, and commit writes it synchronously.
	 */
	public void saveFavorites(Context context, List<RelatedVideo> favorites)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();

		String jsonFavorites = gson.toJson(favorites);
		editor.putString("Favorite", jsonFavorites);
		editor.commit();
	}

	
	public void setId(String id)
	{
		editor.putString(idKey, id).commit();
	}
	
	public String getProfileImage()
	{
		return preferences.getString(profileImageKey, "");
	}
	
	public void setProfileImage(String url)
	{
		editor.putString(profileImageKey, url).commit();
	}
	
	public String getVideoId()
	{
		return preferences.getString(videoIdKey, "");
	}
	
	public void setTitle(String value)
	{
		editor.putString(titleKey, value).commit();
	}
	
	public void setDescription(String value)
	{
		editor.putString(descriptionKey, value).commit();
	}
	
	public void setVideoId(String value)
	{
		editor.putString(videoIdKey, value).commit();
	}
}
