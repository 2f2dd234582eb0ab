/*
 * A live wallpaper that draws one bitmap, chosen by the themePath preference, over a black fill.
 * The engine loads the bitmap in its constructor. It reloads it in onVisibilityChanged whenever
 * the stored path differs from the last one shown, and then posts drawTask; offset changes redraw
 * directly. Paths containing "wallpaper" are read from app assets after stripping the asset URL
 * prefix, and other paths are read from the file system. usingAsset, the screen size and paint
 * live on the service and are shared by its engines.
 */
package com.services.receivers;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import hd.keypad.lockscreen.BitmapUtils;

public class MyWallpaper extends WallpaperService {
    @Override
    public Engine onCreateEngine() {

        return new WallpaperEngine();
    }

    int screenWidth;
    int screenHeight;
    Paint paint;
    private boolean usingAsset;

    class WallpaperEngine extends Engine {
        private final Handler handler = new Handler();
        private final Runnable drawTask = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        public Bitmap background;
        String currentTheme="";
        private SharedPreferences prefs;

        WallpaperEngine() {

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // currentTheme stays empty here, so the first time the engine becomes visible, any
            // non-empty path is reloaded and drawn.
            String themePath = prefs.getString("themePath", "BackGround/wallpaper0.jpg");

            if (themePath.contains("wallpaper")){
                usingAsset=true;
                themePath =themePath.replace("file:///android_asset/","");
            }
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // Decoded for the full screen width and for the height less 100 pixels; how those
            // bounds are applied is up to BitmapUtils.
            if (usingAsset)
                this.background = BitmapUtils.loadAssetBitmap(getApplicationContext(),themePath,screenWidth,screenHeight-100);
            else
                this.background = BitmapUtils.loadFileBitmap(themePath,screenWidth,screenHeight-100);
        }

        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null while the surface is not ready; the canvas is posted
                // in finally only when it was locked.
                c = holder.lockCanvas();
                if (c != null) {
                    c.drawColor(Color.BLACK);
                    Log.d("main","drawing");
                    // The bitmap is drawn unscaled at the top-left; a null bitmap throws here and
                    // is only logged.
                    c.drawBitmap(background, 0, 0, paint);
                }
            }
            catch ( Exception ex){
                Log.e("MyWallpaper", ex.toString());
            }
            finally {
                if (c != null) holder.unlockCanvasAndPost(c);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onOffsetsChanged( float xOffset,  float yOffset,  float xOffsetStep,  float yOffsetStep,  int xPixelOffset,  int yPixelOffset) {
            // Redraws on every scroll offset change, but the image is not shifted by the offsets.
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Drops any pending drawTask so that none runs after the surface is gone.
            this.handler.removeCallbacks(this.drawTask);
        }

        String themePath;
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                themePath = prefs.getString("themePath", "BackGround/wallpaper0.jpg");

                if (!themePath.equals(currentTheme)) {
                    Log.d("main", "changed");
                    currentTheme=themePath;

                    if (themePath.contains("wallpaper")){
                        usingAsset=true;
                        themePath =themePath.replace("file:///android_asset/","");
                    }else usingAsset=false;

                    if (usingAsset)
                        this.background = BitmapUtils.loadAssetBitmap(getApplicationContext(),themePath,screenWidth,screenHeight-100);
                    else
                        this.background = BitmapUtils.loadFileBitmap(themePath,screenWidth,screenHeight-100);

                    this.handler.post(this.drawTask);
                }
            } else {
                // A hidden engine only drops a pending draw; the bitmap is kept for the next
                // visible event.
                this.handler.removeCallbacks(this.drawTask);
            }
        }

    }
}
