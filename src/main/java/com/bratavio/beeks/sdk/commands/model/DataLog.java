/*
 * Parses a little-endian device log into DataLogEntry objects and carries the result across
 * Parcels. The constructor reads a 9-byte header, then a table of 2-byte slots that point to
 * 9-byte entry descriptors. It then walks the data area and gives each fixed-size item to the
 * entry whose next timestamp is earliest.
 */
package com.bratavio.beeks.sdk.commands.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataLog implements Parcelable{
    private int startupCount;
    private long deviceToUnixTimeOffset;
    private List<DataLogEntry> entries = new ArrayList<>();

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    protected DataLog(Parcel in) {
        startupCount = in.readInt();
        deviceToUnixTimeOffset = in.readLong();
        entries = in.createTypedArrayList(DataLogEntry.CREATOR);
    }

    public DataLog(byte[] data, int expectedStartupCount, long rtcLocalOffset){
        ByteBuffer buf=ByteBuffer.wrap(data);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Input shorter than the 9-byte header leaves startupCount and the offset at 0 and entries
        // empty.
        if(buf.remaining() < 9){
            return;
        }
        startupCount = buf.getInt();
        int dataDeviceToUnixTimeOffset = buf.getInt();
        // Masked so the count is read as 0 to 255, never negative.
        int itemCount = buf.get() & 0xff;
        Log.e("ItemCount", "Item Count: "+ itemCount );

        // An offset of -1 means none was stored: the caller's RTC offset is used only when the
        // startup counts match, else the offset stays 0.
        if(dataDeviceToUnixTimeOffset == -1){
            if(expectedStartupCount == startupCount){
                deviceToUnixTimeOffset = rtcLocalOffset;
            }
        }else {
            deviceToUnixTimeOffset = dataDeviceToUnixTimeOffset;
        }

        short[] itemOffsets = new short[itemCount];
        long[] nextItemTimeStamp = new long[itemCount];
        DataLogEntry[] itemEntries = new DataLogEntry[itemCount];
        // Empty slots keep Long.MAX_VALUE, which never beats the Integer.MAX_VALUE starting bound
        // of the merge loop, so they are never chosen.
        Arrays.fill(nextItemTimeStamp, Long.MAX_VALUE);

        for(int i=0;i<itemCount;i++){
            if(buf.remaining() < 2){
                break;
            }
            itemOffsets[i] =  buf.getShort();
            if(itemOffsets[i] != -1){
                if(itemOffsets[i] < 4 || data.length - (itemOffsets[i] - 4) < 9){
                    break;
                }
                // The stored offset is shifted down by 4 before being used as an entry's start
                // offset; the descriptor is read there and the slots go on where they left off.
                itemOffsets[i] = (short)(itemOffsets[i] - 4);
                // DataLogEntry moves the buffer to its descriptor, so the slot position is saved
                // and restored to keep reading the table.
                int nextSlot = buf.position();
                DataLogEntry dataLogEntry = new DataLogEntry(buf, itemOffsets[i], deviceToUnixTimeOffset);
                buf.position(nextSlot);
                this.entries.add(dataLogEntry);
                itemEntries[i] = dataLogEntry;
                nextItemTimeStamp[i] = dataLogEntry.getTimeStamp();
            }
        }

        // Item data starts after the header and slot table, e.g. 3 slots give 9 + 6 = 15.
        int dataOffset = 2 * itemCount + 9;

        // Read log items in timestamp order, always taking the entry whose next item is earliest
        while(dataOffset < data.length) {
            long minTimeStamp = Integer.MAX_VALUE;
            int itemIndex = -1;
            for(int i=0; i<itemCount; i++){
                // Strict comparison sends ties to the lowest slot index.
                if(nextItemTimeStamp[i] < minTimeStamp){
                    minTimeStamp = nextItemTimeStamp[i];
                    itemIndex = i;
                }
            }
            if(itemIndex < 0 || itemEntries[itemIndex] == null){
                break;
            }
            // When the chosen entry's descriptor sits at the read position, its 9 bytes are
            // skipped before its first item.
            if(itemOffsets[itemIndex] == dataOffset){
                dataOffset += 9;
                buf.position(dataOffset);
            }
            DataLogEntry currentEntry = itemEntries[itemIndex];
            // Stops on a non-positive item size, an item running past the array, or an all-0xFF
            // item; otherwise the entry's next timestamp moves on by its interval.
            if(currentEntry.getItemSize() > 0 && dataOffset + currentEntry.getItemSize() <= data.length && currentEntry.addEntryWithData(buf)){
                dataOffset += currentEntry.getItemSize();
                nextItemTimeStamp[itemIndex] += currentEntry.getInterval();
            }else{
                break;
            }
        }

        int entriesWithData = 0;
        for(DataLogEntry dataLogEntry: this.entries){
            if(!dataLogEntry.getLogs().isEmpty()){
                entriesWithData ++;
            }
        }

        // If no entry holds a sample, the full entry list is kept unchanged.
        if(entriesWithData == 0){
            return;
        }

        // Keeps the original order but only the entries that decoded at least one sample.
        List tempArray = new ArrayList();
        for(DataLogEntry dataLogEntry: this.entries){
            if(!dataLogEntry.getLogs().isEmpty()){
                tempArray.add(dataLogEntry);
            }
        }

        this.entries = tempArray;
    }

    public int getStartupCount() {
        return startupCount;
    }

    public long getDeviceToUnixTimeOffset() {
        return deviceToUnixTimeOffset;
    }

    public List<DataLogEntry> getEntries() {
        return entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startupCount);
        dest.writeLong(deviceToUnixTimeOffset);
        dest.writeTypedList(entries);
    }

    public static final Parcelable.Creator<DataLog> CREATOR = new DataLogCreator();
}
