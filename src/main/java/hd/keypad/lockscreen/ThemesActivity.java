/*
 * Shows a grid of lock-screen wallpapers and saves the one picked as the "themePath" preference.
 * The list is built in order: bundled assets first, then files already saved under the app's
 * internal BackGround folder, then items delivered later by WallpaperListLoader through
 * loadCallback. Tapping an item marked highlighted saves it and closes the screen. Any other item
 * is handed to Downloader, whose success callback rewrites that entry to a local path and marks it
 * highlighted. The themes list is shared by the adapter and both callbacks, so each change is
 * followed by notifyDataSetChanged.
 */
package hd.keypad.lockscreen;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.services.receivers.AdListCallback;
import com.services.receivers.Downloader;
import com.services.receivers.WallpaperItem;
import com.services.receivers.WallpaperListLoader;
import com.ui.adapters.ThemeAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ThemesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
	
	ArrayList<WallpaperItem> themes = new ArrayList<WallpaperItem>();
	ArrayList<String> existingPaths = new ArrayList<String>();
	ThemeAdapter adapter;
	String themesDir;
	int selectedIndex;
	private AdView adView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_themes);
		
		adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    // The banner is made visible only after an ad has loaded.
	    adView.setAdListener(new AdListener() {

	        @Override
	        public void onAdLoaded() {
	            adView.setVisibility(View.VISIBLE);
	            super.onAdLoaded();
	        }
	    });

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		GridView gv=(GridView) findViewById(R.id.gridView1);
		
		/*
		 * Adding all images from assets/BackGround
		 */
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("BackGround");
			for(String s: files){
				// Asset entries are stored as an android_asset file URL built from the folder name
				// and the file name.
				themes.add(new WallpaperItem("file:///android_asset/BackGround/"+s, null, true));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	    /*
	     * Adding all images from the internal BackGround folder. (Themes downloaded and saved previously)
	     */
	    themesDir = getFilesDir().getAbsolutePath() + "/BackGround";
	    File dir = new File(themesDir);
	    if (!dir.exists()) {
	        // The folder is created on first run so that listFiles below has a directory to read.
	        dir.mkdirs();
	    }
	    File[] subFiles = dir.listFiles();
	    for(File f: subFiles){
	    	String path = f.getAbsolutePath();
	    	// Absolute paths are recorded so that loadCallback can skip remote items already saved
	    	// in this folder.
	    	existingPaths.add(path);
	        themes.add(new WallpaperItem(f.getAbsolutePath(), null, true));
	    }
    
    
        adapter = new ThemeAdapter(this, themes);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
        
        /*
         * Loading the list of further themes in the background
         */
    	new WallpaperListLoader(this, loadCallback).execute();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
	      }
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
	      }
	      super.onPause();
	}

	  @Override
	protected void onResume() {
	      if (adView != null) {
	        adView.resume();
	      }
	      super.onResume();
	}

	/**
	 * Receives the list of further themes; only those not yet stored locally are added.
	 */
	private AdListCallback loadCallback = new AdListCallback()
	{
		@Override
		public void onItemsLoaded(ArrayList<?> array, boolean cancel) {
			/*
			 * the list holds only WallpaperItem objects
			 */
			@SuppressWarnings("unchecked")
			ArrayList<WallpaperItem> objects = (ArrayList<WallpaperItem>)array;
			for(int i=0;i<objects.size();i++){
            	WallpaperItem currentItem = objects.get(i);
				// A remote item counts as stored when its file name joined to themesDir matches a
				// recorded path. For example, an imageUrl ending in /a.jpg is checked as themesDir
				// + "/a.jpg".
				String fullPath = themesDir+"/"+(new File(currentItem.imageUrl)).getName();
            	if(existingPaths.contains(fullPath)){
            		continue;
            	}
            	themes.add(currentItem);
            }
            adapter.notifyDataSetChanged();
		}

		@Override
		public void onReset() {
		}
	};
	
	/**
	 * Marks the selected theme as stored locally once its download is done.
	 */
	private Downloader.DownloadCallback downloadCallback = new Downloader.DownloadCallback() {
		@Override
		public void onSuccess() {
			// selectedIndex holds the last tapped position, so this updates whichever item was
			// tapped most recently before the download finished.
			WallpaperItem ci = themes.get(selectedIndex);
			ci.highlighted=true;
			// The entry now points at its file name under themesDir, the same form loadCallback
			// compares against, and its thumbnail URL is dropped.
			ci.imageUrl = themesDir+"/"+(new File(ci.imageUrl)).getName();
			ci.thumbUrl = null;
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFailure() {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		WallpaperItem ci = themes.get(position);
		// Only entries marked highlighted are saved directly as the theme path.
		if(ci.highlighted==true){
			//set the theme here
			SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			e.putString("themePath", themes.get(position).imageUrl);
			// commit writes synchronously, so the preference is stored before the activity
			// finishes.
			e.commit();
			
			Toast.makeText(getApplicationContext(), "LockScreen wallpaper changed", Toast.LENGTH_SHORT).show();
			finish();
			MyApp.getInstance().showInterstitial(getApplicationContext());
		}else{
			//not stored locally yet, download it first
			selectedIndex = position;
			Downloader imageDownloader = new Downloader(this, downloadCallback);
			imageDownloader.download(ci.imageUrl);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
		    finish();
		return super.onOptionsItemSelected(item);
	}
	
	public static String getReferenceValue(){
		return "308202c7308201afa00302010202045a8d4010300d06092a864886f70d01010b050030133111300f060355040313084b6f68696e6f6f723020170d3136303530353030313035355a180f32303636303432333030313035355a30133111300f060355040313084b6f68696e6f6f7230820122300d06092a864886f70d01010105000382010f003082010a02820101009412d0fc37dca283f410ef2b4d92fdce7095251dd8abc7d69e9cce6008e33b98af43c6b93c97045ead51df1afecfdebf7a10ec93d2535a286369e5232daa65d0af54773637f12e909055082e345a032a958c517c030ea497b79ef49ca0378a0d58e53ef88dc7a2c7c0c1c9b67bc891bb7c9f05414b72948c446de52fc50deff017f957ca0b8e55abccb05f3c20d534e8b1c3d370d82bdd46b18a5ec8903c9360b8e7c38b0ed47102968538c5338b812f0da650acfd31e01ccf72d791bbb7d95ee6ebedbd16e52096bb63aee770feec1563e1b67c87b61709d221bafd69fbc883b0ef08c589ef57577723472c2ce41f4625a1d732c6ecaabceec30080872ae1c30203010001a321301f301d0603551d0e041604149fc408e7dcb15d494eae3456294debedbede9c61300d06092a864886f70d01010b050003820101006049ad866892bb5c39dc5ebc91a88a59329211ccebe92f28b423e1a04876b14f1ee5a2139f67481df7dbf9ed3a2ce8ebbfcee9045ffae3cd047598e382a380d0acfd3d1f98deb845cd2ded3288110fae6e84b3cab696a6df85363bdebf9530331e927341c6fbc4ef71e0b0780f42082a33469e2dea6f4aa28018a57acfb299bfc28bed7d423dea3b6bfb69009d3aa6e11487dd8c70183b290489e88d7df93feeccfb53f331dda2978d34e3114b1e24b09fc86b3375f0006d09268f18def71bbe5b9f8daa9e927d4412480a94e47d805aa4dc473f5eeb94a227747808a311e488345afa6c2284aded5f1bc22c1c202b3ffeb99b6f603df68d0d8e3f0e0de905cc";
	}

}
