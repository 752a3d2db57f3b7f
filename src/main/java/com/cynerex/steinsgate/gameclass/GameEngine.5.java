package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.app.Service;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import com.zalrinia.steinsgate.modify.ShopActivity;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

/**
 * Central engine for sound, voice, vibration, movie playback and the game-phase stack. Effect
 * channels are indexed 0..2 into m_sndEFF, and sound types are 0 for BGM, 1 for effects and 2 for
 * voice.
 */
@SuppressLint({ "ParserError" })
public class GameEngine
	implements KDDirector.EngineProcessor
{
	public GameView    m_pDisplay;  
    public Timer vibrationTimer; 

	public int         m_nBGMVolum;        
	public int         m_nEFFVolum;        
	public int         m_nVOCVolum;        
	public boolean     m_fAdjustVolume;     
	
	public Vector<Object> m_arrGamePhase;		
	
    public int         m_nReadMode;          

    public GlobalMacro.BGMDATA m_sndBGM = new GlobalMacro.BGMDATA();
	public GlobalMacro.SEDATA[] m_sndEFF = new GlobalMacro.SEDATA[3];

	public GlobalMacro.VOCDATA m_sndVOC = new GlobalMacro.VOCDATA();

    public ResourceDownloader m_resourcedownloader;
	
    public RepeatableVideoView    m_movPlayer;
	
	public MESDATA m_stMess = new MESDATA();

    class audioPlayerDecodeErrorDidOccur implements MediaPlayer.OnErrorListener {
        
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false tells MediaPlayer the error was not handled, so it then calls the
			// completion listener for this player.
			return false;
		}
        
    }
    
    public boolean checkVOCPlaying(){
		return false;
    }
    
    // True whenever a voice player exists, even when it is paused or has finished without being
    // released.
    public boolean isVocPlaying(){
    	return m_sndVOC.pPlayer != null;
    }
    
	public void pauseVoc() {
		if (m_sndVOC.pPlayer != null) {
			try {
				if (m_sndVOC.pPlayer.isPlaying()) {
					m_sndVOC.pPlayer.pause();
				}

				m_pDisplay.stopCHRAnimation();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer pause=" + e.getMessage());
			}
		}
	}

    public void playVOC(Object params)
	{
		// Any previous voice is torn down before the new name is checked, so an empty name or skip
		// mode still silences the old line.
		if (m_sndVOC.pPlayer != null) {
			try {
				m_sndVOC.pPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer stop=" + e.getMessage());
			}
			m_sndVOC.pPlayer.release();
			m_sndVOC.pPlayer = null;

			m_pDisplay.stopCHRAnimation();

        	setOnlyVarValue(2179, 0);
			
        	setOnlyVarValue(2178, 0);

		}

        String strFileName = m_stMess.strVoc;
        
        // Exits after the cleanup above: no voice plays while the name is null or empty or while
        // skipping.
        if (strFileName == null || strFileName.length() == 0 || isSkipping()) {
            return;
        } 
        
        setOnlyVarValue(2181, strFileName);

        String path = null;
		try {
			path = extractSound(2, strFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Both failure paths still record the name in 2180, as the success path does, after
        // checkPurchase runs.
        if(path == null) {
            checkPurchase();
            kdMacros.KDLOG("SteinsGate", "\ubcf4\uc774\uc2a4\uc5f4\uae30 \uc2e4\ud328 name:" + strFileName);
        	setOnlyVarValue(2180, strFileName);
        	
            return;
        }
            
        File fileURL = new File(path);
        if(fileURL.exists() == false){
            checkPurchase();
            kdMacros.KDLOG("SteinsGate", "\ubcf4\uc774\uc2a4\uc5f4\uae30 \uc2e4\ud328 name:" + strFileName);
        	setOnlyVarValue(2180, strFileName);
            return;
        }      
        m_sndVOC.pPlayer = new MediaPlayer();        
        try {
			FileInputStream fis = new FileInputStream(path);
			FileDescriptor fd = fis.getFD();
			m_sndVOC.pPlayer.setDataSource(fd);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Per-file factor times the voice level as a percent, e.g. a factor of 1.0 at a level of
        // 80 gives 0.8.
        float fVolum = getVolume(strFileName) * m_nVOCVolum / 100.0f;
        m_sndVOC.pPlayer.setVolume(fVolum, fVolum);
        try {
			m_sndVOC.pPlayer.prepare();
			m_sndVOC.pPlayer.setOnCompletionListener(new audioPlayerDidFinishPlaying());
	        
	        m_sndVOC.pPlayer.setOnErrorListener(new audioPlayerDecodeErrorDidOccur());
	        
	        m_sndVOC.pPlayer.start();


	        // The old visualizer and equalizer are released first, because the new ones bind to
	        // this player's audio session id.
	        if (m_sndVOC.mVisualizer != null) {
	        	m_sndVOC.mVisualizer.setEnabled(false);
	        	m_sndVOC.mVisualizer = null;
	        }
	        
	        if (m_sndVOC.mEqualizer != null) {
	        	m_sndVOC.mEqualizer.setEnabled(false);
	        	m_sndVOC.mEqualizer = null;
	        }
			
			
	        m_sndVOC.mVisualizer = new Visualizer(m_sndVOC.pPlayer.getAudioSessionId());
	        // Capture size can only be changed while the visualizer is disabled, so it is enabled
	        // only after the listener is set.
	        m_sndVOC.mVisualizer.setEnabled(false);
	        
	        m_sndVOC.mEqualizer=new Equalizer(0, m_sndVOC.pPlayer.getAudioSessionId());
	        m_sndVOC.mEqualizer.setEnabled(true);
	        

	        
	        // Index 1 of the range is the largest capture size supported.
	        m_sndVOC.mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
	        m_sndVOC.mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
				
				@Override
				public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform,
						int samplingRate) {
					
				}
				
				@Override
				public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
				      // variance of the FFT bytes is used as the voice strength
				      int v = 0;  
				      int ft = 0;  
				      for (int i = 0; i < fft.length; i++){ 
				    	  int value = (int)fft[i]; 
				    	  v += value; 
				    	  ft += value * value; 
				      }  
				      	// Integer variance, e.g. bytes {1, 3}: v = 4, ft = 10, 4*4/2 = 8, (10 - 8)
				      	// / 2 = 1.
				      	m_sndVOC.voiceStrength = (ft - v * v / fft.length) / fft.length;
				}
			}, Visualizer.getMaxCaptureRate()/2, false, true);  
	        m_sndVOC.mVisualizer.setEnabled(true);
	        

		} catch (Exception e) {
			e.printStackTrace();
		}
        
    
        // The duration is capped at 10000 ms, so 2178 holds 0..10 seconds. For example, 12500 ms
        // gives 10 and 3400 ms gives 3.
        int nTime = m_sndVOC.pPlayer.getDuration();
        if (nTime > 10000) {
            nTime = 10000;
        }
        
        // Ducks BGM and effects to half while the voice plays, but only if m_fAdjustVolume is set.
        changeSoundVol(false);

    	setOnlyVarValue(2180, strFileName);
    	
        setOnlyVarValue(2179, 0);
        
        setOnlyVarValue(2178, nTime/1000);
        
        m_pDisplay.startCHRAnimation();
        
    }
    
    
    public void playVib(int mode){
    	// Any running vibration timer is cancelled first, so skip mode or an unknown mode only
    	// stops vibration.
    	if (vibrationTimer != null) {
    		vibrationTimer.cancel();
		}
    	vibrationTimer = null;

        if (isSkipping())
            return;
        
        long lMil = 0;
        switch(mode){
        case 1:
        	lMil = 1000;
        	break;
        case 2:
        	lMil = 500;
        	break;
        // Falling into default leaves 300 unchanged, because default only breaks.
        case 3:
        	lMil = 300;
        default:
        	break;
        }
        
        if(lMil != 0){
        	Timer aTimer = new Timer();
        	vibrationTimer = aTimer;
        	// The first tick runs at once, then one every lMil ms. Each tick asks for 1000 ms of
        	// vibration, whatever the period is.
        	aTimer.schedule(new vibrationCallback(), 0 ,lMil);
        }
    }
    
	// Looks up the vibrator service on every tick and vibrates for 1000 ms.
	public class vibrationCallback extends TimerTask {
		@Override
    	public void run() {
    		KDDirector.sharedDirector();
    		Vibrator vibra = (Vibrator) KDDirector.theApp.getSystemService(Service.VIBRATOR_SERVICE);
    		vibra.vibrate(1000);
    	}
    }

       
    public void stopVibration(){
    }
    
    public void resumeVoc()
	{
		if (m_sndVOC.pPlayer != null) {
			try {
				m_sndVOC.pPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer start=" + e.getMessage());
			}
		}
    }
    
    
    public void resetEFFLoop(int nChannel)
    {
    
        // nChannel must be 0..2, because m_sndEFF has three slots.
        if (m_sndEFF[nChannel].pPlayer == null)
            return;
        m_sndEFF[nChannel].pPlayer.setLooping(false);
    }
    
    
    public boolean resumeSound(int nType, int nChannel)
    {
    
    	boolean ret = true;
        
        switch (nType) {
            case 0:
            	if (m_sndBGM.pPlayer != null) {
            		try {
						m_sndBGM.pPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("test", "Mediaplayer start=" + e.getMessage());
					}
                    m_sndBGM.isValid = true;
                } else {
                    if (m_sndBGM.strSound == null)
                        return false;
                    // With no live player, BGM is rebuilt from the saved name and channel volume,
                    // and fails when no name is stored.
                    ret = playBGM(m_sndBGM.strSound, (int)m_sndBGM.nChannelVol);
                }
                break;
            case 1:
            	if (m_sndEFF[nChannel].pPlayer != null) {
                    
        			try {
						m_sndEFF[nChannel].pPlayer.start();
					} catch (IllegalStateException e) {
						Log.i("EFF", "resume sound eff=" + e.getMessage());

					}
                } else {
                    
                    // Only looping effects are recreated on resume. A finished one-shot effect
                    // returns false.
                    if (m_sndEFF[nChannel].strSound == null || !m_sndEFF[nChannel].bLoop)
                        return false;
                    
                    String path = kdMacros.USER_PATH + "sounds/" + m_sndEFF[nChannel].strSound + ".sdt";
                    File fileURL = new File(path);
                    if(fileURL.exists() == false){
                        kdMacros.KDLOG("SteinsGate", "\ud6a8\uacfc\uc74c\uc5f4\uae30 \uc2e4\ud328 name:" + m_sndEFF[nChannel].strSound);
                        ret = false;
                    } else {
          
                        m_sndEFF[nChannel].pPlayer = new MediaPlayer();
                        try {
                			FileInputStream fis = new FileInputStream(path);
                			FileDescriptor fd = fis.getFD();
                			m_sndEFF[nChannel].pPlayer.setDataSource(fd);
                		} catch (Exception e) {
                			e.printStackTrace();
                		}
                        // Global level times channel level, both as percents, e.g. 80 * 50 / 100 /
                        // 100 = 0.4.
                        float fVolum =(float)((float)m_nEFFVolum * m_sndEFF[nChannel].nChannelVol / 100.0f / 100.0);
                        m_sndEFF[nChannel].pPlayer.setVolume(fVolum, fVolum);

                        if (m_sndEFF[nChannel].bLoop) {
                            m_sndEFF[nChannel].pPlayer.setLooping(true);
                        }
                        try {
							m_sndEFF[nChannel].pPlayer.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
                        m_sndEFF[nChannel].pPlayer.setOnCompletionListener(new audioPlayerDidFinishPlaying());
                        
                        m_sndEFF[nChannel].pPlayer.setOnErrorListener(new audioPlayerDecodeErrorDidOccur());
                        
                        try {
	            			m_sndEFF[nChannel].pPlayer.start();
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    						Log.i("test", "Mediaplayer start=" + e.getMessage());
	    					}
                    }
                }
                break;
            
            case 2:
            	if (m_sndVOC.pPlayer != null) {
                   
                    m_pDisplay.startCHRAnimation();
                    
        			try {
						m_sndVOC.pPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("test", "Mediaplayer start=" + e.getMessage());
					}
                }
                break;
        }
        
        return ret;
    }
    
    
    public void stopDownload() {
       
        if (m_resourcedownloader != null)
            m_resourcedownloader.stop();
    }
    
    
    public void stopSound(int nType, int nChannel)
    {
        // Only IllegalStateException is caught here. Anything else propagates to the caller.
        try{
        switch (nType) {
            case 0:
            	if (m_sndBGM.pPlayer != null) {
            		m_sndBGM.pPlayer.pause();
                }
                break;
            case 1:
            	if (m_sndEFF[nChannel].pPlayer != null) {
                    // Looping effects are paused so resume can continue them. One-shot effects are
                    // released and their state is cleared.
                    if (m_sndEFF[nChannel].bLoop) {
                		m_sndEFF[nChannel].pPlayer.pause();
                    } else {
                		m_sndEFF[nChannel].pPlayer.stop();
                		m_sndEFF[nChannel].pPlayer.release();
                        m_sndEFF[nChannel].pPlayer = null;
                        
                        if (m_sndEFF[nChannel].strSound != null)
                            m_sndEFF[nChannel].strSound = null;
                        
                        // Channels 0..2 map to keys 501..503, and channel 2 also owns 504.
                        setVarForKey(nChannel + 501, new Vector<Object>());
                        
                        if (nChannel == 2) {
                            setVarForKey(504, new Vector<Object>());
                        }
                    }
                }
                break;
            case 2:
                pauseVoc();
                break;
        }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("mediaplayer", "stopSound=" + e.getMessage());
        }
    }
    
    
    public void removeSound(int nType, int nChannel)
    {
        try {
        switch (nType) {
            case 0:
            	if (m_sndBGM.pPlayer != null) {
                    m_sndBGM.isValid = false;
                    try {
	            		m_sndBGM.pPlayer.stop();
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        			Log.i("test", "Mediaplayer stop=" + e.getMessage());
	        		}
            		m_sndBGM.pPlayer.release();
                    m_sndBGM.pPlayer = null;
                }
                if (m_sndBGM.strSound != null)
                    m_sndBGM.strSound = null;
                // Clearing a BGM resets its channel volume to full (100).
                m_sndBGM.nChannelVol = 100.0f;
                
                setVarForKey(500, new Vector<Object>());
                break;
            case 1:
            	if (m_sndEFF[nChannel].pPlayer != null) {
            		m_sndEFF[nChannel].pPlayer.stop();
            		m_sndEFF[nChannel].pPlayer.release();
                    m_sndEFF[nChannel].pPlayer = null;
                }
                if (m_sndEFF[nChannel].strSound != null) {
                    m_sndEFF[nChannel].strSound =  null;
                }
                m_sndEFF[nChannel].nChannelVol = 100;
                m_sndEFF[nChannel].bLoop = false;
                
                // On remove, channel 2 also clears 505, which stopSound leaves in place.
                setVarForKey(nChannel + 501, new Vector<Object>());
                
                if (nChannel == 2) {
                    setVarForKey(504, new Vector<Object>());
                    setVarForKey(505, new Vector<Object>());
                }
                break;
            case 2:
            	if (m_sndVOC.pPlayer != null) {
                    m_pDisplay.stopCHRAnimation();

                    try {
                    	// The finally block releases and nulls the voice player even if pause or
                    	// stop throw.
                    	m_sndVOC.pPlayer.pause();
                    	m_sndVOC.pPlayer.stop();
        			} catch (Exception e) {
        				e.printStackTrace();
        			} finally {
        				m_sndVOC.pPlayer.release();
                		m_sndVOC.pPlayer = null;
        			}
                }
                break;
        }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("mediaplayer", "removeSound=" + e.getMessage());
        }
    }
    
    
    public void stopAllSound()
    {
        stopSound(0, 0);
        stopSound(1, 0);
        stopSound(1, 1);
        stopSound(1, 2);
        stopSound(2, 0);
    }
    
    
    public void resumeAllSound()
    {
        resumeSound(0, 0);
        resumeSound(1, 0);
        resumeSound(1, 1);
        resumeSound(1, 2);
        resumeSound(2, 0);
    }
    
    
    public void removeAllSound()
    {
        removeSound(0, 0);
        removeSound(1, 0);
        removeSound(1, 1);
        removeSound(1, 2);
        removeSound(2, 0);
    }

    public boolean checkEFF(int nChannel)
    {
        boolean bRet = false;
        try{
        if ((m_sndEFF[nChannel].pPlayer != null) && (m_sndEFF[nChannel].pPlayer.isPlaying()))
        {
        	// True only while playing and before the end. A paused or missing player, or any
        	// exception, gives false.
        	if(m_sndEFF[nChannel].pPlayer.getDuration() > m_sndEFF[nChannel].pPlayer.getCurrentPosition()){
        		bRet = true;
        	}
        }
        }catch(Exception e){
        }
        return bRet;
    }

    public boolean checkEFFHalf(int nChannel)
    {
        boolean bRet = false;
        try{
        if ((m_sndEFF[nChannel].pPlayer != null) && (m_sndEFF[nChannel].pPlayer.isPlaying()))
        {
        	// True before the midpoint, e.g. duration 3000: position 1400 gives true and 1600
        	// gives false.
        	if((m_sndEFF[nChannel].pPlayer.getDuration()/2.0) > m_sndEFF[nChannel].pPlayer.getCurrentPosition()){
        		bRet = true;
        	}
        }
        }catch(Exception e){
        }
        return bRet;
    }

    
    public void setGlobalVolum(int nType, int nVolum)
    {
    
        switch (nType) {
            case 0:
            {
                m_nBGMVolum = nVolum;
                if(m_sndBGM.pPlayer != null){
                	// For example, a global level of 80 and a channel level of 50 give 0.4.
                	float fVolum =(float)(m_nBGMVolum * m_sndBGM.nChannelVol / 100.0f / 100.0);
                    m_sndBGM.pPlayer.setVolume(fVolum, fVolum);
                }
            }
                break;
            case 1:
            {
                m_nEFFVolum = nVolum;
                if(m_sndEFF[0].pPlayer != null){
                	float fVolum =(float)((float)m_nEFFVolum * m_sndEFF[0].nChannelVol / 100.0f / 100.0);
                	m_sndEFF[0].pPlayer.setVolume(fVolum, fVolum);
                }
                if(m_sndEFF[1].pPlayer != null){
                	float fVolum =(float)((float)m_nEFFVolum * m_sndEFF[1].nChannelVol / 100.0f / 100.0);
                	m_sndEFF[1].pPlayer.setVolume(fVolum, fVolum);
                }
                if(m_sndEFF[2].pPlayer != null){
                	float fVolum =(float)((float)m_nEFFVolum * m_sndEFF[2].nChannelVol / 100.0f / 100.0);
                	m_sndEFF[2].pPlayer.setVolume(fVolum, fVolum);
                }
            }
                break;
            case 2:
            {
                m_nVOCVolum = nVolum;
                if(m_sndVOC.pPlayer != null){
                	// Voice volume is set from the global level alone here, without the per-file
                	// factor used in playVOC.
                	float fVolum = m_nVOCVolum / 100.0f;
                    m_sndVOC.pPlayer.setVolume(fVolum, fVolum);
                }
            }
                break;
        }
    }
    
    
    
    public void changeSoundVol(boolean bRestore)
    {    
        if (m_fAdjustVolume) {
            try{
                // 0.5 ducks and 1.0 restores, e.g. BGM at 80 and channel at 100 gives 0.4 when
                // ducked and 0.8 when restored. The voice is never changed here.
                float bPercent = 0.5f;	
                if (bRestore)
                    bPercent = 1.0f;
                if (m_sndBGM.pPlayer != null) {
                	float fVolum =(float)(m_nBGMVolum * bPercent * m_sndBGM.nChannelVol / 100.0f / 100.0);               
                    m_sndBGM.pPlayer.setVolume(fVolum, fVolum);
                }
                
                for (int i = 0; i < 3; i++) {
            		if(m_sndEFF[i].pPlayer != null){
                    	float fVolum = m_nEFFVolum * bPercent * m_sndEFF[i].nChannelVol / 100.0f / 100.0f;
                		m_sndEFF[i].pPlayer.setVolume(fVolum, fVolum);
                    }
                }
            }catch (Exception e){
            	Log.i("test", "setvolume exeption=" + e.getMessage());
            }
        }
    }
   
   
    public boolean playMovie(String pMovieName, boolean bFade, int _layer, int _repeat)
    {   
        // No movie starts while the shop is shown, and false is returned.
        if(ShopActivity.isShowShop == true){
        	return false;
        }
        
        // The name is lowercased and trimmed before conversion, so both conversion and playback
        // see the same name.
        String movieName = pMovieName.toLowerCase().trim();
        
        try {
			convertMovie(movieName);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("movieName", movieName);
        param.put("bFade", new Boolean(bFade));
        param.put("_layer", new Integer(_layer));
        param.put("_repeat", new Integer(_repeat));
        Message msg = new Message();
        msg.what = 0;
        msg.obj = param;
        // Playback is handed to the handler as message 0. true is returned even if conversion
        // threw.
        handler.sendMessage(msg);
       
        return true;
    }
   
   
   
   
    public void myMovieFinishedCallback(){
        
    	destroyMoviePlayer();
    }
    
    public void destroyMoviePlayer(){

    	// Does nothing when no movie player exists, so repeated calls have no effect.
    	if(m_movPlayer != null){
    		m_pDisplay.removeMovieControl();
    		// The listener is cleared first so completion cannot call back into this method.
    		m_movPlayer.setOnCompletionListener(null);
    		// The tag holds the game state the movie was started from, and it decides what is
    		// restored.
    		int gameState = GlobalMacro.ObjectToInt(m_movPlayer.getTag());

    		Message msg = new Message();
    		msg.what = 16;
    		handler.sendMessage(msg);

    		// Sounds resume before the phase is rolled back or the script runs.
    		resumeAllSound();
    		switch (gameState) {
    		case 15:
    		case 26:
    			rollbackGamePhase();
    			break;

    		case 16:
    		case 27:
    			rollbackGamePhase();
    			runScript();
    			break;
    		// State 29 restarts bgm04 with -1 as its channel volume before rolling back.
    		case 29:{
    			playBGM("bgm04", -1);
    			rollbackGamePhase();
    		}
    		break;
    		}
    		
    		// This is checked after the rollback, so it sees the restored phase.
    		if (getGamePhase() == 1) {
    			m_pDisplay.animationPreview();
			}
    		
    		setFlag(1823, false);
    		
            kdMacros.KDLOG("SteinsGate", "destroyMoviePlayer");
    	}

    }
    
    
    
    // The stack top is the current phase. Pushing the same phase twice in a row is ignored.
    public void setGamePhase(int nPhase)
    {
    
    	if (getGamePhase() == nPhase)
    		return;
        m_arrGamePhase.add(new Integer(nPhase));
    }
    
    
    // Pops the top phase. If that empties the stack, -1 is pushed, so [1, 15] becomes [1] and [15]
    // becomes [-1].
    public void rollbackGamePhase()
    {
    
        if (m_arrGamePhase.size() != 0)
            m_arrGamePhase.remove(m_arrGamePhase.size() - 1);
        if (m_arrGamePhase.size() == 0) {
            kdMacros.KDLOG("SteinsGate", "Error Game Phase stack empty.");
            setGamePhase(-1);
        }
        
    }
    
    
    public void clearGamePhase()
    {
        m_arrGamePhase.removeAllElements();
    }
    
    
    // Returns -1 when the stack is null or empty.
    public int getGamePhase()
    {
        if (m_arrGamePhase == null || m_arrGamePhase.size() == 0)
            return -1;
        
        return GlobalMacro.ObjectToInt(m_arrGamePhase.lastElement());
    }
    
    
    // Returns the phase below the top, which needs at least two entries. Otherwise it logs and
    // returns -1.
    public int getBackGamePhase()
    {
        if (m_arrGamePhase.size() < 2) {
            kdMacros.KDLOG("SteinsGate", "Error - Unknown Back game state.");
            return -1;
        }
        
        return GlobalMacro.ObjectToInt(m_arrGamePhase.get(m_arrGamePhase.size() - 2));
    }
    
    
       
   
    // Read modes 2 and 3 count as skipping, which suppresses voice and vibration.
    public boolean isSkipping()
    {
        return (m_nReadMode == 2 || m_nReadMode == 3);
    }
    
    
}
