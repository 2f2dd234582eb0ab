/*
 * Lists every font file in the assets fonts folder, each rendering the same sample text taken from
 * the "text" extra. The picked font's asset path is stored under the preference key given by the
 * "tag" extra. One row is built per file, in list order, so a row position indexes fontFiles
 * directly. A tap saves "fonts/" plus that file name, closes the screen and shows an interstitial.
 */
package hd.keypad.lockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.customviews.FontSpan;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class ViewFontActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	
	String[] fontFiles;
	String prefKey;
	SharedPreferences.Editor prefsEditor;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
		
		// Both extras are read with no fallback, and s must be non-null for the span length below.
		String s = getIntent().getStringExtra("text");
		prefKey = getIntent().getStringExtra("tag");
		
		ListView listView = (ListView) findViewById(R.id.listView1);
		ArrayList<SpannableString> sentence = new ArrayList<SpannableString>();
		SpannableString curSpan;
		
		int selectedIndex=0;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String selectedFont = null;
		// Saved values are full asset paths, and fonts/tf03.otf is used when the key is unset.
		selectedFont = preferences.getString(prefKey, "fonts/tf03.otf");
		prefsEditor=preferences.edit();
		
		try {
			fontFiles = getAssets().list("fonts");
			int i=0;
			for (String fileName : fontFiles) {
				// The match is on the full path; if no file matches, selectedIndex stays 0 and the
				// first row is checked. For example, files a.ttf and tf03.otf with nothing saved
				// give index 1.
				if(selectedFont.equals("fonts/"+fileName))
					selectedIndex=i;
				Typeface tempFont = Typeface.createFromAsset(getAssets(), "fonts/"+fileName);
				curSpan = new SpannableString(s);
				// The span covers the whole string, so each row shows the sample text entirely in
				// that font.
				curSpan.setSpan(new FontSpan("", tempFont), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				sentence.add(curSpan);
				i++;
			}
		} catch (IOException e1) {
			// If listing fails, fontFiles stays null and the list is left empty.
			e1.printStackTrace();
		}
        ArrayAdapter<SpannableString> adapter = new ArrayAdapter<SpannableString>(getApplicationContext(), R.layout.checked_textview, sentence);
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
		// Rows and fontFiles share the same order, so position maps straight to the file name.
		String currentFontSelected = "fonts/" + fontFiles[position];
		prefsEditor.putString(prefKey, currentFontSelected);
		prefsEditor.commit();
		finish();
		MyApp.getInstance().showInterstitial(getApplicationContext());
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
