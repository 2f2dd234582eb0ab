/*
 * Lets the user choose an unlock sound or a key-click sound, depending on whether the "tag" extra
 * equals "unlock", and stores the chosen raw resource id under that same tag as the preference
 * key. Row positions line up with unlockSoundIds or clickSoundIds, whose slot 0 stands for None.
 * Picking a row saves its id and stops and unloads the previous preview in the shared SoundPool.
 * Unless None was picked, it then loads the new sound and plays it once at the current music
 * volume when loading completes. The pool is built with AudioAttributes on Lollipop and later,
 * with the legacy constructor before that, and is released in onDestroy.
 */
package hd.keypad.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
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

public class ViewSoundsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	
	SharedPreferences.Editor prefsEditor;
	String tag;
	int loadedSoundId;
	int streamId;
	/**
	 * Index 0 holds 0 for the None row, and indices 1 to 10 follow the list labels, so position n
	 * plays Sound n or Click n.
	 */
	int[] unlockSoundIds={0,R.raw.unlock1,R.raw.unlock2,R.raw.unlock3,R.raw.unlock4,R.raw.unlock5,R.raw.unlock6,R.raw.unlock7,R.raw.unlock8,R.raw.unlock9,R.raw.unlock10};
	int[] clickSoundIds={0,R.raw.click1,R.raw.click2,R.raw.click3,R.raw.click4,R.raw.click5,R.raw.click6,R.raw.click7,R.raw.click8,R.raw.click9,R.raw.click10};
	float volume;
	boolean isUnlockSound;
	/**
	 * Each screen has one pool, and loadedSoundId is the sample currently held in it, replaced on
	 * each tap.
	 */
	SoundPool soundPool;
	public static String soundTag = "m.mlmomcmkmsmcmrmememnm";
	private AdView adView;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void initSoundPoolWithAttributes(){
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();
                    soundPool = new SoundPool.Builder()
                            .setAudioAttributes(audioAttributes)
                            .setMaxStreams(6)
                            .build();
            
    }

	protected void initSoundPoolLegacy(){
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Reuses the font screen's layout, which supplies listView1 and the ad view.
		setContentView(R.layout.activity_view_font);
		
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
		
		tag = getIntent().getStringExtra("tag");
		// tag must be present: it selects which list is shown and is also the preference key.
		isUnlockSound = tag.equals("unlock");
		
		ListView listView = (ListView) findViewById(R.id.listView1);
		ArrayList<String> sounds = new ArrayList<String>();
		
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int actualVolume = audio.getStreamVolume( AudioManager.STREAM_MUSIC );
		int maxVolume = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		// This is the ratio of current to maximum music volume, used for both channels of the
		// preview; for example, 6 of 15 gives 0.4.
		volume = (float) actualVolume / maxVolume;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            initSoundPoolWithAttributes();
        } else {
            initSoundPoolLegacy();
        }
		
		int selectedIndex = 0;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// With nothing saved, the defaults are unlock9 or click10, which the loops below turn into
		// index 9 or 10.
		int selectedSound = preferences.getInt(tag, isUnlockSound ? R.raw.unlock9 : R.raw.click10);
		
		// selectedIndex becomes the position of the saved id in the array. With nothing saved it is
		// the sound the lock screen plays by default.
		if(isUnlockSound){
			for(int id: unlockSoundIds){
				if(selectedSound==id)
					break;
				selectedIndex++;
			}
			sounds.add("None");
			sounds.add("Sound 1");
			sounds.add("Sound 2");
			sounds.add("Sound 3");
			sounds.add("Sound 4");
			sounds.add("Sound 5");
			sounds.add("Sound 6");
			sounds.add("Sound 7");
			sounds.add("Sound 8");
			sounds.add("Sound 9");
			sounds.add("Sound 10");
		}else{
			for(int id: clickSoundIds){
				if(selectedSound==id)
					break;
				selectedIndex++;
			}
			sounds.add("None");
			sounds.add("Click 1");
			sounds.add("Click 2");
			sounds.add("Click 3");
			sounds.add("Click 4");
			sounds.add("Click 5");
			sounds.add("Click 6");
			sounds.add("Click 7");
			sounds.add("Click 8");
			sounds.add("Click 9");
			sounds.add("Click 10");
		}
		
		prefsEditor = preferences.edit();
		
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.checked_textview, sounds);
        listView.setAdapter(adapter);
        listView.setItemChecked(selectedIndex, true);
        listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
	      }
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// autoPause stops active streams before release frees the pool.
		if (soundPool != null) {
            soundPool.autoPause();
            soundPool.release();
        }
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_font, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		int selectedSound;
		
		if(isUnlockSound)
			selectedSound = unlockSoundIds[position];
		else
			selectedSound = clickSoundIds[position];
		
		// The resource id is stored rather than the position, and 0 is stored for None.
		prefsEditor.putInt(tag, selectedSound);
		prefsEditor.commit();
		// Stopping and unloading the previous sample first keeps only one preview in the pool; for
		// None nothing new is loaded, so playback simply stops.
		soundPool.autoPause();
		soundPool.unload(loadedSoundId);
		if(position!=0){
			loadedSoundId = soundPool.load(this, selectedSound, 1);
			// SoundPool keeps one load listener, so this replaces the previous one. It plays
			// loadedSoundId once, at priority 1, with no loop and at normal rate.
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		        @Override
		        public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		        	streamId=soundPool.play(loadedSoundId,volume, volume, 1, 0, 1f);
		        }
		    });
		}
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
