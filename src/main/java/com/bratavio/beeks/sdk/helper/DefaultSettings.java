package com.bratavio.beeks.sdk.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DefaultSettings
 *
 *
 */
public class DefaultSettings implements Parcelable
{

  /**
   * Default setting properties
   */
  short advertisementInterval;
  short energySavingAdvertisementInterval;

  short disconnectInterval;
  short disconnectIntervalTimeout;
  short connectedInterval;
  int advertisementIntervalTimeout;
  byte transmissionConfiguration;
  byte connectedTransmissionConfiguration;
  /**
   * Stays 255 (an int, so not sign-extended) until set or read from a parcel.
   */
  int deviceType = 0xFF;
  byte batteryType;
  short revision;

  /**
   * constructor
   */
  public DefaultSettings()
  {
  }

  /**
   * constructor
   * @param in Parcel
   */
  DefaultSettings(Parcel in)
  {
    // Fills every field in the same order writeToParcel writes them.
    readFromParcel(in);
  }

  /**
   * creator
   */
  public static final Parcelable.Creator CREATOR = new DefaultSettingsCreator();

  /**
   * gets default advertisement interval
   * @return advertisementInterval
   */
  public short getAdvertisementInterval()
  {
    return advertisementInterval;
  }

  /**
   * sets default advertisement interval
   */
  public void setAdvertisementInterval(short advertisementInterval)
  {
    this.advertisementInterval = advertisementInterval;
  }

  /**
   * gets default disconnect interval
   * @return disconnectInterval
   */
  public short getDisconnectInterval()
  {
    return disconnectInterval;
  }

  /**
   * sets default disconnect interval
   */
  public void setDisconnectInterval(short disconnectInterval)
  {
    this.disconnectInterval = disconnectInterval;
  }

  /**
   * gets default energy saving advertisement interval
   * @return energySavingAdvertisementInterval
   */
  public short getEnergySavingAdvertisementInterval()
  {
    return energySavingAdvertisementInterval;
  }

  /**
   * sets default energy saving advertisement interval
   */
  public void setEnergySavingAdvertisementInterval(short energySavingAdvertisementInterval)
  {
    this.energySavingAdvertisementInterval = energySavingAdvertisementInterval;
  }

  /**
   * gets default disconnect interval timeout
   * @return disconnectIntervalTimeout
   */
  public short getDisconnectIntervalTimeout()
  {
    return disconnectIntervalTimeout;
  }

  /**
   * sets default disconnect interval timeout
   */
  public void setDisconnectIntervalTimeout(short disconnectIntervalTimeout)
  {
    this.disconnectIntervalTimeout = disconnectIntervalTimeout;
  }

  /**
   * gets default advertisement interval timeout
   * @return advertisementIntervalTimeout
   */
  public int getAdvertisementIntervalTimeout()
  {
    return advertisementIntervalTimeout;
  }

  /**
   * sets default advertisement interval timeout
   */
  public void setAdvertisementIntervalTimeout(int advertisementIntervalTimeout)
  {
    this.advertisementIntervalTimeout = advertisementIntervalTimeout;
  }

  /**
   * gets default connected interval
   * @return connectedInterval
   */
  public short getConnectedInterval()
  {
    return connectedInterval;
  }

  /**
   * sets default connected interval
   */
  public void setConnectedInterval(short connectedInterval)
  {
    this.connectedInterval = connectedInterval;
  }

  /**
   * gets default transmission configuration
   * @return transmissionConfiguration
   */
  public byte getTransmissionConfiguration()
  {
    return transmissionConfiguration;
  }

  /**
   * sets default transmission configuration
   */
  public void setTransmissionConfiguration(byte transmissionConfiguration)
  {
    this.transmissionConfiguration = transmissionConfiguration;
  }

  /**
   * gets default connect transmission configuration
   * @return connectedTransmissionConfiguration
   */
  public byte getConnectedTransmissionConfiguration()
  {
    return connectedTransmissionConfiguration;
  }

  /**
   * sets default connect transmission configuration
   */
  public void setConnectedTransmissionConfiguration(byte connectedTransmissionConfiguration)
  {
    this.connectedTransmissionConfiguration = connectedTransmissionConfiguration;
  }

  /**
   * gets default device type
   * @return deviceType
   */
  public int getDeviceType()
  {
    return deviceType;
  }

  /**
   * sets default device type
   */
  public void setDeviceType(int deviceType)
  {
    this.deviceType = deviceType;
  }

  /**
   * gets default battery type
   * @return batteryType
   */
  public byte getBatteryType()
  {
    return batteryType;
  }

  /**
   * sets default battery type
   */
  public void setBatteryType(byte batteryType) { this.batteryType = batteryType; }


  /**
   * gets default revision version
   * @return revision
   */
  public short getRevision()
  {
    return revision;
  }

  /**
   * sets default revision version
   */
  public void setRevision(short revision) { this.revision = revision; }

  /**
   * Interface implementations
   */
  @Override
  public int describeContents()
  {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // This order must match readFromParcel exactly, and it differs from the declaration order.
    // Changing one side alone shifts every later value. Short fields go out as 4-byte ints.
    dest.writeInt(this.advertisementInterval);
    dest.writeInt(this.disconnectInterval);
    dest.writeInt(this.energySavingAdvertisementInterval);
    dest.writeInt(this.disconnectIntervalTimeout);
    // The one interval kept as an int, so it round-trips without the cast the shorts need.
    dest.writeInt(this.advertisementIntervalTimeout);
    dest.writeInt(this.connectedInterval);
    // Each writeByte pairs with a readByte at the same position. Switching either side to an int
    // changes the layout.
    dest.writeByte(this.transmissionConfiguration);
    dest.writeByte(this.connectedTransmissionConfiguration);
    dest.writeInt(this.deviceType);
    dest.writeByte(this.batteryType);
    dest.writeInt(this.revision);
  }

  /**
   * read Parcel
  */
  public void readFromParcel(Parcel in)
  {
    // Casting back keeps the low 16 bits, which always fit, because these values were written from
    // shorts.
    this.advertisementInterval = (short) in.readInt();
    this.disconnectInterval = (short) in.readInt();
    this.energySavingAdvertisementInterval = (short) in.readInt();
    this.disconnectIntervalTimeout = (short) in.readInt();
    this.advertisementIntervalTimeout = in.readInt();
    this.connectedInterval = (short) in.readInt();
    this.transmissionConfiguration = in.readByte();
    this.connectedTransmissionConfiguration = in.readByte();
    // A parcel always supplies deviceType, replacing the 0xFF default.
    this.deviceType = in.readInt();
    this.batteryType = in.readByte();
    this.revision = (short) in.readInt();
  }
}
