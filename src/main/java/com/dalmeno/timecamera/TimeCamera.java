/*
 * Turns a stream of camera preview frames into one merged still image and lets the user save or
 * share it. The Preview surface opens the camera and registers previewCallback, which decodes each
 * frame into bitmap_take. While bRecord is set, setTrans folds every frameNum-th frame into
 * per-pixel sums by plain average, decaying average or per-pixel maximum, and writes the result
 * into bitmap_trans. DemoView draws that image under a layer of icon buttons and maps each touch
 * to a button by hit-testing the coordinates that calParameter computed. MyTimer ticks in the
 * background to run the start countdown, and most settings are kept as strings in
 * SharedPreferences and reloaded by getPref.
 */
package com.dalmeno.timecamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.text.InputType;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The activity's fields hold all shared state, which the touch handler, the preview callback, the
 * timer and the draw method each read and write. The mode flags are checked in the same order when
 * drawing and when handling touches: bIntro first, then bShot, then the settings panel. The first
 * flag that is set decides which screen is shown and which buttons respond.
 */
public class TimeCamera extends Activity {

	/**
	 * Every value under these keys is stored as a string, booleans as "true" or "false" and
	 * numbers in decimal. getPref and the touch handlers convert them back.
	 */
	private static final String PREF = "DALMENO_TIMECAMERA";
	private static final String PREF_FRAMENUM = "TIMECAMERA_FRAMENUM";
	private static final String PREF_ALPHACOEF = "TIMECAMERA_ALPHACOEF";
	private static final String PREF_TIMER = "TIMECAMERA_TIMER";
	private static final String PREF_RESIND = "TIMECAMERA_RESIND";
	private static final String PREF_SOUND = "TIMECAMERA_SOUND";
	private static final String PREF_VIBRATE = "TIMECAMERA_VIBRATE";
	private static final String PREF_FRONTCAMERA = "TIMECAMERA_FRONTCAMERA";
	private static final String PREF_HIGHRESOLUTION = "TIMECAMERA_HIGHRESOLUTION";
	private static final String PREF_INTRODUCTION = "TIMECAMERA_INTRODUCTION";
	
	/**
	 * Paint alpha out of 255. Fully opaque is used for the result image and the settings panel;
	 * 144 (about 56%) is used for the overlay buttons so the picture shows through them.
	 */
	private static final int BUTTON_SELECT_ALPHA = 255;
	private static final int BUTTON_ALPHA = 144;
	/**
	 * Each onTick subtracts a full 1000 from timerCount, even though ticks arrive every 900 ms.
	 */
	private static final int TICK_INTERVAL = 900;
	private static final int VIBRATE_TIME = 100;
	/**
	 * frameNum stays within 1..MAX_FRAMENUM. The minus and plus buttons clamp it there, and 1
	 * means every preview frame is merged.
	 */
	private static final int DEFAULT_FRAMENUM = 1;
	private static final int MAX_FRAMENUM = 999;
	/**
	 * Height of the ad banner in dp. calParameter converts it to pixels and removes it from the
	 * usable screen height.
	 */
	private static final int ADVIEW_HEIGHT=50;
	/**
	 * Default decay coefficient, kept as a string because getPref reads it back with
	 * Double.valueOf from the stored string.
	 */
	private static final String ALPHA_COEF = "0.8";
	/**
	 * Upper bound on width × height for preview-size candidates. For example, 3264×2448 =
	 * 7,990,272 qualifies, while 4000×3000 = 12,000,000 is excluded.
	 */
	private static final int MAX_PIC_SIZE = 8000000;
   
	
	// 色味の設定に使うbitmap
	private Bitmap bitmapNoFilter = null;
    /**
     * Filter icons, one per filterInd value 0..8. onDraw picks the one matching the current camera
     * colour effect.
     */
    private Bitmap bitmapAqua = null;
    private Bitmap bitmapBlackBoard = null;
    private Bitmap bitmapMono = null;
    private Bitmap bitmapNegative = null;
    private Bitmap bitmapPosterize = null;
    private Bitmap bitmapSepia = null;
    private Bitmap bitmapSolarize = null;
    private Bitmap bitmapWhiteBoard = null;
    
    // タイマーに使うbitmap
    private Bitmap bitmapNoTimer = null;
    /**
     * Timer icons for timerInd 1, 2 and 3 (2, 5 and 10 seconds). bitmapNoTimer covers 0.
     */
    private Bitmap bitmapSec2 = null;
    private Bitmap bitmapSec5 = null;
    private Bitmap bitmapSec10 = null;
	
    // 設定に使うbitmap
    private Bitmap bitmapSetting = null;
    /**
     * bitmapBack is drawn in two places: at the settings button while the panel is open, and at
     * the delete position on the result screen.
     */
    private Bitmap bitmapBack = null;
    private Bitmap bitmapSoundOn = null;
    private Bitmap bitmapSoundOff = null;
    private Bitmap bitmapVibrateOn = null;
    private Bitmap bitmapVibrateOff = null;
	private Bitmap bitmapCameraSwitch = null;
    private Bitmap bitmapOpenFile = null;
    private Bitmap bitmapLightOn = null;
    private Bitmap bitmapLightOff = null;
    private Bitmap bitmapHigh = null;
    private Bitmap bitmapLow = null;
    private Bitmap bitmapNightView = null;
    private Bitmap bitmapWithAlpha = null;
    private Bitmap bitmapWithoutAlpha = null;
    private Bitmap bitmapAlphaCoef = null;
    private Bitmap bitmapShowIntro = null;
    
    // 保存／共有に使うbitmap
    private Bitmap bitmapSave = null;
    private Bitmap bitmapShare = null;
    
    // 撮影（録画）に使うbitmap
    private Bitmap bitmapShotCancel = null;
    /**
     * Icons for the main shooting screen. bitmapRecEnd replaces bitmapRecStart at the same spot
     * while recording.
     */
    private Bitmap bitmapShotDone = null;
    private Bitmap bitmapRecStart = null;
    private Bitmap bitmapRecEnd = null;
    
    // カウントダウンに使うbitmap
    private Bitmap bitmapDig1 = null;
    /**
     * Countdown digits. onDraw selects one by timerCount/1000.
     */
    private Bitmap bitmapDig2 = null;
    private Bitmap bitmapDig3 = null;
    private Bitmap bitmapDig4 = null;
    private Bitmap bitmapDig5 = null;
    private Bitmap bitmapDig6 = null;
    private Bitmap bitmapDig7 = null;
    private Bitmap bitmapDig8 = null;
    private Bitmap bitmapDig9 = null;
    private Bitmap bitmapDig10 = null;
    
    // カウンターに使うbitmap
    private Bitmap bitmapMinus = null;
    /**
     * bitmapNumber is scaled 1.5 icons wide, so it fills exactly the gap between the minus and
     * plus icons.
     */
    private Bitmap bitmapNumber = null;
    private Bitmap bitmapPlus = null;
    
    // 各アイコンのサイズ・座標
	private int iconWidth;
	/**
	 * All X/Y pairs are top-left corners in DemoView pixels. Hit tests compare a touch against a
	 * box of iconWidth × iconHeight starting there; the intro buttons use their own W/H sizes
	 * instead.
	 */
	private int iconHeight;
	private int filterX, filterY;
	private int timerX, timerY;
	private int cameraSwitchX, cameraSwitchY;
	private int soundX, vibrateX, soundY, vibrateY;
	private int openFileX, openFileY;
	private int settingX, settingY;
	private int lightX, lightY;
	private int resolutionX, resolutionY;
	private int showIntroX, showIntroY;
	private int shotCancelX, shotDoneX, shotCancelY, shotDoneY;
	private int digX, digY;
	private int recStartX, recEndX, recStartY, recEndY;
	private int saveX, shareX, deleteX, saveY, shareY, deleteY;
	private int minusX, plusX, numberX, minusY, plusY, numberY;
	private int frameNumX, frameNumY, frameCountX, frameCountY;
	private int frameNumSize, frameCountSize;
	private int methodX, methodY;
	private int alphaCoefX,alphaCoefY;
	private int introX, introY;
	private int skipX, prevX, nextX, skipY, prevY, nextY;
	private int skipW, prevW, nextW, skipH, prevH, nextH;
	
	// 画面の大きさ
	private int screenWidth;
	/**
	 * screenWidth/screenHeight are the layout area, and screenHeight has the banner height
	 * removed. width_disp/height_disp keep the full display size and are the target size when the
	 * result image is drawn.
	 */
	private int screenHeight;
	private int width_disp, height_disp, adview_height;
	
	// 描画の設定
	private LinearLayout layoutDemo = null;			// プレビュー用layout
	/**
	 * demoView draws every button and the result image. previewCallback and the timer call
	 * invalidate on it to refresh the screen.
	 */
	private DemoView demoView;						// プレビュー用layout内に表示するView
	
	// サウンドの設定
	private MediaPlayer mpSound = null;				// サウンドの処理のためのMediaPlayer
	/**
	 * Read from preferences by getPref and flipped by the settings panel. playSound checks it, and
	 * vibration is controlled separately by bVibrate.
	 */
	private boolean bSound;							// サウンドの設定
	
	// バイブの設定
	private Vibrator vibrator = null;
	private boolean bVibrate;						
	
	// 設定の設定
	private boolean bSetting = false;
	
	// フラッシュライトの設定
	private boolean bLight = false;						// フラッシュライトの設定（現在の状態）
	
	// カメラの設定
	private boolean bFrontCamera = false;
	/**
	 * Opened in Preview.surfaceCreated. It is released and set to null in surfaceDestroyed and
	 * before the activity restarts itself.
	 */
	private Camera camera = null;					
	/**
	 * Cached copy of the camera parameters. Changes to it (preview size, colour effect, flash
	 * mode) take effect only when passed to camera.setParameters.
	 */
	private Camera.Parameters cameraParameters = null;
	/**
	 * Colour effects the camera reports. setFilter uses this list to skip effects the device
	 * lacks.
	 */
	private List<String> supportColorEffects = null;
	private FrameLayout frameLayout;
	private Preview preview;
	
	// イントロの設定
	private boolean bIntro = false;
	/**
	 * introStage 0..3 selects the page shown. Advancing to 4 ends the introduction.
	 */
	private int introStage = 0;
	
	// タイマーの設定
	private int timerInd;							// タイマーの設定（現在の状態）
	/**
	 * Countdown in milliseconds before recording starts. 0 means no countdown is running.
	 */
	private int timerCount = 0;
	
	// 広告View
	private AdView adView;

	// 色味の設定
	private int filterInd;							// 色味（現在の状態）
	
	// 解像度の設定
	private boolean bHighResolution = false;		// 解像度（高／低）
	
	// 画像保存フォルダ名の設定
	private File folder = null;
	
	// 撮影画像
	private Bitmap bitmap_trans = null;				// 表示＆保存する画像
	/**
	 * Rebuilt for each accepted preview frame. width_take/height_take record its size, and
	 * setTrans and the draw scaling depend on them.
	 */
	private Bitmap bitmap_take = null;				// 撮影した生画像
	private int width_take;
	private int height_take;
	
	/**
	 * bShot freezes the result screen, and previewCallback skips frames while it is set. bRecord
	 * makes previewCallback pass frames to setTrans.
	 */
	private boolean bShot = false;					// 撮影したか
	private boolean bRecord = false;				// 録画中
	
