/*
 * Hosts the game as a single Android activity. On create it restores the saved storage root and
 * checks the save database against its backup. It then builds the full-screen surface, director,
 * engine and view, and runs a license check. The storage location is confirmed through a download
 * dialog, which is shown again each time the folder picker (request 118) returns; confirming it
 * persists the path and starts the engine's resource loading. The engine sits in a static field,
 * and the lifecycle callbacks forward pause, resume and destroy to it and to the director.
 * Accelerometer readings become synthetic key events that tell the game whether the phone is held
 * open or closed.
 */
package com.zalrinia.steinsgate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravik.framework.java.ElraVik;
import com.zalrinia.steinsgate.modify.BaseApplication;
import com.zalrinia.steinsgate.modify.MeDialog;
import com.zalrinia.steinsgate.modify.ShopActivity;
import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import com.cynerex.steinsgate.gameclass.GameDatabase;
import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GameView;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.gameclass.Layout;
import com.cynerex.steinsgate.gameclass.ScriptParser;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

import org.kd.base.KDDirector;
import org.kd.base.KDSurfaceView;
import org.kd.config.kdMacros;

/**
 * The core program, store the core object. 
 * The resource downloader is not stored at the current class, but at {@link GameEngine}.
 */
public class SteinsGateMain extends Activity implements SensorEventListener 
{	
	public static int mDeviceType = 0;
	/**
	 * Static so other classes can reach the engine; it is assigned only in startGame.
	 */
	public static GameEngine m_pEngine;
	
	public GameView  m_pDisplay;
	public ScriptParser m_pParser;
	
	public SharedPreferences.Editor editor = null;
	public SharedPreferences mySharedPreferences = null;
	private AlertDialog alertDialog = null;
	private FrameLayout lnLayout = null;
	/**
	 * Assigned each time locationManage inflates the path overlay.
	 */
	public Button cancelBtn;
	
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Holds the last result of getPhoneOrientation (1 open, 0 closed). Starting at 0 means the
	 * first open reading fires an event, while a first closed reading does not.
	 */
	private int mOldOrientation = 0;	/* 前回取得状態を保存しておくためのキー. */
	
	static {
		// Loads the native library when the class initializes, before any instance exists.
		System.loadLibrary("bitmapMask");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if(ShopActivity.isDuoku)
		{
			ShopActivity.initElraVik(this);
		}
		
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		
		/* Game log */
		GlobalMacro.setLogger();
		
		/* SharedPreferences */
		mySharedPreferences= getSharedPreferences("O", Activity.MODE_PRIVATE);
		editor=mySharedPreferences.edit();
		
		String user_path = mySharedPreferences.getString("USER_PATH", "");
		// An empty stored value keeps kdMacros' existing USER_PATH. Otherwise a trailing slash is
		// added when missing, e.g. "/sdcard/x" becomes "/sdcard/x/".
		if (!user_path.equals("")){
			boolean isSlash = user_path.substring(user_path.length()-1, user_path.length()).equals("/");
			kdMacros.USER_PATH = (isSlash) ? user_path.trim() : user_path.trim() + "/";
			kdMacros.SAVE_PATH = kdMacros.USER_PATH + "Save/";
		}
		// Runs on both branches, so SAVE_PATH always follows the final USER_PATH.
		kdMacros.SAVE_PATH = kdMacros.USER_PATH + "Save/";
		
		/* 存档验证 */
		String strPath = String.format(kdMacros.USER_PATH + "Save/" + "game-Database.dat");
		String backupPath = String.format(kdMacros.USER_PATH + "Save/" + "game-Database_backup.dat");

		// A null result marks a file as unreadable. The branches below combine it with File.exists
		// to tell a corrupt file from a missing one.
		Hashtable<String, Object> gameDataBase = com.cynerex.steinsgate.gameclass.GameDatabase.loadDataFromFile(strPath);
		Hashtable<String, Object> gameDataBaseBackup = com.cynerex.steinsgate.gameclass.GameDatabase.loadDataFromFile(backupPath);
		File saveDataFile = new File(strPath);
		File saveDataBackupFile = new File(backupPath);
		
		// The main file is unreadable but the backup reads fine, so the backup is copied over the
		// main file and a dialog asks for a restart. That dialog's only button finishes the
		// activity.
		if(gameDataBase == null && gameDataBaseBackup != null && saveDataFile.exists() && saveDataBackupFile.exists())
		{
			/* 存档复制 */
			GameDatabase.copyfile("game-Database_backup.dat", "game-Database.dat", kdMacros.USER_PATH + "Save/");
			showRestoreGameDataDialog();
		}
		else if(gameDataBase == null && saveDataFile.exists() && !saveDataBackupFile.exists())
		{
			// The main file is unreadable and there is no backup file, so the main file is
			// removed. If both files exist and both are unreadable, only the next branch runs, and
			// it removes just the backup.
			saveDataFile.delete();
		}
		else if(gameDataBaseBackup == null && saveDataBackupFile.exists())
		{
			// Removing an unreadable backup keeps the first branch from ever restoring from it.
			saveDataBackupFile.delete();
		}
		
		/* 应用运行框 */
		startGame();
		
		check();
	}
	
