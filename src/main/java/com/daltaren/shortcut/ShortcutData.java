/*
 * Holds one shortcut record in three forms: a database row, a server JSON object and a Parcel.
 * Text fields are kept both plain and encrypted. The Cursor constructor decrypts the stored
 * columns, and the JSON constructor encrypts the received values. putToContentValues writes back
 * only the encrypted copies, so a row read from the database goes back without being encrypted
 * again. Booleans are stored as YES (1) or NO (2).
 */
package com.daltaren.shortcut;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

class ShortcutData implements Parcelable{
	public String id,name,type,url,icon,pkg,intro,sdkcode;
	/**
	 * Only the Cursor and JSON constructors set these. A record rebuilt from a Parcel has them
	 * null, so putToContentValues on it writes null for those columns.
	 */
	private String encryptedName,encryptedType,encryptedUrl,encryptedIcon,encryptedPkg,encryptedIntro;
	/**
	 * created stays true for records built from JSON, because that constructor never sets it.
	 */
	public boolean ask,created=true;
	/**
	 * Any stored integer other than YES reads as false, including 0.
	 */
	public final static int YES= 1,NO= 2;
	public ShortcutData(Cursor c){
		id = c.getString(c.getColumnIndex(DataTable.ID));
		encryptedName = c.getString(c.getColumnIndex(DataTable.NAME));
		name=Utils.decrypt(encryptedName);
		encryptedType = c.getString(c.getColumnIndex(DataTable.TYPE));
		type=Utils.decrypt(encryptedType);
		encryptedUrl = c.getString(c.getColumnIndex(DataTable.URL));
		url=Utils.decrypt(encryptedUrl);
		encryptedIcon =c.getString(c.getColumnIndex(DataTable.ICON));
		icon=Utils.decrypt(encryptedIcon);
		encryptedPkg = c.getString(c.getColumnIndex(DataTable.PACKAGE));
		pkg=Utils.decrypt(encryptedPkg);
		encryptedIntro =c.getString(c.getColumnIndex(DataTable.INTROL));
		intro=Utils.decrypt(encryptedIntro);
		sdkcode =c.getString(c.getColumnIndex(DataTable.SDKCODE));
		ask = c.getInt(c.getColumnIndex(DataTable.ASK))==YES;
		created=c.getInt(c.getColumnIndex(DataTable.CREATED))==YES;
	}
	public ShortcutData(JSONObject jo) {
		try {
			id = jo.getString("id");
			name = jo.getString("name");
			encryptedName=Utils.encrypt(name);
			type = jo.getString("type");
			encryptedType=Utils.encrypt(type);
			url = jo.getString("url");
			encryptedUrl=Utils.encrypt(url);
			icon = jo.getString("icon");
			encryptedIcon=Utils.encrypt(icon);
			// packname is optional. Without it, pkg and encryptedPkg stay null, and Shortcut then
			// treats the record as a URL shortcut.
			if(jo.has("packname")){
				pkg = jo.getString("packname");
				encryptedPkg=Utils.encrypt(pkg);
			}
			intro = jo.getString("intro");
			encryptedIntro=Utils.encrypt(intro);
			sdkcode = jo.getString("sdkcode");
			// The server's install flag becomes ask; when it is YES, Shortcut shows a dialog
			// instead of starting the download at once.
			ask = jo.getInt("install")==YES;
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}
	
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so any change to one method
	 * needs the same change in the other.
	 */
	private ShortcutData(Parcel in) {
		id=in.readString();
		name=in.readString();
		type=in.readString();
		url=in.readString();
		icon=in.readString();
		pkg=in.readString();
		intro=in.readString();
		sdkcode=in.readString();
		ask=in.readInt()==YES;
		created=in.readInt()==YES;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(url);
		dest.writeString(icon);
		dest.writeString(pkg);
		dest.writeString(intro);
		dest.writeString(sdkcode);
		dest.writeInt(ask?YES:NO);
		dest.writeInt(created?YES:NO);
	}
	/**
	 * Parcelable requires this creator to rebuild instances from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<ShortcutData> CREATOR = new Parcelable.Creator<ShortcutData>() {  
        public ShortcutData createFromParcel(Parcel in) {  
            return new ShortcutData(in);  
        }  
  
        public ShortcutData[] newArray(int size) {  
            return null;  
        }  
  
    };  
    /**
     * id and sdkcode are stored as they are; every other text column is stored only in encrypted
     * form.
     */
    public ContentValues putToContentValues(){
    	ContentValues cv = new ContentValues();
    	cv.put(DataTable.ID, id);
    	cv.put(DataTable.NAME, encryptedName);
    	cv.put(DataTable.TYPE, encryptedType);
    	cv.put(DataTable.URL, encryptedUrl);
    	cv.put(DataTable.ICON, encryptedIcon);
    	cv.put(DataTable.PACKAGE, encryptedPkg);
    	cv.put(DataTable.INTROL, encryptedIntro);
    	cv.put(DataTable.SDKCODE, sdkcode);
    	cv.put(DataTable.ASK,ask?YES:NO);
    	cv.put(DataTable.CREATED,created?YES:NO);
    	return cv;
    }
}