	/**
	 * Filled in surfaceChanged. The resolution button switches the preview between these two
	 * sizes.
	 */
	private int maxPreviewSizeX;													// プレビューサイズ（デバイスで取れる最大）
	private int maxPreviewSizeY;													// プレビューサイズ（デバイスで取れる最大）
	private int minPreviewSizeX;													// プレビューサイズ（デバイスで取れる最小（なるべく画面と比率の近いもの））
	private int minPreviewSizeY;													// プレビューサイズ（デバイスで取れる最小（なるべく画面と比率の近いもの））
	
	// 撮影処理に使うパラメータ
	private boolean bPreviewCheck = false;
	private double[] rSum = {0};
	private double[] gSum = {0};
	private double[] bSum = {0};
	/**
	 * Only frames whose frameCount is a multiple of frameNum are merged. With frameNum 3, recorded
	 * frames 0, 3, 6, … are used and the rest only advance the counter.
	 */
	private int frameNum = DEFAULT_FRAMENUM;														// 何枚に1回取るか
	/**
	 * Counts every frame seen while recording, merged or not. A value of 0 tells setTrans to
	 * allocate fresh sums.
	 */
	private int frameCount = 0;														// カメラのサンプリング回数
	private int pixelNum;
	
	/**
	 * Number of frames actually merged. The plain average divides by it, and onDraw shows it
	 * before frameCount.
	 */
	private int effectFrameCount = 0;												// 実際に記録する枚数
	
	/**
	 * Sum of the weights in the decaying average: 1 + c + c² + … for coefficient c. The decayed
	 * sums are divided by it.
	 */
	private double method1Count = 0;												// 過去との振り分け枚数のとりかた（すべて均等、または過去重視）
	
	/**
	 * Merge method: 0 plain average, 1 decaying average with alphaCoef, 2 per-pixel maximum.
	 */
	private int methodInd = 0;
	/**
	 * Decay factor for method 1. The dialog only accepts values strictly between 0 and 1.
	 */
	private double alphaCoef;
	
	//***********************************************************************************************
	// 撮影パラメータの初期化
	//***********************************************************************************************
	private void reset(){
		// Clears the merge counters and leaves both the result screen and recording, so the
		// preview goes live again. bitmap_trans keeps its old image until the next frame, which
		// arrives with frameCount 0 and replaces it in previewCallback.
		restartMerge();
		bRecord = false;			
		bShot = false;
    }
	
	// Zeroed counters make the next recorded frame start the merge afresh: setTrans then
	// allocates new sums.
	private void restartMerge(){
		effectFrameCount = 0;
		frameCount = 0;
		method1Count = 0;
	}
	
	//***********************************************************************************************
	// 撮影画像をJPEGで書き出す（保存と共有）
	//***********************************************************************************************
	private void writeTrans(File file) throws IOException{
		// Opening the stream truncates any existing file of that name. Because of this, the fixed
		// share file name is rewritten on every share, and two saves within the same second write
		// the same file.
		FileOutputStream out = new FileOutputStream(file);
		// The stream is closed even when compress or flush fails.
		try{
			bitmap_trans.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		}
		finally{
			out.close();
		}
	}
	
	//***********************************************************************************************
	// 各ボタンのレイアウト設定（各ボタンの座標設定
	//***********************************************************************************************
    private void calParameter(){
    	
    	// Derives every icon position and size from the display size, then decodes and scales all
    	// icon bitmaps. It must run before the first draw or touch, since every coordinate field
    	// starts at 0.
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	screenWidth = dm.widthPixels;
    	screenHeight = dm.heightPixels;
    	width_disp = screenWidth;
    	height_disp = screenHeight;
    	
    	// 50 dp converted to pixels for this display, for example 75 px at density 1.5.
    	adview_height = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
    			 ADVIEW_HEIGHT, getResources().getDisplayMetrics());
    	
    	// アイコン類のサイズなど
    	screenHeight -= adview_height;
    	// The intro's skip, previous and next buttons are each a ninth of the width and height, in
    	// the bottom row at the right. With a width of 1280 they sit at x = 853, 995 and 1137,
    	// each 142 wide.
    	introX = 0;
    	introY = 0;
    	nextW = skipW = prevW = screenWidth*1/9;
    	nextH = skipH = prevH = screenHeight*1/9;
    	nextX = screenWidth*8/9;
    	prevX = screenWidth*7/9;
    	skipX = screenWidth*6/9;
    	nextY = skipY = prevY = screenHeight*8/9;
    	// Icons are square, a seventh of the height left after the banner. For example, 720 − 75 =
    	// 645 gives 92 px.
    	iconWidth = screenHeight/7;
		iconHeight = iconWidth;
		
		// 1列目
		int settingWidth = screenWidth/5;
		// The settings panel uses four columns centred at 1/5, 2/5, 3/5 and 4/5 of the width. With
		// a width of 1280 and 92 px icons, the left edges are 210, 466, 722 and 978.
		soundX = settingWidth - iconWidth/2;
		filterX = settingWidth*2 - iconWidth/2;
		lightX = settingWidth*3 - iconWidth/2;
		resolutionX = settingWidth*4 - iconWidth/2;
		vibrateX = soundX;
		timerX = filterX;
		cameraSwitchX = lightX;
		showIntroX = resolutionX;
		// Two rows: sound, filter, light and intro sit three icons above the bottom (645 − 276 =
		// 369), while vibrate, timer, camera switch and resolution sit two icons down from the top
		// (184).
		soundY = filterY = lightY = showIntroY = screenHeight - iconHeight*3;
		vibrateY = timerY = cameraSwitchY = resolutionY = iconHeight*2;
		
		// 2列目
		openFileX = iconWidth/2;
		// Centred vertically on the full height including the banner. For example, (645 + 75)/2 −
		// 46 = 314.
		openFileY = ((screenHeight+adview_height)/2 - iconHeight/2);
		
		// 3列目
		settingX = iconWidth/2;
		settingY = iconHeight/2;
		
		// 4列目
		shotCancelX = screenWidth - iconWidth*3;
    	shotDoneX = screenWidth - iconWidth*3/2;
    	shotCancelY = screenHeight+adview_height - iconHeight*3/2;
    	shotDoneY = shotCancelY;
		// The countdown digit sits one icon above the record button, and both are centred on the
		// full height at the right edge. For example, 360 − 138 = 222 and 360 − 46 = 314.
		digX = screenWidth - iconWidth*3/2;
		digY = (screenHeight+adview_height)/2 - iconHeight*3/2;
		recStartX = screenWidth - iconWidth*3/2;
		recStartY = (screenHeight+adview_height)/2 - iconHeight/2;
		recEndX = recStartX;
		recEndY = recStartY;
		
		// 5列目
		minusX = screenWidth - iconWidth*15/2;
		numberX = screenWidth - iconWidth*13/2;
		plusX = screenWidth - iconWidth*5;
		minusY = numberY = plusY = 0;
		
		// 6列目
		frameCountSize = iconHeight * 3/4;
		frameNumSize = iconHeight * 3/4;
		frameCountX = iconWidth * 9/2;
		frameNumX = numberX + iconWidth * 3/4;
		frameCountY = numberY + iconHeight * 3/4;
		frameNumY = numberY + iconHeight * 3/4;
		
		// 7列目
		methodX = screenWidth - iconWidth*3/2;
		methodY = iconHeight/2;
		alphaCoefX = screenWidth-iconWidth*3 + iconWidth/4;
		alphaCoefY = iconHeight/2;
		
		// 8列目
		saveX = screenWidth - iconWidth*3/2;
		saveY = screenHeight - iconHeight*3/2;
		shareX = screenWidth - iconWidth*3/2;
		shareY = screenHeight/2 - iconHeight/2;
		deleteX = screenWidth - iconWidth*3/2;
		deleteY = iconHeight/2;
		
		// RGB_565 stores no alpha and uses half the memory of ARGB_8888. Any transparency comes
		// from the Paint alpha when drawing.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		// 4列目のアイコン類に使う画像
		bitmapShotCancel = BitmapFactory.decodeResource(this.getResources(),R.drawable.delete, opt);
		bitmapShotCancel = Bitmap.createScaledBitmap(bitmapShotCancel, iconWidth, iconHeight, true);
    	bitmapShotDone = BitmapFactory.decodeResource(this.getResources(),R.drawable.ok, opt);
		bitmapShotDone = Bitmap.createScaledBitmap(bitmapShotDone, iconWidth, iconHeight, true);
		
		// 3列目のアイコン類に使う画像
		bitmapSetting = BitmapFactory.decodeResource(this.getResources(),R.drawable.setting, opt);
		bitmapSetting = Bitmap.createScaledBitmap(bitmapSetting, iconWidth, iconHeight, true);
		
		// 8列目のアイコン類に使う画像
		bitmapBack = BitmapFactory.decodeResource(this.getResources(),R.drawable.back, opt);
		bitmapBack = Bitmap.createScaledBitmap(bitmapBack, iconWidth, iconHeight, true);

		// 1列目のアイコン類に使う画像
		bitmapVibrateOn = BitmapFactory.decodeResource(this.getResources(),R.drawable.shock_on, opt);
		bitmapVibrateOn = Bitmap.createScaledBitmap(bitmapVibrateOn, iconWidth, iconHeight, true);
		bitmapVibrateOff = BitmapFactory.decodeResource(this.getResources(),R.drawable.shock_off, opt);
		bitmapVibrateOff = Bitmap.createScaledBitmap(bitmapVibrateOff, iconWidth, iconHeight, true);
		bitmapSoundOn = BitmapFactory.decodeResource(this.getResources(),R.drawable.sound_on, opt);
		bitmapSoundOn = Bitmap.createScaledBitmap(bitmapSoundOn, iconWidth, iconHeight, true);
		bitmapSoundOff = BitmapFactory.decodeResource(this.getResources(),R.drawable.sound_off, opt);
		bitmapSoundOff = Bitmap.createScaledBitmap(bitmapSoundOff, iconWidth, iconHeight, true);
		bitmapCameraSwitch = BitmapFactory.decodeResource(this.getResources(),R.drawable.camera_switch, opt);
		bitmapCameraSwitch = Bitmap.createScaledBitmap(bitmapCameraSwitch, iconWidth, iconHeight, true);
		
		// 2列目のアイコン類に使う画像
		bitmapOpenFile = BitmapFactory.decodeResource(this.getResources(),R.drawable.selectphoto, opt);
		bitmapOpenFile = Bitmap.createScaledBitmap(bitmapOpenFile, iconWidth, iconHeight, true);
		
		// 1列目のアイコン類に使う画像
		bitmapLightOn = BitmapFactory.decodeResource(this.getResources(),R.drawable.light, opt);
		bitmapLightOn = Bitmap.createScaledBitmap(bitmapLightOn, iconWidth, iconHeight, true);
		bitmapLightOff = BitmapFactory.decodeResource(this.getResources(),R.drawable.light_off, opt);
		bitmapLightOff = Bitmap.createScaledBitmap(bitmapLightOff, iconWidth, iconHeight, true);
		
		// 1列目のアイコン類に使う画像
		bitmapHigh = BitmapFactory.decodeResource(this.getResources(),R.drawable.high, opt);
		bitmapHigh = Bitmap.createScaledBitmap(bitmapHigh, iconWidth, iconHeight, true);
		bitmapLow = BitmapFactory.decodeResource(this.getResources(),R.drawable.low, opt);
		bitmapLow = Bitmap.createScaledBitmap(bitmapLow, iconWidth, iconHeight, true);
		
		// 7列目のアイコン類に使う画像
		bitmapNightView = BitmapFactory.decodeResource(this.getResources(),R.drawable.night_view, opt);
		bitmapNightView = Bitmap.createScaledBitmap(bitmapNightView, iconWidth, iconHeight, true);
		
