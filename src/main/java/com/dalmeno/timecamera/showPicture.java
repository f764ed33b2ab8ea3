/*
 * Shows the pictures saved by the camera screen, one at a time, in a full-screen viewer with
 * previous, next, delete, share and back buttons and a seek bar. onCreate reads the saved
 * preferences and folder, lists the matching files into fileName, then ties every control to the
 * shared index fileInd. The seek bar is the single place where a move happens: the buttons only
 * change its progress, and its listener copies that value into fileInd and reloads the picture.
 * Each button press first gives the vibrate and sound feedback that the preferences allow.
 */
package com.dalmeno.timecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.Arrays;

public class showPicture extends Activity {
	private WebView webView_main;
	private SeekBar seekBar_picture;
	private ImageButton imageButton_previous;
	private ImageButton imageButton_next;
	private ImageButton imageButton_delete;
	private ImageButton imageButton_share;
	private ImageButton imageButton_back;
	/**
	 * Holds at most one player; playSound releases the old one before it makes a new one, and
	 * onDestroy releases the last.
	 */
	private MediaPlayer mpSound = null;
	/**
	 * Absolute paths of the listed pictures, newest name first; only the first fileNum entries are
	 * filled.
	 */
	private String[] fileName;
	private File[] filesData = null;
	/**
	 * Position in fileName of the picture on screen; the seek bar progress is kept equal to it.
	 */
	private int fileInd = 0;
	private int fileNum;
	private String htmlStr;
	private File folder = null;
	private AdView adView;
	private static final String PREF = "DALMENO_TIMECAMERA";
    private static final String PREF_RESIND = "TIMECAMERA_RESIND";
    private static final String PREF_FILEDIR = "TIMECAMERA_FILEDIR";
    private static final String PREF_SOUND = "TIMECAMERA_SOUND";
    private static final String PREF_VIBRATE = "TIMECAMERA_VIBRATE";
	private static final int VIBRATE_TIME = 50;	
    private  Vibrator vibrator;
    private boolean bSound;
    private boolean bVibrate;
    

	/**
	 * Preferences are all stored as strings, so a missing or blank index means the first picture
	 * and a missing flag means on.
	 */
	private void getPref(){    	                	        
        // 既存のデータを取得する
        SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
        // The stored index is only a starting guess; getData later clamps it into 0..fileNum-1.
        String ResIndStr = settings.getString(PREF_RESIND, "");
        if("".equals(ResIndStr)){
        	fileInd = 0;
        }
        else{
        	fileInd = Integer.parseInt(ResIndStr);
        }
        if(settings.getString(PREF_SOUND, "true").equals("true")){
        	bSound = true;
        }
        else{
        	bSound = false;
        }
        if(settings.getString(PREF_VIBRATE, "true").equals("true")){
        	bVibrate = true;
        }
        else{
        	bVibrate = false;
        }
        createFolder();
	}
	
	// Create Folder
	private void createFolder(){
        // create folder.
        folder = new File(Environment.getExternalStorageDirectory(),"TimeCamera");
        // mkdirs also creates any missing parent folders, so the later listing has a folder to
        // read.
        if(!folder.exists()){
        	folder.mkdirs();
        } 
	}
    
	/**
	 * Builds a tiny HTML page whose only content is the current file shown at full page height, so
	 * the WebView gives pinch zoom for free.
	 */
	private void loadPicture(){		
		if(fileName.length > 0){
		   htmlStr = "<html><center>";
		   htmlStr += "<img height=\"100%\" ";
		   htmlStr += " src=\"file://" + fileName[fileInd] + "\"/>";
		   htmlStr += "</html>";
		   
		   
		   webView_main.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");		   
		   webView_main.getSettings().setBuiltInZoomControls(true);
		   // A scale of 1 together with the wide viewport makes the page open zoomed out rather
		   // than at full pixel size.
		   webView_main.setInitialScale(1);
		   webView_main.setBackgroundColor(Color.TRANSPARENT);
		   webView_main.setPadding(0, 0, 0, 0);
		   webView_main.getSettings().setUseWideViewPort(true); 
		}
		
	}
	
