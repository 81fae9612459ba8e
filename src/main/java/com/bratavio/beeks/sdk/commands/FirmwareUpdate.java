/*
 * Drives a firmware transfer to a connected device by queueing numbered commands on the shared
 * BeaconConfigurationThread and chaining their callbacks. execute first reads the device's 32-byte
 * image records with command 12. updateFirmware then compares the revision in the 112-byte
 * little-endian header at the front of firmwareData with the first record; if the file is newer,
 * startFirmwareUpdateV2 sends a load-list record, expects ImageSelected, writes the checksum and
 * then the image in chunks with command 13, and polls the device state with command 14 after each
 * batch. Once the device reports ImageValid, a confirm step is followed by command 30 and a
 * delayed Disconnect. Every outcome reaches cb as a numeric code, which turns progress, failure
 * and done codes into broadcasts.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.util.BeaconConfigurationHelper;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;
import com.bratavio.beeks.sdk.util.NativeUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Transfer state lives in instance fields such as firmwareLoadAddress, firmwareOffset and
 * progress, which each callback round reads and advances, so the steps rely on the queue answering
 * commands in the order they were added.
 */
public class FirmwareUpdate extends Command {
    /**
     * Host-side phase of the transfer; only Idle and Initializing are assigned in this class, Idle
     * by setFirmwareData and after the ImageValid confirmation, Initializing by
     * startFirmwareUpdate.
     */
    public enum FirmwareUpdateState {
        Error,
        Idle,
        Initializing,
        Writing,
        Verifying,
        Success
    };

    /**
     * State codes the device reports in byte 1 of a command 14 response; the callbacks compare
     * response[1] with getValue(), and both sides widen to int, so values 0 to 7 compare directly.
     */
    public enum DeviceFirmwareState {
        Idle((byte) 0),
        ImageSelected((byte) 1),
        Writing((byte) 2),
        WriteError((byte) 3),
        ImageValid((byte) 4),
        ImageError((byte) 5),
        Disconnecting((byte) 6),
        Busy((byte) 7);

        private byte value;
        DeviceFirmwareState(byte val) {
            value = val;
        }
        public int getValue() {
            return value;
        }
    }

    // Firmware image UUIDs of the supported device types
    private final String UUID_S_FW_TI_BEACON_NO_MFG = "B9D0A1B5-00AD-4BEF-B1FF-4E6EAEB5EB7F";
    /**
     * checkFirmwareInfoArray sorts these eight UUIDs into two groups: the NO_MFG ones read image
     * data right after the first size bytes, the others skip a further size+16 bytes and use
     * checksumN2.
     */
    private final String UUID_S_FW_TI_BEACON = "B8D0BB43-CE26-4259-A147-1E1839E68C55";
    private final String UUID_S_FW_TI_WBAND_NO_MFG = "AAE43FB3-B278-4230-8B2E-6310EEDE6D96";
    private final String UUID_S_FW_TI_WBAND =  "6737E74F-6B9A-435C-B243-464E58831F79";
    /**
     * UUID.fromString parses hex digits regardless of case, so these lowercase strings match like
     * the uppercase ones.
     */
    private final String UUID_S_FW_NRF_BEACON_NO_MFG = "e0535e42-262e-4a2e-aded-c9d9e98cbf90";
    private final String UUID_S_FW_NRF_BEACON = "c7cbfb58-5f90-4898-ab4e-6522bc082db2";
    private final String UUID_S_FW_TI_BLUFI_NO_MFG = "D8AA276A-4BCB-4290-92CE-E01273F109D1";
    private final String UUID_S_FW_TI_BLUFI = "BBA61CD8-DF30-4818-BD69-0FF60E5AB22B";

    /**
     * One 32-byte image record reported by the device, filled by firmwareImageInfoFromData and
     * turned back into bytes by getFirmwareHeaderFromInfo; the f* fields are set to 1 here and are
     * not derived from flags.
     */
    class FirmwareInfo {
        FirmwareUpdate outer;
        FirmwareInfo(FirmwareUpdate outer) {
            this.outer = outer;
            fVolatileImage = 1;
            fSequentialLoad = 1;
            fBufferedWrite = 1;
            fPreReboot = 1;
            fPostReboot = 1;
            fReadBack = 1;

        }

