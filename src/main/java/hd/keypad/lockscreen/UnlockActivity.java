/*
 * Lets the user pick one of fourteen unlock animations and stores the chosen list position as the
 * "finishAnim" integer preference. When the screen opens, the row matching the saved value is
 * checked. A tap saves the new position, closes the screen and shows an interstitial through
 * MyApp. The banner ad is paused, resumed and destroyed along with the activity.
 */
package hd.keypad.lockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class UnlockActivity extends AppCompatActivity {
	
	ListView listView;
	ArrayList<String> animationNames;
	ArrayAdapter<String> adapter;
	int selectedAnim;
	SharedPreferences.Editor prefsEditor; 
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_unlock);
		
		adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    adView.setAdListener(new AdListener() {

	        @Override
	        public void onAdLoaded() {
	            adView.setVisibility(View.VISIBLE);
	            super.onAdLoaded();
	        }
	    });

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		animationNames = new ArrayList<String>();
		// List order is the stored value: position 0 means no animation, and position n means
		// Animation n.
		animationNames.add("No Animation");
		animationNames.add("Animation 1");
		animationNames.add("Animation 2");
		animationNames.add("Animation 3");
		animationNames.add("Animation 4");
		animationNames.add("Animation 5");
		animationNames.add("Animation 6");
		animationNames.add("Animation 7");
		animationNames.add("Animation 8");
		animationNames.add("Animation 9");
		animationNames.add("Animation 10");
		animationNames.add("Animation 11");
		animationNames.add("Animation 12");
		animationNames.add("Animation 13");

        adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.checked_textview, animationNames);
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With nothing saved, position 1 (Animation 1) is checked.
        selectedAnim = preferences.getInt("finishAnim", 1);
        prefsEditor = preferences.edit();
        
        listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        listView.setItemChecked(selectedAnim, true);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The raw position is stored, so reordering or inserting names changes what
				// already-saved values mean.
				prefsEditor.putInt("finishAnim", position);
				// commit writes synchronously, before the screen closes.
				prefsEditor.commit();{
					finish();
					MyApp.getInstance().showInterstitial(getApplicationContext());
				}
			}
		});
        
        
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = true;
		
		// Rate opens this package's store page and Up closes the screen; any other item goes to
		// the superclass, whose result is returned.
		if(item.getItemId()==R.id.rate){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			startActivity(intent);
        }else if (item.getItemId() == android.R.id.home)
        	finish();
        else
		toReturn = super.onOptionsItemSelected(item);
		
		return toReturn;
	}
}
