/*
 * Static file helpers that resolve every name as a child of the given directory. Size checks
 * compare the exact length on disk, and a missing file reads as size 0. catfile appends one file
 * onto another in 64 KB chunks and wraps I/O errors in IllegalStateException so callers such as
 * CatFileTask can report failure. renamefile replaces any existing target.
 */
package com.peltavel.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Helpers {
	
    public static String generateSaveFileName(Context c,String fileName)
    {	
    	// With '/' as the separator the result is external storage root + "/Android/obb/" +
    	// package name + "/" + fileName.
    	String path = getSaveFilePath(c) + File.separator + fileName;
        
        return path;
    }

    ///获取文件保存路径
    public static String getSaveFilePath(Context c) {
    	File root = Environment.getExternalStorageDirectory();
    	String  path = root.toString() +  Constants.EXP_PATH + c.getPackageName();
        return path;
    }

    /**
     * 检查文件的有效性，deleteFileOnMismatch 大小不匹配时删除文件
     */
    
    public static boolean doesFileExist(String fileName, long fileSize, boolean deleteFileOnMismatch,String filePath) {
    	File fileForNewFile = new File(filePath, fileName);
        if (fileForNewFile.exists()) {
            // Only an exact length match passes; any other length, larger or smaller, fails and
            // may delete the file.
            if (fileForNewFile.length() == fileSize) {
                return true;
            } else if (deleteFileOnMismatch) {
                fileForNewFile.delete();
            }
        }
        return false;
    }
    
    /**
     * 删除文件
     */
    public static void  deleteFile(String fileName,String filePath)
    {
    	File fileForNewFile = new File(filePath, fileName);
        if (fileForNewFile.exists()) {
           fileForNewFile.delete();
        }
    }
    
    /**
     * 获取文件大小
     */
    public static long getFileSize(String fileName,String filePath){
    	// A missing file returns 0, the same as an empty one, so callers treat both as nothing
    	// downloaded.
    	long fileSize = 0;
    	File fileForNewFile = new File(filePath, fileName);
    	if (fileForNewFile.exists()) {
    		fileSize=fileForNewFile.length(); 
         }
    	
    	return fileSize;
    }
    
    /**
     * 合并文件，将srFile追加到dtFile末尾
     */
    public static  void catfile(String srFile,String dtFile,String filePath){   
    	try{   
    		File pathFile = new File(filePath);
            File file = new File(pathFile,srFile);              
            File f = new File(pathFile,dtFile);                
               
            if(!f.exists())   
                f.createNewFile();   
            // Opens in append mode, so each call adds to whatever dtFile already holds; both
            // streams are closed on an error too.
            try (InputStream is = new FileInputStream(file);
                 OutputStream os= new FileOutputStream(f,true)) {
                byte[] buffer=new byte[64*1024];                
                int len;
               
                while((len=(is.read(buffer)))>0)   
                    os.write(buffer, 0, len);               
            }
             
        }catch (FileNotFoundException e) {   
        	 // A missing block fails the join (CatFileTask reports FILE_FAIL) instead of ending the process.
        	 throw new IllegalStateException(e);
        }   
        catch(IOException e)   
        {   
        	 // A read or write error fails the join the same way.
        	 throw new IllegalStateException(e);
        }   
    }   
    
    
    public static  void renamefile(String srFile,String dtFile,String filePath){  
    	
    	File pathFile = new File(filePath);
		File file = new File(pathFile, srFile);
		
		File f = new File(pathFile, dtFile);

		// Any existing target is deleted first so the source file can take its name.
		if (f.exists())
			f.delete();
		
		file.renameTo(f.getAbsoluteFile());
		
    }   
    
    
}