        /**
         * Parsing rejects any record whose length byte is not 32 or whose type is not 1.
         */
        byte length;
        byte type;
        short flags;
        private short fVolatileImage;
        private short fSequentialLoad;
        private short fBufferedWrite;
        private short fPreReboot;
        private short fPostReboot;
        private short fReadBack;


        /**
         * Built from 16 big-endian bytes; matched against the UUID constants to pick the image
         * layout.
         */
        UUID uuid;
        /**
         * Device's current image revision; a value of 0 makes updateFirmware refuse the update
         * with 12295.
         */
        int revision;
        /**
         * getFirmwareHeaderFromInfo returns null when maxSize, revision or burstBlocksSize is -1,
         * which a parse yields only from all-0xFF bytes.
         */
        int maxSize;
        short burstBlocksSize;
        byte blockSize;
        byte maxRebootTime;
    }

    /**
     * Raw list of parsed records; only index 0 is used. Nothing in this class clears it, so a
     * repeated execute appends after the earlier records and index 0 stays the first one parsed.
     */
    ArrayList firmwareInfoArray = new ArrayList();
    final CommandCallback cb;

    private Context mContext;
    private String mBroadcastActionString;

    /**
     * The context and action string are also kept in private fields, while the callback below
     * sends through context and broadcastActionString from Command.
     */
    public FirmwareUpdate(BeaconConfigurationThread beaconConfigurationThread, Context main_context, String mBroadcastActionString) {
        super(beaconConfigurationThread, main_context,mBroadcastActionString);
        this.mContext = main_context;
        this.mBroadcastActionString = mBroadcastActionString;

        // Final sink for every status code of the transfer; the code decides which broadcast, if
        // any, is sent.
        cb = new CommandCallback() {
            @Override
            public void onCommandDone(byte[] b, final int returnValue) {
                // 0 means a step succeeded with nothing to report, for example the ImageValid
                // confirmation; completion is reported separately as 4369.
                if (0 == returnValue) {

                } else {
                    switch (returnValue) {
                        // 12288 is sent by errorCallback after each batch of chunks, with progress
                        // then between 0 and 99.
                        case 12288:
                        {
                            Intent intent = new Intent(broadcastActionString);
                            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.FIRMWARE_UPDATE_PROGRESS);
                            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", progress);

                            context.sendBroadcast(intent);
                        }
                        break;

                        // Failure codes: 12289 bad record response, 12290 no image data or no
                        // records in startFirmwareUpdateV2, 12293 no record, unknown UUID or short
                        // response, 12294 device ImageError, 12295 revision not newer, 4352 not
                        // Idle, 4353 unexpected device state or failed load-list step.
                        case 4352:
                        case 4353:
                        case 12289:
                        case 12290:
                        case 12293:
                        case 12294:
                        case 12295:
                            {
                                BeaconConfigurationHelper.getInstance().setFirmwareUpdating(true);
                                Intent intent = new Intent(broadcastActionString);
                            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.FIRMWARE_UPDATE_FAILS);
                            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnValue);

                            context.sendBroadcast(intent);
                        }
                        break;

                        // 4369 comes only from fwLoadDisconnectWait, after progress was set to
                        // 100.
                        case 4369:
                            {
                                Intent intent = new Intent(broadcastActionString);
                            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.FIRMWARE_UPDATE_DONE);
                            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", progress);

                            context.sendBroadcast(intent);
                        }

                        break;

                        // Also reached by nonzero transport codes that the chained callbacks
                        // forward unchanged.
                        default:
                            Log.e("UpdateFirmware", "Status code unhandled please report it to examplecorp" + returnValue);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Whole image file from setFirmwareData: a 112-byte header followed by image data;
     * updateFirmware refuses null or empty arrays.
     */
    private byte[] firmwareData;

    @Override
    public void execute(BluetoothGatt gatt) {

        // Marks the update as running before the first request is queued.
        BeaconConfigurationHelper.getInstance().setFirmwareUpdating(true);

        // Only a successful record read (0) continues to updateFirmware; a failure code goes
        // straight to cb.
        checkForFirmwareUploadSupport(new CommandCallback() {

            @Override
            public void onCommandDone(byte[] b, final int returnValue) {

                if (0 == returnValue) {
                    updateFirmware(cb);
                } else {
                    cb.onCommandDone(b, returnValue);
                }
            }
        });
    }

    /**
     * Returns 0 at once; the real result arrives later through callback, either 12289 or 0 after
     * the records were stored.
     */
    public int checkForFirmwareUploadSupport(final CommandCallback callback) {
        CommandCallback cb = new CommandCallback() {
            @Override
            public void onCommandDone(byte[] b, final int returnValue) {
                // The response must be one leading byte plus whole 32-byte records: lengths 33, 65
                // and 97 pass, while 34 or 64 fail because (length-1) & 0x1f is then nonzero.
                if (null == b || (returnValue !=  0) || b.length < 33 || 0 != ((b.length-1) & 0x1f)) {
                    callback.onCommandDone(null, 12289);
                    return;
                }

                FirmwareInfo fi;
                // Records start at offset+1 because byte 0 is skipped. With 65 bytes, offsets 0
                // and 32 parse at 1 and 33, and offset 64 yields null since 65 < 97; records
                // failing the length or type check are also skipped.
                for (int offset = 0; offset < b.length; offset += 32) {
                    if (null != (fi = firmwareImageInfoFromData(b, offset+1))) {
                        firmwareInfoArray.add(fi);
                    }
                }

                // Reports 0 even when no record passed; updateFirmware then answers 12293.
                callback.onCommandDone(null, 0);
            }
        };

        GenericCommand firmwareCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, cb);
        // Command byte 12 with no payload; startFirmwareUpdateV2 sends the same byte with a
        // 32-byte record.
        byte[] command = {(byte) 12};
        firmwareCommand.setCommandAndPayLoad(command, null);
        beaconConfigurationThread.addToQueue(firmwareCommand);
        return 0;
    }

