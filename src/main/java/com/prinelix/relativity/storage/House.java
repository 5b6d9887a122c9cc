/*
 * Persists protobuf messages in the app's private files, with one file per message class named by
 * its fully qualified class name. A later get with that class reads the latest save back. Both
 * methods are synchronized on the class, so a save and a get never overlap. Errors are printed:
 * save then writes nothing further, and get returns null.
 */
package com.prinelix.relativity.storage;

import android.content.Context;

import com.google.protobuf.MessageLite;
import com.prinelix.relativity.app.ActivityManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")
public class House {
	public synchronized static void save(MessageLite message) {
        FileOutputStream fos = null;
        try {          
            // MODE_PRIVATE replaces any earlier file with the same name.
            fos = ActivityManager.getRootFragmentActivity().openFileOutput(message.getClass().getName(), Context.MODE_PRIVATE);
            fos.write(message.toByteArray());          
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
	}
	
	public synchronized static <T extends MessageLite> T get(Class<T> clazz) {
	  FileInputStream fin = null;
        try {                    	
            fin = ActivityManager.getRootFragmentActivity().openFileInput(clazz.getName());
            // The buffer is sized by available() and filled with one read. The class's static
            // parseFrom(byte[]) then builds the message, and the clazz argument to invoke is
            // ignored because the method is static.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);            
            Method parseFrom = clazz.getMethod("parseFrom", byte[].class);        
            return (T) parseFrom.invoke(clazz, new Object[]{buffer});            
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
