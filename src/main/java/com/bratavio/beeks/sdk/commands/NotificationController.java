/*
 * Turns channel-quality notifications from a beacon on or off and decodes the notification packets
 * into broadcasts. execute writes the client configuration descriptor of the channel-quality
 * characteristic, onDescriptorWrite then reads it back, and onDescriptorRead clears the waiting
 * flag that execute set. While this instance is subscribed to changes, onCharacteristicChanged
 * receives each packet, picks the old or new frame layout from byte 2, and sends an Intent with
 * frame count, channel and RSSI data on broadcastActionString.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.constants.UUIDs;
import com.bratavio.beeks.sdk.helper.SendBroadcast;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicChange;
import com.bratavio.beeks.sdk.interfaces.OnDescriptorRead;
import com.bratavio.beeks.sdk.interfaces.OnDescriptorWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.util.Arrays;

public class NotificationController extends Command implements OnDescriptorWrite, OnDescriptorRead,  OnCharacteristicChange {

    /**
     * Target notification state that execute writes; it is false unless setNotificationState(true)
     * is called first, so a fresh instance disables notifications.
     */
    private boolean state;
    /**
     * When true, execute only reads the descriptor and onDescriptorRead reports the current state;
     * when false, execute writes state first and reads it back afterwards.
     */
    private boolean getRequest = false;
    public NotificationController(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        // Set before any GATT call and cleared in onDescriptorRead, which ends both the write path
        // and the read path.
        beaconConfigurationThread.setWaitingForBleCallback(true);
        BluetoothGattService bleService = gatt.getService(UUIDs.LINK_INFO_SERVICE_UUID);
        BluetoothGattCharacteristic bleChar = bleService.getCharacteristic(UUIDs.CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID);
        // Local notification routing follows state in both branches, so a read-only request also
        // changes it.
        gatt.setCharacteristicNotification(bleChar, state);
        BluetoothGattDescriptor descriptor = bleChar.getDescriptor(UUIDs.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR);
        if(!getRequest) {
            // Subscribes before the write is issued, so the write callback that follows is routed
            // here.
            beaconConfigurationThread.subscribeToOnDescriptorWriteEvent(this);
            BluetoothGattService bleService1 = gatt.getService(UUIDs.LINK_INFO_SERVICE_UUID);
            BluetoothGattCharacteristic bleChar1 = bleService1.getCharacteristic(UUIDs.CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID);
            if (state) {
                gatt.setCharacteristicNotification(bleChar1, true);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // This instance subscribes to packets only on the enabling path.
                beaconConfigurationThread.subscribeToOnCharacteristicChangedEvent(this);
            } else {
                gatt.setCharacteristicNotification(bleChar1, false);
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

            }
            gatt.writeDescriptor(descriptor);
        }
        else{
            gatt.readDescriptor(descriptor);
        }
    }

    public void setNotificationState(boolean state){
        this.state = state;
    }


    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Subscribes for the read before issuing it; the descriptor is looked up again from gatt
        // instead of using the callback argument.
        beaconConfigurationThread.subscribeToOnDescriptorReadEvent(this);
        BluetoothGattService bleService = gatt.getService(UUIDs.LINK_INFO_SERVICE_UUID);
        BluetoothGattCharacteristic bleChar = bleService.getCharacteristic(UUIDs.CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID);
        descriptor = bleChar.getDescriptor(UUIDs.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR);
        gatt.readDescriptor(descriptor);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if(getRequest) {
            // Compares the whole descriptor value; a value matching neither constant sends no
            // broadcast, but the waiting flag is still cleared below.
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                SendBroadcast.sendNotificationEnabledBroadcastToClient();
            }
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                SendBroadcast.sendNotificationDisabledBroadcastToClient();
            }
        }
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }


    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(broadcastActionString);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", "chr_changed");
        // A nonzero byte 2 selects the packed layout, in which that byte is the count of RSSI
        // values.
        if(isNewFrameFormat(characteristic.getValue())){
            processNewFrameFormat(characteristic.getValue());
        }
        else{
            processOldFrameFormat(characteristic.getValue());
        }

    }

    private boolean isNewFrameFormat(byte[] value){
        return value[2] != 0;
    }
    private void processNewFrameFormat(byte[] value){
        // Frame count is little-endian in bytes 0 and 1: bytes 0x34, 0x12 give 0x1234 = 4660.
        // Masking with 0xFF stops sign extension of negative bytes.
        int frameCount = (value[0] & 0xFF)| (value[1] & 0xFF)<<8 ;
        byte rssiLength = value[2];
        byte channel = value[3];
        byte[] rawRssiData = new byte[6];
        // Copies value[3] through value[8] into six bytes. The test i <= length-4 keeps i+3 in
        // range, so a 7-byte packet fills four bytes and zero-fills the last two.
        for(int i = 0; i < 6; i++){
            if(i <= value.length - 4)
                rawRssiData[i] = value[i + 3];
            else
                rawRssiData[i] = 0;
        }
        byte[] rssi_values = new byte[rssiLength];
        rssi_values = parseRSSIFromNewFrameFormat(rawRssiData, rssiLength);
        int avg = 0;
        for(int i = 0; i< rssi_values.length; i++){
            avg += rssi_values[i];
        }
        // Decoded values are 0 to 63, so the sum fits easily. Integer division truncates: values
        // 10, 11 and 13 give 34/3 = 11, which is then narrowed to a byte for the Intent.
        avg /= rssiLength;
        Intent intent = new Intent(broadcastActionString);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.NOTIFICATION);
        // Format marker 1 here and 0 in processOldFrameFormat separate the two Intent shapes: this
        // one carries an RSSI array and an average, the old one a single RSSI byte.
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.NOTIFICATION_FRAME_FORMAT", (byte) 0x01);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.FRAME_COUNT", frameCount);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CHANNEL", channel);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.ARRAY_OF_RSSI_VALUES", rssi_values);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.AVG_OF_RSSI_VALUES", (byte) avg);
        context.sendBroadcast(intent);

    }

    /**
     * Unpacks eight 6-bit values from six bytes (48 bits), least significant bits first; each
     * group of three bytes yields four values. With raw[0] = 0xC5 and raw[1] = 0x0A, value 0 is
     * 0xC5 & 0x3F = 5 and value 1 is (0xC5 >> 6) | (0x0A & 0x0F) << 2 = 3 | 40 = 43.
     */
    private byte[] parseRSSIFromNewFrameFormat(byte[] rawRssiData, byte rssiLength){
        byte[] parsedRssiData = new byte[8];
        parsedRssiData[0] = (byte) (rawRssiData[0] & 0x3f);
        parsedRssiData[1] = (byte) (((rawRssiData[0] & 0xc0) >> 6) | ((rawRssiData[1]) & 0x0f) << 2);
        parsedRssiData[2] = (byte) (((rawRssiData[1] & 0xf0) >> 4) | (rawRssiData[2] & 0x03) << 4);
        parsedRssiData[3] = (byte) ((rawRssiData[2] & 0xfc) >> 2);

        parsedRssiData[4] = (byte) (rawRssiData[3] & 0x3f);
        parsedRssiData[5] = (byte) (((rawRssiData[3] & 0xc0) >> 6) | ((rawRssiData[4]) & 0x0f) << 2);
        parsedRssiData[6] = (byte) (((rawRssiData[4] & 0xf0) >> 4) | (rawRssiData[5] & 0x03) << 4);
        parsedRssiData[7] = (byte) ((rawRssiData[5] & 0xfc) >> 2);

        // Keeps the first rssiLength values; a count above eight is padded with zeros by
        // copyOfRange.
        return Arrays.copyOfRange(parsedRssiData, 0, rssiLength);
    }
    private void processOldFrameFormat(byte[] value){
        // Old layout: frame count in bytes 0 and 1 as above, channel in byte 4 and one RSSI byte
        // in byte 5, so the packet needs at least six bytes; byte 3 is not used.
        int frameCount = (value[0] & 0xFF)| (value[1] & 0xFF)<<8;
        byte channel = value[4];
        byte rssi = value[5];
        Intent intent = new Intent(broadcastActionString);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.NOTIFICATION);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.NOTIFICATION_FRAME_FORMAT", (byte) 0x00);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.FRAME_COUNT", frameCount);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CHANNEL", channel);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SINGLE_RSSI_VALUE", rssi);
        context.sendBroadcast(intent);
    }
}
