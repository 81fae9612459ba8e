/*
 * Models one logged series: a 9-byte descriptor (start timestamp, interval, type, item size) plus
 * the samples decoded from its items. DataLog builds it with the ByteBuffer constructor and calls
 * addEntryWithData once per item. That call rejects all-0xFF items and passes the rest to
 * appendLogWithData, which decodes type-0 items into floats. The Parcel constructor and
 * writeToParcel move every field, with a null date written as -1.
 */
package com.bratavio.beeks.sdk.commands.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataLogEntry implements Parcelable {
    private int interval;
    private int startups;
    private long timeOffset;
    private long timeStamp;
    private Date unixTime;
    private byte type;
    private byte itemSize;
    private List logs;

    /**
     * Reads the 9-byte descriptor at startOffset: 4-byte timestamp, 3-byte interval, type byte,
     * then item size byte.
     */
    public DataLogEntry(ByteBuffer buf, short startOffset, long timeOffset){
        this.logs = new ArrayList<>();
        this.timeOffset = timeOffset;
        // Fields are read in the buffer's own byte order, little-endian when called from DataLog,
        // and the buffer is left just past the item size byte.
        buf.position(startOffset);
        this.timeStamp = buf.getInt();

        byte[] bytes = new byte[3];
        buf.get(bytes);

        // The 3 interval bytes are big-endian and only the low 4 bits of the first count, e.g. 01
        // 00 3C gives 65536 + 60 = 65596.
        int intervalData = (bytes[2] & 0xff) | ((bytes[1] & 0xff) << 8) | ((bytes[0]& 0x0f) << 16);

        this.interval = intervalData & 0x00ffffff;
        this.type = buf.get();
        // A signed byte, so sizes above 127 read as negative, and such an entry takes no items.
        this.itemSize = buf.get();

        Date d = Calendar.getInstance().getTime();
        // The Date is built from the timestamp plus the offset, both in seconds.
        d.setTime((this.timeStamp + timeOffset) * 1000);
        this.unixTime = d;

        Log.e("DataLogEntry", "timestamp:"+timeStamp+ " interval:" + interval +" type:"+ type + " itemSize:"+ itemSize+ " timeoffset:" + timeOffset);
    }

    public DataLogEntry(){

    }

    public boolean addEntryWithData(ByteBuffer buffer){
        // Returns false without reading when the size is not positive or too few bytes remain;
        // otherwise the item's bytes are consumed whatever the outcome.
        if(this.itemSize <= 0 || buffer.remaining() < this.itemSize){
            return false;
        }
        byte[] entryData = new byte[this.itemSize];
        buffer.get(entryData);

        byte invalidCount = 0;

        // Counts leading 0xFF bytes; the item is rejected only when every byte is 0xFF, e.g. FF FF
        // for a 2-byte item, and true is returned even if appendLogWithData drops the value.
        for(byte i=0;i<this.itemSize;i++){
            if (entryData[i] == -1){
                invalidCount += 1;
            }else{
                break;
            }
        }

        if(invalidCount == this.itemSize){
            return false;
        }else {
            this.appendLogWithData(entryData);
            return true;
        }
    }

    public void appendLogWithData(byte[] data){
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        float logItem = 0.0f;
        // Any non-zero type leaves logItem at 0, which the range check below discards.
        if(this.type != 0){
            // other log types are not decoded
        }else if(buffer.remaining() >= 2) {
            // fixed point value with 4 fractional bits
            short value = buffer.getShort();
            // E.g. bytes 90 01 give 400, and 400 × 0.0625 = 25.0.
            logItem = value * 0.0625f;
        }

        // Values outside the open range 0 to 60 are dropped, so a log can hold fewer samples than
        // items read.
        if(logItem < 60.0f  && logItem > 0.0f) {
            this.getLogs().add(logItem);
        }
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStartups() {
        return startups;
    }

    public void setStartups(int startups) {
        this.startups = startups;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Date getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(Date unixTime) {
        this.unixTime = unixTime;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getItemSize() {
        return itemSize;
    }

    public void setItemSize(byte itemSize) {
        this.itemSize = itemSize;
    }

    public List getLogs() {
        return logs;
    }

    public void setLogs(List logs) {
        this.logs = logs;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(interval);
        dest.writeInt(startups);
        dest.writeLong(timeOffset);
        dest.writeLong(timeStamp);
        // A null date becomes -1, and the Parcel constructor, which reads in this same order,
        // turns -1 back into null.
        dest.writeLong(unixTime != null ? unixTime.getTime() : -1);
        dest.writeByte(type);
        dest.writeByte(itemSize);
        dest.writeList(logs);
    }

    protected DataLogEntry(Parcel in) {
        interval = in.readInt();
        startups = in.readInt();
        timeOffset = in.readLong();
        timeStamp = in.readLong();
        long tmpUnixTime = in.readLong();
        unixTime = tmpUnixTime == -1 ? null : new Date(tmpUnixTime);
        type = in.readByte();
        itemSize = in.readByte();
        logs = new ArrayList();
        in.readList(logs, List.class.getClassLoader());
    }

    public static final Creator<DataLogEntry> CREATOR = new DataLogEntryCreator();
}
