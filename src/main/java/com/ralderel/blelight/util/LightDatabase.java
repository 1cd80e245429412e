/*
 * Keeps one shared handle to the app's writable SQLite database and reads and writes rows of the
 * light table by MAC address, plus a query of the device's music library. The first getInstance
 * call fixes the context and database for the rest of the process. Most light methods mark their
 * transaction successful only after the query or update finishes without an exception, so
 * endTransaction commits it. On an exception the stack trace is printed and the method falls back
 * to a default result.
 */
package com.ralderel.blelight.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralderel.blelight.database.DatabaseHelper;
import com.ralderel.blelight.model.BleLight;
import com.ralderel.blelight.model.Song;
import com.ralderel.swalle.blelight.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LightDatabase {
	
	private static LightDatabase instance = null;
	private SQLiteDatabase db = null;
	private Context context = null;
	
	private LightDatabase(Context context){
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
		this.context = context;
	}
	
	/**
	 * Double-checked locking creates the instance once; only the context from the first call is
	 * kept, and later arguments are ignored.
	 */
	public static LightDatabase getInstance(Context context){
		if(instance == null){
			synchronized (LightDatabase.class) {
				if(instance == null){
					instance = new LightDatabase(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Columns are read by position, so the light table must list id, name, MAC, online and on/off
	 * in that order. If an SQLException occurs, the rows read so far are still returned.
	 */
	public List loadLights(){
		List<BleLight> data = new ArrayList<BleLight>();
		
		Cursor cursor = null;
		db.beginTransaction();
		try{
			cursor = db.query("light", null, null, null, null, null, null);
			while(cursor.moveToNext()){
				int lightId = cursor.getInt(0);
				String name = cursor.getString(1);
				String mac  = cursor.getString(2);
				int online =  cursor.getInt(3);
				int onOff = cursor.getInt(4);
				BleLight light = new BleLight();
				light.setLightId(lightId);
				light.setName(name);
				light.setMac(mac);
				light.setOnline(online);
				light.setOnOff(onOff);
				data.add(light);
			}
			db.setTransactionSuccessful();
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		finally{
			db.endTransaction();
			if(cursor!=null)
				cursor.close();
		}
		
		return data;
	}
	
	/**
	 * True only when findMac returns a stored value equal to mac; null means no row matched.
	 */
	public boolean hasLight(String mac){
		String _mac = findMac(mac);
		return _mac != null && _mac.equals(mac);
	}
	
	/**
	 * Returns false when no row has that MAC or an SQLException occurs; in the no-match case the
	 * empty update is still committed.
	 */
	public boolean updateOnline(String mac, int online){
		boolean ret = true;
		db.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("l_online", online);
			int rows = db.update("light", values, "l_mac=?", new String[]{mac});
			if (rows <= 0) {
				ret = false;
			}
			db.setTransactionSuccessful();
		} 
		catch (SQLException e) {
			ret = false;
			e.printStackTrace();
		} 
		finally {
			db.endTransaction();
		}
		return ret;
	}
	
	/**
	 * Follows updateOnline but catches every Exception, returning false on any failure.
	 */
	public boolean updateName(String mac,String name){
		boolean ret = true;
		db.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("l_name", name);
			int rows = db.update("light", values, "l_mac=?", new String[]{mac});
			if (rows <= 0) {
				ret = false;
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}
		return ret;
		
	}
	/**
	 * Always returns a new BleLight: with no match its fields keep their defaults, and if several
	 * rows share the MAC the last one read wins.
	 */
	public BleLight findLight(String mac)
	{
		BleLight blelight = new BleLight();
		db.beginTransaction();
		Cursor cursor = null;
		try{
			cursor = db.query("light", null, "l_mac=?", new String[]{mac}, null, null, null);
			while(cursor.moveToNext()){
				int lightId = cursor.getInt(0);
				String name = cursor.getString(1);
				String _mac  = cursor.getString(2);
				int online =  cursor.getInt(3);
				int onOff = cursor.getInt(4);
				blelight.setLightId(lightId);
				blelight.setName(name);
				blelight.setMac(_mac);
				blelight.setOnline(online);
				blelight.setOnOff(onOff);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor!=null){
				cursor.close();
			}
			db.endTransaction();
		}
		return blelight;
	}
	
	/**
	 * Sets the online flag to 0 on every row where it is not already 0; the count of changed rows
	 * does not affect anything.
	 */
	public void resetOnlineStatus(){
		db.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("l_online", 0);
			int rows = db.update("light", values, "l_online<>?", new String[]{"0"});
			if(rows>0){
				
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			db.endTransaction();
		}
		
	}
	
	/**
	 * Returns the MAC of the last matching row, or null when none matches or the query fails. The
	 * transaction is never marked successful, so ending it rolls back, which discards nothing
	 * because only a query ran.
	 */
	public String findMac(String mac){
		Cursor cursor = null;
		db.beginTransaction();
		String _mac = null;
		try{
			cursor = db.query("light", new String[]{"l_mac"}, "l_mac=?", new String[]{mac}, null, null, null);
			while(cursor.moveToNext()){
				_mac  = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			db.endTransaction();
			if(cursor!=null)
				cursor.close();
		}
		return _mac;
	}
	
	/**
	 * Queries the device's external audio collection through the stored context rather than the
	 * light table. Rows whose IS_MUSIC is not 1 are skipped, and a null cursor yields an empty
	 * list.
	 */
	public List loadSongs(){
		List<Song> songs = new LinkedList<Song>();
		
		String[] projection = new String[]{MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM};
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor musicCursor = context.getContentResolver().query(uri,projection,null,null,null);
	
		while (musicCursor != null && musicCursor.moveToNext()) {
			int is_MUSIC = musicCursor.getInt(musicCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
			if (is_MUSIC == 1) {	
				long SongId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
				String SongTitle = musicCursor
						.getString(musicCursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				long SongDuration = musicCursor.getLong(musicCursor
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				String SongArtist = musicCursor
						.getString(musicCursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				long AlbumID = musicCursor.getLong(musicCursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

				Song song = new Song();
				song.setSongId(SongId);
				song.setTitle(SongTitle);
				song.setDuration(SongDuration);
				song.setAlbumId(AlbumID);
				song.setArtist(SongArtist);
				song.setPlaying(0);
				song.setPrepared(0);
				song.setProgress(0L);
				songs.add(song);
			}
		}
		if (musicCursor!=null && !musicCursor.isClosed()) {
			musicCursor.close();
		}

		return songs;
	}
	
	/**
	 * Inserts the MAC with the app name as default name and online set to 1, without calling
	 * hasLight first. SQLiteDatabase.insert returns -1 on failure, which makes the result false.
	 */
	public boolean addLight(String mac){
		boolean ret = true;
		db.beginTransaction();
		try{
			ContentValues values = new ContentValues();
			values.put("l_mac", mac);
			values.put("l_name", context.getResources().getString(R.string.app_name));
			values.put("l_online", 1);
			long rows = db.insert("light", null, values);
			if (rows <= 0) {
				ret = false;
			}
			db.setTransactionSuccessful();
		} 
		catch (SQLException e) {
			ret = false;
			e.printStackTrace();
		} 
		finally {
			db.endTransaction();
		}
		return ret;
	}
	/**
	 * False when no row with that MAC was deleted or an exception occurred.
	 */
	public boolean removeLight(String mac){
		boolean ret = true;
		db.beginTransaction();
		try{
			int row = db.delete("light", "l_mac=?", new String[]{mac});
			if (row <= 0) {
				ret = false;
			}
			db.setTransactionSuccessful();
		} 
		catch (Exception e) {
			ret = false;
			e.printStackTrace();
		} 
		finally {
			db.endTransaction();
		}
		return ret;
	}
}