    /**
     * Reads one record in ByteBuffer's default big-endian order: length, type, flags (2), UUID
     * (16), revision (4), maxSize (4), burstBlocksSize (2), blockSize and maxRebootTime, exactly
     * 32 bytes in all.
     */
    final FirmwareInfo firmwareImageInfoFromData(byte[] b, int offset) {
        byte[] uuidB = new byte[16];
        // Rejects a record that would run past the end of the array.
        if (b.length < offset + 32) {
            return null;
        }

        FirmwareInfo fi = new FirmwareInfo(this);
        // wrap with an offset sets the position to offset and the limit to offset+32, so the
        // relative get calls start at the record.
        ByteBuffer bb = ByteBuffer.wrap(b, offset, 32);
        fi.length = bb.get();
        fi.type = bb.get();
        if (fi.length != 32 || 1 != fi.type) {
            return null;
        }

        // flags is kept as read and written back unchanged by getFirmwareHeaderFromInfo.
        fi.flags = bb.getShort();
        bb.get(uuidB);
        fi.uuid = NativeUtils.UUIDFromBytesBe(uuidB, 0);
        fi.revision = bb.getInt();
        fi.maxSize = bb.getInt();
        fi.burstBlocksSize = bb.getShort();
        fi.blockSize = bb.get();
        fi.maxRebootTime = bb.get();
        return fi;
    }

    /**
     * Parses the first 112 bytes of the image file in little-endian order: size, revision, two
     * reserved ints, then six groups of four ints (4+4+8+6*16 = 112), which is why length is 112
     * and serves as the data offset in checkFirmwareInfoArray. A shorter array makes the reads
     * throw BufferUnderflowException.
     */
    class FirmwareHeader {
        FirmwareUpdate owner;
        FirmwareHeader(FirmwareUpdate owner, byte[] b) {
            this.owner = owner;
            this.length = 112;

            ByteBuffer bb =  ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            size = bb.getInt();
            revision = bb.getInt();
            rfu = new int[2];
            rfu[0] = bb.getInt();
            rfu[1] = bb.getInt();

            checksumEmpty = new int[4];
            checksumEmpty[0] = bb.getInt();
            checksumEmpty[1] = bb.getInt();
            checksumEmpty[2] = bb.getInt();
            checksumEmpty[3] = bb.getInt();

            checksum = new int[4];
            checksum[0] = bb.getInt();
            checksum[1] = bb.getInt();
            checksum[2] = bb.getInt();
            checksum[3] = bb.getInt();

            checksumEmptyN = new int[4];
            checksumEmptyN[0] = bb.getInt();
            checksumEmptyN[1] = bb.getInt();
            checksumEmptyN[2] = bb.getInt();
            checksumEmptyN[3] = bb.getInt();

            checksumN = new int[4];
            checksumN[0] = bb.getInt();
            checksumN[1] = bb.getInt();
            checksumN[2] = bb.getInt();
            checksumN[3] = bb.getInt();

            checksumEmptyN2 = new int[4];
            checksumEmptyN2[0] = bb.getInt();
            checksumEmptyN2[1] = bb.getInt();
            checksumEmptyN2[2] = bb.getInt();
            checksumEmptyN2[3] = bb.getInt();

            checksumN2 = new int[4];
            checksumN2[0] = bb.getInt();
            checksumN2[1] = bb.getInt();
            checksumN2[2] = bb.getInt();
            checksumN2[3] = bb.getInt();
        }

