/*
 * Acts as the Parcelable creator for DefaultSettings, rebuilding each one through its Parcel
 * constructor and allocating typed arrays for Android unparceling.
 */
package com.bratavio.beeks.sdk.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for DefaultSettings
 *
 *
 */
final class DefaultSettingsCreator
        implements Parcelable.Creator
{
  @Override
  public DefaultSettings createFromParcel(Parcel session)
  {
    return new DefaultSettings(session);
  }

  @Override
  public DefaultSettings[] newArray(int capacity)
  {
    return new DefaultSettings[capacity];
  }
}
