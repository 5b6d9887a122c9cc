/*
 * Keeps image files in a folder named by STORAGE_IDENTIFIER under external storage. Every save,
 * list and delete goes through getStoragePath, which builds that folder and creates it if missing;
 * before setStorageIdentifier is called, the folder name is the string "null". Saves replace any
 * file with the same name and return a Uri parsed from the absolute path. get and getBytes take
 * such a full path, and failures are printed and return null.
 */
package com.prinelix.relativity.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class Mirrors {	
	private static String STORAGE_IDENTIFIER;
	public static void setStorageIdentifier(String storageIdentifier) {
		STORAGE_IDENTIFIER = storageIdentifier;
	}
	/**
	 * The name is a random UUID plus ".jpg", so each call creates a new file instead of replacing
	 * one.
	 */
	public static Uri save(final Bitmap image) {
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString() + ".jpg";
		return save(image, fileName);
	}

	public static String getStoragePath() {
		String path = Environment.getExternalStorageDirectory()
				.getPath()
				+ File.separator + STORAGE_IDENTIFIER;					
		File file = new File(path);		
		if(!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
		
		return path;
	}
	
	public static String[] fileList() {
		String dir = getStoragePath();
		File mirrors = new File(dir);
		// Returns bare file names, not paths, or null if the folder cannot be listed.
		return mirrors.list();
	}
	
	public static void deleteFile(String name) {
		File file = new File(getStoragePath(), name);
		
		// Only regular files are deleted, and a missing name or a folder is ignored.
		if(file.exists() && file.isFile()) {
			file.delete();
		}		
	}

	public static Uri save(final Bitmap image, final String fileName) {
		FileOutputStream fos = null;
		try {			
			File f = new File(getStoragePath(), fileName);
			if (f.exists()) {	// 如果已经存在，则删除原来那张
				f.delete();
			}
			f.createNewFile();
			fos = new FileOutputStream(f);
			// Quality 100 is the highest JPEG setting. The stream is closed in finally whether or
			// not compress succeeds.
			image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			
			// Parsing a plain path gives a Uri with no scheme whose string is the path itself,
			// e.g. "<storage root>/<identifier>/x.jpg", which get and getBytes accept directly.
			return Uri.parse(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
		
		return null;
	}

  /**
   * Same naming as the Bitmap overload, but the bytes are written unchanged, so they should
   * already be a JPEG for the ".jpg" name to fit.
   */
  public static Uri save(byte[] image) {
    UUID uuid = UUID.randomUUID();
    String fileName = uuid.toString() + ".jpg";
    return save(image, fileName);
  }
	
	public static Uri save(byte[] image, final String fileName) {
    FileOutputStream fos = null;
    try {     
      File f = new File(getStoragePath(), fileName);
      if (f.exists()) { // 如果已经存在，则删除原来那张
        f.delete();
      }
      f.createNewFile();
      fos = new FileOutputStream(f);
      fos.write(image);
      
      return Uri.parse(f.getAbsolutePath());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (Exception e) {
      }
    }
    
    return null;
	}

	public static Bitmap get(String mirrorPath) {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(new File(mirrorPath));
			// decodeStream returns null for data it cannot decode, so a null result can mean
			// either a failed open or an unreadable image.
			return BitmapFactory.decodeStream(fin);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (Exception e) {
			}
		}
		
		return null;
	}
	
	public static byte[] getBytes(String mirrorPath) {
	  FileInputStream fin = null;
    try {
      fin = new FileInputStream(new File(mirrorPath));
      // For a local file, available() gives the remaining length, which sizes the single read that
      // fills the array.
      byte[] result = new byte[fin.available()];
      fin.read(result);
      return result;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (fin != null) {
          fin.close();
        }
      } catch (Exception e) {
      }
    }
    
    return null;
	}
}