        int length;
        int size;
        int revision;
        private int[] rfu;
        private int[] checksumEmpty;
        private int[] checksum;
        private int[] checksumEmptyN;
        /**
         * checksumN and checksumN2 are read by checkFirmwareInfoArray; the other checksum groups
         * appear only in toString.
         */
        int[] checksumN;
        private int[] checksumEmptyN2;
        int[] checksumN2;

        /**
         * Hex dump of all header fields for logging.
         */
        public String toString() {
            return (new StringBuffer()).append("Size: ").append(size).append(" Revision: ").append(revision).
                    append(" Checksum_empty: ").append(String.format("%x %x %x %x", checksumEmpty[0], checksumEmpty[1], checksumEmpty[2], checksumEmpty[3])).
                    append(" Checksum: ").append(String.format("%x %x %x %x", checksum[0], checksum[1], checksum[2], checksum[3])).
                    append(" checksum_empty_n: ").append(String.format("%x %x %x %x" , checksumEmptyN[0], checksumEmptyN[1], checksumEmptyN[2], checksumEmptyN[3])).
                    append( " checksum_n: " ).append(String.format("%x %x %x %x" , checksumN[0], checksumN[1], checksumN[2], checksumN[3])).
                    append( " checksum_empty_n2: ").append(String.format("%x %x %x %x", checksumEmptyN2[0], checksumEmptyN2[1], checksumEmptyN2[2], checksumEmptyN2[3])).
                    append( " checksum_n2: ").append(String.format("%x %x %x %x", checksumN2[0], checksumN2[1], checksumN2[2], checksumN2[3])).
                    toString();
        }
    }

    /**
     * Builds the 32-byte big-endian record for the command 12 load-list request, in the layout
     * firmwareImageInfoFromData parses, with revisionValue in place of the device revision;
     * returns null if uuid is null or revision, maxSize or burstBlocksSize is -1.
     */
    private ByteBuffer getFirmwareHeaderFromInfo(FirmwareInfo fi, int revisionValue, int maxSize) {
        if (null == fi.uuid) {
            return null;
        }
        if (-1 == fi.revision) {
            return null;
        }

        // -1 selects the device's own revision; startFirmwareUpdateV2 passes the file header
        // revision.
        if (-1 == revisionValue) {
            revisionValue = fi.revision;
        }

        if (-1 == fi.maxSize) {
            return null;
        }

        if (-1 == fi.burstBlocksSize) {
            return null;
        }

        ByteBuffer bb = ByteBuffer.allocate(32).
                order(ByteOrder.BIG_ENDIAN);

        bb.put( (byte) 32 );
        bb.put( (byte) 1 );
        bb.putShort( fi.flags );
        bb.put( NativeUtils.beUuidBytes( fi.uuid ) );
        bb.putInt( revisionValue);
        bb.putInt(fi.maxSize );
        bb.putShort( fi.burstBlocksSize );
        bb.put( fi.blockSize );
        bb.put( fi.maxRebootTime );

        return bb;
    }