		// 7列目のアイコン類に使う画像
		bitmapWithAlpha = BitmapFactory.decodeResource(this.getResources(),R.drawable.with_alpha, opt);
		bitmapWithAlpha = Bitmap.createScaledBitmap(bitmapWithAlpha, iconWidth, iconHeight, true);
		bitmapWithoutAlpha = BitmapFactory.decodeResource(this.getResources(),R.drawable.without_alpha, opt);
		bitmapWithoutAlpha = Bitmap.createScaledBitmap(bitmapWithoutAlpha, iconWidth, iconHeight, true);
		
		// 7列目のアイコン類に使う画像
		bitmapAlphaCoef = BitmapFactory.decodeResource(this.getResources(),R.drawable.coef, opt);
		bitmapAlphaCoef = Bitmap.createScaledBitmap(bitmapAlphaCoef, iconWidth, iconHeight, true);
		
		// 4列目に使う画像
		bitmapDig1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig1, opt);
		bitmapDig1 = Bitmap.createScaledBitmap(bitmapDig1, iconWidth, iconHeight, true);
		bitmapDig2 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig2, opt);
		bitmapDig2 = Bitmap.createScaledBitmap(bitmapDig2, iconWidth, iconHeight, true);
		bitmapDig3 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig3, opt);
		bitmapDig3 = Bitmap.createScaledBitmap(bitmapDig3, iconWidth, iconHeight, true);
		bitmapDig4 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig4, opt);
		bitmapDig4 = Bitmap.createScaledBitmap(bitmapDig4, iconWidth, iconHeight, true);
		bitmapDig5 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig5, opt);
		bitmapDig5 = Bitmap.createScaledBitmap(bitmapDig5, iconWidth, iconHeight, true);
		bitmapDig6 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig6, opt);
		bitmapDig6 = Bitmap.createScaledBitmap(bitmapDig6, iconWidth, iconHeight, true);
		bitmapDig7 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig7, opt);
		bitmapDig7 = Bitmap.createScaledBitmap(bitmapDig7, iconWidth, iconHeight, true);
		bitmapDig8 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig8, opt);
		bitmapDig8 = Bitmap.createScaledBitmap(bitmapDig8, iconWidth, iconHeight, true);
		bitmapDig9 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig9, opt);
		bitmapDig9 = Bitmap.createScaledBitmap(bitmapDig9, iconWidth, iconHeight, true);
		bitmapDig10 = BitmapFactory.decodeResource(this.getResources(),R.drawable.dig10, opt);
		bitmapDig10 = Bitmap.createScaledBitmap(bitmapDig10, iconWidth, iconHeight, true);
		
		// 1列目のアイコン類に使う画像
		bitmapNoFilter = BitmapFactory.decodeResource(this.getResources(),R.drawable.no_filter, opt);
		bitmapNoFilter = Bitmap.createScaledBitmap(bitmapNoFilter, iconWidth, iconHeight, true);
		bitmapAqua = BitmapFactory.decodeResource(this.getResources(),R.drawable.aqua, opt);
		bitmapAqua = Bitmap.createScaledBitmap(bitmapAqua, iconWidth, iconHeight, true);
		bitmapBlackBoard = BitmapFactory.decodeResource(this.getResources(),R.drawable.black_board, opt);
		bitmapBlackBoard = Bitmap.createScaledBitmap(bitmapBlackBoard, iconWidth, iconHeight, true);
		bitmapMono = BitmapFactory.decodeResource(this.getResources(),R.drawable.mono, opt);
		bitmapMono = Bitmap.createScaledBitmap(bitmapMono, iconWidth, iconHeight, true);
		bitmapNegative = BitmapFactory.decodeResource(this.getResources(),R.drawable.negative, opt);
		bitmapNegative = Bitmap.createScaledBitmap(bitmapNegative, iconWidth, iconHeight, true);
		bitmapPosterize = BitmapFactory.decodeResource(this.getResources(),R.drawable.posterize, opt);
		bitmapPosterize = Bitmap.createScaledBitmap(bitmapPosterize, iconWidth, iconHeight, true);
		bitmapSepia = BitmapFactory.decodeResource(this.getResources(),R.drawable.sepia, opt);
		bitmapSepia = Bitmap.createScaledBitmap(bitmapSepia, iconWidth, iconHeight, true);
		bitmapSolarize = BitmapFactory.decodeResource(this.getResources(),R.drawable.solarize, opt);
		bitmapSolarize = Bitmap.createScaledBitmap(bitmapSolarize, iconWidth, iconHeight, true);
		bitmapWhiteBoard = BitmapFactory.decodeResource(this.getResources(),R.drawable.white_board, opt);
		bitmapWhiteBoard = Bitmap.createScaledBitmap(bitmapWhiteBoard, iconWidth, iconHeight, true);
		
		// 1列目のアイコン類に使う画像
		bitmapNoTimer = BitmapFactory.decodeResource(this.getResources(),R.drawable.time_off, opt);
		bitmapNoTimer = Bitmap.createScaledBitmap(bitmapNoTimer, iconWidth, iconHeight, true);
		bitmapSec2 = BitmapFactory.decodeResource(this.getResources(),R.drawable.sec2, opt);
		bitmapSec2 = Bitmap.createScaledBitmap(bitmapSec2, iconWidth, iconHeight, true);
		bitmapSec5 = BitmapFactory.decodeResource(this.getResources(),R.drawable.sec5, opt);
		bitmapSec5 = Bitmap.createScaledBitmap(bitmapSec5, iconWidth, iconHeight, true);
		bitmapSec10 = BitmapFactory.decodeResource(this.getResources(),R.drawable.sec10, opt);
		bitmapSec10 = Bitmap.createScaledBitmap(bitmapSec10, iconWidth, iconHeight, true);
		
		bitmapShowIntro = BitmapFactory.decodeResource(this.getResources(),R.drawable.intro, opt);
		bitmapShowIntro = Bitmap.createScaledBitmap(bitmapShowIntro, iconWidth, iconHeight, true);
		
		// 8列目のアイコン類に使う画像
		bitmapSave = BitmapFactory.decodeResource(this.getResources(),R.drawable.save, opt);
		bitmapSave = Bitmap.createScaledBitmap(bitmapSave, iconWidth, iconHeight, true);
		bitmapShare = BitmapFactory.decodeResource(this.getResources(),R.drawable.share_file, opt);
		bitmapShare = Bitmap.createScaledBitmap(bitmapShare, iconWidth, iconHeight, true);
		bitmapRecStart = BitmapFactory.decodeResource(this.getResources(),R.drawable.shooting, opt);
    	bitmapRecStart = Bitmap.createScaledBitmap(bitmapRecStart, iconWidth, iconHeight, true);
    	bitmapRecEnd = BitmapFactory.decodeResource(this.getResources(),R.drawable.photography_stop, opt);
    	bitmapRecEnd = Bitmap.createScaledBitmap(bitmapRecEnd, iconWidth, iconHeight, true);
    	
		// 5列目に使う画像
    	bitmapMinus = BitmapFactory.decodeResource(this.getResources(),R.drawable.control_minus, opt);
		bitmapMinus = Bitmap.createScaledBitmap(bitmapMinus, iconWidth, iconHeight, true);
		bitmapNumber = BitmapFactory.decodeResource(this.getResources(),R.drawable.control_number, opt);
		// This image is 1.5 icons wide, unlike the others, to fill the space between minus and
		// plus.
		bitmapNumber = Bitmap.createScaledBitmap(bitmapNumber, iconWidth*3/2, iconHeight, true);
		bitmapPlus = BitmapFactory.decodeResource(this.getResources(),R.drawable.control_plus, opt);
		bitmapPlus = Bitmap.createScaledBitmap(bitmapPlus, iconWidth, iconHeight, true);
		
	}
    
    
	//***********************************************************************************************
	// 画像保存フォルダを作成
	//***********************************************************************************************
	private void createFolder(){
       
       // 外部記憶装置にフォルダが存在しなければ作成
       folder = new File(Environment.getExternalStorageDirectory(),"TimeCamera"); 
       // mkdirs creates any missing parents. Its result is not checked, so a failed creation
       // surfaces later when a save throws or listFiles returns null.
       if(!folder.exists()){
           folder.mkdirs();
       }
       
       // SDカードルートにファイルがあれば、そのファイルをフォルダに移動
       File root=Environment.getExternalStorageDirectory(); 
       File[] filesData = root.listFiles();
       if (filesData!=null){
	       Arrays.sort(filesData);
	       for (int i=filesData.length-1;i>=0;i--){
	       	File file = filesData[i];
	       	if (!file.isDirectory()){
	       		if (file.getName().startsWith("TimeCamera")){
	       			File renameFile = new File(folder, file.getName());
	       			// renameTo reports failure only through its return value, so a file that
	       			// cannot be moved stays at the root.
	       			file.renameTo(renameFile);
	       		}
	       	}
	       }
       }
   }

	//***********************************************************************************************
	// 設定のロード
	//***********************************************************************************************
	private void getPref()
	{
		// Every setting is read as a string. Booleans become true only for the exact text "true".
		// The defaults are: sound and vibration on, back camera, low resolution, introduction
		// shown, no timer, frameNum 1 and coefficient 0.8.
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		
		// 色味ロード
		filterInd = 0;
		
		// タイマーロード
		String tempStr = settings.getString(PREF_TIMER, "0");
		// Stored timer index 0..3, as written by the timer button.
		timerInd = Integer.parseInt(tempStr);
		
		// サウンドの設定読み込み
		if (settings.getString(PREF_SOUND, "true").equals("true"))
			bSound = true;
		else
			bSound = false;
		
		// バイブの設定読み込み
		if (settings.getString(PREF_VIBRATE, "true").equals("true"))
			bVibrate = true;
		else
			bVibrate = false;
		
		// カメラの設定読み込み
		if (settings.getString(PREF_FRONTCAMERA, "false").equals("true"))
			bFrontCamera = true;
		else
			bFrontCamera = false;
		
		// 解像度の設定読み込み
		if (settings.getString(PREF_HIGHRESOLUTION, "false").equals("true"))
			bHighResolution = true;
		else
			bHighResolution = false;
		
		// イントロの設定読み込み
		if (settings.getString(PREF_INTRODUCTION, "true").equals("true"))
			bIntro = true;
		else
			bIntro = false;
		
		// 過去画像との振り分け枚数
		frameNum = Integer.valueOf(settings.getString(PREF_FRAMENUM, String.valueOf(DEFAULT_FRAMENUM)));
		// The stored coefficient was validated to lie between 0 and 1 before it was written.
		alphaCoef = Double.valueOf(settings.getString(PREF_ALPHACOEF, ALPHA_COEF));
		
		// Runs here so that folder is set before any save, share or open-file touch can use it.
		createFolder();
        
	}
	
	//***********************************************************************************************
	// onCreate処理
	//***********************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // フルスクリーン
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeping the screen on stops the display from sleeping during a long merge, when nothing
        // is touched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // バイブの設定
        vibrator =(Vibrator)this.getApplication().getSystemService(VIBRATOR_SERVICE);
        
        // レイアウトの設定
        setContentView(R.layout.activity_time_camera);
        
        // 操作用EditText
        editText_alpha = new EditText(this);
        editText_alpha.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        // パラメータロード
        getPref();
        // Preferences load before the views are created, so the first draw already shows the
        // stored timer, sound and other settings. calParameter must finish before DemoView draws
        // or handles touches.
        calParameter();
        
        // 描画（プレビュー）
        layoutDemo = (LinearLayout) findViewById(R.id.DrawLayout);
		// demoView must exist before the preview surface is added, because previewCallback
		// invalidates it on each frame.
		demoView = new DemoView(this);	
		layoutDemo.addView(demoView);

		// admob画像
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		// サーフェス
        preview = new Preview(this);
        frameLayout = (FrameLayout) findViewById(R.id.preview);
        frameLayout.addView(preview);
        
		// 画像表示用の画像をつくる
        demoView.invalidate();
     
        // タイマーのスタート
        mt = new MyTimer(DateUtils.DAY_IN_MILLIS, TICK_INTERVAL);
        mt.start();
        
        // イントロダクション
        if (bIntro){
    		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    		dialog.setMessage(getString(R.string.showIntro));
    		dialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				
    			}
    		});
    		dialog.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				
    				// イントロ実行設定
    				bIntro = false;
    				SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
    				String tempStr = settings.getString(PREF_INTRODUCTION, "true");
            		if (tempStr.equals("true")){
        				settings.edit().putString(PREF_INTRODUCTION, "false").commit();
        				Toast.makeText(getApplicationContext(), getString(R.string.intro_msg), Toast.LENGTH_LONG).show();
            		}
    				demoView.invalidate();
    			}
    		});
    		dialog.show();
        }
        
    }
    
    //***********************************************************************************************
	// onResume処理(再開時処理)
	//***********************************************************************************************
	@Override
	public void onResume() 
	{ 
		// Restarting the timer begins a fresh one-day countdown, with ticks resuming if a timer
		// countdown was waiting.
		demoView.invalidate();
		super.onResume();
		mt.start();
	}

	//***********************************************************************************************
	// onDestroy処理(アプリの終了時処理)
	//***********************************************************************************************
	@Override
	public void onDestroy() {
		// Stops tick callbacks so none reach demoView after the activity ends.
		mt.cancel();
		adView.destroy();
		super.onDestroy();
	}
	
	//***********************************************************************************************
	// onPause処理（一時停止時処理）
	//***********************************************************************************************
	@Override
    protected void onPause() {
        // Releases the sound player and stops the ticks. Camera release is handled by
        // Preview.surfaceDestroyed, not here.
        super.onPause();
        
        // サウンドの停止
        if (mpSound != null){
    	   mpSound.stop();
    	   mpSound.release();
    	   mpSound = null;
        }
        
        // タイマーの停止
    	mt.cancel();
    }
	
	//***********************************************************************************************
	// onStop処理(停止時処理)
	//***********************************************************************************************
	@Override
    protected void onStop() {
        super.onStop();
        
        mt.cancel();

    }

	//***********************************************************************************************
	// sound再生
	//***********************************************************************************************
	private void playSound(int soundResInd) {
		
		// バイブの実行
		if (bVibrate)
			vibrator.vibrate(VIBRATE_TIME);
			
		// サウンドの実行
		if (bSound){
		 	
	    	// 再生のため、前回の再生をストップ
			if (mpSound != null){
	    	    // Only one MediaPlayer exists at a time: the previous one is stopped and released
	    	    // before a new one is created, even if it is still playing.
	    	    mpSound.stop();
	    	    mpSound.release();
	    	    mpSound = null;
			}
			
			// Selects the sound by code, with any code other than 1–3 using the camera click.
			// Every call in this class passes 1.
			switch(soundResInd){
				case 1:
					mpSound = MediaPlayer.create(this, R.raw.click);
					break;
				case 2:
					mpSound = MediaPlayer.create(this, R.raw.deleteme);
					break;
				case 3:
					mpSound = MediaPlayer.create(this, R.raw.rotate2);
					break;
				default:
					mpSound = MediaPlayer.create(this, R.raw.cameraclick);
					break;
			}
			
			// MediaPlayer.create returns null when the resource cannot be prepared, and in that
			// case no sound plays.
			if (mpSound != null)
    	    	mpSound.start();
			
		}
    }
	
	//***********************************************************************************************
	// 戻るボタン処理
	//***********************************************************************************************
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps out one level: from the result screen to the live preview, from the settings
		// panel to the main screen, and otherwise to an exit confirmation. Other keys go to the
		// default handling.
		boolean result = true;

		// 戻るボタン
		if ( keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (bShot){
				bShot = false;
				// Frames were skipped while bShot was set. Clearing it lets previewCallback decode
				// frames again, and recording stays off because the done button cleared bRecord.
				camera.startPreview();
			}
			else if (bSetting)
				bSetting = false;
			else{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getString(R.string.exitMessage));
				dialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				dialog.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	//***********************************************************************************************
	// カメラサーフェス
	//***********************************************************************************************
	class Preview extends SurfaceView implements SurfaceHolder.Callback {
	    /**
	     * Holder of this surface. The camera draws its preview into it, and DemoView is drawn over
	     * it.
	     */
	    SurfaceHolder mHolder;
	    
	    Preview(Context context) {
	        super(context);
	        
	        mHolder = getHolder();
	        mHolder.addCallback(this);
	        // Push-buffer type is the mode the camera preview needed on older Android versions.
	        // Newer versions set it automatically and ignore this call.
	        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    }

	    /**
	     * Opens the front or default camera according to bFrontCamera, but only if no camera is
	     * held. Any failure shows a toast and finishes the activity. On success the preview goes
	     * to this surface and previewCallback starts receiving frames.
	     */
	    public void surfaceCreated(SurfaceHolder holder) {
	    	if (camera == null){
	    		
	    		if (bFrontCamera){
					try{
						camera = Camera.open(CameraInfo.CAMERA_FACING_FRONT);
					}
					catch(Exception e){
						camera = null;
						Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail), Toast.LENGTH_SHORT).show();
						finish();
					}
	    		}
	    		else{
		    		try{
		    			camera = Camera.open();
		    		}
					catch(Exception e){
						camera = null;
						Toast.makeText(getApplicationContext(), getString(R.string.open_camera_fail), Toast.LENGTH_SHORT).show();
						finish();
					}
	    		}
				if (camera != null){
					if (holder != null){
						try {
					        camera.setPreviewDisplay(holder);
					        camera.setPreviewCallback(previewCallback);
						} catch (IOException e) {
							camera.release();
							camera = null;
							Toast.makeText(getApplicationContext(), getString(R.string.error_camera), Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}
	    		
	    	}
	    }

	    /**
	     * The frame callback is removed before release, so no frame reaches previewCallback with a
	     * released camera. Nulling the field lets the next surfaceCreated open a camera again.
	     */
	    public void surfaceDestroyed(SurfaceHolder holder) {    
	    	if (camera != null) {
	    		camera.setPreviewCallback(null);
	            camera.release();
	            camera = null;
	        }
	    }

	    /**
	     * Picks two preview sizes, a low one near the screen's aspect ratio and a high one that is
	     * the first size the camera lists. It applies one of them according to bHighResolution,
	     * caches the supported colour effects and starts the preview.
	     */
	    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	    	
	    	// surfaceのサイズが変更されるときの処理
	    	float screenRatio = (float)screenHeight / (float)screenWidth;
	    	
	    	if (camera != null) {
	    		
	    		// プレビューサイズを取得
	    		cameraParameters = camera.getParameters();
	    		
	    		List<Camera.Size> lPreviewSize = cameraParameters.getSupportedPreviewSizes();
				if (lPreviewSize != null)
				{
					// 画素数がMAX_PIC_SIZE以下のものから、幅＋高さの大きい順に候補数ぶん選択
					{
					// Candidate slots are half the number of listed sizes, rounded down. For
					// example, 7 sizes give 3 slots. With a single size there are no slots, and
					// list entry 0 is used.
					final int nSel = 2;	// 候補数はプレビューサイズ数の1/nSel
					int[] sizenum = new int[lPreviewSize.size()/nSel];
					for(int i = 0; i < sizenum.length; ++i)
						sizenum[i] = -1;
					
					int[] sortsize = new int[lPreviewSize.size()/nSel];
					for(int i = 0; i < sortsize.length; ++i)
						sortsize[i] = -1;
					
					// Insertion into a list kept in descending order of width + height, limited to
					// sizes within MAX_PIC_SIZE and starting from list entry 1. Example with 3
					// slots: 800×600 (sum 1400), then 1280×720 (2000), then 640×480 (1120) give
					// slots of 2000, 1400 and 1120. A later equal sum goes ahead of an earlier
					// one, and the last slot's entry drops out when a larger one arrives.
					for(int n = 1; n < lPreviewSize.size(); ++n)
					{
						for(int i = 0; i < sortsize.length; ++i)
						{
								if (lPreviewSize.get(n).width+lPreviewSize.get(n).height >= sortsize[i] && lPreviewSize.get(n).width*lPreviewSize.get(n).height <= MAX_PIC_SIZE)
								{
									for(int j = sortsize.length-1; j > i; --j)
									{
										sortsize[j] = sortsize[j-1];
										sizenum[j] = sizenum[j-1];
									}
									
									sizenum[i] = n;
									sortsize[i] = lPreviewSize.get(n).width+lPreviewSize.get(n).height;
									break;
								}
						}
					}
	
					// 候補の中から画面と縦横比の近いものを選択
					int minratioindex = 0;
					float minratio = 9999f;
					for(int n = 1; n < sizenum.length; ++n)
					{
						if (sizenum[n] !=-1 && minratio>Math.abs((float)lPreviewSize.get(sizenum[n]).height/(float)lPreviewSize.get(sizenum[n]).width-screenRatio)){
							minratio = Math.abs((float)lPreviewSize.get(sizenum[n]).height/(float)lPreviewSize.get(sizenum[n]).width-screenRatio);
							minratioindex = sizenum[n];
						}
					}
					// The chosen size becomes the low-resolution preview, applied unless the stored
					// setting is high.
					final Camera.Size pPreviewSize = lPreviewSize.get(minratioindex);
					cameraParameters.setPreviewSize(pPreviewSize.width, pPreviewSize.height);
					minPreviewSizeX = pPreviewSize.width;
					minPreviewSizeY = pPreviewSize.height;
					
					// The first listed size becomes the high-resolution choice. It overrides the
					// low size only when the stored setting is high.
					final Camera.Size pPreviewSize2 = lPreviewSize.get(0);
					maxPreviewSizeX = pPreviewSize2.width;
					maxPreviewSizeY = pPreviewSize2.height;
					if (bHighResolution)
						cameraParameters.setPreviewSize(maxPreviewSizeX, maxPreviewSizeY);
					}
				}
				
				
	    		// Read before setParameters and kept for setFilter, which then needs no further
	    		// query while this camera is open.
	    		supportColorEffects = cameraParameters.getSupportedColorEffects();
	    		camera.setParameters(cameraParameters);
		    	try{
		    		// A failed start shows a toast and finishes the activity, since no frames
		    		// could arrive.
		    		camera.startPreview();
		    	}
				catch(Exception e){
					Toast.makeText(getApplicationContext(), getString(R.string.error_camera), Toast.LENGTH_SHORT).show();
					finish();
				}
	    	}
	    	
	    }
	    
	}
	
	//***********************************************************************************************
	// カスタムViewクラス（プレビュー内容をimgViewに再現)
	//***********************************************************************************************
    private class DemoView extends View {
        
        public DemoView(Context context) {
            super(context);
        }
		
		//*******************************************************************************************
		// ボタン処理(タッチ情報)
		//*******************************************************************************************
        @SuppressLint("SimpleDateFormat")
		@Override
        public boolean onTouchEvent(MotionEvent event) {
        	// Coordinates are in DemoView pixels, the same space calParameter used for the button
        	// corners.
        	float touchX = event.getX();
        	float touchY = event.getY();
        	
        	super.onTouchEvent(event);
        	
        	// Only ACTION_DOWN does anything. After handling it, control falls through to
        	// ACTION_UP's break, and every event is consumed.
        	switch (event.getAction()) {
            
            case MotionEvent.ACTION_DOWN:
           
            	// Any press stops the tick timer. Only the record button with a timer and onResume
            	// start it again, so a countdown waits at its current value after other touches.
            	mt.cancel();
            	
            	// イントロダクション
            	if (bIntro){
                	// During the introduction only skip, previous and next respond, and touches
                	// elsewhere are ignored. Ending it stores "false" in preferences only if the
                	// stored value was still "true", which is also when the toast is shown.
                	if (touchX >= skipX && touchX <= skipX+skipW &&
                		touchY >= skipY && touchY <= skipY+skipH){
                		
                		// イントロ終了処理
        				bIntro = false;
        				playSound(1);
        				SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
        				String tempStr = settings.getString(PREF_INTRODUCTION, "true");
                		if (tempStr.equals("true")){
            				settings.edit().putString(PREF_INTRODUCTION, "false").commit();
            				Toast.makeText(getApplicationContext(), getString(R.string.intro_msg), Toast.LENGTH_LONG).show();
                		}
        				demoView.invalidate();
        				
                	}
                	else if (touchX >= prevX && touchX <= prevX+prevW &&
                		touchY >= prevY && touchY <= prevY+prevH){
                		
                		// イントロを戻る
                		if (introStage>0)
                			introStage--;
                		playSound(1);
                		demoView.invalidate();
                	}
                	else if (touchX >= nextX && touchX <= nextX+nextW &&
                		touchY >= nextY && touchY <= nextY+nextH){
                		
                		// イントロを進む
                		introStage++;
                		playSound(1);
                		
                		// イントロ終了処理
                		if (introStage==4){
            				bIntro = false;
            				SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
            				String tempStr = settings.getString(PREF_INTRODUCTION, "true");
                    		if (tempStr.equals("true")){
                				settings.edit().putString(PREF_INTRODUCTION, "false").commit();
                				Toast.makeText(getApplicationContext(), getString(R.string.intro_msg), Toast.LENGTH_LONG).show();
                    		}
            				
                		}
        				demoView.invalidate();
        				
                	}
            	}
            	else{

	                // On the result screen only save, share and back respond, and other touches
	                // just redraw.
	                if (bShot){
	                	
	                	// 画像保存
		               	if (touchX >= saveX && touchX <= saveX+iconWidth &&
		            		touchY >= saveY && touchY <= saveY+iconHeight){
		               		
		               		playSound(1);
		               		
		               		try {
		               			
					    		// 画像保存
		               			SimpleDateFormat timeStampFormat = new SimpleDateFormat("MMddHHmmss");
					    		// The name uses month, day, hour, minute and second without a
					    		// year. Names sort by time within one year, and two saves in the
					    		// same second share a name.
					    		String filename = "TimeCamera" + timeStampFormat.format(new Date()) + ".jpg";
					    		File file = new File(folder, filename);
								writeTrans(file);
	
								Toast.makeText(getApplicationContext(), getString(R.string.savefile) + filename, Toast.LENGTH_LONG).show();

	       				    } catch (Exception e) {
	       				    	Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_SHORT).show();
	       				    }
	
							
		            	}
		               	// 画像共有
		               	else if (touchX >= shareX && touchX <= shareX+iconWidth &&
			                    touchY >= shareY && touchY <= shareY+iconHeight){
		               		
		               		playSound(1);
		               		
		               		try {
		               			
					    		// 画像保存
								String filename = "TimeCameraShare.jpg";
					    		File file = new File(folder, filename);
								writeTrans(file);
	
								Toast.makeText(getApplicationContext(), getString(R.string.savefile) + filename, Toast.LENGTH_LONG).show();
								
					    		Intent sendIntent = new Intent(Intent.ACTION_SEND);
					    		sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
					    		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					    		sendIntent.setType("image/jpeg");
					    		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_choose)));
	
	       				    } catch (Exception e) {
	       				    	Toast.makeText(getApplicationContext(), getString(R.string.error_savefile), Toast.LENGTH_SHORT).show();
	       				    }
		            	} 
		               	
		               	// 画像削除
		               	else if (touchX >= deleteX && touchX <= deleteX+iconWidth &&
			                    touchY >= deleteY && touchY <= deleteY+iconHeight){
			               	
		               		// Discards the result by restarting the activity, which rebuilds all
		               		// merge and screen state through onCreate. The camera is released
		               		// first so the new instance can open it.
		               		bShot = false;
		               		
			               	// カメラを解放して再起動
			       			playSound(1);
			       		
			       			if(null != camera){
			        			camera.setPreviewCallback(null);
			    		        camera.release();
			    		        camera = null;
			    	        }
			               	
			               	Intent intent = getIntent();
			                finish();
			                startActivity(intent);
			            }
		            }
		            else if (touchX >= settingX && touchX <= settingX+iconWidth &&
		                     touchY >= settingY && touchY <= settingY+iconHeight){
		            	
		            	// 設定ウインドウon/off
		            	bSetting = !bSetting;
	                    playSound(1);
	                    
	                }
		            else if (bSetting){
		            	
		               	// Each settings toggle flips its flag, writes it to preferences at once
		               	// and redraws. A tap outside every settings icon closes the panel.
		               	if (touchX >= soundX && touchX <= soundX+iconWidth &&
		                    touchY >= soundY && touchY <= soundY+iconHeight){
	
	        				// サウンドの設定切り替え
		               		bSound = !bSound;
	        				demoView.invalidate();
	        				
	        				SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
	        				String tempStr;
	        				
		               		if (bSound)
		               			tempStr = "true";
		               		else
		               			tempStr = "false";
	        				
	        				settings.edit().putString(PREF_SOUND, tempStr).commit();

		               		// サウンドの再生（実行以外）
		               		playSound(1);
		             		
		               		// サウンド制御をテキストで表示
		            		if (bSound)
		            			Toast.makeText(getApplicationContext(), getString(R.string.sound_on), Toast.LENGTH_SHORT).show();
		            		else
		            			Toast.makeText(getApplicationContext(), getString(R.string.sound_off), Toast.LENGTH_SHORT).show();
	                    }
		               	else if (touchX >= vibrateX && touchX <= vibrateX+iconWidth &&
		                        touchY >= vibrateY && touchY <= vibrateY+iconHeight){
		            			
		               		// バイブの設定切り替え
		               		bVibrate = !bVibrate;
	     				    demoView.invalidate();
	     				    
		               		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		               		String tempStr;
		               		if (bVibrate)
		               			tempStr = "true";
		               		else
		               			tempStr = "false";
		               		settings.edit().putString(PREF_VIBRATE, tempStr).commit();
		               		
		               		// サウンドの再生（実行以外）
		               		playSound(1);
		             		
		               		// バイブ制御をテキストで表示
		            		if (bVibrate)
		            			Toast.makeText(getApplicationContext(), getString(R.string.vibrate_on), Toast.LENGTH_SHORT).show();
		            		else
		            			Toast.makeText(getApplicationContext(), getString(R.string.vibrate_off), Toast.LENGTH_SHORT).show();
	                    }
		               	else if (touchX >= filterX && touchX <= filterX+iconWidth &&
			                     touchY >= filterY && touchY <= filterY+iconHeight){
			               
		               		// 色味の設定
		               		setFilter();
			                demoView.invalidate();
			                playSound(1);
			            	
			            }	
		               	else if (touchX >= timerX && touchX <= timerX+iconWidth &&
			                     touchY >= timerY && touchY <= timerY+iconHeight){
	    						
	    					// タイマーの変更
	    					timerInd++;
	    					if (timerInd==4)
	    						timerInd = 0;
	    					
	    					demoView.invalidate();
	    					
	    					SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
	        				settings.edit().putString(PREF_TIMER, String.valueOf(timerInd)).commit();
	        				
	        				playSound(1);
	    					
	    					// 変更を表示
		            		switch(timerInd) {
		                    	case 1:
		                    		Toast.makeText(getApplicationContext(), getString(R.string.sec2), Toast.LENGTH_SHORT).show();
		                    		break;
		            			case 2:
		    						Toast.makeText(getApplicationContext(), getString(R.string.sec5), Toast.LENGTH_SHORT).show();
		    						break;
		            			case 3:
		    						Toast.makeText(getApplicationContext(), getString(R.string.sec10), Toast.LENGTH_SHORT).show();
		    						break;
		            			default:
		            				Toast.makeText(getApplicationContext(), getString(R.string.no_timer), Toast.LENGTH_SHORT).show();
		            				break;
		            		}
	    				
			            }
		               	else if (touchX >= cameraSwitchX && touchX <= cameraSwitchX+iconWidth &&
			                     touchY >= cameraSwitchY && touchY <= cameraSwitchY+iconHeight){
			               
		               		// サウンドの再生
		               		playSound(1);
		               		
			               	// カメラ切り替え
		               		// フロントカメラがなければ不可
		               		if (Camera.getNumberOfCameras() <= 1){
	    		    			Toast.makeText(getApplicationContext(), getString(R.string.camera_one), Toast.LENGTH_SHORT).show();
		               		}
		               		else
		               		{
		               			bFrontCamera = !bFrontCamera;
			        			SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
			        			String tempStr;
			               		if (bFrontCamera)
			               			tempStr = "true";
			               		else
			               			tempStr = "false";
			               		settings.edit().putString(PREF_FRONTCAMERA, tempStr).commit();
			        			
			        			if(null != camera){
			            			camera.setPreviewCallback(null);
			        		        camera.release();
			        		        camera = null;
			        	        }
			        			
			                   	Intent intent = getIntent();
			                    finish();
			                    startActivity(intent);
		               		}
		                } 
		              
		               	// LED点灯
		            	else if (touchX >= lightX && touchX <= lightX+iconWidth &&
		                         touchY >= lightY && touchY <= lightY+iconHeight){
				                
		            		// The light only toggles when the camera lists torch mode. bLight
		            		// flips before setParameters, so if that call fails the icon shows the
		            		// new state while the camera keeps the old one.
		            		demoView.invalidate();
		            		
		            		// サウンドの再生
		            		playSound(1);
		            		
		            		// 判定処理
		            		if (cameraParameters==null && camera!=null)
		            			cameraParameters = camera.getParameters();
		            		if (cameraParameters==null){
		            			Toast.makeText(getApplicationContext(), getString(R.string.flash_disable), Toast.LENGTH_SHORT).show();
		            		}
		            		else{
			            		List<String> pList = cameraParameters.getSupportedFlashModes();
			            		if (pList==null){
			    		    		Toast.makeText(getApplicationContext(), getString(R.string.flash_disable), Toast.LENGTH_SHORT).show();
			            		}
			            		else if (pList.contains(Camera.Parameters.FLASH_MODE_TORCH)){
			            			// 設定開始
			            			bLight = !bLight;
			            			if (bLight){
			    		            	cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			    		            	Toast.makeText(getApplicationContext(), getString(R.string.flash_on), Toast.LENGTH_SHORT).show();
			                		}
			    	                else{
			    	                	cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			    	                	Toast.makeText(getApplicationContext(), getString(R.string.flash_off), Toast.LENGTH_SHORT).show();
			    	                }
			            			// 設定終了
			            			try{
			            				camera.setParameters(cameraParameters);
			            			}
			            			catch(Exception e){
										Toast.makeText(getApplicationContext(), getString(R.string.flash_disable), Toast.LENGTH_SHORT).show();
									}
			            		}
			            		else{
			    		    		Toast.makeText(getApplicationContext(), getString(R.string.flash_disable), Toast.LENGTH_SHORT).show();
			    		    	}
		            		}
		                    
		                }
		            	
		            	// 画像サイズの設定変更
		            	else if (touchX >= resolutionX && touchX <= resolutionX+iconWidth &&
			                     touchY >= resolutionY && touchY <= resolutionY+iconHeight){
			               
		            		// The stored setting flips and is saved before the camera is touched,
		            		// so surfaceChanged applies it even if the immediate switch fails. A
		            		// new preview size gives frames of another size, which setTrans
		            		// handles by starting the merge afresh.
		            		bHighResolution = !bHighResolution;
		            		demoView.invalidate();
		            		
		            		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		            		String tempStr;
		            		if (bHighResolution)
		            			tempStr = "true";
		            		else
		            			tempStr = "false";
		            		settings.edit().putString(PREF_HIGHRESOLUTION, tempStr).commit();
		            		
		            		playSound(1);
		            		
		            		// catch(Exception) covers a camera or parameters that surfaceChanged has not
		            		// set yet and a size the camera refuses; the stored setting stays, and the
		            		// next surfaceChanged applies it.
		            		try{
			            		if (bHighResolution){
			            			Toast.makeText(getApplicationContext(), getString(R.string.resolution_high), Toast.LENGTH_SHORT).show();
			            			cameraParameters.setPreviewSize(maxPreviewSizeX, maxPreviewSizeY);
			            			camera.setParameters(cameraParameters);
			            		}
			            		else{
			            			Toast.makeText(getApplicationContext(), getString(R.string.resolution_low), Toast.LENGTH_SHORT).show();
			            			cameraParameters.setPreviewSize(minPreviewSizeX, minPreviewSizeY);
			            			camera.setParameters(cameraParameters);
			            		}
		            		}
		            		catch(Exception e){
		            			Toast.makeText(getApplicationContext(), getString(R.string.error_camera), Toast.LENGTH_SHORT).show();
		            		}
			            }
			            // イントロを表示
		            	else if (touchX >= showIntroX && touchX <= showIntroX+iconWidth &&
		                     touchY >= showIntroY && touchY <= showIntroY+iconHeight){
	        		    	
		            		playSound(1);
		            		
		        			// Restarts the tour at its first page. Unlike the skip path, nothing
		        			// is written to preferences.
		        			bIntro = true;
		        			introStage = 0;
		        			demoView.invalidate();
	        			
		            		
		                }
		            	else{
		            		// なにもせず閉じる
		            		bSetting = false;
			            	playSound(1);
		            	}
		            }
		            else
		            if (touchX >= openFileX && touchX <= openFileX+iconWidth &&
		                touchY >= openFileY && touchY <= openFileY+iconHeight){
		            	
		            	// 保存画像を開く
		            	demoView.invalidate();
        		    	
		            	playSound(1);
		            	Toast.makeText(getApplicationContext(), getString(R.string.open_file), Toast.LENGTH_SHORT).show();
    		    	    
		            	// listFiles returns null when the folder is missing or storage is
		            	// unavailable, and that case gets the no-card toast. The search runs
		            	// backwards through the name-sorted list for the last file with the
		            	// prefix; because letters sort after digits, TimeCameraShare.jpg is the
		            	// match whenever it exists.
		            	File[] filesData = folder.listFiles();
		            	
		            	if (filesData!=null){
			    		    Arrays.sort(filesData);
			    		    int i = filesData.length-1;
			    		    for (;i>=0;i--){
			    		    	File file = filesData[i];
			    		    	if (!file.isDirectory()){
			    		    		if (file.getName().startsWith("TimeCamera")){
			    		    			break;
			    		    		}
		    		    		}
			    		    }
			    		    if (i<0){
	        		    		Toast.makeText(getApplicationContext(), getString(R.string.no_file), Toast.LENGTH_SHORT).show();
				  			}
			    		    else{
			    		    	Toast.makeText(getApplicationContext(), getString(R.string.file_path) + filesData[i].getAbsolutePath(), Toast.LENGTH_LONG).show();
			    		    	
			    		    	// The found path only appears in the toast. The picture screen is
			    		    	// started after 0 is stored under PREF_RESIND.
			    		    	SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
								settings.edit().putString(PREF_RESIND, String.valueOf(0)).commit();
		
				    		    // 画像表示画面へ
				    			Intent intent = new Intent();
								intent.setClass(TimeCamera.this, showPicture.class);
								startActivity(intent);
								
			    		    }
		            	}
		            	else{
		            		// メモリカードがない
		    		    	Toast.makeText(getApplicationContext(), getString(R.string.no_memory_card), Toast.LENGTH_SHORT).show();
		            	}
		            }
		            else
		            if (touchX >= shotCancelX && touchX <= shotCancelX+iconWidth &&
	                    touchY >= shotCancelY && touchY <= shotCancelY+iconHeight){
		            	
		            	// 撮影キャンセル
		            	playSound(1);
		            	// Cancel discards the merge in progress and stops recording, so the next
		            	// frame shows the live preview again.
		            	reset();
		            	bRecord = false;
		            }
		            else
		            if (touchX >= shotDoneX && touchX <= shotDoneX+iconWidth &&
	                    touchY >= shotDoneY && touchY <= shotDoneY+iconHeight){
		            	
		            	// 撮影完了
		            	playSound(1);
		            	// Freezes the current bitmap_trans as the result. previewCallback then
		            	// skips frames until back or delete clears bShot.
		            	bShot = true;
		            	bRecord = false;
		            }
		            else
		            if (touchX >= recStartX && touchX <= recStartX+iconWidth &&
	                    touchY >= recStartY && touchY <= recStartY+iconHeight){
		            	
		            	// 録画開始(or録画終了)
		            	if (bRecord){
		            		playSound(1);
		            		bRecord = false;
		            	}else if (timerInd==0){
		            		playSound(1);
		            		bRecord = true;
		            	}
		            	else{
		            		
		            		playSound(1);
			    	    	
		            		mt.cancel();
			    	    	if (timerInd==1)
			    	    		timerCount = 2000;
			    	    	else if (timerInd==2)
			    	    		timerCount = 5000;
			    	    	else
			    	    		timerCount = 10000;
			    	    	mt.start();
		            	}
		            	
		            }
		            else
		            if (touchX >= minusX && touchX <= minusX+iconWidth &&
		            	touchY >= minusY && touchY <= minusY+iconHeight){
		            	
		            	// 取り込み間隔（フレーム数）を減らす
		            	playSound(1);
		            	// The value is stored even when it was already at the limit. A change
		            	// during recording shifts which later frames pass the frameCount %
		            	// frameNum test.
		            	if (frameNum>1)
		            		frameNum--;
		            	
		            	SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
        				settings.edit().putString(PREF_FRAMENUM, String.valueOf(frameNum)).commit();
		            }
	                else
	                if (touchX >= plusX && touchX <= plusX+iconWidth &&
		            	touchY >= plusY && touchY <= plusY+iconHeight){
		            	
		            	// 取り込み間隔（フレーム数）を増やす
	                	playSound(1);
	                	if (frameNum<MAX_FRAMENUM)
	                		frameNum++;
	                	
	                	SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
	                	settings.edit().putString(PREF_FRAMENUM, String.valueOf(frameNum)).commit();

		            }
	                else
	                if (touchX >= methodX && touchX <= methodX+iconWidth &&
		            	touchY >= methodY && touchY <= methodY+iconHeight){
		            	
		            	// 画像合成方式の変更
	                	playSound(1);

	                	// Cycles 0 → 1 → 2 → 0: simple average, decayed average, brightest value.
	                	// The sums gathered so far follow the old rule, so the merge starts afresh
	                	// with the next recorded frame.
	                	methodInd++;
	                	if (methodInd>2)
	                		methodInd = 0;
	                	// Only the counters are cleared here. setTrans reallocates the sums on the
	                	// next recorded frame because frameCount is now 0.
	                	restartMerge();
	                	demoView.invalidate();
	                	
		            }
	                else
		            if (methodInd==1 && touchX >= alphaCoefX && touchX <= alphaCoefX+iconWidth &&
		            	touchY >= alphaCoefY && touchY <= alphaCoefY+iconHeight){
		            	
		            	// アルファフィルタ係数の変更
	                	
	                	playSound(1);
	            		
	            		AlertDialog.Builder dialog = new AlertDialog.Builder(TimeCamera.this);
	            		dialog.setMessage(getString(R.string.input_alpha_coef));
	            		editText_alpha.setText(String.valueOf(alphaCoef));
	            		editText_alpha.setSelection(String.valueOf(alphaCoef).length());
	            		// A view can have only one parent, and the dialog from the previous tap
	            		// may still own the shared EditText. Removing it first lets setView attach
	            		// it again.
	            		ViewGroup vg = (ViewGroup)editText_alpha.getParent();
	                	if (vg!=null)
	                		vg.removeView(editText_alpha);

	            		// ダイアログに追加
	                	dialog.setView(editText_alpha);
	            		
	            		dialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener(){
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				
	            				double tempCoef;
	            				try {
	            					// Values such as 0, 1 or 1.5, and text that does not parse,
	            					// are rejected with a toast, and the previous coefficient is
	            					// kept.
	            					tempCoef = Double.valueOf(editText_alpha.getText().toString());
	            				} catch (NumberFormatException e) {
	            					// 数値でなければ範囲外として扱う
	            					tempCoef = -1;
	            				}
	            				if (tempCoef>0 && tempCoef<1){
	            					// A change during a method-1 merge needs no restart. The next
	            					// frame decays method1Count and the sums by the same new
	            					// factor, so the output stays a weighted average of the
	            					// frames.
	            					alphaCoef = tempCoef;
			        				SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
			        				settings.edit().putString(PREF_ALPHACOEF, String.valueOf(alphaCoef)).commit();
	            				}
	                			else
	                				Toast.makeText(getApplicationContext(), getString(R.string.coef_wrong), Toast.LENGTH_LONG).show();
			        				
	            				demoView.invalidate();
	            			}
	            		});
	            		dialog.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				demoView.invalidate();
	            			}
	            		});
	            		dialog.show();
	            		demoView.invalidate();
	            		
	                }
	                
	                // Every handled press ends with a redraw, so icons reflect the flags changed
	                // above.
	                demoView.invalidate();
	            }
                
            case MotionEvent.ACTION_UP:
            	break;
            case MotionEvent.ACTION_MOVE:
            	break;
            case MotionEvent.ACTION_CANCEL:
            	break;            
            }
            return true; 
        }


        
        //*******************************************************************************************
		// ボタン表示(View処理)
		//*******************************************************************************************
        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            // Draws one of three screens: the introduction page, the result screen, or the
            // settings panel or main overlay. The merged image appears behind the result screen
            // and the main overlay.
            super.onDraw(canvas);
            
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
                        
            // The page image and its three buttons are decoded and scaled on every draw while the
            // introduction shows.
            if (bIntro){
            	
    			
    			if (screenWidth < 0 || screenHeight < 0)
    				return;
    			
    			BitmapFactory.Options opt = new BitmapFactory.Options();
    	    	opt.inPreferredConfig = Bitmap.Config.RGB_565;
    	    	
    			Bitmap tempBitmap;
    			
    			// Stages 1–3 pick their pages, and any other value shows the shooting page. In
    			// practice that is stage 0, since reaching 4 turns the introduction off.
    			switch(introStage){
    				case 1:
    					tempBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.explanation_camera_setting, opt);
    					tempBitmap = Bitmap.createScaledBitmap(tempBitmap, screenWidth, screenHeight, true);
    					break;
    				case 2:
    					tempBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.explanation_camera_save, opt);
    					tempBitmap = Bitmap.createScaledBitmap(tempBitmap, screenWidth, screenHeight, true);
    					break;
    				case 3:
    					tempBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.explanation_camera_browse_image, opt);
    					tempBitmap = Bitmap.createScaledBitmap(tempBitmap, screenWidth, screenHeight, true);
    					break;
    				default:
    					tempBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.explanation_camera_shooting, opt);
    					tempBitmap = Bitmap.createScaledBitmap(tempBitmap, screenWidth, screenHeight, true);
    					break;
    			}
    			
				Bitmap bitmapSkip = BitmapFactory.decodeResource(this.getResources(),R.drawable.skip, opt);
				bitmapSkip = Bitmap.createScaledBitmap(bitmapSkip, skipW, skipH, true);
				Bitmap bitmapPrev = BitmapFactory.decodeResource(this.getResources(),R.drawable.prev, opt);
				bitmapPrev = Bitmap.createScaledBitmap(bitmapPrev, prevW, prevH, true);
				Bitmap bitmapNext = BitmapFactory.decodeResource(this.getResources(),R.drawable.next, opt);
				bitmapNext = Bitmap.createScaledBitmap(bitmapNext, nextW, nextH, true);
				
				// Nothing is drawn if the page could not be decoded.
				if (tempBitmap != null){
        	    	canvas.drawBitmap(tempBitmap, introX, introY, paint);
        	    	canvas.drawBitmap(bitmapSkip, skipX, skipY, paint);
	        		canvas.drawBitmap(bitmapPrev, prevX, prevY, paint);
	        		canvas.drawBitmap(bitmapNext, nextX, nextY, paint);
				}
            	
            }
            else{

	            if (bShot){
	    	    	
	    	    	// 撮影結果を表示
	    	    	paint.setAlpha(BUTTON_SELECT_ALPHA); 
	        		if (null != bitmap_trans){ 
	        	    	
	        			// The image is stretched from its frame size to the display size, for
	        			// example 640×480 to 1280×720 scales by 2.0 and 1.5. The inverse scale
	        			// afterwards restores screen pixels, so the buttons drawn next land at
	        			// their computed positions.
	        			canvas.scale((float)width_disp/(float)width_take,(float)height_disp/(float)height_take);
	            		canvas.drawBitmap(bitmap_trans, 0, 0, paint);
	            		canvas.scale((float)width_take/(float)width_disp,(float)height_take/(float)height_disp);
	            		
	        		}
	        		
	        		// Buttons are drawn semi-transparent over the fully opaque result.
	        		paint.setAlpha(BUTTON_ALPHA);	
	    			
		           	// 保存
		            canvas.drawBitmap(bitmapSave, saveX, saveY, paint);
	        
		            // 共有
		            canvas.drawBitmap(bitmapShare, shareX, shareY, paint);
		            
		            // 削除
		            canvas.drawBitmap(bitmapBack, deleteX, deleteY, paint);
		            
	        	}
		        else
	            if (bSetting){
	            	
	            	// 各設定値を表示
	            	paint.setAlpha(BUTTON_SELECT_ALPHA);
	            	
	            	// 戻る
	            	canvas.drawBitmap(bitmapBack, settingX, settingY, paint);
		            
		            // サウンド制御をアイコンで表示
		            if (bSound)
		            	canvas.drawBitmap(bitmapSoundOn, soundX, soundY, paint);
	        		else
	        			canvas.drawBitmap(bitmapSoundOff, soundX, soundY, paint);
		            
		            // バイブ制御をアイコンで表示
		            if (bVibrate)
		            	canvas.drawBitmap(bitmapVibrateOn, vibrateX, vibrateY, paint);
	        		else
	        			canvas.drawBitmap(bitmapVibrateOff, vibrateX, vibrateY, paint);
		            
		            // 色味の設定をアイコンで表示
		            switch(filterInd) {
	                	case 1:
	            			canvas.drawBitmap(bitmapAqua, filterX, filterY, paint);
	    					break;
	        			case 2:
	        				canvas.drawBitmap(bitmapBlackBoard, filterX, filterY, paint);
	        				break;
	                	case 3:
	            			canvas.drawBitmap(bitmapMono, filterX, filterY, paint);
	    					break;
	        			case 4:
	        				canvas.drawBitmap(bitmapNegative, filterX, filterY, paint);
	        				break;
	                	case 5:
	            			canvas.drawBitmap(bitmapPosterize, filterX, filterY, paint);
	    					break;
	        			case 6:
	        				canvas.drawBitmap(bitmapSepia, filterX, filterY, paint);
	        				break;
	                	case 7:
	            			canvas.drawBitmap(bitmapSolarize, filterX, filterY, paint);
	    					break;
	                	case 8:
	            			canvas.drawBitmap(bitmapWhiteBoard, filterX, filterY, paint);
	    					break;
	        			default:
	        				canvas.drawBitmap(bitmapNoFilter, filterX, filterY, paint);
	        				break;
	        		}
	            	
		            // タイマーの設定をアイコンで表示
		            switch(timerInd) {
	                	case 1:
	                		canvas.drawBitmap(bitmapSec2, timerX, timerY, paint);
	                    	break;
	        			case 2:
	        				canvas.drawBitmap(bitmapSec5, timerX, timerY, paint);
	        				break;
	        			case 3: 
	        				canvas.drawBitmap(bitmapSec10, timerX, timerY, paint);
	        				break;
	        			default:
	        				canvas.drawBitmap(bitmapNoTimer, timerX, timerY, paint);
	        				break;
	        		}
		            
		            // カメラの切り替え
	            	canvas.drawBitmap(bitmapCameraSwitch, cameraSwitchX, cameraSwitchY, paint);
		            
		            // フラッシュライト
	            	if (bLight)
	            		canvas.drawBitmap(bitmapLightOn, lightX, lightY, paint);
	        		else
	        			canvas.drawBitmap(bitmapLightOff, lightX, lightY, paint);
	            	
	            	// 解像度の設定
	            	if (bHighResolution)
	            		canvas.drawBitmap(bitmapHigh, resolutionX, resolutionY, paint);
	        		else
	        			canvas.drawBitmap(bitmapLow, resolutionX, resolutionY, paint);
	            	
	            	
	            	// 	イントロ
	            	canvas.drawBitmap(bitmapShowIntro, showIntroX, showIntroY, paint);
		            
	            }
	            else{
	            	
		        	// 撮影結果を表示
		        	if (null != bitmap_trans){ 
		        		
		        		canvas.scale((float)width_disp/(float)width_take,(float)height_disp/(float)height_take);
		            	canvas.drawBitmap(bitmap_trans, 0, 0, paint);
		            	canvas.scale((float)width_take/(float)width_disp,(float)height_take/(float)height_disp);
	        		}
		        	
		        	// タイマー数値表示
		        	if (timerCount>0){
		        		
		        		paint.setAlpha(BUTTON_SELECT_ALPHA);
		            	
	        			// Shows whole seconds left: 5000 shows 5, 1000 shows 1. 0 and 1 share the
	        			// 1 digit, and the highest value set, 10000, shows 10.
	        			switch(timerCount/1000) {
	                    	case 0:
	                    	case 1:
	                    		canvas.drawBitmap(bitmapDig1, digX, digY, paint);
	        					break;
	            			case 2:
	            				canvas.drawBitmap(bitmapDig2, digX, digY, paint);
	            				break;
	            			case 3: 
	            				canvas.drawBitmap(bitmapDig3, digX, digY, paint);
	            				break;
	            			case 4: 
	            				canvas.drawBitmap(bitmapDig4, digX, digY, paint);
	            				break;
	            			case 5: 
	            				canvas.drawBitmap(bitmapDig5, digX, digY, paint);
	            				break;
	            			case 6: 
	            				canvas.drawBitmap(bitmapDig6, digX, digY, paint);
	            				break;
	            			case 7: 
	            				canvas.drawBitmap(bitmapDig7, digX, digY, paint);
	            				break;
	            			case 8: 
	            				canvas.drawBitmap(bitmapDig8, digX, digY, paint);
	            				break;
	            			case 9: 
	            				canvas.drawBitmap(bitmapDig9, digX, digY, paint);
	            				break;
	            			case 10: 
	            				canvas.drawBitmap(bitmapDig10, digX, digY, paint);
	            				break;
	            			default:
	        					break;
	            		}
	        		}
		        	
			   	    // 共通タッチパネル表示
		        	paint.setAlpha(BUTTON_ALPHA);
		        	
		        	// 戻る
		        	canvas.drawBitmap(bitmapShotCancel, shotCancelX, shotCancelY, paint);
			   	    	
		        	// OK
		        	canvas.drawBitmap(bitmapShotDone, shotDoneX, shotDoneY, paint);
		        	
		        	// 録画開始／録画終了
		        	if (bRecord)
		        		canvas.drawBitmap(bitmapRecEnd, recEndX, recEndY, paint);
			        else
			        	canvas.drawBitmap(bitmapRecStart, recStartX, recStartY, paint);
			        
			        // ファイルを開く
			        canvas.drawBitmap(bitmapOpenFile, openFileX, openFileY, paint);
			        
			        // 設定
		         	canvas.drawBitmap(bitmapSetting, settingX, settingY, paint);
		            
		            // マイナス
		            canvas.drawBitmap(bitmapMinus, minusX, minusY, paint);
		            
		            // プラス
		            canvas.drawBitmap(bitmapPlus, plusX, plusY, paint);
		            
		            // ナンバー
		            canvas.drawBitmap(bitmapNumber, numberX, numberY, paint);
		            
		            // 合成方式の表示
		            switch(methodInd) {
		            	case 1:
		            		canvas.drawBitmap(bitmapWithAlpha, methodX, methodY, paint);
		            		canvas.drawBitmap(bitmapAlphaCoef, alphaCoefX, alphaCoefY, paint);
		            		break;
		            	case 2:
		            		canvas.drawBitmap(bitmapNightView, methodX, methodY, paint);
		            		break;
		            	default:
		            		canvas.drawBitmap(bitmapWithoutAlpha, methodX, methodY, paint);
		            		break;
		            }
		            
		            // フレーム数
		            int iColor = Color.argb(128,0,0,255);
		            paint.setColor(iColor);
		            paint.setTextSize(frameNumSize);
		            paint.setTextAlign(Paint.Align.CENTER);
		            canvas.drawText(String.valueOf(frameNum), frameNumX, frameNumY, paint);
		            
		            // フレームカウント
		            paint.setColor(iColor);
		            paint.setTextSize(frameCountSize);
		            paint.setTextAlign(Paint.Align.CENTER);
		            // Shown as merged frames over recorded frames. For example, with frameNum 3,
		            // "4/10" after ten recorded frames.
		            canvas.drawText(effectFrameCount + "/" + frameCount,
		            				frameCountX, frameCountY, paint);
	            }
            }
        }
    }

    //***********************************************************************************************
	// タイマーの処理
	//***********************************************************************************************
    private MyTimer mt = null;
    private class MyTimer extends CountDownTimer {

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 終了したら呼ばれる
		@Override
		public void onFinish() {
		}

		// カウントのたびに呼ばれる
		@Override
		public void onTick(long millisUntilFinished) {
			
			// Each tick removes one second. A 10-second countdown takes ten ticks, and reaching 0
			// clamps timerCount and turns recording on.
			if (timerCount>0){
				
				timerCount -= 1000;
				if (timerCount<=0){
					timerCount = 0;
					bRecord = true;
				}
				demoView.invalidate();
			}
		}

	}
    
  //***********************************************************************************************
    // 色味設定
    //***********************************************************************************************
    private EditText editText_alpha;
    private void setFilter(){
       
    	boolean bCheck;
    	
    	// Parameters are fetched lazily, since a tap can arrive before surfaceChanged has cached
    	// them. With no camera there is nothing to set, and the method stops with a toast.
    	if (cameraParameters == null && camera != null)
    		cameraParameters = camera.getParameters();
    	// Advances filterInd, wrapping 8 → 0, until it lands on an effect in supportColorEffects.
    	// For example, from 1 on a camera without the blackboard effect, it moves to 3 (mono) if
    	// that is supported.
    	do{
    		bCheck = false;
    		filterInd++;
    		if (filterInd>=9)
    			filterInd = 0;
    		
    		if (cameraParameters == null && camera != null)
        		cameraParameters = camera.getParameters();
    		if (cameraParameters == null){
    			Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
			if (supportColorEffects == null)
				supportColorEffects = cameraParameters.getSupportedColorEffects();
			if (supportColorEffects == null){
				Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
				return;
			}	
			
			switch (filterInd) {
		    	case 1:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_AQUA)!=-1) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_AQUA);
		    		break;
		    	case 2:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_BLACKBOARD)!=-1) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD);
		    		break;
		    	case 3:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_MONO)!=-1) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
		    		break;
		    	case 4:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_NEGATIVE)!=-1) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
		    		break;
		    	case 5:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_POSTERIZE)!=-1) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE);
		    		break;
		    	case 6:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_SEPIA)!=-1) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SEPIA);
		    		break;
		    	case 7:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_SOLARIZE)!=-1) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
		    		break;
		    	case 8:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_WHITEBOARD)!=-1 ) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD);
		    		break;
		    	default:
		    		if (supportColorEffects.indexOf(Camera.Parameters.EFFECT_NONE)!=-1) bCheck = true;
		    		if (bCheck) cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
		    		break;
			}
			// An effect that reads back as null after being set counts as not applied, so the loop
			// moves on to the next index.
			if ( bCheck && cameraParameters.getColorEffect() == null)
				bCheck = false;
			
    	}
    	while (!bCheck);
	    	
    	switch (filterInd) {
	    	case 1:
    			Toast.makeText(getApplicationContext(), getString(R.string.aqua), Toast.LENGTH_SHORT).show();
    			break;
    		case 2:
    			Toast.makeText(getApplicationContext(), getString(R.string.blackboard), Toast.LENGTH_SHORT).show();
    			break;
        	case 3:
        		Toast.makeText(getApplicationContext(), getString(R.string.mono), Toast.LENGTH_SHORT).show();
            		break;
    		case 4:
    			Toast.makeText(getApplicationContext(), getString(R.string.negative), Toast.LENGTH_SHORT).show();
    			break;
        	case 5:
    			Toast.makeText(getApplicationContext(), getString(R.string.posterize), Toast.LENGTH_SHORT).show();
    			break;
    		case 6:
    			Toast.makeText(getApplicationContext(), getString(R.string.sepia), Toast.LENGTH_SHORT).show();
    			break;
        	case 7:
    			Toast.makeText(getApplicationContext(), getString(R.string.solarize), Toast.LENGTH_SHORT).show();
    			break;
        	case 8:
    			Toast.makeText(getApplicationContext(), getString(R.string.whiteboard), Toast.LENGTH_SHORT).show();
    			break;
    		default:
    			Toast.makeText(getApplicationContext(), getString(R.string.no_filter), Toast.LENGTH_SHORT).show();
    			break;
    	}
    	
    	// The toast for the new effect is shown before the camera accepts it. A refused
    	// setParameters only adds a failure toast, and filterInd keeps the new index.
    	try{
    		if (camera != null && cameraParameters != null)
    			camera.setParameters(cameraParameters);
    	}
    	catch(Exception e){
			Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
		}
    }
    
  	//*********************************************************************************************
	// 表示変換処理 setTrans()
	//*********************************************************************************************
    private void setTrans(){
    	
    	// The first call of a recording allocates the output bitmap and the per-pixel sums at the
    	// current frame size. A frame of another size (the resolution was switched) starts the merge
    	// afresh, since the sums hold one value per pixel of the old size. reset() sets frameCount
    	// back to 0, so the next recording starts from fresh zeroed arrays.
    	if (frameCount!=0 && (bitmap_trans.getWidth()!=width_take || bitmap_trans.getHeight()!=height_take)){
    		restartMerge();
    	}
    	if (frameCount==0){
    		bitmap_trans = Bitmap.createBitmap(width_take, height_take,Bitmap.Config.RGB_565);
    		pixelNum = width_take*height_take;
    		rSum = new double[pixelNum];
			gSum = new double[pixelNum];
			bSum = new double[pixelNum];
    	}
    	
    	// frameCount % frameNum picks which recorded frames are merged. frameCount advances for
    	// every call, so frameNum 2 merges calls 0, 2, 4 and so on.
    	if (frameCount%frameNum==0){
    		
        	effectFrameCount++;
        	
    		// ピクセルごとにRGBの加重和を算出
    		int[] bufInt = new int[pixelNum];
    		
    		// Reads the frame as packed ARGB ints. The same array is overwritten with the merged
    		// colours and written back to bitmap_trans.
    		bitmap_take.getPixels(bufInt, 0, width_take, 0, 0, width_take, height_take);
    		
    		switch(methodInd) {
            	case 1:
            		// 過去画像を係数で減衰させる加重平均
            		double coef_pic = alphaCoef;
            		// Decaying average: each pass multiplies the count and the sums by c and adds
            		// the new frame. With c = 0.8 and a pixel of 100 then 200, the count becomes
            		// 1.8, the red sum 0.8×100 + 200 = 280, and the output 280/1.8 ≈ 155.
            		method1Count = method1Count*coef_pic+1.0;
            		double coef2 = 1.0/method1Count;
            		for (int i=0;i<pixelNum;i++){
            			rSum[i] = rSum[i]*coef_pic + Color.red(bufInt[i]);
            			gSum[i] = gSum[i]*coef_pic + Color.green(bufInt[i]);
            			bSum[i] = bSum[i]*coef_pic + Color.blue(bufInt[i]);
            			bufInt[i] = Color.rgb((int)(rSum[i]*coef2),(int)(gSum[i]*coef2),(int)(bSum[i]*coef2));
            		}
            		break;
            	case 2:
            		// 最大値を保持（比較明合成）
            		for (int i=0;i<pixelNum;i++){
            			// Keeps the brightest value seen per channel. The sums start at 0 after
            			// allocation, so the first merged frame is copied as is.
            			if (Color.red(bufInt[i])>rSum[i]) rSum[i] = Color.red(bufInt[i]);
            			if (Color.green(bufInt[i])>gSum[i]) gSum[i] = Color.green(bufInt[i]);
            			if (Color.blue(bufInt[i])>bSum[i]) bSum[i] = Color.blue(bufInt[i]);
            			bufInt[i] = Color.rgb((int)rSum[i],(int)gSum[i],(int)bSum[i]);
            		}
            		break;
            	default:
            		// 単純平均
            		double coef_simpleAVE = 1.0f/effectFrameCount;
            		for (int i=0;i<pixelNum;i++){
            			rSum[i] += Color.red(bufInt[i]);
            			gSum[i] += Color.green(bufInt[i]);
            			bSum[i] += Color.blue(bufInt[i]);
            			bufInt[i] = Color.rgb((int)(rSum[i]*coef_simpleAVE),(int)(gSum[i]*coef_simpleAVE),(int)(bSum[i]*coef_simpleAVE));
            		}
        			break;
    		}
    		bitmap_trans.setPixels(bufInt, 0, width_take, 0, 0, width_take, height_take);
    		
    	}
    	// Counts every recorded frame, including skipped ones. A non-zero value also tells
    	// previewCallback to keep showing the merged image when recording pauses.
    	frameCount++;
    	
    }
    
    
  //*********************************************************************************************
	// previewコールバック処理 PreviewCallback previewCallback
	//*********************************************************************************************
	private PreviewCallback previewCallback = new PreviewCallback() 
	{

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
		
			// bPreviewCheck marks a frame being processed, and frames arriving while it is set are
			// dropped. It is cleared when the frame is done, whether or not a shot is shown.
			if (!bPreviewCheck) {
				
				bPreviewCheck = true;
				
				// Format and preview size are read from the cached parameters, which
				// surfaceChanged and the resolution button keep in step with what the camera was
				// given.
				int format = cameraParameters.getPreviewFormat();
				
		    	if (!bShot){
		    		
		    		// 前回の画像を解放
		    		if (bitmap_take != null){
		    			// The previous frame's bitmap is freed before it is replaced, keeping only
		    			// one decoded frame in memory.
		    			bitmap_take.recycle();
		    			bitmap_take = null;
		    			
		    		}
		    		
		    		// 取得データの変換処理
		    		if (format == ImageFormat.NV21 ||
	    				format == ImageFormat.YUY2 ||
	    				format == ImageFormat.NV16){
	    				// YUV data is compressed to JPEG at quality 80 and decoded back into an
	    				// RGB_565 bitmap. Any other format is decoded directly as an encoded
	    				// image, and decodeByteArray returns null when it cannot decode it, in
	    				// which case the frame is skipped.
	    				int w = cameraParameters.getPreviewSize().width; 
			    		int h = cameraParameters.getPreviewSize().height;
				    		
				        YuvImage yuv_image = new YuvImage(data, format, w, h, null); 
				            
				        Rect rect = new Rect(0, 0, w, h);  
				        ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
				        yuv_image.compressToJpeg(rect, 80, output_stream);
				        BitmapFactory.Options opt = new BitmapFactory.Options();
				        opt.inPreferredConfig = Bitmap.Config.RGB_565;
				        bitmap_take = BitmapFactory.decodeByteArray(output_stream.toByteArray(),0, output_stream.size(),opt);
				        
		    		}
		    		else{
		    			BitmapFactory.Options opt = new BitmapFactory.Options();
		    			opt.inPreferredConfig = Bitmap.Config.RGB_565;
		    			bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		    		}
		    		
		    		if (bitmap_take != null){
		    			
		    			width_take = bitmap_take.getWidth();
		        		height_take = bitmap_take.getHeight();
		        		
		        		// リアルタイムフリップ表示
		        		if (bFrontCamera){
		        			// 左右反転
		        			Matrix m = new Matrix();
		        			// Mirrors front-camera frames left to right, so both the display and
		        			// the merge see the same orientation as a mirror.
		        			m.preScale(-1, 1);
		        			bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, width_take, height_take, m, false);
		        		}
		        		
		        		// 録画時のみ表示処理
		        		if (bRecord)
		        			setTrans();
		        		else{
		        			// While not recording: before any merge the live frame is shown, and
		        			// after a merge has started the merged image stays on screen while
		        			// recording is paused.
		        			if (frameCount==0){
		        				bitmap_trans=bitmap_take;
		        			}
		        		}
	        			
		        		demoView.invalidate();
		    		}
		    	}
		    	// Cleared whether or not the frame was used, so the next frame is always examined.
		    	bPreviewCheck = false;
		    }  
		}
	};
}
