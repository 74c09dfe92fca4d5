/*
 * Holds one list entry with a display name, a pinyin string, a position, a code string and a
 * model, and makes it Parcelable so it can travel in an Android Bundle or Intent. writeToParcel
 * and the Parcel constructor must handle the five values in the same order, name, pyin, pos, code,
 * model; adding a field means changing both in step.
 */
package com.velvetro.smartfanmi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdapterPYinItem  implements Parcelable{
    /**
     * Android requires this static CREATOR to rebuild instances from a parcel; newArray only
     * allocates an array filled with nulls.
     */
    public static final Creator<AdapterPYinItem> CREATOR = new Creator<AdapterPYinItem>() {
        @Override
        public AdapterPYinItem createFromParcel(Parcel in) {
            return new AdapterPYinItem(in);
        }

        @Override
        public AdapterPYinItem[] newArray(int size) {
            return new AdapterPYinItem[size];
        }
    };

    private  String mName="";
    private  String mPyin="";
    private  int mPos=0;
    private  String mCode;
    private String mModel;

    public AdapterPYinItem(){

    }
    protected AdapterPYinItem(Parcel in) {
        mName = in.readString();
        mPyin = in.readString();
        mPos = in.readInt();
        mCode = in.readString();
        mModel = in.readString();
    }

    /**
     * Leaves mModel null, so getmModel returns null for items built this way.
     */
    public AdapterPYinItem(String name, String pyin, int pos, String code){
        this.mName=name;
        this.mPyin=pyin;
        this.mPos=pos;
        this.mCode=code;
    }

    public AdapterPYinItem(String name, String pyin, int pos, String code, String model){
        this.mName=name;
        this.mPyin=pyin;
        this.mPos=pos;
        this.mCode=code;
        this.mModel=model;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPyin() {
        return mPyin;
    }

    public void setPyin(String pyin) {
        this.mPyin = pyin;
    }
    public void  setPos(int pos){
        this.mPos=pos;
    }
    public int getPos(){
        return mPos;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPyin);
        dest.writeInt(mPos);
        dest.writeString(mCode);
        dest.writeString(mModel);
    }

    public String getmModel() {
        return mModel;
    }

    public void setmModel(String mModel) {
        this.mModel = mModel;
    }
}