    /**
     * Checks run in order: data, then records, then revision. Example: a device record with
     * revision 5 and a header revision of 6 starts the transfer, while header revision 5, or a
     * device revision of 0, gives 12295.
     */
    public void updateFirmware(CommandCallback cb) {
        if (null == firmwareData || 0 == firmwareData.length) {
            if (null != cb) {
                cb.onCommandDone(null, 12290);
            }
            return;
        }

        if (null == firmwareInfoArray || 0 == firmwareInfoArray.size()) {
            if (null != cb) {
                cb.onCommandDone(null, 12293);
            }
            return;
        }

        FirmwareInfo fi = (FirmwareInfo) firmwareInfoArray.get(0);
        FirmwareHeader fh = new FirmwareHeader(this, firmwareData);
        // Provisional value; checkFirmwareInfoArray recomputes firmwareSize before any chunk is
        // sent.
        firmwareSize = firmwareData.length - fh.size;
        Log.e("FirmwareVersion", "Header revision:" + fh.revision + " SwInfo Revision:" + fi.revision);
        if (0 != fi.revision && fh.revision > fi.revision) {
            startFirmwareUpdate(cb);
        } else {
            if (null != cb) {
                cb.onCommandDone(null, 12295);
            }
        }
    }

    /**
     * Only the Idle state set by setFirmwareData or by a finished transfer passes; a null state
     * also yields 4352. The state moves to Initializing before any command is queued.
     */
    public void startFirmwareUpdate(CommandCallback callback) {
        Log.e("Firmware","startFirmwareUpdate");

        if (firmwareUpdateState != FirmwareUpdateState.Idle || null == firmwareInfoArray) {
            if (null != callback) {
                callback.onCommandDone(null, 4352);
            }
            return;
        }
        firmwareUpdateState = FirmwareUpdateState.Initializing;
        startFirmwareUpdateV2(callback);
    }

    /**
     * Incremented on each failed response in the transfer callbacks and reset to 0 only after the
     * final confirmation succeeds.
     */
    int retries;
    /**
     * Percentage broadcast with 12288 and 4369; kept at 99 or below during chunk writes and set to
     * 100 only after ImageValid is confirmed.
     */
    double progress;

