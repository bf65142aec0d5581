/*
 * Holds parsed plist data in three nested levels: keys map to ArrayData lists, and each list holds
 * DictData records of string keys and values. Parser fills it through a SAX handler. Readers then
 * look up a list by key, a record by index and a value by key.
 */
package com.melrolix.unicom.server.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DictDataBean implements Serializable {

	private static final long serialVersionUID = 3853080537180424112L;    
	
	/**
	 * LinkedHashMap keeps first-insertion order, and putting an existing key replaces its value
	 * without moving it.
	 */
	private LinkedHashMap<String, ArrayData> dicts;
	
	public DictDataBean(){
		this.dicts = new LinkedHashMap<String, ArrayData>();
	}
	
	public void putDict(String key, ArrayData dict) {
		this.dicts.put(key, dict);
	}
	
	public ArrayData getArray(String key) {
		return this.dicts.get(key);
	}


	public LinkedHashMap<String, ArrayData> getDicts() {
		return dicts;
	}
	
	
	
	
	/**
	 * Inner rather than static, so each instance needs an enclosing bean and is created as
	 * bean.new ArrayData().
	 */
	public class ArrayData implements Serializable {
		ArrayList<DictData> data;

		public ArrayData() {            
			this.data = new ArrayList<DictData>();
		}
		
		public ArrayList<DictData> getDicts(){
		    return data;    
		}

		public DictData getDict(int idx) {
			return this.data.get(idx);
		}
		
		public void setData(ArrayList<DictData> data){
		    this.data = data;   
		}

		public void addData(DictData data) {
			this.data.add(data);
		}
		
	}
	
	public class DictData implements Serializable {
		LinkedHashMap<String, String> map;

		public DictData() {
			this.map = new LinkedHashMap<String, String>();
		}

		public void put(String key, String string) {
            this.map.put(key, string);  
		}
		
		public String get(String key){
		    return this.map.get(key);
		}
		
		public LinkedHashMap<String, String> getMap(){
		    return this.map;   
		}

	}
}
