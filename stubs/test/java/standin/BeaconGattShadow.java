/*
 * Stand-in for the beacon itself, a Bluetooth LE device that no test machine has: a Robolectric
 * shadow of BluetoothGatt that plays the beacon's side of a GATT connection. It offers the
 * combined service (IO, status and authentication characteristics) and the link-info service
 * (channel-quality characteristic), connects once the SDK has asked for the connection, keeps the
 * beacon's settings across connections and answers each command written to the IO characteristic
 * on the next read, in the encrypted session that ConnectWithEncryption opens.
 * Compiled with the tests and the example only; they name it in @Config(shadows = ...).
 */
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.bratavio.beeks.sdk.constants.UUIDs;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(BluetoothGatt.class)
public class BeaconGattShadow extends ShadowBluetoothGatt {

    private static final int FLAG_ENCRYPTED = 123;
    private static final int USER_KEY_FLAG = 0x40000;

    /**
     * What one beacon keeps across connections: its key and its settings.
     */
    public static class Beacon {
        /**
         * The key of the beacon's password; without one the beacon takes the all-zero default key.
         */
        volatile byte[] userKey;
        /**
         * Status characteristic: battery step, temperature in quarter degrees, firmware revision.
         */
        public byte batteryStep = 40;
        public short temperatureQuarters = 94;
        public short revision = 400;
        /**
         * Whether the app has turned on channel-quality notifications.
         */
        public volatile boolean notifying;
        /**
         * When set, the beacon's next reply in place of the one it would give (a faulty beacon);
         * with nextReplyTo set, its next reply to a command that starts with those bytes (hex).
         */
        public volatile byte[] nextReply;
        public volatile String nextReplyTo;
        /**
         * The beacon's clock in Unix seconds, and how many times it has started up.
         */
        public volatile long clockSeconds;
        public int startupCount = 3;
        /**
         * The data log, one block a list entry, each in the layout that DataLog reads.
         */
        public final List<byte[]> dataLog = new CopyOnWriteArrayList<>();
        /**
         * The firmware revision that runs, and the one that a verified image brings.
         */
        public volatile int firmwareRevision = 100;
        volatile int firmwareState;
        final Map<Integer, Byte> flash = new ConcurrentHashMap<>();
        /**
         * The kind of image that this beacon takes, as FirmwareUpdate knows it.
         */
        public volatile UUID firmwareImageType = UUID.fromString("e0535e42-262e-4a2e-aded-c9d9e98cbf90");
        /**
         * Each setting as the command that writes it carries it, under the hex of the bytes that
         * name it (the opcode, and for 0x29 its sub-command and slot).
         */
        public final Map<String, byte[]> settings = new ConcurrentHashMap<>();