    /**
     * Queues the load-list request, then a state read that must show ImageSelected, then writes 16
     * checksum bytes at address 0 and hands each following state read to errorCallback, which
     * writes the image batch by batch until the device reports ImageValid.
     */
    public void startFirmwareUpdateV2(final CommandCallback callback)
    {
        Log.e("Firmware","startFirmwareUpdateV2");
        if (null == firmwareInfoArray || 0 == firmwareInfoArray.size()) {
            if (null != callback) {
                callback.onCommandDone(null, 12290);
            }
            return;
        }

        final FirmwareHeader fh = new FirmwareHeader(this, firmwareData);
        // Stored before checkFirmwareInfoArray, which reads firmwareHeader to compute the offset,
        // size and checksum.
        firmwareHeader = fh;

        final FirmwareInfo fi = (FirmwareInfo) firmwareInfoArray.get(0);
        final ByteBuffer bb = ByteBuffer.wrap(firmwareData);

        if (0 != checkFirmwareInfoArray()) {
            if (null != callback) {
                callback.onCommandDone(null, 12293);
            }
            return;
        }

        // Chunks are taken from bb starting at firmwareOffset; firmwareLoadAddress counts the
        // image bytes already queued.
        firmwareLoadAddress = 0;
        ((Buffer) bb).position(firmwareOffset);

        // Handles every state read after the checksum write and drives the write loop, queueing
        // itself again through command 14 until the image is finished or a step fails.
        final CommandCallback errorCallback = new CommandCallback() {
            @Override
            public void onCommandDone(byte[] response, final int returnValue) {
                // Any failure counts a retry and ends the loop, since nothing is queued again and
                // the transfer stops with that code.
                if (0 != returnValue) {
                    retries++;
                    if (null != callback) {
                        callback.onCommandDone(response, returnValue);
                    }
                    return;
                }

                if (null == response || response.length < 6) {
                    retries++;
                    if (null != callback) {
                        callback.onCommandDone(response, 12293);
                    }
                    return;
                }

                // ImageValid means the device accepted the image, so command 14 is sent with 0x81;
                // on success the state returns to Idle, progress becomes 100 and the disconnect
                // sequence starts.
                if (response[1] == DeviceFirmwareState.ImageValid.getValue()) {
                    GenericCommand firmwareCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, false, new CommandCallback() {
                        @Override
                        public void onCommandDone(byte[] b, int returnValue) {
                            if (0 == returnValue) {
                                firmwareUpdateState = FirmwareUpdateState.Idle;
                                progress = 100;
                                fwLoadDisconnectWait();
                                retries = 0;
                            } else {
                                retries++;
                            }

                            if (null != callback) {
                                callback.onCommandDone(b, returnValue);
                            }
                        }
                    });
                    byte[] command = {(byte) 14};
                    byte[] commandExtra = {(byte) 0x81};
                    firmwareCommand.setCommandAndPayLoad(command, commandExtra);
                    beaconConfigurationThread.addToQueue(firmwareCommand);
                    return;
                } else if (response[1] == DeviceFirmwareState.ImageError.getValue()) {
                    retries++;
                    if (null != callback) {
                        callback.onCommandDone(response, 12294);
                    }
                    return;
                } else if (response[1] != DeviceFirmwareState.Writing.getValue()) {
                    Log.e("FirmwareUpdate", "DeviceFirmwareState.Writing ");
                    Log.e("FirmwareUpdate", EncryptUtilis.b2hexString(response, 0, response.length, ",0x"));
                    retries++;
                    if (null != callback) {
                        callback.onCommandDone(response, 4353);
                    }
                    return;
                }

                // Bytes still to queue; for example, with firmwareSize 1016 and 384 bytes sent,
                // 632 remain.
                int remainingLength = firmwareSize - firmwareLoadAddress;
                // All data is queued, so command 14 with 0x80 is sent with this callback again;
                // the next reply is expected to be ImageValid or ImageError, and Writing with
                // nothing left repeats this request.
                if (remainingLength == 0) {
                    GenericCommand firmwareCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, this);
                    byte[] command = {(byte) 14};
                    byte[] commandExtra = {(byte) 0x80};
                    firmwareCommand.setCommandAndPayLoad(command, commandExtra);
                    beaconConfigurationThread.addToQueue(firmwareCommand);
                    return;
                }

                // Smaller chunks for the last 4 KB of the image
                int lenPerIter = 48;
                // lenPerIter is chosen once per round, from the address at its start. Example with
                // firmwareSize 5000: loadLen is 904; rounds start at 0, 384 and 768 with 48-byte
                // chunks and reach 1152, and later rounds use 16. If firmwareSize is 4096 or less,
                // loadLen is not positive and every chunk is 48 bytes.
                final int loadLen = firmwareSize - 0x1000;
                if (loadLen > 0 && firmwareLoadAddress >= loadLen) {
                    lenPerIter = 16;
                }

                // At most 8 chunks per round, so one round queues up to 384 or 128 bytes before
                // the next state read.
                int n = 8;
                while (n > 0 && remainingLength != 0) {
                    int chunkLength;
                    if (remainingLength > lenPerIter) {
                        chunkLength = lenPerIter;
                    } else {
                        chunkLength = remainingLength;
                    }

                    byte[] cmdChunk = new byte[chunkLength];
                    // The relative get advances bb, so successive rounds read consecutive image
                    // bytes.
                    bb.get(cmdChunk, 0, chunkLength);

                    ByteBuffer commandChunk = ByteBuffer.allocate(4 + chunkLength);
                    // The target address is big-endian and shifted by 16, so the first chunk lands
                    // right after the 16 checksum bytes written at address 0.
                    commandChunk.put(NativeUtils.intToBeBytes(firmwareLoadAddress + 16));
                    commandChunk.put(cmdChunk);

                    // Chunk writes carry no callback; their outcome shows only through the
                    // following state read.
                    GenericCommand firmwareCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, false, null);
                    byte[] command = {(byte) 13};
                    firmwareCommand.setCommandAndPayLoad(command, commandChunk.array());
                    beaconConfigurationThread.addToQueue(firmwareCommand);

                    remainingLength -= chunkLength;
                    firmwareLoadAddress += chunkLength;
                    n--;
                }

