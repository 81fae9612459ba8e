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
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
         * When set, the beacon's next reply in place of the one it would give (a faulty beacon).
         */
        public volatile byte[] nextReply;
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
    private volatile byte[] reply = new byte[0];
    private byte[] beaconRandom;
    private byte[] sessionKey;
    private byte[] counterKey;
    private long appSequence;
    private long beaconSequence;

    /**
     * The SDK's connectGatt hands the callback over; the beacon answers the connection request
     * once the main looper runs, after connectGatt has returned.
     */
    @Override
    public void setGattCallback(BluetoothGattCallback bluetoothGattCallback) {
        super.setGattCallback(bluetoothGattCallback);
        final String address = gatt.getDevice().getAddress();
        beacon = beacon(address);
        addDiscoverableService(service(UUIDs.COMBINED_SERVICE_UUID, UUIDs.IO_CHARACTERISTIC_UUID,
                UUIDs.STATUS_CHARACTERISTIC_UUID, UUIDs.AUTHENTICATION_CHARACTERISTIC_UUID));
        addDiscoverableService(service(UUIDs.LINK_INFO_SERVICE_UUID, UUIDs.CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID));
        new Handler(Looper.getMainLooper()).post(() -> notifyConnection(address));
    }

    private static BluetoothGattService service(java.util.UUID uuid, java.util.UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (java.util.UUID characteristicUuid : characteristics) {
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
     * next read.
     */
    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (UUIDs.IO_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            reply = receive(characteristic.getValue());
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
            characteristic.setValue(reply);
        }
        return readIncomingCharacteristic(characteristic);
    }

    private byte[] receive(byte[] written) {
        if (sessionKey == null) {
            byte[] handshakeReply = handshake(written);
            // without a session a command comes and goes in plain
            return handshakeReply != null ? handshakeReply : answer(written);
        }
        byte[] command = decrypt(written);
        if (command == null) {
            // a command that this session's key did not encrypt gets no answer
            return new byte[0];
        }
        if (command.length == 0) {
            // an empty command ends the session: what follows is plain until the next handshake
            sessionKey = null;
            return new byte[0];
        }
        return encrypt(answer(command));
    }

    /**
     * 0xFA (or 0x7A) asks for the beacon's half of the nonce; 0x7A 0x00 brings the key index and
     * the app's half, after which both sides hold the same session crypto.
     */
    private byte[] handshake(byte[] written) {
        if (written.length == 1 && (written[0] == (byte) 0xFA || written[0] == 0x7A)) {
            return nonceReply();
        }
        if (written.length == 11 && written[0] == 0x7A && written[1] == 0x00 && beaconRandom != null) {
            byte[] nonce = Arrays.copyOf(beaconRandom, 16);
            System.arraycopy(written, 3, nonce, 8, 8);
            sessionKey = EncryptUtilis.aesEcbEncryptBlock(nonce, 0, beacon.key());
            counterKey = EncryptUtilis.aesEcbEncryptBlock(sessionKey, 0, beacon.key());
            appSequence = 0;
            beaconSequence = 0;
            return encrypt(new byte[]{(byte) 0xFA});
        }
        return null;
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
        if (faulty != null) {
            beacon.nextReply = null;
            return faulty;
        }
        int op = command[0] & 0xFF;
        if (op == 0x7A) {
            return encryptionCommand(command);
        }
        int nameLength = 1;
        if (op == 0x29 && command.length > 1) {
            int sub = command[1] & 0xFF;
            nameLength = sub == 0x01 || sub == 0x02 || sub == 0x22 ? 3 : 2;
        }
        nameLength = Math.min(nameLength, command.length);
        String name = hex(command, nameLength);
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

    private static String hex(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02x", bytes[i]));
        }
        return hex.toString();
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
