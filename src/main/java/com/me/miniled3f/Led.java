/*
 * Parcelable value object for one display setup: message and typeface, text size, color and tile
 * ints, effect and switching settings, and an optional photo with its own time. Instances are
 * filled through setters and passed between Android components as parcels. writeToParcel and the
 * private Parcel constructor must list the fields in exactly the same order and with the same
 * types, because a parcel carries no field names.
 */
package com.me.miniled3f;

import android.os.Parcel;
import android.os.Parcelable;

public class Led implements Parcelable {

	private String message;
	private String typeface;
	private float textSize;
	private int textColor;
	private int backgroundColor;
	private int borderColor;
	private int backgroundTile;
	private int borderEffect;
	private int showingEffect;
	private int switchingType;
	private float switchingTime;
	/**
	 * It stays null until setPhoto is called; Parcel's writeString and readString carry null
	 * through unchanged.
	 */
	private String photo=null;
	private float photoTime;

	public Led() {
	}

	/**
	 * Reads the fields in the exact order writeToParcel wrote them. Adding, removing or reordering
	 * a field on only one side shifts every later read onto the wrong value.
	 */
	private Led(Parcel source) {
		this.message = source.readString();
		this.typeface = source.readString();
		this.textSize = source.readFloat();
		this.textColor = source.readInt();
		this.backgroundColor = source.readInt();
		this.borderColor = source.readInt();
		this.backgroundTile = source.readInt();
		this.borderEffect = source.readInt();
		this.showingEffect = source.readInt();
		this.switchingType = source.readInt();
		this.switchingTime = source.readFloat();
		this.photo = source.readString();
		this.photoTime = source.readFloat();
	}

	public String getMessage() {
		return message;
	}

	public String getTypeface() {
		return typeface;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBackgroundTile() {
		return backgroundTile;
	}

	public int getBorderEffect() {
		return borderEffect;
	}

	public int getShowingEffect() {
		return showingEffect;
	}

	public int getSwitchingType() {
		return switchingType;
	}

	public float getSwitchingTime() {
		return switchingTime;
	}

	public String getPhoto() {
		return photo;
	}

	public float getPhotoTime() {
		return photoTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTypeface(String typeface) {
		this.typeface = typeface;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * The parameter is named index, but the value is stored as given, with no range check against
	 * Const tables; the same holds for the other color and tile setters.
	 */
	public void setTextColor(int index) {
		this.textColor = index;
	}

	public void setBackgroundColor(int index) {
		this.backgroundColor = index;
	}

	public void setBorderColor(int index) {
		this.borderColor = index;
	}

	public void setBackgroundTile(int index) {
		this.backgroundTile = index;
	}

	public void setBorderEffect(int borderEffect) {
		this.borderEffect = borderEffect;
	}

	public void setShowingEffect(int showingEffect) {
		this.showingEffect = showingEffect;
	}

	public void setSwitchingType(int switchingType) {
		this.switchingType = switchingType;
	}

	public void setSwitchingTime(float switchingTime) {
		this.switchingTime = switchingTime;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPhotoTime(float photoTime) {
		this.photoTime = photoTime;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.message);
		dest.writeString(this.typeface);
		dest.writeFloat(this.textSize);
		dest.writeInt(this.textColor);
		dest.writeInt(this.backgroundColor);
		dest.writeInt(this.borderColor);
		dest.writeInt(this.backgroundTile);
		dest.writeInt(this.borderEffect);
		dest.writeInt(this.showingEffect);
		dest.writeInt(this.switchingType);
		dest.writeFloat(this.switchingTime);
		dest.writeString(this.photo);
		dest.writeFloat(this.photoTime);
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild Led objects, and arrays
	 * of them, from a parcel.
	 */
	public static final Parcelable.Creator<Led> CREATOR = new Creator<Led>() {

		@Override
		public Led[] newArray(int size) {
			return new Led[size];
		}

		@Override
		public Led createFromParcel(Parcel source) {
			return new Led(source);
		}
	};
}
