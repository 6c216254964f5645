/*
 * Locates the app's expansion file on external storage and reads data from it. The constructor
 * fixes the directory and file name and passes them, together with the internal files directory,
 * to GL2JNILib.setFilePath. isValidOBB checks that the file is present, and extractZipComment
 * reads the comment of any ZIP archive by scanning the file's tail for the
 * end-of-central-directory record.
 */
package hu.ixvinor.engine;

import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

public class EObbStorageManager 
{
	String mObbPath;
	String mObbFile;
	private static String TAG="EObbStorageManager";
	
	public boolean isValidOBB()
	{
		// Checks only that the path exists and is a regular file; the contents are never opened.
		if (isValidFile(getPath()))
		{
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Returns null when the file cannot be read or no record is found. For example, a 10,000-byte
	 * file has a tailLength of 8192, so its first 1808 bytes are skipped.
	 */
	public static String extractZipComment(String zipFile) 
    {
        try {
            File file = new File(zipFile);
            int fileLength = (int) file.length();
            FileInputStream stream = new FileInputStream(file);
            // only the tail of the file can hold the end-of-central-directory record
            int tailLength = Math.min(fileLength, 8192);
            byte[] bytes = new byte[tailLength];
            stream.skip(fileLength - tailLength);
            int read = stream.read(bytes);
            String comment = read > 0 ? getZipCommentFromBuffer(bytes, read) : null;
            stream.close();
            return comment;
        } catch (Exception e) {
            return null;
        }
    }

    private static String getZipCommentFromBuffer(byte[] buffer, int len) 
    {
        byte[] magicDirEnd = {0x50, 0x4b, 0x05, 0x06};
        final int bufferLen = Math.min(buffer.length, len);
        // The fixed part of the end record is 22 bytes long, so scanning starts 22 bytes before
        // the end and moves backward, which finds the last signature first.
        for (int i = bufferLen - 22; i >= 0; i--) {
            int j;
            for (j = 0; j < 4; j++) {
                if (buffer[i + j] != magicDirEnd[j]) {
                    break;
                }
            }
            if (j == 4) {
                // comment length is an unsigned little-endian 16-bit value
                int commentLen = (buffer[i + 20] & 0xFF) + (buffer[i + 21] & 0xFF) * 256;
                // The comment is cut to the bytes actually in the buffer. For example, a record at
                // i = 100 in a 200-byte buffer leaves a realLen of 78, even if commentLen says
                // 500.
                int realLen = bufferLen - (i + 22);
                return new String(buffer, i + 22, Math.min(commentLen, realLen));
            }
        }
        return null;
    }
	
	private boolean isValidFile(String path)
	{
		File f=new File(path);
		return f.exists() && f.isFile();
    }
    
    private boolean isValid(String root)
    {
        File f=new File(root);
        ZipFile z;
        try
        {
            z=new ZipFile(f);
        }
        catch(IOException e)
        {
            /*
            -Ha zip-fájlként nem lehet megnyitni (tehát nem zip fájl, vagy rosszul van beleírva az adat)
            a zip kezelés (java.util.zip.ZipFile) dob egy ZipException-t,
            ami az IOException-ból származik, ezért elegendő csak az IOException-t
            lekezelni.
            */
            return false;
        }
        try
        {
            z.close();
            return true;
        }
        catch(IOException e)
        {
            return false;
        }
    }
	
	String getPath(){
        return mObbPath + "/" + mObbFile;
    }
	
	public int getVersion()
	{
        // Stays 0 if the package lookup fails.
        int patchnum=0;
		try
		{
		    patchnum=GL2JNIActivity.mActivity.getPackageManager().getPackageInfo(GL2JNIActivity.mActivity.getPackageName(), 0).versionCode;
		}catch (PackageManager.NameNotFoundException e) {}
		return patchnum;
	}
	
	EObbStorageManager(){
		// The directory is the per-package obb folder under external storage, and the file name is
		// fixed rather than derived from getVersion.
		mObbPath = Environment.getExternalStorageDirectory() + "/Android/obb/" + GL2JNIActivity.mActivity.getPackageName();
		mObbFile = "main.25." + GL2JNIActivity.mActivity.getPackageName() + ".obb";
		GL2JNILib.setFilePath(GL2JNIActivity.mActivity.getFilesDir().getAbsolutePath(), mObbPath, mObbFile);
    }
}
