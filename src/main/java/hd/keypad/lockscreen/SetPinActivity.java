/*
 * Runs a numeric keypad screen that sets, verifies or changes a 4- or 6-digit PIN kept in default
 * shared preferences. Each digit press appends to the entry, plays a click, redraws the dot
 * indicators through updateDots and then lets checkEntry decide what a full-length entry means. In
 * set mode a second full entry must match the first before "password" is committed and the
 * activity finishes with RESULT_OK. In change mode the old password must match first, which
 * switches to the set flow. In confirmation mode a match simply finishes. Intent extras read in
 * onCreate fix the mode and length, so every handler depends on onCreate having run.
 */
package hd.keypad.lockscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SetPinActivity extends AppCompatActivity implements View.OnClickListener {
	TextView statusText;
	View dotsLayout;
	Button cancelButton;
	Button deleteButton;
	TextView pinDisplay;
	String savedPassword;
	Typeface typeface;
	public static String stringKey = "mkmemympmamdm";
	/**
	 * enteredPin and enteredDigits are kept in step: each digit appends to both, delete trims
	 * both, and every reset clears both. Only enteredPin's length drives the dots and the display.
	 */
	String enteredPin = "";
	ArrayList<String> enteredDigits = new ArrayList<String>();
	/**
	 * sixDigit picks the required length (6 or 4), changing requires the old password first, and
	 * confirmation makes a verified old password finish the activity instead of starting a new
	 * one.
	 */
	boolean sixDigit, changing, confirmation;
	Vibrator vibrator;
	boolean vibrateEnabled;

	SoundPool soundPool;
	int soundId;
	boolean soundEnabled;
	float soundVolume;
	boolean soundLoaded;

	/**
	 * confirming turns true after the first full entry in the set flow. creatingNew turns true
	 * once the old password is verified in change mode, which routes later entries through the set
	 * branch.
	 */
	boolean confirming, creatingNew;
	String firstPin;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences preferences;
	ToggleButton dot1, dot2, dot3, dot4, dot5, dot6;
	Animation shakeAnimation, scaleAnimation;

	/**
	 * Maps each keypad button id to its digit and mirrors the new entry in pinDisplay. An id not
	 * listed appends nothing, but the sound, dot refresh and check below still run.
	 */
	View.OnClickListener digitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {


			switch (v.getId()) {
				case R.id.lock_btn_one:

					enteredDigits.add("1");
					enteredPin += "1";
					pinDisplay.setText(enteredPin);
					break;
				case R.id.lock_btn_two:

					enteredDigits.add("2");
					enteredPin += "2";
					pinDisplay.setText(enteredPin);
					break;

				case R.id.lock_btn_three:

					enteredDigits.add("3");
					enteredPin += "3";
					pinDisplay.setText(enteredPin);
					break;

				case R.id.lock_btn_four:

					enteredDigits.add("4");
					enteredPin += "4";
					pinDisplay.setText(enteredPin);
					break;

				case R.id.lock_btn_five:

					enteredDigits.add("5");
					enteredPin += "5";
					pinDisplay.setText(enteredPin);
					break;

				case R.id.lock_btn_six:

					enteredDigits.add("6");
					enteredPin += "6";
					pinDisplay.setText(enteredPin);
					break;

				case R.id.lock_btn_seven:

					enteredDigits.add("7");
					enteredPin += "7";
					pinDisplay.setText(enteredPin);
					break;

				case R.id.lock_btn_eight:

					enteredDigits.add("8");
					enteredPin += "8";
					pinDisplay.setText(enteredPin);
					break;

				case R.id.lock_btn_nine:

					enteredDigits.add("9");
					enteredPin += "9";
					pinDisplay.setText(enteredPin);
					break;

				case R.id.lock_btn_zero:
					enteredPin += "0";
					enteredDigits.add("0");
					pinDisplay.setText(enteredPin);
					break;
			}

			// soundLoaded is only set by the load-complete listener, so presses before the sample
			// finishes loading stay silent.
			if (soundLoaded && soundEnabled) {
				soundPool.play(soundId, soundVolume, soundVolume, 1, 0, 1f);
			}
			// Dots are redrawn before checkEntry so the last dot fills before a full entry may be
			// cleared.
			updateDots();
			checkEntry();
		}
	};

	/**
	 * Vibrates 20 ms on every call when enabled, then acts only once the entry reaches the
	 * required length.
	 */
	private void checkEntry() {
		if (vibrateEnabled)
			vibrator.vibrate(20);

		// The display always holds enteredPin, so this is the entry length. For example, with
		// sixDigit false, the fourth digit triggers the branch below.
		if (pinDisplay.getText().length() == (sixDigit ? 6 : 4)) {
			// The set path is taken for a plain set, or in change mode once the old password has
			// been verified.
			if ((!changing || creatingNew)) {

				if (!confirming) {
					// The first full entry is stored as firstPin, and the entry is then cleared
					// for the confirmation pass.
					firstPin = pinDisplay.getText().toString().trim();

					updateDots();
					confirming = true;

					pinDisplay.setText("");
					enteredPin = "";
					enteredDigits.clear();

					statusText.setText("Confirm Password");
					// updateDots above ran while four or six digits were still entered. Redrawing
					// 200 ms later shows the filled dots briefly before they empty.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							updateDots();
						}
					}, 200);

				} else {
					// The confirmation pass must equal firstPin exactly. On success the new PIN is
					// written and the activity returns RESULT_OK.
					if (enteredPin.equals(firstPin)) {
						prefsEditor.putString("password", enteredPin);
						prefsEditor.putBoolean("isPattern", false);
						// In change mode only password and isPattern are rewritten. chkPin, is6dig
						// and secPosition (2 for six digits, 1 for four) are set only on a
						// first-time set.
						if (!changing) {
							prefsEditor.putBoolean("chkPin", true);
							prefsEditor.putBoolean("is6dig", sixDigit);
							prefsEditor.putInt("secPosition", sixDigit ? 2 : 1);
						}
						// commit writes synchronously, so the values are stored before finish
						// returns control to the caller.
						prefsEditor.commit();

						Toast.makeText(SetPinActivity.this,
								"New Password: " + enteredPin, Toast.LENGTH_LONG)
								.show();

						setResult(RESULT_OK);
						finish();
					} else {
						// The entry is not cleared here. The shake animation's end listener clears
						// it, so the wrong digits stay shown while the dots shake.
						dotsLayout.startAnimation(shakeAnimation);
						statusText.setText("Wrong match password");

						Toast.makeText(SetPinActivity.this, "Try again",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {

				// The entry is checked against savedPassword, which is read once in onCreate.
				if (pinDisplay.getText().toString().equals(savedPassword)) {
					if (confirmation) {
						setResult(RESULT_OK);
						finish();
					} else {
						// confirming is still false here, so the next full entry becomes firstPin
						// in the set branch.
						creatingNew = true;
						statusText.setText("Create New Password");
						getSupportActionBar().setTitle("Setup Unlock Passcode");

						pinDisplay.setText("");
						enteredPin = "";
						enteredDigits.clear();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								updateDots();
							}
						}, 200);
					}
				} else {
					dotsLayout.startAnimation(shakeAnimation);

					statusText.setText("Incorrect password");
					Toast.makeText(SetPinActivity.this, "Try again",
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// While the entry is shorter than required, delete replaces cancel. updateDots swaps
			// them back when the length returns to 0.
			cancelButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Builds a six-stream pool with the SoundPool.Builder API and sonification attributes.
	 * onCreate calls this only on API 21 and above.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void createSoundPoolApi21() {
		final int maxStreams = 6;
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes)
				.setMaxStreams(maxStreams).build();
	}

	/**
	 * Pre-API-21 path using the older SoundPool constructor with ten streams on the music stream.
	 */
	protected void createLegacySoundPool() {
		final int maxStreams = 10;
		final int streamType = AudioManager.STREAM_MUSIC;
		final int srcQuality = 0;
		soundPool = new SoundPool(maxStreams, streamType, srcQuality);
	}

	/**
	 * Handles only the cancel and delete buttons. Digits have their own listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.delete:
				// The regex removes the last character. For example, "125" becomes "12", and an
				// empty string has no match and stays empty.
				enteredPin = enteredPin.replaceFirst(".$", "");
				// Guarded because removing index -1 from an empty list would throw.
				if (!enteredDigits.isEmpty())
					enteredDigits.remove(enteredDigits.size() - 1);
				pinDisplay.setText(enteredPin);

				// Once the entry is empty again, updateDots shows cancel and hides delete.
				updateDots();
				break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the keypad is open. onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_lock);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// All extras default to false, which gives a plain first-time set of a four-digit PIN.
		changing = getIntent().getBooleanExtra("isChange", false);
		confirmation = getIntent().getBooleanExtra("isConfirmation", false);

		sixDigit = getIntent().getBooleanExtra("is6dig", false);

		// dot5 and dot6 are looked up only in six-digit mode and stay null otherwise. updateDots
		// uses that null check as its six-digit test.
		if (sixDigit) {
			dot5 = (ToggleButton) findViewById(R.id.imageView5);
			dot6 = (ToggleButton) findViewById(R.id.imageView6);
			dot5.setVisibility(View.VISIBLE);
			dot6.setVisibility(View.VISIBLE);
		}

		typeface = Typeface.createFromAsset(getAssets(), "fonts/tf03.otf");

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			createSoundPoolApi21();
		} else {
			createLegacySoundPool();
		}

		// Any completion sets soundLoaded; the status argument is ignored.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
									   int status) {
				soundLoaded = true;
			}
		});

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The "keypad" preference holds a raw resource id, defaulting to click10, which load
		// replaces with the pool's sample id. A stored 0 skips loading, so soundLoaded never
		// becomes true and no click plays.
		soundId = preferences.getInt("keypad", R.raw.click10);
		if (soundId != 0) {
			soundId = soundPool.load(this, soundId, 1);
		}

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// This is the current music volume as a fraction of its maximum. For example, 7 of 15
		// gives about 0.47, used for both channels in play.
		soundVolume = actualVolume / maxVolume;

		// Other settings
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		soundEnabled = preferences.getBoolean("chkSound", true);
		vibrateEnabled = preferences.getBoolean("chkVib", false);

		savedPassword = preferences.getString("password", "123");

		// A single editor is kept for the activity's lifetime. Only checkEntry writes through it.
		prefsEditor = preferences.edit();

		pinDisplay = (EditText) findViewById(R.id.lock_editText1);
		// The field is disabled so its text changes only through the keypad handlers.
		pinDisplay.setEnabled(false);
		statusText = (TextView) findViewById(R.id.lock_textView1);
		if (changing) {
			statusText.setText("Enter Old password");
			getSupportActionBar().setTitle("Verify Identity");
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusText
				.getLayoutParams();
		params.topMargin = 10;

		ImageButton btnOne = (ImageButton) findViewById(R.id.lock_btn_one);
		ImageButton btnTwo = (ImageButton) findViewById(R.id.lock_btn_two);
		ImageButton btnThree = (ImageButton) findViewById(R.id.lock_btn_three);
		ImageButton btnFour = (ImageButton) findViewById(R.id.lock_btn_four);
		ImageButton btnFive = (ImageButton) findViewById(R.id.lock_btn_five);
		ImageButton btnSix = (ImageButton) findViewById(R.id.lock_btn_six);
		ImageButton btnSeven = (ImageButton) findViewById(R.id.lock_btn_seven);
		ImageButton btnEight = (ImageButton) findViewById(R.id.lock_btn_eight);
		ImageButton btnNine = (ImageButton) findViewById(R.id.lock_btn_nine);
		ImageButton btnZero = (ImageButton) findViewById(R.id.lock_btn_zero);

		cancelButton = (Button) findViewById(R.id.cancel);
		deleteButton = (Button) findViewById(R.id.delete);

		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// All ten digit buttons share one listener, which switches on the view id.
		btnZero.setOnClickListener(digitClickListener);
		btnOne.setOnClickListener(digitClickListener);
		btnTwo.setOnClickListener(digitClickListener);
		btnThree.setOnClickListener(digitClickListener);
		btnFour.setOnClickListener(digitClickListener);
		btnFive.setOnClickListener(digitClickListener);
		btnSix.setOnClickListener(digitClickListener);
		btnSeven.setOnClickListener(digitClickListener);
		btnEight.setOnClickListener(digitClickListener);
		btnNine.setOnClickListener(digitClickListener);

		dot1 = (ToggleButton) findViewById(R.id.imageView1);
		dot2 = (ToggleButton) findViewById(R.id.imageView2);
		dot3 = (ToggleButton) findViewById(R.id.imageView3);
		dot4 = (ToggleButton) findViewById(R.id.imageView4);

		((TextView) findViewById(R.id.textView1)).setTypeface(typeface);
		((TextView) findViewById(R.id.textView2)).setTypeface(typeface);
		((TextView) findViewById(R.id.TextView01)).setTypeface(typeface);
		((TextView) findViewById(R.id.textView23)).setTypeface(typeface);
		((TextView) findViewById(R.id.textView12)).setTypeface(typeface);
		((TextView) findViewById(R.id.TextView014)).setTypeface(typeface);
		((TextView) findViewById(R.id.textView25)).setTypeface(typeface);
		((TextView) findViewById(R.id.TextView02)).setTypeface(typeface);
		((TextView) findViewById(R.id.TextView016)).setTypeface(typeface);
		((TextView) findViewById(R.id.TextView029)).setTypeface(typeface);

		// This layout is the target of the shake animation on a mismatch.
		dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);

		ImageView ivBackgrond = (ImageView) findViewById(R.id.ivMain);

		// Loads a fixed background image from the assets folder, center-cropped into the main
		// image view.
		Glide.with(this)
				.load(Uri.parse("file:///android_asset/BackGround/" + "wallpaper1" + ".jpg"))
				.centerCrop().into(ivBackgrond);

		scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale_btn);
		shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.shake);

		// When a shake ends, the listener clears the entry and redraws empty dots. This is the
		// only reset after a wrong or mismatched entry.
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pinDisplay.setText("");
				enteredPin = "";
				enteredDigits.clear();
				updateDots();
			}
		});

	}

	/**
	 * Checks the first n dots, where n is enteredPin's length, and plays the scale animation on
	 * the newest one. Lengths above six match no case.
	 */
	void updateDots() {
		switch (enteredPin.length()) {
			case 0:
				cancelButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.GONE);
				dot1.setChecked(false);
				dot2.setChecked(false);
				dot3.setChecked(false);
				dot4.setChecked(false);
				// dot6 is assigned together with dot5 in onCreate, so checking dot5 alone is
				// enough.
				if (dot5 != null) {
					dot5.setChecked(false);
					dot6.setChecked(false);
				}
				break;

			case 1:
				dot1.setChecked(true);
				dot2.setChecked(false);
				dot3.setChecked(false);
				dot4.setChecked(false);
				if (dot5 != null) {
					dot5.setChecked(false);
					dot6.setChecked(false);
				}

				dot1.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.scale_btn));

				break;
			case 2:
				dot1.setChecked(true);
				dot2.setChecked(true);
				dot3.setChecked(false);
				dot4.setChecked(false);
				if (dot5 != null) {
					dot5.setChecked(false);
					dot6.setChecked(false);
				}

				dot2.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.scale_btn));
				break;
			case 3:
				dot1.setChecked(true);
				dot2.setChecked(true);
				dot3.setChecked(true);
				dot4.setChecked(false);
				if (dot5 != null) {
					dot5.setChecked(false);
					dot6.setChecked(false);
				}
				dot3.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.scale_btn));
				break;
			case 4:
				dot1.setChecked(true);
				dot2.setChecked(true);
				dot3.setChecked(true);
				dot4.setChecked(true);
				if (dot5 != null) {
					dot5.setChecked(false);
					dot6.setChecked(false);
				}
				dot4.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.scale_btn));

				break;
			case 5:
				if (dot5 != null) {
					dot1.setChecked(true);
					dot2.setChecked(true);
					dot3.setChecked(true);
					dot4.setChecked(true);
					dot5.setChecked(true);
					dot6.setChecked(false);

					dot5.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.scale_btn));
				} else {
					dot1.setChecked(true);
					dot2.setChecked(true);
					dot3.setChecked(true);
					dot4.setChecked(true);
				}
				break;
			case 6:
				if (dot5 != null) {
					dot1.setChecked(true);
					dot2.setChecked(true);
					dot3.setChecked(true);
					dot4.setChecked(true);
					dot5.setChecked(true);
					dot6.setChecked(true);

					dot6.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.scale_btn));
				} else {
					dot1.setChecked(true);
					dot2.setChecked(true);
					dot3.setChecked(true);
					dot4.setChecked(true);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The pool is released and nulled, so nothing can play through it after destruction.
		if (soundPool != null) {
			soundPool.autoPause();
			soundPool.release();
			soundPool = null;
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow behaves like back, leaving without saving.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Applies a fade-in and slide-out transition when the activity leaves the foreground.
		overridePendingTransition(android.R.anim.fade_in, R.anim.slideout);
		super.onPause();
	}

}