	public void check()
	{
		// A failed check leaves the game built behind a dialog whose OK kills the process.
		boolean checkRes = BaseApplication.checkDes(this);
		if(!checkRes)
		{
			MeDialog mdialog = new MeDialog(this);
			mdialog.setOkStr("确定");
			mdialog.setContent("你的游戏为盗版，请下载正版游戏");
			mdialog.setCancelStr(null);
			mdialog.setClickCallBack(new MeDialog.ClickCallBack() 
			{
				@Override
				public void statusCallBack(boolean ok) {
					if (ok) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			});
			mdialog.show();
			
		}
	}
	
	/**
	 * 启动游戏.
	 */
	public void startGame() {
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/* 設定部.*/
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); /*ゲーム開始時の向きを固定.*/

		/* センサーマネージャの取得. */
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// May be null on devices without an accelerometer. It is only registered later, in
		// onResume.
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		/* Surfaceをセットする. */
		KDSurfaceView sv = new KDSurfaceView(this.getBaseContext());
		sv.setZOrderMediaOverlay(false);
		sv.setZOrderOnTop(false);
		setContentView(sv);

		//メインループの開始.
		KDDirector.theApp = this;
		// Other code reaches this activity through theApp, e.g. the overlay in locationManage and
		// the dialog buttons.
		KDDirector director = KDDirector.sharedDirector();
		director.setDisplayFPS(false);
		// 1/60 s is about 16.7 ms per frame, for 60 frames per second.
		director.setAnimationInterval(1.0/60.0);
		director.setScreenType(0);
		director.attachInView(sv);
		
		// The engine is created only after the director is attached to the surface, and it is then
		// handed to the director.
		m_pEngine = new GameEngine(this);
		
		KDDirector.sharedDirector().setGameEngine(m_pEngine);
		
		director.setScreenMode(1);
		m_pEngine.m_nScreenMode = 0;

		/* Create the GameView object. */
		m_pDisplay = new GameView();
		m_pDisplay.initWithGameEngine(m_pEngine);
		KDDirector.sharedDirector().runWithView(m_pDisplay);

		/* Billing manager起動. */
		MKStoreManager.sharedManager();
		MKStoreManager.setEngine(m_pEngine);

		/* Engineをディスプレイので設定. */
		m_pEngine.m_pDisplay = m_pDisplay;
		
		m_pDisplay.initWaittingView();
		// Runs last, once the engine, view and store manager are all linked.
		m_pEngine.m_resourcedownloader.checkBillingRestore();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// 118 is the request code that getPath uses for the folder picker.
		if(requestCode == 118)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				String returnPath = data.getStringExtra(FileDialogActivity.RESULT_PATH);
				/* Get the external storage directory absolute path. */
				returnPath = returnPath.split("/com.zalrinia.steinsgate")[0];
				kdMacros.USER_PATH = returnPath.trim() + "/com.zalrinia.steinsgate/files/";
				kdMacros.SAVE_PATH = kdMacros.USER_PATH + "Save/";
				
				showDownloadDialog();
			}
			else if(resultCode == Activity.RESULT_CANCELED)
			{
				// Cancel keeps the current path and shows the dialog again.
				showDownloadDialog();
			}
		}
	}
	
	/**
	 * 载入游戏和资源.
	 */
	public void startDownloadAndGame(){

		/* Startup(loading necessary resources and load the game). */
		try {
			// An IOException ends the start here: product data and the download phase stay unset.
			m_pEngine.start();
		}catch (IOException e) {
			e.printStackTrace();
			return;
		}

		/*外部からの商品項目の取得 */
		MKStoreManager._sharedStoreManager.initProductDatas();

		// Reached only when start succeeded. It resets the engine's download phase to 0.
		m_pEngine.m_nDownloadPhase = 0;
	}
	
	/**
	 * Request the download path to user.
	 */
	public void getPath() { 						
		/*ファイル選択アクティビティーからIntentにダウンロードフォルダのパスを受け取る.*/
		Intent folderIntent = new Intent(SteinsGateMain.this, FileDialogActivity.class);
		folderIntent.putExtra(FileDialogActivity.START_PATH, kdMacros.USER_PATH );	/* 初期に開くパスを設定.*/
		// The chosen folder comes back through onActivityResult with the same code 118.
		startActivityForResult(folderIntent, 118);
	}

	/**
	 * Post the message saving location.
	 */
	public void locationManage() { 
		/* 项目读入 */
		if (lnLayout != null) {
			((ViewGroup)lnLayout.getParent()).removeView(lnLayout);
			lnLayout = null;
		}	
		// The overlay detached just above is rebuilt fresh from the download layout on each call,
		// so showing the dialog again after a path change does not stack two overlays.
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lnLayout = (FrameLayout)layoutInflater.inflate(R.layout.download, null );

		/* 按钮项目 */
		cancelBtn = (Button)lnLayout.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				// Cancelling from the overlay finishes the whole activity.
				finish();
			} 
		});

		/* 项目 */
		TextView pathText = (TextView)lnLayout.findViewById(R.id.pathText);
		pathText.setTextColor(Color.RED);	
		pathText.setText("保存先 : "+kdMacros.USER_PATH);

		/* 画面追加 */
		FrameLayout.LayoutParams aLP = new FrameLayout.LayoutParams( 
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, 
				Gravity.CENTER); 
		// Added over the game surface through the director's activity reference, which startGame
		// set to this activity.
		KDDirector.theApp.addContentView(lnLayout, aLP);
	}
	
	/**
	 * Total package size of all chapters.
	 */
	public static long calExtractSize() {
		long totalSize = 0;
		// Sums the first 11 entries of gChapterPkgSize, so the array must hold at least 11.
		for (int idx = 0; idx < 11; idx++) {
			totalSize += GlobalMacro.gChapterPkgSize[idx];
		}
		return totalSize;
	}
	
	public void showDownloadDialog(){		
		this.locationManage(); /* ダウンロードフォルダの表示 */
		long    nTotalSize = calExtractSize();
		// The message is built from three string resources around the human-readable total size.
		String strRes = this.getResources().getString(R.string.download1)+kdMacros.STR_MEMORY_SIZE(nTotalSize)+this.getResources().getString(R.string.download2)+this.getResources().getString(R.string.download3);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(strRes)
		       .setCancelable(false)
		       .setPositiveButton("保存", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   // Persists the path so onCreate restores it on the next launch. It then
		        	   // creates the save folder, removes the path overlay and starts loading.
		        	   editor.putString("USER_PATH", kdMacros.USER_PATH);
		        	   editor.commit();
		        	   new File(kdMacros.SAVE_PATH).mkdirs();	// a chosen folder may not be there yet
		        	   ((ViewGroup)lnLayout.getParent()).removeView(lnLayout);
		        	   startDownloadAndGame();
		           }
		       })
		       .setNeutralButton("保存变更地点", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   // Opens the folder picker. Its result comes back through onActivityResult,
		        	   // which shows this dialog again.
		        	   getPath();
		           }
		       })
		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   KDDirector.theApp.finish();
		           }
		       });
		// The attributes come from a first dialog built only to read them. Setting y = 100 shifts
		// the window 100 pixels from centre, and the attributes are then applied to the dialog
		// that is shown.
		android.view.WindowManager.LayoutParams params = builder.create().getWindow().getAttributes();
		params.y = 100; 
		// Cancels any earlier dialog held in alertDialog before a new one replaces it.
		if(alertDialog != null)
		{
			alertDialog.cancel();
			alertDialog = null;
		}
		alertDialog = builder.create();
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		alertDialog.getWindow().setAttributes(params);
		alertDialog.show();
	}
	
	public void showRestartDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请再次启动程序。")
		       .setCancelable(false)
		       .setNegativeButton("是", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   KDDirector.theApp.finish();
		           }
		       });
		// Same positioning as the download dialog, 100 pixels from centre.
		android.view.WindowManager.LayoutParams params = builder.create().getWindow().getAttributes();
		params.y = 100; 
		alertDialog = builder.create();
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		alertDialog.getWindow().setAttributes(params);
		alertDialog.show();
	}
	
	/* 显示提示框 */
	public void showRestoreGameDataDialog(){		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("存档内容发生异常。将从备份中复原。\n请重启客户端。")
		.setCancelable(false)
		.setNegativeButton("是", new DialogInterface.OnClickListener(){
			public void onClick(final DialogInterface dialog, final int id){
				KDDirector.theApp.finish();
			}
		});
		// Same positioning, but shifted 80 pixels.
		android.view.WindowManager.LayoutParams params = builder.create().getWindow().getAttributes();
		params.y = 80;
		alertDialog = builder.create();
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		alertDialog.getWindow().setAttributes(params);
		alertDialog.show();
	}

	public void onStart() {
		super.onStart();
	}

	public void onPause() {
		super.onPause();
		
		TalkingDataGA.onPause(this);
		
		// Without a database, the method stops here. The sensor listener then stays unregistered,
		// since onResume returns before registering it in the same case.
		if(m_pEngine.m_database == null)	return;
		
		mSensorManager.unregisterListener(this);
		if(m_pEngine != null) {
			if (m_pEngine.m_bSuspend) {
				// Locks the database while the suspend slot is written.
				synchronized (m_pEngine.m_database) {
					this.m_pEngine.saveGamePhase(Layout.AUTO_SAVE_SLOTNUM, true); /* Suspend. */	
				}
			}
		}
		
		if(m_pEngine != null) m_pEngine.stopAllSound();

		// The director is paused only once an activity has been attached to it.
		if( KDDirector.theApp != null )
			KDDirector.sharedDirector().onPause();

		System.gc();
	}

	public void onResume() {
		super.onResume();
		
		TalkingDataGA.onResume(this);

		if( KDDirector.theApp != null )
			KDDirector.sharedDirector().onResume();

	    // Same early exit as onPause: without a database, sensors, views, sounds and the start
	    // time are left as they are.
	    if(m_pEngine.m_database == null)	return;

		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL); 	/* センサーとの連結開始. */
		
		// Removing and re-adding the 3D effect view makes it the last child of its parent, so it
		// is drawn above its siblings.
		if(null != m_pDisplay.m_vw3DEffect){
            ViewGroup vwParent = (ViewGroup)m_pDisplay.m_vw3DEffect.getParent();
            vwParent.removeView(m_pDisplay.m_vw3DEffect);
            vwParent.addView(m_pDisplay.m_vw3DEffect);
        }

        // The movie player gets the same remove-and-add treatment, for the same reason.
        if(null != m_pEngine.m_movPlayer){
            ViewGroup vwParent = (ViewGroup)m_pEngine.m_movPlayer.getParent();
            vwParent.removeView(m_pEngine.m_movPlayer);
            vwParent.addView(m_pEngine.m_movPlayer);
        }

		if (m_pEngine != null) {
			// Sounds resume in every game phase except 9.
			if(m_pEngine.getGamePhase() != 9) 
				m_pEngine.resumeAllSound();
        }

		/* ゲーム開始時間保存. */
        this.m_pEngine.m_database.gameStartTime = new Date();

		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		/* 統計部 : ゲーム終了. */
        if(m_pEngine != null) {
            // Stops any download before the suspend save and director shutdown.
            m_pEngine.stopDownload();
        }

        /* ゲーム終了条件. */
        if (m_pEngine != null && m_pEngine.m_bSuspend) {
            /* 統計部 : Save操作(Suspendと同じ). */
            this.m_pEngine.saveGamePhase(Layout.AUTO_SAVE_SLOTNUM, true); /* Suspend. */
        }

        // Ends the director after the save, while the engine is still usable.
        kdMacros.KD_DIRECTOR_END();

		System.gc();

		ElraVik.getInstance().release();
		// The process is killed after ElraVik is released, so no part of the app outlives this
		// activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent pKev) {
		boolean ret;

		// Keys are not forwarded to the game while the shop is shown.
		if(!ShopActivity.isShowShop)
		{
			// Keys are forwarded before the switch, so BACK and MENU still reach the game.
			KDDirector.sharedDirector().onKeyDown(pKev);
		}
		
		switch (keyCode) {
		// BACK and MENU skip the base Activity handler and return false; they reach the game only
		// through the director above.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			ret = false;
			break;
		default:
			ret = super.onKeyDown(keyCode, pKev);
		}
		return ret;
	}

	/**
	 * 监听方位变化，用来判断手机是否开启和关闭.
	 */
	public void onSensorChanged(SensorEvent event) {
		// Readings are used only while the engine's m_fSensorDetect is set.
		if(m_pEngine.m_fSensorDetect){
			float[] gValue = event.values.clone();
			double l;
			// Flips the sign of all three axes before the angle is computed.
			gValue[0] = -gValue[0];
			gValue[1] = -gValue[1];
			gValue[2] = -gValue[2];

			// ラジアン値を角度に変換
			final float OneEightyOverPi = 57.29577957855f;

			// Z成分が大きすぎる(端末がほぼ水平)場合は判定しない.
			l = gValue[0] * gValue[0]+ gValue[1] * gValue[1];
			// Skips readings where z² exceeds four times x²+y², i.e. the phone lies within about
			// 26.6° of flat, e.g. (0, 1, 9.8) is ignored.
			if (4 * l < gValue[2] * gValue[2]) {
				return;
			}

			/*
			 * X = event.values[0];
			 * Y = event.values[1];
			 * Z = event.values[2];
			 * X,Y成分から端末の回転角度を求める.
			 */
			double exOrientation;

			// Worked example: raw (0, 9.8, 0) negates to (0, -9.8, 0), atan2(9.8, 0) is 90°, so
			// orientation is 0 (open). Raw (9.8, 0, 0) gives 180°, so orientation is -90, which
			// wraps to 270 (closed).
			exOrientation = (float) Math.atan2(-gValue[1], gValue[0]) * OneEightyOverPi;
			int orientation = -1;
			orientation  =  (90 - (int)Math.round(exOrientation));
			// adjust to 0-360
			while(orientation >= 360){
				orientation  -=  360;	
			}			  
			while(orientation  <  0){
				orientation  +=  360;	
			}
			if(orientation  !=  -1){
				int curOrientation = this.getPhoneOrientation(orientation);
				if(mOldOrientation  !=  curOrientation){
					// A change to open sends key 3000 unless game flag 2600 is set. A change to
					// closed always sends 3001. Repeated readings of the same state send nothing.
					if(curOrientation == 1){//orien is open
						if(!m_pEngine.getFlag(2600)){
							KeyEvent kEv = new KeyEvent(0, 3000);
							KDDirector.sharedDirector().onKeyDown(kEv);
						}

					}else{//orien is close
						KeyEvent kEv = new KeyEvent(0, 3001);
						KDDirector.sharedDirector().onKeyDown(kEv);
					}
				}
				mOldOrientation = curOrientation;
			}
		}
	}

	/**
	 * 返回当前的手机状态  1:表示打开  0:表示关闭.
	 */
	private int getPhoneOrientation(int orientation){	
		//about to open
		if( ((0<=orientation) && (orientation<45)) ||
				((135<=orientation) && (orientation<225)) || ((315<=orientation) && (orientation<360))
				) 
		{        
			// Open means within 45° of 0° or 180°: 0–44, 135–224 or 315–359. For example, 270 is
			// closed.
			return 1;
		}else{	     //about to close		 
			return 0;
		}
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
