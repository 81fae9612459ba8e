/*
 * Downloads the beacon's data log through a chain of queued GenericCommands and broadcasts the
 * parsed entries. execute first reads the system time, then the log info, then walks the log block
 * by block through readDataLogWithIndex. Each step is queued only from the previous step's success
 * callback. Blocks collect in the shared logs list until the info's last block index is passed or
 * the device signals the end. They become DataLog objects using the startup index and clock offset
 * from the time read; a failure anywhere broadcasts a null result, and a successful read ends by
 * queuing startDataLog.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.beeks.sdk.commands.model.DataLog;
import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReadDataLog extends Command {

    private Context mContext;
    private String mBroadcastActionString;
    private boolean getRequest = false;

    /**
     * Raw block byte arrays gathered by readDataLogWithIndex across its recursive calls. The list
     * is not cleared here, so its size also serves as the count of stored blocks in the stop test.
     */
    List logs = new ArrayList<>();

    /**
     * Results of the three steps, kept so later steps can read them; readDataLogWithIndex relies
     * on dataLogInfoResponse already being set, which the order in execute ensures.
     */
    SystemTimeResponse systemTimeResponse;
    DataLogInfoResponse dataLogInfoResponse;
    DataLogResponse dataLogResponse;

    /**
     * Construct the command
     *
     * @param beaconConfigurationThread - the beacon configuration thread
     * @param context                   - the current context
     * @param broadcastActionString     - the broadcast action string used to send broadcast back to
     *                                  the Beeks sdk
     */
    public ReadDataLog(BeaconConfigurationThread beaconConfigurationThread, Context context,
                       String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
        mContext = context;
        mBroadcastActionString = broadcastActionString;
    }

    @Override
    public void execute(BluetoothGatt mBeaconBluetoothGatt) {
        // The steps are nested so each request is queued only after the previous one succeeded,
        // and every failure path ends the chain with a null broadcast.
        readSystemTime(new CallBack() {
            @Override
            public void onSuccess(Object response) {
                final SystemTimeResponse systemTimeResponse = (SystemTimeResponse) response;
                ReadDataLog.this.systemTimeResponse = systemTimeResponse;
                Log.e("SystemTime","Response ok");
                readDataLogInfo(new CallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        final DataLogInfoResponse logInfoResponse = (DataLogInfoResponse) response;
                        ReadDataLog.this.dataLogInfoResponse = logInfoResponse;
                        Log.e("DataLogInfo","Response ok");
                        // The walk starts at block 0, offset 0, with no partial data and not done.
                        readDataLogWithIndex((byte) 0x00, (byte) 0x00, null,false,
                                new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                DataLogResponse dataLogResponse = (DataLogResponse) response;
                                ReadDataLog.this.dataLogResponse = dataLogResponse;
                                Log.e("ReadDataLog","done reading......");
                                List<byte[]> logs = dataLogResponse.getLogs();
                                ArrayList<DataLog> logArrayList = new ArrayList<DataLog>();
                                // Entries can be null because a block is stored even when no data
                                // arrived for it, and those entries are skipped.
                                for (byte[] b:logs) {
                                    if(b!=null){
                                        logArrayList.add(new DataLog(b, systemTimeResponse.currentStartupIndex,systemTimeResponse.getDt()));
                                    }
                                }
                                broadcastResponse(logArrayList);
                                // Sent with a null callback, so its reply is only logged and does
                                // not change the broadcast already made.
                                startDataLog(null);
                            }

                            @Override
                            public void onFailure() {
                                Log.e("ReadDataLog","Response fail");
                                broadcastResponse(null);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        Log.e("DataLogInfo","Response fail");
                        broadcastResponse(null);
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e("SystemTime","Response fail");
                broadcastResponse(null);
            }
        });
    }

    /**
     * The correct-flag is true only for a non-null list, so an empty list still counts as success.
     * Afterwards the thread's waiting-for-BLE flag is cleared.
     */
    public void broadcastResponse(ArrayList<DataLog> logArrayList){
        final Intent intent = new Intent(broadcastActionString);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.READ_DATA_LOG);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", logArrayList!=null);
        intent.putParcelableArrayListExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", logArrayList);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", false);
        context.sendBroadcast(intent);
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }

    /**
     * Queues opcode 0x10 with no payload. A reply longer than 16 bytes is read little-endian as a
     * version byte, an 8-byte beacon time and a 4-byte startup index; a null or shorter reply
     * calls onFailure.
     */
    public void readSystemTime(final CallBack callBack){
        final GenericCommand command = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, new CommandCallback() {
            @Override
            public void onCommandDone(byte[] returningValue, int returningCommand) {
                if(returningValue!=null && returningValue.length>16){
                    ByteBuffer buff = ByteBuffer.wrap(returningValue);
                    buff.order(ByteOrder.LITTLE_ENDIAN);
                    byte ver = buff.get();
                    long beaconTime = buff.getLong();
                    int currentStartupIndex = 0;
                    if(returningValue.length>9){
                        currentStartupIndex = buff.getInt();
                    }
                    long timeStamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                    // dt is the phone's current Unix time in seconds minus the beacon time, so a
                    // phone time of 1000 and a beacon time of 400 give dt 600; it is passed to
                    // every DataLog with the startup index.
                    long dt = timeStamp - beaconTime;
                    Log.e("SystemTime","" + dt + " currentStartupIndex:" + currentStartupIndex+
                            " beacontime:"+beaconTime +
                            " timestamp:"+timeStamp);

                    if(callBack!=null){
                        callBack.onSuccess(new SystemTimeResponse(beaconTime,currentStartupIndex,dt));
                    }

                }else{
                    Log.e("SystemTime","Error reading teh time");
                    if(callBack!=null){
                        callBack.onFailure();
                    }
                }
            }
        });
        byte[] b = new byte[]{(byte) 0x10};
        command.setCommandAndPayLoad(b, null);
        beaconConfigurationThread.addToQueue(command);
    }

    /**
     * Result of the time read; currentStartupIndex is read directly in execute and dt through
     * getDt.
     */
    class SystemTimeResponse{
        private long beaconTime;
        int currentStartupIndex;
        private long dt;

        public SystemTimeResponse(long beaconTime,int currentStartupIndex, long dt) {
            this.beaconTime = beaconTime;
            this.currentStartupIndex = currentStartupIndex;
            this.dt = dt;
        }

        public long getDt() {
            return dt;
        }
    }

    /**
     * Queues an empty command with payload 0x01. A reply of at least 6 bytes is read little-endian
     * as a 2-byte struct length, 2-byte version, a block count byte and a last block byte; a null
     * or shorter reply calls onFailure.
     */
    public void readDataLogInfo(final CallBack callBack){
        final GenericCommand command = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, new CommandCallback() {
            @Override
            public void onCommandDone(byte[] returningValue, int returningCommand) {
                Log.e("logInfo?", returningValue == null ? "null" : EncryptUtilis.b2hexString(returningValue,0,returningValue.length,""));
                if(returningValue != null && returningValue.length>=6){
                    ByteBuffer buff = ByteBuffer.wrap(returningValue);
                    buff.order(ByteOrder.LITTLE_ENDIAN);
                    short structLength = buff.getShort();
                    short version = buff.getShort();
                    byte numberOfBlocks = buff.get();
                    byte lastBlock = buff.get();
                    Log.e("readLog?", "Version:" + version + " numberOfBlocks:" + numberOfBlocks
                    +" lastBlock:"+ lastBlock);

                    if(callBack!=null){
                        callBack.onSuccess(new DataLogInfoResponse(version, numberOfBlocks, lastBlock));
                    }
                }else{
                    Log.e("readLog?", "Error: true");
                    if(callBack!=null){
                        callBack.onFailure();
                    }
                }
            }
        });
        byte[] b = new byte[]{};
        byte[] payload = new byte[]{(byte) 0x01};
        command.setCommandAndPayLoad(b, payload);
        beaconConfigurationThread.addToQueue(command);
    }

    /**
     * Only lastBlock is read back, as the limit for the block walk.
     */
    class DataLogInfoResponse{
        private short version;
        private byte numberOfBlocks;
        private byte lastBlock;

        public DataLogInfoResponse(short version, byte numberOfBlocks, byte lastBlock) {
            this.version = version;
            this.numberOfBlocks = numberOfBlocks;
            this.lastBlock = lastBlock;
        }

        public byte getLastBlock() {
            return lastBlock;
        }
    }

    /**
     * Reads the log recursively. Each call queues opcode 0x2b with payload 0x04, block index,
     * offset and 0x10. The reply callback calls this method again with the next position and the
     * bytes gathered so far for the current block, held in currentData; done forces the finish
     * path.
     */
    public void readDataLogWithIndex(final byte nReadIndex, final byte nOffset, final byte[] currentData, final boolean done, final CallBack callBack){
        Log.e("Reading", "index:" + nReadIndex + " , offset:" + nOffset);
        // Finish test: once done is set or more blocks are stored than the last block index
        // (lastBlock 2 stops when logs holds 3 entries), the whole list goes to onSuccess and
        // nothing more is queued. lastBlock is a signed byte, so a value above 127 compares as
        // negative.
        if(done || dataLogInfoResponse.getLastBlock() < logs.size()){
            Log.e("Read?", "Read done.................... Logs size:" + logs.size() + " last block:" + dataLogInfoResponse.getLastBlock());
            if(callBack!=null){
                callBack.onSuccess(new DataLogResponse(logs));
            }
            return;
        }

        byte readIndex = nReadIndex;
        byte offset = nOffset;


        // Offset grows by 0x10 per data reply, so from 0 it reaches 0xF0 after 15 replies. At that
        // point the gathered block is stored, and the request moves to the next block at offset 0.
        if(offset==(byte)0xF0){
            logs.add(currentData);
            readIndex+=1;
            offset=0;
        }

        byte[] flash = new byte[]{(byte)0x04, readIndex, offset, (byte)0x10};
        // Final copies of the adjusted position for use inside the callback.
        final byte finalNReadIndex = readIndex;
        final byte finalNOffset = offset;
        final GenericCommand command = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, new CommandCallback() {
            @Override
            public void onCommandDone(byte[] returningValue, int returningCommand) {
                // A reply starts with three header bytes read as status, index and offset; only
                // the echoed offset is used. A null reply or one under 3 bytes ends the walk as
                // done.
                if(returningValue!=null && returningValue.length>=3){
                    int index = finalNReadIndex;
                    int offset = finalNOffset;
                    byte[] logData;
                    ByteBuffer buff = ByteBuffer.wrap(returningValue);
                    byte status = buff.get();
                    byte readIndexT = buff.get();
                    byte nOffsetT = buff.get();
                    // A bare 3-byte header means no data at this position. An echoed offset of
                    // 0xF0 or more, compared unsigned, ends the walk. Otherwise the current block,
                    // possibly null, is stored and the next block is requested from offset 0.
                    if(returningValue.length == 3) {
                        if ((nOffsetT & 0xFF) >= 0xF0) {
                            readDataLogWithIndex((byte) 0x00, (byte) 0x00, null, true, callBack);
                        return;
                        }
                        logData = null;
                        logs.add(currentData);
                        index += 1;
                        offset = 0;
                    }else if(returningValue.length > 3){
                        // Bytes after the header are appended to the partial block; a 10-byte
                        // partial plus a 16-byte chunk gives a 26-byte array.
                        byte[] value = Arrays.copyOfRange(returningValue, 3, returningValue.length);
                        if (currentData == null) {
                            logData = value;
                        } else {
                            int destLength = currentData.length + value.length;
                            byte[] finalLogData = new byte[destLength];
                            System.arraycopy(currentData, 0, finalLogData, 0, currentData.length);
                            System.arraycopy(value, 0, finalLogData, currentData.length, value.length);
                            logData = finalLogData;
                        }
                        offset += 0x10;
                    }else {
                        readDataLogWithIndex((byte) 0x00, (byte) 0x00, null, true, callBack);
                        return;
                    }
                    // The next request is queued only from here, so the reads run strictly one
                    // after another.
                    readDataLogWithIndex((byte) index, (byte) offset, logData,false, callBack);
                }else {
                    Log.e("read?", "no data log to read");
                    readDataLogWithIndex((byte) 0x00, (byte) 0x00, null,true, callBack);
                }
            }
        });
        byte[] i = new byte[]{0x2b};
        command.setCommandAndPayLoad(i, flash);
        beaconConfigurationThread.addToQueue(command);
    }

    /**
     * Wraps the collected list; it holds the same list object as the logs field.
     */
    class DataLogResponse{

        private List logs;

        public DataLogResponse(List logs) {
            this.logs = logs;
        }

        public List getLogs() {
            return logs;
        }
    }

    /**
     * Queues the same empty command with payload 0x01 that readDataLogInfo sends. A non-null
     * callBack receives the raw reply, which may be null.
     */
    public void startDataLog(final CallBack callBack){
        final GenericCommand command = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, new CommandCallback() {
            @Override
            public void onCommandDone(byte[] returningValue, int returningCommand) {
                Log.e("started?", returningValue == null ? "null" : EncryptUtilis.b2hexString(returningValue,0,returningValue.length,""));
                if(callBack!=null){
                    callBack.onSuccess(returningValue);
                }
            }
        });
        byte[] b = new byte[]{};
        byte[] payload = new byte[]{(byte) 0x01};
        command.setCommandAndPayLoad(b, payload);
        beaconConfigurationThread.addToQueue(command);
    }

    /**
     * Result callback for the steps above; onSuccess gets a step-specific response object that the
     * caller casts.
     */
    interface CallBack{
        void onSuccess(Object response);
        void onFailure();
    }

}
