package com.daltaren.shortcut;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

class ShortcutData implements Parcelable{
	public String id,name,type,url,icon,pkg,intro,sdkcode;
	private String name1,type1,url1,icon1,pkg1,intro1;
	public boolean ask,created=true;
	public final static int YES= 1,NO= 2;
	public ShortcutData(Cursor c){
		id = c.getString(c.getColumnIndex(DataTable.ID));
		name1 = c.getString(c.getColumnIndex(DataTable.NAME));
		name=Utils.decrypt(name1);
		type1 = c.getString(c.getColumnIndex(DataTable.TYPE));
		type=Utils.decrypt(type1);
		url1 = c.getString(c.getColumnIndex(DataTable.URL));
		url=Utils.decrypt(url1);
		icon1 =c.getString(c.getColumnIndex(DataTable.ICON));
		icon=Utils.decrypt(icon1);
		pkg1 = c.getString(c.getColumnIndex(DataTable.PACKAGE));
		pkg=Utils.decrypt(pkg1);
		intro1 =c.getString(c.getColumnIndex(DataTable.INTROL));
		intro=Utils.decrypt(intro1);
		sdkcode =c.getString(c.getColumnIndex(DataTable.SDKCODE));
		ask = c.getInt(c.getColumnIndex(DataTable.ASK))==YES;
		created=c.getInt(c.getColumnIndex(DataTable.CREATED))==YES;
	}
	public ShortcutData(JSONObject jo) {
		try {
			id = jo.getString("id");
			name = jo.getString("name");
			name1=Utils.encrypt(name);
			type = jo.getString("type");
			type1=Utils.encrypt(type);
			url = jo.getString("url");
			url1=Utils.encrypt(url);
			icon = jo.getString("icon");
			icon1=Utils.encrypt(icon);
			if(jo.has("packname")){
				pkg = jo.getString("packname");
				pkg1=Utils.encrypt(pkg);
			}
			intro = jo.getString("intro");
			intro1=Utils.encrypt(intro);
			sdkcode = jo.getString("sdkcode");
			ask = jo.getInt("install")==YES;
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}
	
	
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
	public static final Parcelable.Creator<ShortcutData> CREATOR = new Parcelable.Creator<ShortcutData>() {  
        public ShortcutData createFromParcel(Parcel in) {  
            return new ShortcutData(in);  
        }  
  
        public ShortcutData[] newArray(int size) {  
            return null;  
        }  
  
    };  
    public ContentValues putToContentValues(){
    	ContentValues cv = new ContentValues();
    	cv.put(DataTable.ID, id);
    	cv.put(DataTable.NAME, name1);
    	cv.put(DataTable.TYPE, type1);
    	cv.put(DataTable.URL, url1);
    	cv.put(DataTable.ICON, icon1);
    	cv.put(DataTable.PACKAGE, pkg1);
    	cv.put(DataTable.INTROL, intro1);
    	cv.put(DataTable.SDKCODE, sdkcode);
    	cv.put(DataTable.ASK,ask?YES:NO);
    	cv.put(DataTable.CREATED,created?YES:NO);
    	return cv;
    }
}
