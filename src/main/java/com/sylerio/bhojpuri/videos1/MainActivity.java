/*
 * Shows three switchable screens: a paged list of videos fetched from a JSON API, a favorites list
 * kept in VideoPrefs, and a grid of promoted apps that are not yet installed. onCreate wires the
 * views, rebuilds the favorites adapter, requests the first video page and the app list, then
 * registers for push messages, which later reports the device token to a server. Paging runs from
 * EndlessScrollListener into fetchVideos, whose handler picks loadVideos or appendVideos by the
 * loadingMore flag. Both adapters read the outer favorites field, which reloadFavorites replaces.
 * Opening a video copies its fields into favoritesStore before starting
 * SingleVideoDetailsActivity, and each item click also requests an interstitial ad.
 */
package com.sylerio.bhojpuri.videos1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.ads.overlay.AdLoader;
import com.app.webview.MessageCallback;
import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	
	WebView adWebView;
	GridView appGrid;
	ListView videoList,favoritesList;
	LinearLayout gridAdsLayout,mainListsLayout,favoritesLayout;
	TextView emptyText;
	/**
	 * Holds only apps whose package is not installed, as loadApps filters them; the grid adapter
	 * and the empty-text checks both read this list.
	 */
	ArrayList<VideoItem> apps=new ArrayList<VideoItem>();
	/**
	 * The same list object is handed to VideoAdapter, so appendVideos can add rows here and only
	 * needs notifyDataSetChanged to show them.
	 */
	ArrayList<RelatedVideo> videos=new ArrayList<RelatedVideo>();
	/**
	 * Replaced, not updated in place, by reloadFavorites and the favorites tab; FavoritesAdapter
	 * and VideoAdapter read this field at call time, so they always see the latest assignment.
	 */
	ArrayList<RelatedVideo> favorites=new ArrayList<RelatedVideo>();
	AppGridAdapter appGridAdapter;
	VideoAdapter videoAdapter;
	FavoritesAdapter favoritesAdapter;
	Context appContext;
	
	String logTag="MainActivity";
	String deviceToken="";
	/**
	 * Serves two roles: it persists the favorites list, and its setters carry the tapped video's
	 * fields to the details screen.
	 */
	VideoPrefs favoritesStore;

	/**
	 * currentPage works as a 0/1 flag for the scroll listener: fetchVideos resets it to 0 for a
	 * non-paging request, and the first end-of-list event sets it to 1. nextPage is the page
	 * number from the last response's next field.
	 */
	int currentPage=0,nextPage=0;
	/**
	 * Only ever set to true here, by the scroll listener, so once paging has started every later
	 * response goes to appendVideos instead of loadVideos.
	 */
	boolean loadingMore=false;

	/**
	 * Holds the most recently filled interstitial; interstial() stores it and shows it right away.
	 */
	private AdColonyInterstitial interstitial;
	private AdColonyInterstitialListener interstitialListener;
	private AdColonyAdOptions adOptions;

	/**
	 * Registered with AdLoader in initAds; each callback ignores its event.
	 */
	private MessageCallback sdkListener=new MessageCallback() {
		@Override
		public void onAdLoaded(String value) {}

		@Override
		public void onAdFailed(String value, String detail, boolean flag) {}

		@Override
		public void onAdClosed(String value, boolean flag) {}

		@Override
		public void onAdClicked(String value) {}

		@Override
		public void onAdShown(String value) {}
	};

	/**
	 * Order matters: setContentView must come before initAds, which looks up the ad web view, and
	 * before reloadFavorites, which sets an adapter on favoritesList; the scroll listener is
	 * attached before the first fetchVideos so paging state starts from the initial page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The dialog only informs the user; setup continues and network requests are still issued
		// when no network is active.
		if(!isNetworkAvailable()){
			final Dialog pickDialog=new Dialog(this);
			pickDialog.setTitle("Connection Error!!!");
			LinearLayout imageLayout=new LinearLayout(this);
			imageLayout.setOrientation(LinearLayout.VERTICAL);
			imageLayout.setPadding(8, 8, 8, 8);
			TextView txtMessage=new TextView(this);
			txtMessage.setText("Please Check you internet connection...");
			txtMessage.setWidth(320);
			txtMessage.setPadding(8, 8, 8, 8);
			imageLayout.addView(txtMessage);
			Button btnCancel=new Button(this);
			btnCancel.setText("");

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickDialog.dismiss();
				}
			});
			imageLayout.addView(btnCancel);
			pickDialog.setContentView(imageLayout);
			pickDialog.show();
		}

		// appContext is the activity itself, not the application context; it is what
		// AdHelper.showProgress and the favorites store receive.
		appContext=MainActivity.this;
		favoritesStore=new VideoPrefs(this);
		FirebaseApp.initializeApp(this);
		initAds();

		BottomNavigationView navigation=(BottomNavigationView)findViewById(R.id.bottom_navigation);
		videoList=(ListView)findViewById(R.id.list_comedy_1);
		favoritesList=(ListView)findViewById(R.id.list_favorite_videos);
		appGrid=(GridView)findViewById(R.id.list_all_apps);
		mainListsLayout=(LinearLayout)findViewById(R.id.lay_main_lists);
		gridAdsLayout=(LinearLayout)findViewById(R.id.lay_grid_ads);
		favoritesLayout=(LinearLayout)findViewById(R.id.lay_favorite_list);
		emptyText=(TextView)findViewById(R.id.txt_no_items);

		reloadFavorites();

		videoList.setOnScrollListener(new EndlessScrollListener());
		fetchVideos(nextPage);

		// The progress dialog is dismissed right after the ad request is sent; the request is
		// asynchronous, so the ad is shown later from onRequestFilled, possibly over the details
		// screen.
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				if(view!=null){
					AdHelper.showProgress(appContext);
					interstial();
					dismissLoading();
					openVideoDetails(pos,videos,"11");
				}
			}
		});
		favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				if(view!=null){
					// pos indexes the favorites field as it is now, which reloadFavorites keeps in
					// step with the favorites adapter it sets on this list.
					favoritesStore.setId(favorites.get(pos).getId());
					favoritesStore.setProfileImage(favorites.get(pos).getThumbnail());
					favoritesStore.setTitle(favorites.get(pos).getTitle());
					favoritesStore.setDescription(favorites.get(pos).getDescription());
					favoritesStore.setVideoId(favorites.get(pos).getVideoId());
					AdHelper.showProgress(appContext);
					interstial();
					dismissLoading();
					Intent i=new Intent(MainActivity.this, SingleVideoDetailsActivity.class);
					i.putExtra("fetch_id","11");
					startActivity(i);
				}
			}
		});

		loadApps();
		getSupportActionBar().setTitle("All Apps");

		// Each tab makes one of the three layouts visible and hides the other two; the favorites
		// and apps tabs also set the empty-text message from their own list's size.
		navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				switch (item.getItemId()){
					case R.id.action_music:
						mainListsLayout.setVisibility(View.VISIBLE);
						favoritesLayout.setVisibility(View.GONE);
						gridAdsLayout.setVisibility(View.GONE);
						MainActivity.this.getSupportActionBar().setTitle("");
						emptyText.setVisibility(View.GONE);
						break;

					case R.id.action_favorites:
						mainListsLayout.setVisibility(View.GONE);
						favoritesLayout.setVisibility(View.VISIBLE);
						gridAdsLayout.setVisibility(View.GONE);
						MainActivity.this.getSupportActionBar().setTitle("Favorites Bhojpuri Videos");

						// Reloaded from the store so the empty message reflects current saved
						// favorites, including changes made in VideoAdapter.
						favorites=favoritesStore.loadFavorites(appContext);
						if(favorites!=null&&favorites.size()>0){
							emptyText.setVisibility(View.GONE);
						}else{
							emptyText.setText("No Favorites Videos");
							emptyText.setVisibility(View.VISIBLE);
						}
						break;

					case R.id.action_schedules:
						mainListsLayout.setVisibility(View.GONE);
						favoritesLayout.setVisibility(View.GONE);
						gridAdsLayout.setVisibility(View.VISIBLE);
						MainActivity.this.getSupportActionBar().setTitle("All Apps");

						if(apps.size()>0){
							emptyText.setVisibility(View.GONE);
						}else{
							emptyText.setText("No More Applications");
							emptyText.setVisibility(View.VISIBLE);
						}
						break;
				}
				return true;
			}
		});

		if(getIntent().getExtras()!=null){
			for(String key : getIntent().getExtras().keySet()){
				getIntent().getExtras().getString(key);
			}
		}
		registerNotifications();
	}

	/**
	 * The back key is handed wholly to AdHelper and super is not called, so whether the activity
	 * closes depends on that helper.
	 */
	@Override
	public void onBackPressed() {
		AdHelper.handleBackPressed(appContext);
	}

	/**
	 * Requests the next page when the list is scrolled within threshold rows of its end. Example:
	 * 20 rows, 8 visible, first visible 2 gives 20-8=12 <= 2+10=12, so the end is reached.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		private int threshold=10;
		private int previousTotal=0;
		private boolean loading=true;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState){}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
			// loading stays true until the adapter reports more rows than before, so one page
			// request is not repeated on every scroll event. Example: previousTotal 20, an
			// appended page brings the total to 30, so loading clears and previousTotal becomes
			// 30; a page that adds no rows leaves loading true and stops further requests.
			if (loading){
				if (totalItemCount>previousTotal){
					loading=false;
					previousTotal=totalItemCount;
				}
			}
			if (!loading && (totalItemCount-visibleItemCount) <= (firstVisibleItem+threshold)){
				// the first time the end is reached only arms paging; later ones load the next page
				if(currentPage!=0){
					loadingMore=true;
					fetchVideos(nextPage);
					loading=true;
				}
				currentPage=1;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu,menu);
		return true;
	}

	/**
	 * Rate opens the app's store page with a VIEW intent; share sends a text message with the same
	 * store address through a chooser.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()){
			case R.id.rate_app:
				Intent shareIntent=new Intent(Intent.ACTION_VIEW);
				shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+appContext.getPackageName()));
				appContext.startActivity(shareIntent);
				break;
			case R.id.share_app:
				Intent sendIntent=new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String shareMsg="Check - Enjoy Bhojpuri Videos with \n"+"https://play.google.com/store/apps/details?id="+getPackageName();
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
				startActivity(Intent.createChooser(sendIntent,"share_using"));
				break;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}

	/**
	 * Rebuilds the favorites adapter from the store each time the activity comes back to the
	 * foreground, then passes the resume on to AdHelper.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		reloadFavorites();
		AdHelper.onActivityResumed(appContext);
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * The intent carries only fetch_id; the tapped video's fields are passed through the
	 * favoritesStore setters before the activity starts.
	 */
	private void openVideoDetails(int pos,ArrayList<RelatedVideo> videos,String fetId){
		favoritesStore.setId(videos.get(pos).getId());
		favoritesStore.setProfileImage(videos.get(pos).getThumbnail());
		favoritesStore.setTitle(videos.get(pos).getTitle());
		favoritesStore.setDescription(videos.get(pos).getDescription());
		favoritesStore.setVideoId(videos.get(pos).getVideoId());

		Intent i=new Intent(this, SingleVideoDetailsActivity.class);
		i.putExtra("fetch_id",fetId);
		startActivity(i);
	}

	/**
	 * Used for the first page: it parses next into nextPage, adds every row of data to videos,
	 * then builds a new VideoAdapter over that list. A next value that is not a number throws
	 * NumberFormatException, which is not a JSONException and is caught by fetchVideos' handler
	 * instead.
	 */
	private void loadVideos(String response,String page){
		try{
			nextPage=Integer.valueOf(page);
			JSONObject json_obj=new JSONObject(""+response);
			JSONArray json_array=json_obj.getJSONArray("data");
			for(int j=0;j<json_array.length();j++){
				JSONObject json_data=json_array.getJSONObject(j);
				// Each key must be present in the row; a missing key throws JSONException, which
				// ends the loop with earlier rows already added and no adapter set.
				videos.add(new RelatedVideo(json_data.getString(""),json_data.getString("title"),json_data.getString("description"),json_data.getString("thumbnil"),json_data.getString("")));
			}
			videoAdapter=new VideoAdapter(MainActivity.this,videos,favoritesList);
			videoList.setAdapter(videoAdapter);
		}catch (JSONException ex){
			ex.printStackTrace();
			Log.e(logTag,"Exception : "+ex.getMessage());
		}
	}

	/**
	 * Reports the push token to the server with a GET to user.php; status is "1" or "0", depending
	 * on whether notifications are enabled, as decided by registerNotifications.
	 */
	private void registerDevice(String deviceToken,String deviceId,String status){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("tag","add");
		param.put("token",deviceToken);
		param.put("deviceID",deviceId);
		param.put("package",getPackageName());
		param.put("account","");
		param.put("status",status);
		Log.e(logTag,"URL:"+AdHelper.API_BASE+"/ads/user.php");
		client.get(MainActivity.this,AdHelper.API_BASE+"/ads/user.php", param, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String responseString, Throwable throwable){
				super.onFailure(i, headers, responseString, throwable);
				Log.e(logTag,String.valueOf(throwable));
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONObject response){
				super.onSuccess(statusCode,headers,response);
				try {
					Log.e(logTag,"onSuccess--====>"+response);
					JSONObject json_data = new JSONObject(""+response);
					// The status value is read but nothing depends on it; any parse failure is
					// only logged.
					String status=json_data.getString("status");
					if(status.equals("200")){
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(logTag, "Exception error : " + e.getMessage());
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * NameNotFoundException is the only signal used: any package the manager can resolve counts as
	 * installed.
	 */
	private boolean isPackageInstalled(String packagename){
		boolean status;
		PackageManager pm = getPackageManager();
		try{
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			status=true;
		}catch (PackageManager.NameNotFoundException e) {
			status=false;
		}
		return status;
	}

	/**
	 * A fetch that is not a paging request resets currentPage to 0, so the scroll listener must
	 * reach the end once more before it pages. The progress dialog opens in onStart and is closed
	 * in onFinish, and also on failure.
	 */
	private void  fetchVideos(int pageIndex){
		if(!loadingMore){
			currentPage=0;
		}
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("tag","");
		param.put("","11");
		param.put("",pageIndex);
		Log.e(logTag,"URL:"+AdHelper.API_URL+"?"+param);
		client.get(MainActivity.this,AdHelper.API_URL, param, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String responseString, Throwable throwable){
				super.onFailure(i, headers, responseString, throwable);
				Log.e(logTag,String.valueOf(throwable));
				if(AdHelper.progressDialog!=null&&AdHelper.progressDialog.isShowing()){
					AdHelper.progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONObject response){
				super.onSuccess(statusCode,headers,response);
				try {
					Log.e(logTag,"onSuccess--====>"+response);
					JSONObject json_data = new JSONObject(""+response);
					String next=json_data.getString("next");
					// An empty next value ends paging: no rows are added from this response, and
					// when paging only the progress dialog is closed. A missing next key throws
					// and is only logged.
					if(!next.equals("")){
						if(!loadingMore){
							loadVideos(response.toString(),next);
						}else{
							appendVideos(response.toString(),next);
						}
					}else{
						if(loadingMore){
							if(AdHelper.progressDialog!=null&&AdHelper.progressDialog.isShowing()){
								AdHelper.progressDialog.dismiss();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(logTag, "Exception error : " + e.getMessage());
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				AdHelper.showProgress(appContext);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(AdHelper.progressDialog!=null&&AdHelper.progressDialog.isShowing()){
					AdHelper.progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Same parsing as loadVideos, but it keeps the existing adapter. It relies on videoAdapter
	 * from an earlier loadVideos; that holds because loadingMore is set only by the scroll
	 * listener, which cannot page while the list has no rows.
	 */
	private void appendVideos(String response,String page){
		try{
			nextPage=Integer.valueOf(page);
			JSONObject json_obj=new JSONObject(""+response);
			JSONArray json_array=json_obj.getJSONArray("data");
			for(int j=0;j<json_array.length();j++){
				JSONObject json_data=json_array.getJSONObject(j);
				videos.add(new RelatedVideo(json_data.getString(""),json_data.getString("title"),json_data.getString("description"),json_data.getString("thumbnil"),json_data.getString("")));
			}
			videoAdapter.notifyDataSetChanged();
		}catch(JSONException ex){
			ex.printStackTrace();
			Log.e(logTag,"Exception : "+ex.getMessage());
		}
	}


	/**
	 * Row adapter for the main video list; it marks each row's heart from the outer favorites list
	 * and toggles that favorite when the heart is tapped.
	 */
	public class VideoAdapter extends BaseAdapter {
		Context context;
		ArrayList<RelatedVideo> videos;
		LayoutInflater inflater;
		VideoPrefs favoritesStore;
		ListView listView;

		public VideoAdapter(Context context, ArrayList<RelatedVideo> videos,ListView listView){
			this.context=context;
			this.videos=videos;
			inflater=LayoutInflater.from(context);
			// A separate VideoPrefs built with the no-argument constructor; add and remove calls
			// here pass the context explicitly.
			favoritesStore=new VideoPrefs();
			this.listView=listView;
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int pos) {
			return videos.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View mView, ViewGroup vg) {
			View vi=inflater.inflate(R.layout.main_list_items,vg,false);
			final ImageView imgProfile=(ImageView)vi.findViewById(R.id.img_profile);
			final ImageView imgFavorite=(ImageView)vi.findViewById(R.id.img_favorite);
			final TextView txtTitle=(TextView)vi.findViewById(R.id.txt_title);

			Glide.with(context).load(videos.get(pos).getThumbnail()).dontTransform().into(imgProfile);
			txtTitle.setText(videos.get(pos).getTitle());

			// isFavorite reloads favorites from the store for every row it binds, so the heart
			// shows the saved state when the row is drawn.
			if(isFavorite(videos.get(pos).getVideoId())){
				imgFavorite.setImageResource(R.drawable.ic_favorite_red);
			}else{
				imgFavorite.setImageResource(R.drawable.ic_favorite_white_24dp);
			}

			// Toggles by videoId: if the video is saved, it is removed, otherwise it is added. The
			// loop index i is a position in the list just loaded from the store, so removeFavorite
			// gets the matching stored position and the in-memory list is trimmed at the same
			// index.
			imgFavorite.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					reloadFavorites();
					if(favorites!=null&&favorites.size()>0){
						int isFavorite=0;
						for(int i=0;i<favorites.size();i++){
							if(favorites.get(i).getVideoId().equals(videos.get(pos).getVideoId())){
								isFavorite=1;
								break;
							}
						}
						if(isFavorite==0){
							favoritesStore.addFavorite(context,videos.get(pos));
							reloadFavorites();
							Toast.makeText(context,"This Song is added to favorite list",Toast.LENGTH_SHORT).show();
						}else{
							for(int i=0;i<favorites.size();i++){
								if(favorites.get(i).getVideoId().equals(videos.get(pos).getVideoId())){
									favoritesStore.removeFavorite(context,i);
									favorites.remove(i);
									break;
								}
							}
							reloadFavorites();
							Toast.makeText(context,"This Song is removed from favorite list",Toast.LENGTH_SHORT).show();
						}
					}else{
						// An empty or null favorites list means nothing can be saved yet, so the
						// tap always adds.
						favoritesStore.addFavorite(context,videos.get(pos));
						reloadFavorites();
						Toast.makeText(context,"This Song is added to favorite list",Toast.LENGTH_SHORT).show();
					}
					// Redraws every row so the heart icons match the updated store.
					notifyDataSetChanged();
				}
			});
			return vi;
		}

		/**
		 * Matches on videoId only; returns false when the store yields null or an empty list.
		 */
		public boolean isFavorite(String id){
			reloadFavorites();
			boolean isFav=false;
			if(favorites!=null&&favorites.size()>0){
				int isFavorite=0;
				for(int i=0;i<favorites.size();i++){
					if(favorites.get(i).getVideoId().equals(id)){
						isFavorite=1;
						break;
					}
				}
				if(isFavorite>0){
					isFav=true;
				}
			}
			return isFav;
		}
	}

	/**
	 * Loads from the store twice, clearing the first result in between, and then sets a new
	 * FavoritesAdapter on favoritesList. When the store returns null, the old adapter stays and
	 * favorites is left null. A NullPointerException inside the block is logged and not rethrown.
	 */
	private void reloadFavorites() {
		favorites=favoritesStore.loadFavorites(appContext);
		if(favorites!=null){
			try {
				favorites.clear();
				favorites=favoritesStore.loadFavorites(appContext);
				favoritesAdapter = new FavoritesAdapter(MainActivity.this);
				favoritesList.setAdapter(favoritesAdapter);
			}catch(NullPointerException ex){
				Log.e(logTag,"Exception : "+ex.getMessage());
			}
		}
	}

	/**
	 * The progress dialog is a shared static field in AdHelper, so it is checked for null and
	 * visibility before each dismiss.
	 */
	private void dismissLoading(){
		if(AdHelper.progressDialog!=null&&AdHelper.progressDialog.isShowing()){
			AdHelper.progressDialog.dismiss();
		}
	}

	/**
	 * Must run before any interstial() call, because it builds the adOptions that the ad request
	 * passes. The ad SDK is configured with the device's ANDROID_ID as user id and with the app
	 * and zone ids from resources.
	 */
	private void initAds(){
		String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		AdColony.configure(this,new AdColonyAppOptions().setUserID(android_id),getResources().getString(R.string.adcolony_app_id),getResources().getString(R.string.interstitial_zone_id));
		AdColonyUserMetadata metadata = new AdColonyUserMetadata().setUserAge(12).setUserEducation("bachelors_degree").setUserGender("male");
		adOptions=new AdColonyAdOptions().setUserMetadata(metadata);

		AdLoader.setListener(sdkListener);
		AdLoader.start(getApplicationContext(),"",AdLoader.AUTO_CACHE);

		// banner ad is served by a script loaded into the web view
		adWebView = (WebView) findViewById(R.id.ad_webview);
		adWebView.getSettings().setJavaScriptEnabled(true);
		adWebView.setBackgroundColor(Color.TRANSPARENT);
		adWebView.loadData("<html><body style='margin:0;padding:0;'><script type='text/javascript' src='https://ad.leadbolt.net/show_app_ad.js?section_id=YOUR_SECTION_ID'></script></body></html>", "text/html", "utf-8");
	}

	/**
	 * Has no list of its own: every method reads the outer favorites field, so replacing that
	 * field changes what this adapter shows.
	 */
	public class FavoritesAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;

		public FavoritesAdapter(Context context){
			this.context=context;
			this.inflater=LayoutInflater.from(context);
		}


		@Override
		public int getCount(){
			return favorites.size();
		}

		@Override
		public Object getItem(int pos){
			return favorites.get(pos);
		}

		@Override
		public long getItemId(int pos){
			return pos;
		}

		@Override
		public View getView(final int pos,View vi,ViewGroup vg){
			vi=inflater.inflate(R.layout.favorite_list_items,null);
			ImageView imgProfile=(ImageView)vi.findViewById(R.id.img_profile);
			final ImageView imgFavorite=(ImageView)vi.findViewById(R.id.img_favorite);
			TextView txtTitle=(TextView)vi.findViewById(R.id.txt_title);

			Glide.with(context).load(favorites.get(pos).getThumbnail()).dontTransform().into(imgProfile);

			txtTitle.setText(favorites.get(pos).getTitle());

			imgFavorite.setImageResource(R.drawable.ic_favorite_red);
			imgFavorite.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					// pos is both the row index and the stored position, so store and list stay
					// aligned. Example: with three favorites, tapping row 1 removes stored index 1
					// and list index 1, leaving two rows. The video list is then refreshed so its
					// hearts update too.
					favoritesStore.removeFavorite(context,pos);
					favorites.remove(pos);
					notifyDataSetChanged();
					if(videoAdapter!=null){
						videoAdapter.notifyDataSetChanged();
					}
					if(favorites!=null&&favorites.size()>0){
						emptyText.setVisibility(View.GONE);
					}else{
						emptyText.setText("No Favorites Videos");
						emptyText.setVisibility(View.VISIBLE);
					}
					Toast.makeText(context,"This Song is removed from favorite list",Toast.LENGTH_SHORT).show();
				}
			});

			return vi;
		}
	}

	/**
	 * Requests the promoted app list; each entry whose package_name is not installed becomes a
	 * VideoItem for the grid.
	 */
	private void loadApps() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams param = new RequestParams();
		Log.e(logTag,"URL:"+AdHelper.API_BASE+"/all/app.php?tag=demoapps&pid=com.sylerio.bhojpuri.videos1?"+param);
		client.get(MainActivity.this,AdHelper.API_BASE+"/all/app.php?tag=demoapps&pid=com.sylerio.bhojpuri.videos1", param, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String responseString, Throwable throwable){
				super.onFailure(i, headers, responseString, throwable);
				Log.e(logTag,String.valueOf(throwable));
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONObject response){
				super.onSuccess(statusCode,headers,response);
				try {
					Log.e(logTag,"onSuccess--====>"+response);
					JSONObject json_res = new JSONObject(""+response);
					if(json_res.getString("status").equals("200")){
						// org.json's getString turns a JSON null into the text "null", so this
						// check skips a null data value before getJSONArray is called.
						if(!json_res.getString("data").equals("null")){
							JSONArray json_array=json_res.getJSONArray("data");
							for(int i=0;i<json_array.length();i++){
								JSONObject json_data=json_array.getJSONObject(i);
								if(!isPackageInstalled(json_data.getString("package_name"))){
									apps.add(new VideoItem(json_data.getString(""),json_data.getString("name"),json_data.getString("package_name"),json_data.getString("link"),json_data.getString("image"),json_data.getString("live")));
								}
							}
						}
					}
					// Once the response has parsed, the apps tab is shown whatever tab is
					// selected, even when status was not 200 and apps is empty.
					mainListsLayout.setVisibility(View.GONE);
					favoritesLayout.setVisibility(View.GONE);
					gridAdsLayout.setVisibility(View.VISIBLE);

					if(apps.size()>0){
						emptyText.setVisibility(View.GONE);
					}else{
						emptyText.setText("No More Applications");
						emptyText.setVisibility(View.VISIBLE);
					}

					appGridAdapter=new AppGridAdapter(MainActivity.this,apps);
					appGrid.setAdapter(appGridAdapter);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(logTag, "Exception error : " + e.getMessage());
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Subscribes to the news topic, then sends the current token to the server after a 2000 ms
	 * delay. The Handler is built on the thread that calls this from onCreate, so the delayed task
	 * runs there. When there is no token yet, MyFirebaseInstanceIDService is started instead, and
	 * no registration is made here.
	 */
	private void registerNotifications() {
		FirebaseMessaging.getInstance().subscribeToTopic("news");
		Log.d("AndroidBash", "Subscribed");
		deviceToken=FirebaseInstanceId.getInstance().getToken();

		if(deviceToken!=null&&!deviceToken.equals("")){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(isNetworkAvailable()){
						Log.e("AndroidBash","token received");
						String android_id = Settings.Secure.getString(MainActivity.this.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						Log.e("AndroidBash","android_id : "+android_id);

						NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(appContext);
						boolean isEnabled=notificationManagerCompat.areNotificationsEnabled();
						// The status reported to the server follows the system setting for this
						// app's notifications at the moment the delayed task runs.
						if(isEnabled){
							registerDevice(deviceToken,android_id,"1");
						}else{
							registerDevice(deviceToken,android_id,"0");
						}
					}
				}
			}, 2000);
		}else{
			startService(new Intent(this, MyFirebaseInstanceIDService.class));
		}
	}

	/**
	 * Counts any active network as available; whether it is actually connected is not checked.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
		if(activeNetworkInfo!=null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Builds a new listener on each call and requests one ad from the interstitial zone with the
	 * adOptions from initAds. A filled request is stored and shown at once; an unfilled one is
	 * ignored.
	 */
	private void interstial(){
		interstitialListener=new AdColonyInterstitialListener() {
			@Override
			public void onRequestFilled(AdColonyInterstitial interstitialAd) {
				interstitial=interstitialAd;
				interstitial.show();
			}

			@Override
			public void onRequestNotFilled(AdColonyZone zone) {}

			@Override
			public void c(AdColonyInterstitial interstitialAd) {
				super.c(interstitialAd);
			}
		};
		AdColony.requestInterstitial(getResources().getString(R.string.interstitial_zone_id),interstitialListener,adOptions);
	}
}
