/*
 * Models a word pack with Gson mappings for short JSON keys. It can be passed between Android
 * components as a Parcelable, and it records its completion through the app's content provider.
 * Constructors set the identity fields and start with an empty level list, which addLevel,
 * addLevels and clearLevels change in place. setCompleted moves the status to completed once and
 * calls saveProgression. That method writes this pack's progression row, then creates a row for
 * the pack at the next position in the selected locale. compareTo orders packs by locale id.
 */
package com.lanrevio.wordacademy.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class Pack implements Parcelable, Comparable<Pack> {

	/* JSON fields */

	@SerializedName("i")
	private int mId;

	@SerializedName("n")
	private String mName;

	@SerializedName("s")
	private int mSize;

	@SerializedName("p")
	private int mPoints;

	@SerializedName("l")
	private int mLocaleId;

	public static final int STATUS_UNCOMPLETED = 0;

	public static final int STATUS_COMPLETED = 1;

	/**
	 * Set separately through setCountLevelInPack; it stays 0 until set, and getTotalPoints then
	 * returns 0.
	 */
	private int mCountLevelInPack;

	private List<Level> mLevels;

	private boolean mIsAvailable;

	private int mStatus;

	/**
	 * Used twice as position + 1: for the icon resource names and, in saveProgression, to find the
	 * next pack.
	 */
	private int mPosition;

	public Pack(int id, String name, int size, int points, int status) {
		this.mId = id;
		this.mName = name;
		this.mSize = size;
		this.mPoints = points;
		this.mStatus = status;
		this.mLevels = new ArrayList<Level>();
	}

	public Pack(int id, String name, int size, int points, int status, int position) {
		this.mId = id;
		this.mName = name;
		this.mSize = size;
		this.mPoints = points;
		this.mStatus = status;
		this.mPosition = position;
		this.mLevels = new ArrayList<Level>();
	}

	/**
	 * Copies every field except mLocaleId, which stays 0. The level list is a new ArrayList
	 * holding the same Level objects, so adding or removing levels on the copy leaves the source's
	 * list unchanged.
	 */
	public Pack(Pack pack) {
		this.mId = pack.getId();
		this.mName = pack.getName();
		this.mSize = pack.getSize();
		this.mPoints = pack.getPoints();
		this.mStatus = pack.getStatus();
		this.mPosition = pack.getPosition();
		this.mIsAvailable = pack.isAvailable();
		this.mCountLevelInPack = pack.getCountLevelInPack();
		this.mLevels = new ArrayList<>(pack.getLevels());
	}

	/**
	 * Ajoute un niveau au pack.
	 *
	 * @param level un niveau.
	 */
	public void addLevel(Level level) {
		mLevels.add(level);
	}

	public void addLevels(List<Level> levels) {
		mLevels.addAll(levels);
	}

	public boolean isCompleted() {
		return mStatus == STATUS_COMPLETED;
	}

	/**
	 * Tries an update first and inserts only when no row matched, so repeated calls change the
	 * existing progression row instead of adding another.
	 */
	public void saveProgression() {
		ContentValues values = new ContentValues(1);
		values.put("STATUS", mStatus);

		int rowUpdate = AppController.getInstance().getContentResolver().update(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_progression"), values,
				"PACK_ID = ?", new String[] {String.valueOf(mId)});

		if (rowUpdate == 0) {
			// PACK_ID is added only here because the update already filters on it; the same values
			// object then carries both columns for the insert.
			values.put("PACK_ID", mId);
			AppLog.d("2 - [DB] Création d'un pack progression pour le pack id " + mId);
			AppController.getInstance().getContentResolver().insert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_progression"), values);
		}

		if (mStatus == STATUS_COMPLETED) {
			AppLog.d("[DB] mPosition = " + mPosition + " - local id: " + SettingsManager.getLocaleSelected().getId());
			// On récupère le prochain pack
			final Cursor uniquePack = AppController.getInstance().getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_unique"),
					new String[] {"_id"},
					"POSITION = ? AND LOCALE_ID = ? AND _id NOT IN (SELECT PACK_ID FROM PACK_PROGRESSION WHERE PACK_ID = _id)",
					new String[] {String.valueOf(mPosition + 1), String.valueOf(SettingsManager.getLocaleSelected().getId())},
					null);

			if(uniquePack.getCount() > 0) {
				uniquePack.moveToFirst();
				values = new ContentValues(2);
				values.put("STATUS", STATUS_UNCOMPLETED);
				values.put("PACK_ID", uniquePack.getInt(uniquePack.getColumnIndexOrThrow("_id")));
				AppLog.d("3 - [DB] Création d'un pack progression pour le pack id " + uniquePack.getInt(uniquePack.getColumnIndexOrThrow("_id")));
				AppController.getInstance().getContentResolver().insert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack_progression"), values);
			}
			// Closed whether or not a next pack was found.
			uniquePack.close();
		}
	}

	public void clearLevels() {
		mLevels.clear();
	}

	public void setCompleted() {
		// Writes to the database only on the transition to completed; calling it again on a
		// completed pack does nothing.
		if (mStatus != STATUS_COMPLETED) {
			mStatus = STATUS_COMPLETED;
			saveProgression();
		}
	}

	public void setCountLevelInPack(int countLevelInPack) {
		this.mCountLevelInPack = countLevelInPack;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public int getSize() {
		return mSize;
	}

	public int getPoints() {
		return mPoints;
	}

	public int getLocaleId() {
		return mLocaleId;
	}

	public List<Level> getLevels() {
		return mLevels;
	}

	public boolean isAvailable() {
		return mIsAvailable;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getCountLevelInPack() {
		return mCountLevelInPack;
	}

	public int getTotalPoints() {
		// For example, 10 points and 25 levels give 250.
		return mPoints * mCountLevelInPack;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getResourceId() {
		// Pads to two digits: position 0 gives ic_pack_01, 8 gives ic_pack_09 and 9 gives
		// ic_pack_10.
		return mPosition < 9 ? String.format("ic_pack_0%d", mPosition+1) : String.format("ic_pack_%d", mPosition+1);
	}

	public String getBigResourceId() {
		// Same numbering as getResourceId with a _big suffix; for example, position 4 gives
		// ic_pack_05_big.
		return mPosition < 9 ? String.format("ic_pack_0%d_big", mPosition+1) : String.format("ic_pack_%d_big", mPosition+1);
	}

	public void setAvailable(boolean available) {
		mIsAvailable = available;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	/* PARCELABLE */

	/**
	 * Crée un pack à partir d'un Parcel.
	 *
	 * @param parcel un pack représenté sous la forme d'un Parcel.
	 */
	public Pack(Parcel parcel) {
		// The list must exist before getFromParcel because readTypedList fills the list it is
		// given.
		mLevels = new ArrayList<Level>();
		getFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order must match getFromParcel exactly. mIsAvailable and mLocaleId are not
		// written, so a pack rebuilt from a Parcel has them as false and 0.
		dest.writeInt(mId);
		dest.writeString(mName);
		dest.writeInt(mSize);
		dest.writeInt(mPoints);
		dest.writeInt(mStatus);
		dest.writeTypedList(mLevels);
		dest.writeInt(mPosition);
		dest.writeInt(mCountLevelInPack);
	}

	public void getFromParcel(Parcel parcel) {
		mId = parcel.readInt();
		mName = parcel.readString();
		mSize = parcel.readInt();
		mPoints = parcel.readInt();
		mStatus = parcel.readInt();
		parcel.readTypedList(mLevels, Level.CREATOR);
		mPosition = parcel.readInt();
		mCountLevelInPack = parcel.readInt();
	}

	public static final Creator CREATOR = new Creator() {
		public Pack createFromParcel(Parcel p) {
			return new Pack(p);
		}

		public Pack[] newArray(int size) {
			return new Pack[size];
		}
	};

	@Override
	public int compareTo(Pack pack) {
		// Compares by locale id alone, so packs of the same locale compare as equal whatever their
		// position.
		if (mLocaleId > pack.getLocaleId()) {
			return 1;
		} else if (mLocaleId < pack.getLocaleId()) {
			return -1;
		} else {
			return 0;
		}
	}
}