                // Example: 384 of 5000 bytes gives 384/5000*99, about 7.6; the float cast stops
                // integer division from yielding 0.
                progress = ((float) firmwareLoadAddress / (float) firmwareSize) * 99.0f;
                // The state read is queued behind the chunks, so its reply comes after they were
                // sent, and it feeds this callback again.
                GenericCommand firmwareCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, this);
                byte[] command = {(byte) 14};
                firmwareCommand.setCommandAndPayLoad(command, null);
                beaconConfigurationThread.addToQueue(firmwareCommand);

                if (null != callback) {
                    callback.onCommandDone(response, 12288);
                }
            }
        };


        Log.e("Firmware","startFirmwareUpdateV2 before getFirmwareHeaderFromInfo");
        // The record for the load-list request carries the file header's revision, not the
        // device's.
        final ByteBuffer firmwareHeader = getFirmwareHeaderFromInfo(fi, fh.revision, fh.size + 16);
        Log.e("Firmware","startFirmwareUpdateV2 before FirmwareLoadList");

        // Load-list request: any nonzero code is forwarded unchanged, while success queues a state
        // read.
        GenericCommand firmwareCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, false, new CommandCallback() {
            @Override
            public void onCommandDone(byte[] b, int returnValue) {

                Log.e("Firmware","*******startFirmwareUpdateV2 into FirmwareLoadList");

                if(b != null) {
                    Log.e("FirmwareUpdate", EncryptUtilis.b2hexString(b, 0, b.length, ",0x"));
                }
                else
                    Log.e("FirmwareUpdate", "Result is NULL");

                if (0 != returnValue) {
                    if (null != callback) {
                        callback.onCommandDone(b, returnValue);
                    }
                    return;
                }

                GenericCommand firmwareCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, new CommandCallback() {
                    @Override
                    public void onCommandDone(byte[] response, int returnValue) {
                        Log.e("Firmware", "******startFirmwareUpdateV2 into firmwareLoadCommand");
                        if (response != null) {
                            Log.e("FirmwareUpdate", "LOAD LIST COMMAND RESPONSE: " + EncryptUtilis.b2hexString(response, 0, response.length, ",0x"));
                        } else
                            Log.e("FirmwareUpdate", "Result is NULL");

                        if (0 != returnValue) {
                            Log.e("FirmwareUpdate", "STATUS: " + returnValue);
                            if (response != null) {
                                Log.e("FirmwareUpdate", EncryptUtilis.b2hexString(response, 0, response.length, ",0x"));
                            } else
                                Log.e("FirmwareUpdate", "Result is NULL");
                            if (null != callback) {
                                callback.onCommandDone(response, 4353);
                            }
                            return;
                        }
                        // A response shorter than 6 bytes, or with byte 1 other than
                        // ImageSelected, ends the transfer with 4353.
                        if (null == response || response.length < 6) {
                            Log.e("FirmwareUpdate", "LOAD LIST COMMAND Result length < 6");
                            if (null != callback) {
                                callback.onCommandDone(response, 4353);
                            }
                            return;
                        }

                        final byte DFS_IMAGE_SELECTED = response[1];
                        if (DFS_IMAGE_SELECTED != DeviceFirmwareState.ImageSelected.getValue()) {
                            Log.e("FirmwareUpdate", "Result IMAGE SELECTED ");
                            if (null != callback) {
                                callback.onCommandDone(response, 4353);
                            }
                            return;
                        }

                        // 20-byte little-endian payload: address 0 followed by the four checksum
                        // words chosen in checkFirmwareInfoArray.
                        final ByteBuffer commandChunk = ByteBuffer.allocate(4 + 4 * 4);
                        commandChunk.order(ByteOrder.LITTLE_ENDIAN);
                        commandChunk.putInt(0);
                        commandChunk.putInt(firmwareChecksum[0]);
                        commandChunk.putInt(firmwareChecksum[1]);
                        commandChunk.putInt(firmwareChecksum[2]);
                        commandChunk.putInt(firmwareChecksum[3]);

                        Log.e("FirmwareUpdate", "Load command");
                        GenericCommand firmwareCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, false, null);
                        byte[] command = {(byte) 13};
                        firmwareCommand.setCommandAndPayLoad(command, commandChunk.array());
                        beaconConfigurationThread.addToQueue(firmwareCommand);

                        Log.e("FirmwareUpdate", "Read Load command");
                        // This read's reply is the first to reach errorCallback, which must see
                        // Writing before it sends any chunk.
                        GenericCommand loadCommand = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, true, errorCallback);
                        byte[] readcommand = {(byte) 14};
                        loadCommand.setCommandAndPayLoad(readcommand, null);
                        beaconConfigurationThread.addToQueue(loadCommand);
                    }
                });

                byte[] command2 = { (byte) 14 };
                firmwareCommand.setCommandAndPayLoad(command2, null);
                beaconConfigurationThread.addToQueue(firmwareCommand);
            }
        });
        byte[] command = { (byte) 12 };
        byte[] payload = firmwareHeader.array();
        firmwareCommand.setCommandAndPayLoad(command, payload);

        Log.e("FirmwareUpdate", "LOAD LIST COMMAND: " + EncryptUtilis.b2hexString(payload, 0, payload.length, ",0xb"));
        beaconConfigurationThread.addToQueue(firmwareCommand);
    }

    /**
     * Count of image bytes to write, header size plus 16, set by checkFirmwareInfoArray.
     */
    int firmwareSize;
    /**
     * Position in firmwareData where chunk data starts.
     */
    private int firmwareOffset;
    FirmwareUpdateState firmwareUpdateState;
    int firmwareLoadAddress;
    private FirmwareHeader firmwareHeader;

    /**
     * Four checksum words written at address 0 before the chunks, taken from checksumN or
     * checksumN2 of the header.
     */
    int[] firmwareChecksum;
    /**
     * Uses only the first record's UUID and needs firmwareHeader to be set. Example with header
     * size 1000: the NO_MFG UUIDs give offset 112+1000 = 1112 and checksumN, the other four give
     * 112+2000+16 = 2128 and checksumN2, and both give firmwareSize 1016. Any other UUID returns
     * 12293 and leaves the fields unchanged.
     */
    public int checkFirmwareInfoArray() {

        UUID uuid = ((FirmwareInfo)firmwareInfoArray.get(0)).uuid;
        if(uuid.equals(UUID.fromString(UUID_S_FW_TI_BEACON_NO_MFG)) ||
                uuid.equals(UUID.fromString(UUID_S_FW_NRF_BEACON_NO_MFG)) ||
                uuid.equals(UUID.fromString(UUID_S_FW_TI_WBAND_NO_MFG)) ||
                uuid.equals(UUID.fromString(UUID_S_FW_TI_BLUFI_NO_MFG))) {

            firmwareOffset = firmwareHeader.length + firmwareHeader.size;
            firmwareSize = firmwareHeader.size + 16;
            firmwareChecksum = firmwareHeader.checksumN;
            return 0;

        } else if(uuid.equals(UUID.fromString(UUID_S_FW_TI_BEACON)) ||
                uuid.equals(UUID.fromString(UUID_S_FW_NRF_BEACON)) ||
                uuid.equals(UUID.fromString(UUID_S_FW_TI_WBAND)) ||
                uuid.equals(UUID.fromString(UUID_S_FW_TI_BLUFI))) {
                firmwareOffset = firmwareHeader.length + firmwareHeader.size*2 + 16;
                firmwareSize = firmwareHeader.size + 16;
                firmwareChecksum = firmwareHeader.checksumN2;
                return 0;

        } else {
            return 12293;
        }
    }

    /**
     * Sends command 30 with payload 0x55; whatever its result, it then reports 4369 to cb and
     * queues a Disconnect 3000 ms later.
     */
    final void fwLoadDisconnectWait() {

        GenericCommand command1 = new GenericCommand(beaconConfigurationThread, context, broadcastActionString, true, false, new CommandCallback() {
            @Override
            public void onCommandDone(byte[] b, int returnValue) {

                if(cb != null)
                {
                    cb.onCommandDone(b, 4369);
                }
                // The disconnect is queued 3000 ms later from a Timer thread, which then ends.
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Disconnect disconnect = new Disconnect(beaconConfigurationThread, context, broadcastActionString);
                        beaconConfigurationThread.addToQueue(disconnect);
                        t.cancel();
                    }
                }, 3000);
            }
        });

        byte[] command = {(byte) 30};
        byte[] payload = { (byte)0x55 };
        command1.setCommandAndPayLoad(command, payload);
        beaconConfigurationThread.addToQueue(command1);

    }

    /**
     * Supplies the image and resets the state to Idle, which startFirmwareUpdate requires, so it
     * must be called before execute; it does not clear firmwareInfoArray.
     */
    public void setFirmwareData(byte[] firmwareData) {
        this.firmwareData = firmwareData;
        firmwareUpdateState = FirmwareUpdateState.Idle;
    }
}
