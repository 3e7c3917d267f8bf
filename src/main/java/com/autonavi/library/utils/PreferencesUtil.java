/*
 * Wraps one private SharedPreferences file for reading and writing strings, booleans, longs, ints
 * and Gson-serialized objects. Objects are stored as JSON strings in the same key space as plain
 * strings, so readObjectData must be given the class that was written under that key. Each write
 * opens its own editor and commits synchronously.
 */
package com.autonavi.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Preferences数据管理器
 * 这里方便存储objectData
 */
public class PreferencesUtil {
	private Context _context;
	private SharedPreferences sharedPreferences;
	/**
	 * Created lazily by getInstance with the first Context it receives; later calls return that
	 * same instance whatever context they pass.
	 */
	private static PreferencesUtil preferencesUtil;
	
	public PreferencesUtil(Context context){
		this._context = context;
		sharedPreferences = _context.getSharedPreferences("autonavi_gz", Context.MODE_PRIVATE);
	}
	
	public static PreferencesUtil getInstance(Context context){
		if(preferencesUtil==null){
			preferencesUtil = new PreferencesUtil(context);
		}
		return preferencesUtil;
	}
	
	public void writeStringData(String tag,String value){
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putString(tag, value);
		prefsPrivateEditor.commit();
	}
	
	public void writeBooleanData(String tag,boolean value){
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putBoolean(tag, value);
		prefsPrivateEditor.commit();
	}
	
	/**
	 * putLong takes a primitive, so a null value throws NullPointerException on unboxing.
	 */
	public void writeLongData(String tag,Long value){
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putLong(tag, value);
		prefsPrivateEditor.commit();
	}
	
	public void writeIntData(String tag,int value){
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putInt(tag, value);
		prefsPrivateEditor.commit();
	}
	
	public void writeObjectData(String tag,Object classes){
		Gson gson=new GsonBuilder().create();
		String json=gson.toJson(classes);
		writeStringData(tag, json);
	}
	
	/**
	 * A missing key yields 0, which cannot be told apart from a stored zero; readIntData behaves
	 * the same way.
	 */
	public Long readLongData(String tag){
		return sharedPreferences.getLong(tag, 0);
	}
	
	public int readIntData(String tag){
		return sharedPreferences.getInt(tag, 0);
	}
	
	public String readStringData(String tag){
		return sharedPreferences.getString(tag, null);
	}
	
	public boolean readBooleanData(String tag,boolean isDefault){
		return sharedPreferences.getBoolean(tag, isDefault);
	}
	
	public boolean readBooleanDataFalse(String tag){
		return sharedPreferences.getBoolean(tag, false);
	}
	
	public Object readObjectData(String tag,Class _class){
		String objJson = readStringData(tag);
		// A missing key returns null here, before Gson is asked to parse anything.
		if(objJson == null){
			return objJson;
		}
		Gson gson=new GsonBuilder().create();	
		return gson.fromJson(objJson, _class);
	}
}
