package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

@SuppressLint("ParserError")
public class GameEngine  implements KDDirector.EngineProcessor {
	public int			m_cacheNumber = 0;
	public GameDatabase	m_database;

	public GlobalMacro.BGMDATA		m_sndBGM = new GlobalMacro.BGMDATA();
	public GlobalMacro.SEDATA[] 		m_sndEFF = new GlobalMacro.SEDATA[3];
	
	public RepeatableVideoView m_movPlayer;
	
	public int m_nBGMVolum;
	public int m_nEFFVolum;
	
	class audioPlayerDecodeErrorDidOccur implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return false;
		}
		
	}
	
	/**
	 * Looks up soundName in the voice pack for the current chapter and copies its bytes to
	 * voices/<soundName>.sdt, returning that path. Returns null if the voice pack check fails, the
	 * pack does not start with "filemark", or no entry matches.
	 */
	public String extractSound(int nType, String soundName) throws IOException {
		String voicepak = null;
		String strSound = soundName + ".sdt";
		String scenaroName = GlobalMacro.toStringAny(getValueForVariable(324));
	
		if (scenaroName != null && scenaroName.startsWith("SG")) {
			// Characters 2 and 3 of the scenario name give the chapter, so "SG05..." gives 5 and
			// the pack "voice05.pak".
			int chapter = GlobalMacro.ObjectToInt(scenaroName.substring(2, 4));
			if (!checkVoicePak(chapter))
				return null;

			voicepak = String.format("voice%02d", chapter);
		}
		
		// Entry names are compared upper-case with an .m4a extension, so "abc" is matched as
		// "ABC.M4A".
		String soundFileName = soundName.toUpperCase() + ".m4a";
		soundFileName = soundFileName.trim();
		
		byte[]		fileMarkBuffer = new byte[4];
		byte[]		fileMark = new byte[8];
		byte[]		packageFileNameBuffer = new byte[16];
		byte[]		packageFileName = new byte[32];
		
		try {
			RandomAccessFile movieFile = new RandomAccessFile(kdMacros.USER_PATH + voicepak + ".pak", "r");
			movieFile.readFully(fileMark, 0, 8);
			
			// Header fields are fixed-width text, and trim() removes the space or NUL padding
			// before comparing or parsing.
			String sfileMark = new String(fileMark).trim();
			if (!sfileMark.equals("filemark")) {
				return null;
			}
	
			// The file count is a 4-character text field at byte 56 of the header block.
			movieFile.seek(56);
			movieFile.read(fileMarkBuffer);
	
			String sfileCount = new String(fileMarkBuffer).trim();
			int fileCount = GlobalMacro.ObjectToInt(sfileCount);
	
			// The pack header holds one 64-byte entry per file: name at 0, offset at 32, size at 48
			long fileListPos = (fileCount + 1) * 64;
			long headerInfoPos = 0;
			long headerLengthPos = 0;
			boolean isLoaded = false;
			int headerInfo = 0;
			int headerLength = 0;
			movieFile.seek(64);
			
			// Search starts after the entry found last time
			for (int i = 0; i < fileCount; i++)
			{
				// The search wraps around from the cached position. With fileCount 10,
				// m_cacheNumber 9 and i 2, entry 1 is read. When fileCount is 0 the loop never
				// runs, so the modulo is never reached.
				int cacheNumber = (m_cacheNumber + i) % fileCount;
			    long t = (cacheNumber + 1) * 64;
				
			    movieFile.seek(t);
				movieFile.read(packageFileName);
				
				String spackageName = new String(packageFileName).trim();
				if (spackageName.equals(soundFileName)) {
			        headerInfoPos =(cacheNumber + 1) * 64 + 32;
			        headerLengthPos = (cacheNumber + 1) * 64 + 48;
			        
					// The next lookup starts at the entry after this one, so sounds requested in
					// pack order take one read each.
					m_cacheNumber = (cacheNumber + 1) % fileCount;
					isLoaded = true;
					break;
				}
			}

			if (isLoaded) {
				movieFile.seek(headerInfoPos);
				movieFile.read(packageFileNameBuffer);
				
				String sheaderInfo = new String(packageFileNameBuffer).trim();
				headerInfo = GlobalMacro.ObjectToInt(sheaderInfo);

				movieFile.seek(headerLengthPos);
				movieFile.read(packageFileNameBuffer);
				String sheaderLength = new String(packageFileNameBuffer).trim();
				headerLength = GlobalMacro.ObjectToInt(sheaderLength);

				String strPath = kdMacros.USER_PATH + "voices/";
				File temp = new File(strPath + strSound);
				// An extracted copy is reused only when its length equals the entry size;
				// otherwise it is rewritten.
				if (!temp.exists() || temp.length() != headerLength) {
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(temp);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					DataOutputStream fos = new DataOutputStream(
					        new BufferedOutputStream(out));
					
					int tempsize = headerLength;
					
		            try {
						movieFile.seek(fileListPos + headerInfo);
					} catch (IOException e) {
						e.printStackTrace();
					}
		            
		            byte [] tempbuffer ;
		            // write() always writes the whole buffer, so the buffer shrinks to the
		            // remaining size for the last chunk. A 2500-byte entry is written as 1024,
		            // 1024, 452.
		            if (tempsize < 1024) {
						tempbuffer = new byte[tempsize];
					} else {
						tempbuffer = new byte[1024];
					}
					
					while (tempsize > 0)
					{
						int x = movieFile.read(tempbuffer);
						if (x == -1)
							break;
						fos.write(tempbuffer);
						tempsize -= x;
						if (tempsize < 1024)
							tempbuffer = new byte[tempsize];
					}
					
					fos.close();
					out.close();
				}
				movieFile.close();
				return strPath + strSound;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		kdMacros.KDLOG("SteinsGate", "음성실패2 " + soundName);
		return null;
	}
	
	/**
	 * Copies a movie into movies1/<name>.mp4. The directory is emptied, or created, only when no
	 * player exists. Any read or write failure ends the activity with finish().
	 */
	void convertMovie(String strMovieName) throws IOException
	{
		try{	
			if (m_movPlayer == null) {
				File temp = new File(kdMacros.USER_PATH + "movies1"  + "/");
				if (temp != null){
					
					if (temp.exists()) 
					{
						File[] list = temp.listFiles();
						for (int i = 0; i < list.length; i++) 
						{ 
							list[i].delete();
						}
					}
					else {
						temp.mkdirs();
					}
				}
			}
				
			InputStream fis;
			
			if (strMovieName.equals("op"))
			{
				fis = KDDirector.theApp.getAssets().open("movies/" + strMovieName + ".mp4");
			}
			else
				fis = new FileInputStream(kdMacros.USER_PATH + "movies/" + strMovieName + ".sdt");
			
			DataInputStream str = new DataInputStream( new BufferedInputStream(fis));
			FileOutputStream out = new FileOutputStream(kdMacros.USER_PATH + "movies1/" + strMovieName + ".mp4");
			DataOutputStream fos = new DataOutputStream(
			        new BufferedOutputStream(out));
			
			int numread;
			byte [] tempbuffer = new byte[1024];
			boolean bEncode = false;
			
			while((numread = str.read(tempbuffer)) > 0){
				
				if (strMovieName.equals("op"))
				{
					for (int i = 0; i < 100; i++)
					{
						char ch = (char) tempbuffer[i];
						tempbuffer[i] = (byte)ch;
					}
				}
				else if(!bEncode)
				{
					// Only the first 100 bytes of a packed movie are scrambled
					for (int i = 0; i < 100; i++)
					{
						// The + binds tighter than ^, so each byte is XORed with 100. Applying the
						// same XOR again restores the byte.
						tempbuffer[i] = (byte) (tempbuffer[i] ^ 64 + 36);
					}
				}
				
				// Set after the first chunk, so only the first buffer of a packed movie is
				// altered.
				bEncode = true;
				fos.write(tempbuffer, 0, numread); 
			}
			
			fos.close();
			out.close();
			
			str.close(); 
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			kdMacros.KDLOGERROR("SteinsGate", "movies:" + strMovieName + " read failed !!!");
			
			Log.e("SteineGate;China;No Movie", "assetExists failed: " + strMovieName);
			KDDirector.theApp.finish();
		} catch (IOException e) {
			e.printStackTrace();
			
			kdMacros.KDLOGERROR("SteinsGate", "movies:" + strMovieName + " read failed !!!");
			
			Log.e("SteineGate;China;No Movie", "assetExists failed: " + strMovieName);
			KDDirector.theApp.finish();
		}
	}
	
	/**
	 * Runs playBGM2 on its own thread so the file lookup and prepare() do not block the caller.
	 * playBGM therefore reports true whatever the outcome.
	 */
	class runBGMCommand extends Thread
	{
		String fileName;
		int 	lVolume;
		
		public runBGMCommand(String fileName, int lVolum) {
			this.fileName = fileName;
			this.lVolume = lVolum;
		}
		
		public void run()
		{
			playBGM2(fileName, lVolume);
		}
	};
	
	public boolean playBGM(String fileName, int lVolume)
	{
		boolean isOK = true;
		runBGMCommand runCom = new runBGMCommand(fileName, lVolume);
		runCom.start();
		
		return isOK; 
	}

	/**
	 * A null or empty name stops and releases the current music. Other names get an "nl" suffix
	 * unless they end in "nl" or "st". If neither the suffixed nor the plain name exists as .sdt
	 * or as an asset, the activity is finished.
	 */
	public boolean playBGM2(String pStrFileName, int lVolume) {
		boolean boRetVal = false;
		
		if(pStrFileName == null || pStrFileName.length() == 0){
			if (m_sndBGM.pPlayer != null) {
				m_sndBGM.isValid = false;
				try {
					m_sndBGM.pPlayer.pause();
					m_sndBGM.pPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("test", "Mediaplayer stop=" + e.getMessage());
				}
				m_sndBGM.pPlayer.release();
				m_sndBGM.pPlayer = null;
			}
	
			if(m_sndBGM.strSound != null){
				m_sndBGM.strSound = null;
			}
	
			return boRetVal;
		}


		String strFileName = pStrFileName.toLowerCase();
		String originalFileName = strFileName;
		
		if (!strFileName.endsWith("nl") && !strFileName.endsWith("st"))
			strFileName += "nl";
		
		// The suffixed name is compared, so asking for the track already playing leaves it running
		// and returns false.
		if(m_sndBGM.pPlayer != null && m_sndBGM.strSound.equals(strFileName)){
			return boRetVal;
		}
	
		if(m_sndBGM.pPlayer != null){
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
		
		if(m_sndBGM.strSound != null){
			m_sndBGM.strSound = null;
		}
	
		setOnlyVarValue(2195, strFileName);
		String path = kdMacros.USER_PATH + "sounds/" + strFileName + ".sdt";
		File fileURL = new File(path);
		
		if (!fileURL.exists()) {
			if (GlobalMacro.assetExists(KDDirector.theApp, "sounds/" + strFileName + ".m4a")) {
				path = "sounds/" + strFileName + ".m4a";
			} else {
				strFileName = originalFileName;
				path = kdMacros.USER_PATH + "sounds/" + strFileName + ".sdt";
				fileURL = new File(path);
				
				if (!fileURL.exists()) {
					if (!GlobalMacro.assetExists(KDDirector.theApp, "sounds/" + strFileName + ".m4a")) {
						kdMacros.KDLOG("SteinsGate", "배경음열기 실패 name:" + strFileName);
						
						Log.e("SteineGate;China;No BGM", "assetExists failed: " + strFileName);
						KDDirector.theApp.finish();
							
						return boRetVal;
					} else {
						path = "sounds/" + strFileName + ".m4a";
					}
				}
			}
		}
		m_sndBGM.pPlayer = new MediaPlayer();
				
		m_sndBGM.pPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
		m_sndBGM.strSound = strFileName;
		// -1 means 100. Values below -1 keep the previous channel volume.
		if (lVolume == -1) {	//default
			m_sndBGM.nChannelVol = 100;
		} else if (lVolume > -1) {
			m_sndBGM.nChannelVol = lVolume;
		}
	
		int fadeTime = GlobalMacro.ObjectToInt(getValueForVariable(1083));
		
		// The pending fade time is cleared here so it applies to this one track only. With
		// m_nBGMVolum 80 and channel volume 50, the target is 80 * 50 / 100 / 100 = 0.4.
		if (!isSkipping() && fadeTime != 0) {
			setOnlyVarValue(1083, 0);
			float vol = (float) (m_nBGMVolum * (m_sndBGM.nChannelVol) / 100.f / 100.);
			HashMap<String, Object> volumeFadeData = new HashMap<String, Object>();
			volumeFadeData.put("player", m_sndBGM.pPlayer);
			volumeFadeData.put("start", 0);
			volumeFadeData.put("target", vol);
			volumeFadeData.put("fadeTime", fadeTime);
			m_sndBGM.pPlayer.setVolume(0, 0);
			fadeVolumeCallBack fadecallback = new fadeVolumeCallBack(volumeFadeData);
			Thread fadelayerThread = new Thread(fadecallback);
			fadelayerThread.start();
		}
		else {
			float vol = (float) (m_nBGMVolum * (m_sndBGM.nChannelVol) / 100.f / 100.);
			m_sndBGM.pPlayer.setVolume(vol, vol);
		}
	
		try {
			File fileURL1 = new File(path);
			// An .sdt in the user directory is opened as a file; otherwise path is an asset path
			// opened through AssetManager.openFd().
			if (fileURL1.exists()) {
				FileInputStream fis = new FileInputStream(path);
				FileDescriptor fd = fis.getFD();
				m_sndBGM.pPlayer.setDataSource(fd);
			} else {
				AssetFileDescriptor afd= KDDirector.theApp.getAssets().openFd(path);
				m_sndBGM.pPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			
			m_sndBGM.pPlayer.prepare();
			m_sndBGM.pPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { 
				public void onPrepared (MediaPlayer mp) { 
							Log.i("test", "onPrepared");
				} 
			}); 
			
			m_sndBGM.pPlayer.start();
			m_sndBGM.isValid = true;
			
			// Loop the music by reopening the source when it ends
			m_sndBGM.pPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
				public void onCompletion(MediaPlayer mp) { 
					try {
						mp.stop();
						mp.reset();
						// Rebuilds the path from strSound with the same .sdt-then-asset order as
						// playBGM2. The two must stay in sync for looping to find the same file.
						String path = kdMacros.USER_PATH + "sounds/" + m_sndBGM.strSound + ".sdt";
						File fileURL1 = new File(path);
						if(fileURL1.exists()) {
							FileInputStream fis = new FileInputStream(path);
							FileDescriptor fd = fis.getFD();
							mp.setDataSource(fd);
						} else {
							AssetFileDescriptor afd= KDDirector.theApp.getAssets().openFd("sounds/" + m_sndBGM.strSound + ".m4a");
							mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						}		

						mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mp.prepare();
						mp.start();
					} catch (Exception e) {
						Log.i("test", "onCompletion IOException=" + e.getMessage());
						e.printStackTrace();
					}
				} 
			});
			
			m_sndBGM.pPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() { 
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i("test", "onError=" + what);
					// Returning false makes MediaPlayer also call the completion listener.
					mp.release();
					return false;
				}
			});
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		strFileName = originalFileName;
		setOnlyVarValue(2194, strFileName);
	    
		// These two tracks are recorded in the database under their "st" names.
		if (strFileName.equals("bgm54nl"))
	    	strFileName = "bgm54st";
	    if (strFileName.equals("bgm50nl"))
	    	strFileName = "bgm50st";
		m_database.setBGMFlag(strFileName);
		
		// getDuration() is in milliseconds and is stored in whole seconds: 185400 becomes 185.
		int nTime = m_sndBGM.pPlayer.getDuration();
		setOnlyVarValue(2172, 0);
		setOnlyVarValue(2171, nTime / 1000);
		
		boRetVal = true;
		return boRetVal;
	}
	
	private int getMilliSecFromWave(int count)
	{
		// Converts a sample count at 44100 Hz to milliseconds. The long math avoids overflow for
		// large counts, and 88200 samples give 2000.
		int timevalue = (int) ((long)count * 1000L / 44100L);
		return timevalue;
	}
	
	/**
	 * nChannel must be 0 to 2 to index m_sndEFF. pStrFileName must be non-null, because it is
	 * lower-cased before the empty check. A missing .sdt file finishes the activity.
	 */
	public boolean playEFF(String pStrFileName, int lVolume, int nChannel, boolean bLoop) {
		boolean boRetVal = false;
	
		if(m_sndEFF[nChannel].pPlayer != null){
			
			try {
				m_sndEFF[nChannel].pPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer stop=" + e.getMessage());
			}
			m_sndEFF[nChannel].pPlayer.release();
			m_sndEFF[nChannel].pPlayer = null;
		}
	
		// Every call on channel 2 resets both vectors, even when no effect ends up playing.
		if(nChannel == 2){
			setVarForKey(504, new Vector<String>());
			setVarForKey(505, new Vector<String>());
		}
		
		if(m_sndEFF[nChannel].strSound != null){
			m_sndEFF[nChannel].strSound = null;
		}
	
		String strFileName = pStrFileName.toLowerCase().trim();
		
		// While skipping, one-shot effects are dropped but looping ones still start.
		if(strFileName == null || strFileName.length() == 0 || isSkipping() && !bLoop){
			return boRetVal;
		}
		
		String path = kdMacros.USER_PATH + "sounds/" + strFileName + ".sdt";
		File fileURL1 = new File(path);
		if (!fileURL1.exists()) {
			kdMacros.KDLOG("SteinsGate", "효과음열기 실패 name:" + strFileName);
			
			Log.e("SteineGate;China;No SE", "assetExists failed: " + strFileName);
			KDDirector.theApp.finish();
			
			return boRetVal;
		}
				
		m_sndEFF[nChannel].pPlayer = new MediaPlayer();
		try {
			FileInputStream fis = new FileInputStream(path);
			FileDescriptor fd = fis.getFD();
			m_sndEFF[nChannel].pPlayer.setDataSource(fd);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		m_sndEFF[nChannel].strSound = strFileName;
		if (lVolume == -1) {
			m_sndEFF[nChannel].nChannelVol = 100;
		} else if (lVolume > -1) {	
			m_sndEFF[nChannel].nChannelVol = lVolume;
		}

		m_sndEFF[nChannel].bLoop = bLoop;
		
		int fadeTime = GlobalMacro.ObjectToInt(getValueForVariable(1084));
		
		if (!isSkipping() && fadeTime != 0) {
			setOnlyVarValue(1084, 0);
			float vol = (float) ((float)m_nEFFVolum * (m_sndEFF[nChannel].nChannelVol) / 100.f / 100.);
			HashMap<String, Object> volumeFadeData = new HashMap<String, Object>();
			volumeFadeData.put("player", m_sndEFF[nChannel].pPlayer);
			volumeFadeData.put("start", 0);
			volumeFadeData.put("target", vol);
			volumeFadeData.put("fadeTime", fadeTime);
			m_sndEFF[nChannel].pPlayer.setVolume(0, 0);
			fadeVolumeCallBack fadecallback = new fadeVolumeCallBack(volumeFadeData);
			setOnlyVarValue(1084, 0);
			// run() is called directly, not on a new thread as for the music, so its work finishes
			// before prepare() and start().
			fadecallback.run();
		}
		else {
			float vol = (float) ((float)m_nEFFVolum * (m_sndEFF[nChannel].nChannelVol) / 100.f / 100.);
			m_sndEFF[nChannel].pPlayer.setVolume(vol, vol);
		}
		
		if(m_sndEFF[nChannel].bLoop){
			m_sndEFF[nChannel].pPlayer.setLooping(true);
		}
		
		try {
			m_sndEFF[nChannel].pPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		m_sndEFF[nChannel].pPlayer.setOnCompletionListener(new audioPlayerDidFinishPlaying()); 
		// The listener returns false, so a decode error also triggers the completion listener.
		m_sndEFF[nChannel].pPlayer.setOnErrorListener(new audioPlayerDecodeErrorDidOccur());
		
		try {
			m_sndEFF[nChannel].pPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("test", "Mediaplayer start=" + e.getMessage());
		}
	
		boRetVal = true;
		return boRetVal;
	}
}