        Beacon() {
            settings.put("26", new byte[]{1, 7});
            settings.put("19", new byte[]{(byte) 0xa0, 0x00, 0x40, 0x06, 0x40, 0x06, 0x05, 0x00,
                    0x00, 0x7d, 0x00, 0x00, 0x20, 0x00, 0x04, 0x04});
            settings.put("11", new byte[]{0x00, 0x00, 0x5e});
            settings.put("12", new byte[]{85});
            settings.put("04", new byte[]{0x00, 0x18, 0x00, 0x28, 0x00, 0x00, 0x01, (byte) 0x90});
            settings.put("2910", new byte[]{0x51, 0x0b, 0x3a, 0x7e, 0x2c, 0x6d, 0x44, (byte) 0x81,
                    (byte) 0x9a, 0x12, 0x5f, 0x63, (byte) 0xc0, 0x1e, 0x77, 0x08});
            settings.put("2911", new byte[]{0x00, 0x01, 0x00, 0x02, 0x01, (byte) 0xf6, (byte) 0xf6, (byte) 0xf6});
            settings.put("292201", new byte[]{0x01, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
            settings.put("292200", new byte[]{0x01, 0, 0, 0, 0x10, 0x02, 'b', 'e', 'a', 'c', 'o', 'n', 0x07});
        }

        public void setPassword(String password) {
            try {
                userKey = password == null ? null : EncryptUtilis.generateKey(password.toCharArray(), new byte[6]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        byte[] status() {
            ByteBuffer status = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            status.put(1, batteryStep);
            status.putShort(2, temperatureQuarters);
            status.putShort(17, revision);
            return status.array();
        }

        /**
         * Logs one block of temperatures (type 0, 2-byte samples in sixteenths of a degree) taken
         * every intervalSeconds from startSeconds on.
         */
        public void logTemperatures(int startSeconds, int intervalSeconds, float... celsius) {
            ByteBuffer block = ByteBuffer.allocate(9 + 2 + 9 + 2 * celsius.length).order(ByteOrder.LITTLE_ENDIAN);
            block.putInt(startupCount).putInt(-1).put((byte) 1);
            // the item's offset, stored 4 past where its descriptor starts
            block.putShort((short) (11 + 4));
            block.putInt(startSeconds);
            block.put((byte) (intervalSeconds >> 16)).put((byte) (intervalSeconds >> 8)).put((byte) intervalSeconds);
            block.put((byte) 0).put((byte) 2);
            for (float value : celsius) {
                block.putShort((short) Math.round(value * 16));
            }
            dataLog.add(block.array());
        }

        byte[] key() {
            return userKey != null ? userKey : new byte[16];
        }
    }

    private static final Map<String, Beacon> BEACONS = new ConcurrentHashMap<>();

    /**
     * The beacon at this address, made with settings of its own on first use.
     */
    public static Beacon beacon(String address) {
        return BEACONS.computeIfAbsent(address, a -> new Beacon());
    }

    public static void reset() {
        BEACONS.clear();
    }

    @RealObject private BluetoothGatt gatt;

    private Beacon beacon;
    private int pendingRevision;
    private volatile byte[] reply = new byte[0];
    private volatile byte[] plainReply;
    private byte[] beaconRandom;
    private byte[] sessionKey;
    private byte[] counterKey;
    private long appSequence;
    private long beaconSequence;

    /**
     * The SDK's connectGatt hands the callback over; the beacon answers the connection request
     * on the main looper, and only once connectGatt has returned to the thread that called it and
     * that thread has left the call that asked, as no radio answers sooner. Whichever thread runs
     * the looper waits for that; the calling thread itself needs no wait, as it has returned
     * before its looper runs.
     */
    @Override
    public void setGattCallback(BluetoothGattCallback bluetoothGattCallback) {
        super.setGattCallback(bluetoothGattCallback);
        final Thread caller = Thread.currentThread();
        final StackTraceElement[] asking = caller.getStackTrace();
        int connectGatt = asking.length - 1;
        while (!asking[connectGatt].getMethodName().contains("connectGatt")) {
            connectGatt--;
        }
        final StackTraceElement asker = asking[connectGatt + 1];
        final int askerDepth = asking.length - connectGatt - 2;
        final String address = gatt.getDevice().getAddress();
        beacon = beacon(address);
        addDiscoverableService(service(UUIDs.COMBINED_SERVICE_UUID, UUIDs.IO_CHARACTERISTIC_UUID,
                UUIDs.STATUS_CHARACTERISTIC_UUID, UUIDs.AUTHENTICATION_CHARACTERISTIC_UUID));
        addDiscoverableService(service(UUIDs.LINK_INFO_SERVICE_UUID, UUIDs.CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID));
        new Handler(Looper.getMainLooper()).post(() -> {
            while (caller != Thread.currentThread() && isIn(caller.getStackTrace(), askerDepth, asker)) {
                Thread.yield();
            }
            notifyConnection(address);
        });
    }

    /**
     * Whether the frame that lies depth frames above the bottom of a thread's stack is still the
     * given method's.
     */
    private static boolean isIn(StackTraceElement[] stack, int depth, StackTraceElement method) {
        int index = stack.length - 1 - depth;
        return index >= 0 && stack[index].getClassName().equals(method.getClassName())
                && stack[index].getMethodName().equals(method.getMethodName());
    }

    private static BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID characteristicUuid : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(characteristicUuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUIDs.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    /**
     * A write on the IO characteristic is a command: its reply is worked out now and given on the
     * next read, enciphered then in a session, so that both sides count only replies read.
     */
    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (UUIDs.IO_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            receive(characteristic.getValue());
        }
        return super.writeCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        beacon.notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return super.writeDescriptor(descriptor);
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (UUIDs.STATUS_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            characteristic.setValue(beacon.status());
        } else {
            if (plainReply != null) {
                reply = encrypt(plainReply);
                plainReply = null;
            }
            characteristic.setValue(reply);
        }
        return readIncomingCharacteristic(characteristic);
    }

    private void receive(byte[] written) {
        reply = new byte[0];
        plainReply = null;
        if (sessionKey == null) {
            if (!handshake(written)) {
                // without a session a command comes and goes in plain
                reply = answer(written);
            }
            return;
        }
        byte[] command = decrypt(written);
        if (command == null) {
            // a command that this session's key did not encrypt gets no answer
            return;
        }
        if (command.length == 0) {
            // an empty command ends the session: what follows is plain until the next handshake
            sessionKey = null;
            return;
        }
        plainReply = answer(command);
    }

    /**
     * 0xFA (or 0x7A) asks for the beacon's half of the nonce; 0x7A 0x00 brings the key index and
     * the app's half, after which both sides hold the same session crypto.
     */
    private boolean handshake(byte[] written) {
        if (written.length == 1 && (written[0] == (byte) 0xFA || written[0] == 0x7A)) {
            reply = nonceReply();
            return true;
        }
        if (written.length == 11 && written[0] == 0x7A && written[1] == 0x00 && beaconRandom != null) {
            byte[] nonce = Arrays.copyOf(beaconRandom, 16);
            System.arraycopy(written, 3, nonce, 8, 8);
            sessionKey = EncryptUtilis.aesEcbEncryptBlock(nonce, 0, beacon.key());
            counterKey = EncryptUtilis.aesEcbEncryptBlock(sessionKey, 0, beacon.key());
            appSequence = 0;
            beaconSequence = 0;
            plainReply = new byte[]{(byte) 0xFA};
            return true;
        }
        return false;
    }

    /**
     * Opcode, the flags (with the user-key flag while the beacon holds a password), 8 random bytes.
     */
    private byte[] nonceReply() {
        beaconRandom = new byte[8];
        new SecureRandom().nextBytes(beaconRandom);
        ByteBuffer reply = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);
        reply.put((byte) 0x7A).putInt(beacon.userKey != null ? USER_KEY_FLAG : 0).put(beaconRandom);
        return reply.array();
    }

    /**
     * The reply that the beacon gives to a command: the opcode with its top bit flipped, the bytes
     * that name the setting, then the setting as it now stands. A command longer than its name
     * writes the setting first.
     */
    private byte[] answer(byte[] command) {
        byte[] faulty = beacon.nextReply;
        String to = beacon.nextReplyTo;
        if (faulty != null && (to == null || com.bratavio.beeks.sdk.domainobjects.Beacon.bytesToHex(command).startsWith(to))) {
            beacon.nextReply = null;
            beacon.nextReplyTo = null;
            return faulty;
        }
        int op = command[0] & 0xFF;
        switch (op) {
            case 0x7A:
                return encryptionCommand(command);
            case 0x10:
                return clock(command);
            case 0x01:
                if (command.length == 1) {
                    return dataLogInfo();
                }
                break;
            case 0x2B:
                return dataLogChunk(command);
            case 0x0C:
            case 0x0D:
            case 0x0E:
                return firmware(command);
            default:
                break;
        }
        int nameLength = 1;
        if (op == 0x29 && command.length > 1) {
            int sub = command[1] & 0xFF;
            nameLength = sub == 0x01 || sub == 0x02 || sub == 0x22 ? 3 : 2;
        }
        nameLength = Math.min(nameLength, command.length);
        String name = com.bratavio.beeks.sdk.domainobjects.Beacon.bytesToHex(Arrays.copyOf(command, nameLength));
        if (command.length > nameLength) {
            beacon.settings.put(name, Arrays.copyOfRange(command, nameLength, command.length));
        }
        byte[] setting = beacon.settings.getOrDefault(name, new byte[0]);
        byte[] reply = Arrays.copyOf(command, nameLength + setting.length);
        reply[0] = (byte) (op ^ 0x80);
        System.arraycopy(setting, 0, reply, nameLength, setting.length);
        return reply;
    }

    /**
     * 0x7A alone reads the encryption status, 0x7A 0x03 gives the beacon a new user key, 0x7A 0x01
     * turns required encryption on or off.
     */
    private byte[] encryptionCommand(byte[] command) {
        if (command.length == 1) {
            return nonceReply();
        }
        if (command[1] == 0x03 && command.length == 18) {
            beacon.userKey = Arrays.copyOfRange(command, 2, 18);
        }
        return new byte[]{(byte) 0xFA, command[1]};
    }

    /**
     * 0x10 with four bytes sets the clock; alone it reads the clock as 8 bytes, then the startup
     * count.
     */
    private byte[] clock(byte[] command) {
        ByteBuffer reply = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x90);
        if (command.length == 5) {
            beacon.clockSeconds = ByteBuffer.wrap(command, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
            return Arrays.copyOf(reply.putInt((int) beacon.clockSeconds).array(), 5);
        }
        return reply.putLong(beacon.clockSeconds).putInt(beacon.startupCount).array();
    }

    /**
     * Structure length, version, number of blocks and the index of the last one.
     */
    private byte[] dataLogInfo() {
        int blocks = beacon.dataLog.size();
        return ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 4).putShort((short) 1)
                .put((byte) blocks).put((byte) (blocks - 1)).array();
    }

    /**
     * 0x2B 0x04 asks for 16 bytes of a block at an offset: status, block, offset, then the bytes
     * (0xFF past the block's end); past the end of a block, the header alone.
     */
    private byte[] dataLogChunk(byte[] command) {
        int index = command[2] & 0xFF;
        int offset = command[3] & 0xFF;
        byte[] header = {0x00, command[2], command[3]};
        if (index >= beacon.dataLog.size() || offset >= beacon.dataLog.get(index).length) {
            return header;
        }
        byte[] block = beacon.dataLog.get(index);
        byte[] reply = Arrays.copyOf(header, 3 + 16);
        for (int i = 0; i < 16; i++) {
            reply[3 + i] = offset + i < block.length ? block[offset + i] : (byte) 0xFF;
        }
        return reply;
    }

    /**
     * 0x0C alone describes the image that the beacon takes; with an image header it selects one.
     * 0x0D writes at an address, the checksum at 0 and the image from 16 on. 0x0E reads the
     * state; 0x0E 0x80 verifies the image against the checksum (MD5), 0x0E 0x81 runs it.
     */
    private byte[] firmware(byte[] command) {
        int op = command[0];
        if (op == 0x0C && command.length == 1) {
            ByteBuffer info = ByteBuffer.allocate(33).put((byte) 0x8C).put((byte) 32).put((byte) 1).putShort((short) 0);
            info.putLong(beacon.firmwareImageType.getMostSignificantBits()).putLong(beacon.firmwareImageType.getLeastSignificantBits());
            info.putInt(beacon.firmwareRevision).putInt(0x40000).putShort((short) 8).put((byte) 48).put((byte) 10);
            return info.array();
        }
        if (op == 0x0C) {
            pendingRevision = ByteBuffer.wrap(command, 21, 4).getInt();
            beacon.flash.clear();
            beacon.firmwareState = 1;
        } else if (op == 0x0D) {
            int address = ByteBuffer.wrap(command, 1, 4).getInt();
            for (int i = 5; i < command.length; i++) {
                beacon.flash.put(address + i - 5, command[i]);
            }
            beacon.firmwareState = 2;
        } else if (command.length > 1 && command[1] == (byte) 0x80) {
            beacon.firmwareState = imageIsValid() ? 4 : 5;
        } else if (command.length > 1 && command[1] == (byte) 0x81 && beacon.firmwareState == 4) {
            beacon.firmwareRevision = pendingRevision;
            beacon.firmwareState = 0;
        }
        return new byte[]{(byte) (op | 0x80), (byte) beacon.firmwareState, 0, 0, 0, 0};
    }

    private boolean imageIsValid() {
        int end = 16;
        while (beacon.flash.containsKey(end)) {
            end++;
        }
        byte[] image = new byte[end - 16];
        byte[] checksum = new byte[16];
        for (int i = 0; i < image.length; i++) {
            image[i] = beacon.flash.get(16 + i);
        }
        for (int i = 0; i < 16; i++) {
            checksum[i] = beacon.flash.getOrDefault(i, (byte) 0);
        }
        try {
            return Arrays.equals(MessageDigest.getInstance("MD5").digest(image), checksum);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /*
     * The session's scheme: AES-128 under the session key; a counter block holds the role, five
     * bytes of the sequence number, eight bytes of the counter key and the length or the counter;
     * the four-byte MAC is a CBC-MAC over the plain data, itself enciphered.
     */

    private byte[] block(int role, long sequence, int byte14, int byte15) {
        byte[] block = new byte[16];
        block[0] = (byte) role;
        for (int i = 0; i < 5; i++) {
            block[1 + i] = (byte) (sequence >> (8 * i));
        }
        System.arraycopy(counterKey, 0, block, 6, 8);
        block[14] = (byte) byte14;
        block[15] = (byte) byte15;
        return block;
    }

    private byte[] aes(byte[] block) {
        return EncryptUtilis.aesEcbEncryptBlock(block, 0, sessionKey);
    }

    private byte[] counterMode(byte[] counterBlock, byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        byte[] stream = null;
        for (int i = 0; i < length; i++) {
            if (i % 16 == 0) {
                counterBlock[15] = (byte) (i / 16 + 1);
                stream = aes(counterBlock);
            }
            out[i] = (byte) (data[offset + i] ^ stream[i % 16]);
        }
        return out;
    }

    private byte[] mac(byte[] first, byte[] data) {
        byte[] state = aes(first);
        for (int i = 0; i < data.length; i += 16) {
            for (int j = 0; j < 16 && i + j < data.length; j++) {
                state[j] ^= data[i + j];
            }
            state = aes(state);
        }
        return state;
    }

    /**
     * The app's direction: its sequence number carries the length flag in bit 39.
     */
    private byte[] decrypt(byte[] in) {
        int length = in.length - 5;
        if (length < 0 || in[0] != FLAG_ENCRYPTED) {
            return null;
        }
        long sequence = appSequence | 0x8000000000L;
        byte[] counterBlock = block(1, sequence, 0, 0);
        byte[] macKey = aes(counterBlock);
        byte[] plain = counterMode(counterBlock, in, 1, length);
        byte[] mac = mac(block(9, sequence, length >> 8, length), plain);
        for (int j = 0; j < 4; j++) {
            if ((byte) (mac[j] ^ macKey[j]) != in[1 + length + j]) {
                return null;
            }
        }
        appSequence++;
        return plain;
    }

    /**
     * The beacon's direction, as CSvcCrypto.decryptRxData reads it.
     */
    private byte[] encrypt(byte[] data) {
        byte[] counterBlock = block(1, beaconSequence, 0, 0);
        byte[] macKey = aes(counterBlock);
        byte[] mac = mac(block(9, beaconSequence, data.length >> 8, data.length), data);
        ByteBuffer out = ByteBuffer.allocate(data.length + 5);
        out.put((byte) FLAG_ENCRYPTED).put(counterMode(counterBlock, data, 0, data.length));
        for (int j = 0; j < 4; j++) {
            out.put((byte) (mac[j] ^ macKey[j]));
        }
        beaconSequence++;
        return out.array();
    }
}
