/*
 * Decodes images into bitmaps scaled down by a power-of-two sample factor, either from app assets
 * or from a file path. Each loader decodes twice. A bounds-only pass fills outWidth and outHeight,
 * one of the two sample-size methods turns those and the caller's limits into inSampleSize, and a
 * second pass decodes the pixels at that reduced size.
 */
package hd.keypad.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	
	public static Typeface typeface;

	// Largest power-of-two sample size that keeps both halved sides above the limits
	public static int computeSampleSize(BitmapFactory.Options options, int maxW, int maxH) {
		int w = options.outWidth, h = options.outHeight;
		int inSampleSize = 1;
		
		if(h > maxH || w > maxW) {
			int halfH = h / 2, halfW = w / 2;
		    // Sizes come from an earlier bounds-only decode. Example: 4000x3000 with limits
		    // 1000x1000 gives halves of 2000 and 1500; at 1 both exceed their limits, so the size
		    // doubles to 2; 1000 is not above 1000, so 2 is returned and the decode is 2000x1500.
		    while (((halfH / inSampleSize) > maxH) && ((halfW / inSampleSize) > maxW))
		        inSampleSize <<= 1;
		}
	    return inSampleSize;
	}
	
	public static void prepare(MainActivity c){
	}
	
	public static Bitmap loadAssetBitmap(Context context, String fileName, int maxWidth, int maxHeight){
		Bitmap bmp = null;
		
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This pass only reads the header, so bmp stays null while outWidth and outHeight are
			// filled.
			opts.inJustDecodeBounds = true;
			InputStream in = context.getAssets().open(fileName);
			bmp = BitmapFactory.decodeStream( in, new Rect(), opts);
			in.close();
			int sampleSize=BitmapUtils.computeSampleSize(opts,maxWidth,maxHeight);
			opts.inSampleSize=sampleSize;
			// The first pass consumed the stream, so the asset is opened again below for the pixel
			// decode.
			opts.inJustDecodeBounds = false;
			in = context.getAssets().open(fileName);
			bmp = BitmapFactory.decodeStream( in, new Rect(), opts);
			in.close();
		} catch (IOException e) {
			// On an IOException a toast is shown and bmp is returned as far as it got, which is
			// null if the failure came before the second decode finished.
			Toast toast = Toast.makeText(context, "Error in Background", Toast.LENGTH_LONG);
			toast.show();
		}

		return bmp;
	}
	
	public static Bitmap loadFileBitmap(String fileName, int maxHeight, int maxWidth){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);
		// Limits are passed height first here, matching this method's parameter order.
		int sampleSize=BitmapUtils.computeSampleSizeSwapped(opts,maxHeight,maxWidth);
		opts.inSampleSize=sampleSize;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileName, opts);
	}
	
	// Same as computeSampleSize, but the height limit comes first
	public static int computeSampleSizeSwapped(BitmapFactory.Options options, int maxH, int maxW) {
		int w = options.outWidth, h = options.outHeight, sampleSize=1;
		if(h > maxH || w > maxW) {
			int halfH = h / 2, halfW = w / 2;
		    while (((halfH / sampleSize) > maxH) && ((halfW / sampleSize) > maxW))
		        sampleSize <<= 1;
		}
	    return sampleSize;
	}
}
