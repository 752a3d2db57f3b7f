/*
 * Downloads a file over HTTP into local storage and then advances the game engine. requestUrl
 * stores the URL and file name and posts a message to its own Handler, which starts a DownloadFile
 * task with them. The task copies the response to disk in chunks, publishing percentages. On an
 * exception it removes an engine message view; otherwise it sets the game phase.
 */
package com.cynerex.steinsgate.networkclass;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cynerex.steinsgate.gameclass.GameEngine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.kd.config.kdMacros;

public class HTTPRequest {
	/**
	 * Bytes written so far in the current download; reset to zero before each transfer's loop
	 * begins.
	 */
	public  long	m_lDataPos = 0;
	/**
	 * Setting this false elsewhere ends the copy loop before its next read, and the task then
	 * finishes as a normal completion.
	 */
	public  boolean	m_bRunning = false;
	public 	GameEngine		m_pEngine;
	public	DownloadFile	m_pDownLoad;
	private	String			m_URL;
	private	String			m_File;
	
	public HTTPRequest(GameEngine pEngine)
	{
		m_pEngine = pEngine;
	}
	
	/**
	 * Only records the arguments and posts message 0, so a second call before the Handler runs
	 * overwrites both fields for the pending download.
	 */
	public void requestUrl(String url, String file)
	{
		m_URL = url;
		m_File = file;
		Message m = new Message();
		m.what = 0;
		m.obj = this;
		handler.sendMessage(m);	
	}
	
    /**
     * Built during construction with the no-argument constructor, so it runs on the Looper of the
     * constructing thread; only what == 0 starts a download.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg) {

            HTTPRequest	pRequest = (HTTPRequest) msg.obj;
            if(pRequest != null)
            {
            	switch(msg.what)
	            {
	            	case 0:
	            		pRequest.m_pDownLoad = new DownloadFile();
	        			pRequest.m_pDownLoad.execute(pRequest.m_URL, pRequest.m_File);
	            		break;
	            }	            
            }
        }        
    };

	public class DownloadFile extends AsyncTask<String, String, String> {
		 
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();	        
	    }
	 
	    /**
	     * Downloading
	     * */
	    @SuppressWarnings("resource")
	    @Override
	    protected String doInBackground(String... args) {
	    	try {	    		
	            // The query parameters are appended directly, so args[0] must already end with a
	            // query separator.
	            URL fileURL = new URL(args[0] + "orderid=" + "" + "&file=" + args[1]);
	                    
	            kdMacros.KDLOG("ChaosMain", fileURL.toString());
	                
	            URLConnection connection = fileURL.openConnection();
	            connection.setDoInput(true);//準備要接收
	            connection.setUseCaches(true);
	                
	            long lenghtOfFile = connection.getContentLength();
					            
	            //取得輸入流
	            BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
    			            
	            //建立檔案
	            File outfile = new File(kdMacros.USER_PATH + args[1] + ".pak"); 
	            DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outfile)));
	            
	            int nSize = 50;
				    
	            m_bRunning = true;
			    	
			    // Each read fills at most 1024 * 50 = 51200 bytes.
			    byte data[] = new byte[1024 * nSize];
				            
			    m_lDataPos = 0;
									    
			    //組態進入可接收
			    this.publishProgress("download");
											    
			    while (m_bRunning) 
			    {
			        int count = input.read(data);						            
						            
			        if (count == -1)//結束
			        {
			        	break;
			        }
						            
			        m_lDataPos += count;	            
			        // Multiplying before dividing keeps integer precision: 51200 bytes read of a
			        // 204800-byte file publishes "25".
			        this.publishProgress("" + m_lDataPos * 100 / lenghtOfFile);

			        output.write(data, 0, count);
		            	
			        Thread.sleep(5);
			    }
			    		    
			    //清除buffer
			    output.close();
			    input.close();
			    m_bRunning = false;
	    	}catch (Exception e) {
	    		kdMacros.KDLOG("SteinsGate", "Network Error!!!!");
	    		this.publishProgress("error");
	    		return "error";
	    	}
	            
	        return null;
	    }
	 
		@Override
	    public void onProgressUpdate(String... progress) {
	    	// Runs on the UI thread; "download" and percentage updates currently do nothing here.
	    	if(progress[0].equals("error") == true)
	    	{
	    		m_pEngine.m_pDisplay.removeMessageView(13);
          	}
	        else if(progress[0].equals("download") == true)
	        {
	           
	        }
	    }
	 
		@Override
	    protected void onPostExecute(String result) 
	    {
	    	// After an "error" update doInBackground returns "error", and the phase stays.
	    	if(result == null)
	    		m_pEngine.setGamePhase(1010);
	    }	    
	}
}
