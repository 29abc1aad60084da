/*
 * Shows a list of videos as rows with a thumbnail, a title and a heart icon, and lets the user
 * toggle each video in a favorites store kept by VideoPrefs. The adapter holds two lists: videos
 * drives the rows, while favorites is a snapshot used only to pick the heart icon. That snapshot
 * is reloaded from the store on every tap. A tap reads the store, adds or removes the tapped
 * video, reloads the snapshot and calls notifyDataSetChanged so every visible row redraws its
 * heart from the new state.
 */
package com.sylerio.bhojpuri.videos1;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FavoriteVideoAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Rows shown; getCount, getItem and getView all index into this list, so positions refer to it
     * and not to favorites.
     */
    ArrayList<RelatedVideo> videos;
    /**
     * Favorites snapshot compared by video id; it starts as the caller's list and is replaced by
     * the store's result after the first reload.
     */
    ArrayList<RelatedVideo> favorites  ;
    VideoPrefs favoriteStore;

    public FavoriteVideoAdapter(Context context,ArrayList<RelatedVideo> videos, ArrayList<RelatedVideo> favorites) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        favoriteStore = new VideoPrefs(context);
        this.videos = videos;
        this.favorites = favorites;

    }

    /**
     * Empties the list object currently held, which before the first reload is the caller's own
     * list, then points the field at a fresh load from the store.
     */
    private void reloadFavorites(){
        if(favorites !=null)
        {
            try{
                favorites.clear();
            }
            catch (NullPointerException e)
            {
                Log.e("RelatedVideoAdapter","Exception : "+e.getMessage());
            }
        }
        favorites = favoriteStore.loadFavorites(context);
    }

    /**
     * Linear scan by video id that stops at the first match; a null or empty snapshot yields
     * false.
     */
    public boolean isFavorite(String videoId){
        boolean isExists = false;
        int isVideoIdExists = 0;
        if(favorites !=null && favorites.size()>0)
        {
            for(int i=0;i<favorites.size();i++)
            {
                if(favorites.get(i).getVideoId().equals(videoId))
                {
                    isVideoIdExists ++;
                    break;
                }
            }
            if(isVideoIdExists>0)isExists = true;
            return isExists;
        }
        else return isExists;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call, and the view passed in is not reused.
        view = inflater.inflate(R.layout.favorite_list_items, null);
        ImageView ivProfile = (ImageView) view.findViewById(R.id.img_profile);
        ImageView ivFavorite = (ImageView) view.findViewById(R.id.img_favorite);
        TextView tvTitle = (TextView) view.findViewById(R.id.txt_title);
        Glide.with(context).load(videos.get(position).getThumbnail()).dontTransform().into(ivProfile);
        tvTitle.setText(videos.get(position).getTitle());
        if(isFavorite(videos.get(position).getVideoId())) {
            ivFavorite.setImageResource(R.drawable.ic_favorite_red);
        } else {
            ivFavorite.setImageResource(R.drawable.ic_favorite_white_24dp);
        }

        // Toggles the video in the stored favorites list
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isFavoriteAdded = 0 ;
                // Reads the store before deciding, so the add-or-remove choice follows stored
                // state rather than the snapshot that was used to draw this row.
                reloadFavorites();
                if(favorites !=null && favorites.size()>0) {
                    for (int i = 0; i < favorites.size(); i++) {
                        if (favorites.get(i).getVideoId().equals(videos.get(position).getVideoId())) {
                            isFavoriteAdded++;
                            break;
                        }
                    }
                    if (isFavoriteAdded == 0) {
                        favoriteStore.addFavorite(context, videos.get(position));
                        reloadFavorites();
                        Toast.makeText(context, "This Song is added to favorite list", Toast.LENGTH_SHORT).show();
                    } else {
                        // Example: with stored favorites A, B, C and this row being B, the scan
                        // stops at j = 1, so index 1 is passed to removeFavorite and the same
                        // index is dropped from the snapshot before it is reloaded.
                        for (int j = 0; j < favorites.size(); j++) {
                            if (favorites.get(j).getVideoId().equals(videos.get(position).getVideoId())) {
                               favoriteStore.removeFavorite(context,j);
                               favorites.remove(j);
                                break;
                            }
                        }

                        reloadFavorites();
                        Toast.makeText(context, "This Song is removed from favorite list", Toast.LENGTH_SHORT).show();
                    } }
                else {
                    // A null or empty snapshot means nothing is stored, so the tap can only add.
                    favoriteStore.addFavorite(context, videos.get(position));
                    reloadFavorites();
                    Toast.makeText(context, "This Song is added to favorite list", Toast.LENGTH_SHORT).show();
                }
                    // Redraws all rows so each heart icon reflects the reloaded snapshot.
                    notifyDataSetChanged();
            }
        });
        return view;
    }
}