	/**
	 * Must run after setContentView, since each lookup searches the layout set there.
	 */
	private void findView(){
		webView_main = (WebView) findViewById(R.id.webView_main);
		seekBar_picture = (SeekBar) findViewById(R.id.seekBar_picture);
		imageButton_previous = (ImageButton) findViewById(R.id.imageButton_previous);
		imageButton_next = (ImageButton) findViewById(R.id.imageButton_next);
		imageButton_delete = (ImageButton) findViewById(R.id.imageButton_deleteFile);
		imageButton_share = (ImageButton) findViewById(R.id.imageButton_shareFile);
		imageButton_back = (ImageButton) findViewById(R.id.imageButton_back); 
		
		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// The banner is placed inside the AdLayout container, so that layout must be a
		// LinearLayout.
		LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);
        layout.addView(adView);
    	adView.loadAd(new AdRequest());
		
	} 
	
	@Override
	public void onDestroy() {
	    // Destroy the AdView.
		 adView.destroy();
		 // Releases the player of the last sound.
		 if(mpSound != null){
			 mpSound.release();
			 mpSound = null;
		 }
	    super.onDestroy();
	  }
	
	// Collect the picture files from the folder, newest name first
	private void getData() {
		// Arrays.sort orders File objects by path name, and the loop walks the array from its end,
		// so fileName is filled in descending name order: TimeCamera_002 comes before
		// TimeCamera_001.
		filesData = folder.listFiles();
		fileNum = 0;
		// A null listing (storage not readable) leaves an empty name list.
		fileName = new String[0];
		if(filesData != null){
			fileName = new String[filesData.length];
			Arrays.sort(filesData);
			File file;
			for (int i = filesData.length-1; i >= 0 ; i--){
				file = filesData[i];
				// Subfolders and files whose name does not start with TimeCamera are skipped and
				// do not count in fileNum.
				if( !file.isDirectory() && file.getName().startsWith("TimeCamera")){
					fileName[fileNum] = file.getAbsolutePath();
					fileNum += 1;	
				}			
			}
		}
		if ((fileNum == 0) || (filesData.length == 0)){
			finish();
		}
		// Clamps the index into range, for example fileNum 3 with a stored index 5 gives 2, and a
		// negative result is then raised to 0.
		if(fileInd >= ( fileNum - 1)){
			fileInd = fileNum - 1;
		}
		if(fileInd < 0){
			fileInd = 0;
		}
		// The seek bar runs 0..fileNum-1, one step per picture.
		seekBar_picture.setMax(fileNum - 1);
		seekBar_picture.setProgress(fileInd);
	}
	
	/**
	 * The code picks the sound: 1 plays the click, 2 the delete sound, 3 the rotate sound, and any
	 * other value the camera click. Only 1 is used here.
	 */
	private void playSound(final int resInd){
		// Vibrator
		 if(bVibrate){
		   vibrator.vibrate(VIBRATE_TIME);
		 }
	   // Sound
		 if(bSound){
			 // Stopping and releasing the previous player before creating the next keeps a fast
			 // tap sequence from piling up players.
			 if(mpSound != null){
				 mpSound.stop();
				 mpSound.release();
				 mpSound = null;
			 }
              
			 switch(resInd){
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
			     // MediaPlayer.create returns null when the resource cannot be prepared, so
			     // playback is skipped then.
			     if(mpSound != null){
		             mpSound.start();
		         }
		  }
	    }
		 	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getPref runs first so that the folder and starting index exist before getData lists the
		// files.
		getPref();
		// Get an instance of vibrator		
        vibrator =(Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);	
        // for no title
        requestWindowFeature (Window.FEATURE_NO_TITLE);	
        // for full screen
        getWindow().setFlags ( 
                         WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN );
        // requestWindowFeature is called before setContentView, as Android requires for window
        // features.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.showpicture);
		findView();
		getData();
		seekBar_picture.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			// Not Used
			public void onStartTrackingTouch (SeekBar seekBar) {

		    }
			// Not Used
		    public void onStopTrackingTouch (SeekBar seekBar) {

		    }
		    // The buttons move the picture by changing this progress, so this is the one place
		    // that updates fileInd and redraws, and it runs only when the value changes.
		    public void onProgressChanged (SeekBar seekBar, int progressValue, boolean fromUser) 
		    {     	
		    	  fileInd = progressValue ;
		    	  loadPicture();
		    }	        
 });
		imageButton_previous.setOnClickListener(new OnClickListener(){
		       public void onClick(View v){
		    	   playSound(1);
		    	   // Adding fileNum-1 before the modulo steps back with wraparound: with 3
		    	   // pictures, progress 0 becomes (0+2)%3 = 2, the last one.
		    	   seekBar_picture.setProgress((seekBar_picture.getProgress()+fileNum-1)%fileNum);
		       }
		 });                                  
        imageButton_next.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
	            playSound(1);	                	            
	            // Steps forward with wraparound: with 3 pictures, progress 2 becomes (2+1)%3 = 0.
	            seekBar_picture.setProgress((seekBar_picture.getProgress()+1)%fileNum);							            
            }
        });
        imageButton_delete.setOnClickListener(new OnClickListener() {
        	public void onClick(View v){
        		playSound(1);
        		AlertDialog.Builder dialog = new AlertDialog.Builder (showPicture.this);//確認ダイアログ用のBuilderの作成
                dialog.setMessage(getString(R.string.deleteConfirm));//setMessageメソッドでメッセージの指定
                dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {//setPositiveButtonメソッドで「はい」のボタンの作成と、そのボタンが押下されたときのイベントの作成
            	public void onClick(DialogInterface dialog, int which) {
            		// The bounds check keeps a stale index from reaching the array before the file
            		// is removed.
            		if((fileName != null ) && (fileInd < fileName.length)){
            		try{	
                      File file = new File(fileName[fileInd]);
                      file.delete();
                      // Listing again drops the deleted file, shrinks fileNum and clamps fileInd,
                      // so deleting the last picture moves the view to the new last one.
                      getData();                      
                      loadPicture();                                                            

		}
                   catch (Exception ErrorOpenFile){
                	   Toast.makeText(getApplicationContext(),getString(R.string.error_file), Toast.LENGTH_SHORT).show();
                   }
            		}
            	   else{
            		   Toast.makeText(getApplicationContext(),getString(R.string.error_file), Toast.LENGTH_SHORT).show();
            	   }
            	}
    });
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {//setNegativeButtonメソッドで「キャンセル」のボタンの作成
            public void onClick(DialogInterface dialog, int which) {                        
                   }
        });
        dialog.show();//dialog.showメソッドで画面に表示
        }
        });
        imageButton_share.setOnClickListener(new OnClickListener() {
        	public void onClick(View v){
        		playSound(1);
        		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        		sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
        		// Shares the file as a file URI with a JPEG type; the chooser lets the user pick
        		// the receiving app.
        		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName[fileInd] )));
        		sendIntent.setType("image/jpeg");
        		startActivity(Intent.createChooser(sendIntent,getString(R.string.share_choose)));

}
     });
        imageButton_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View view) {
				playSound(1);
				finish();								
			}
        });
        loadPicture();
	}
}
