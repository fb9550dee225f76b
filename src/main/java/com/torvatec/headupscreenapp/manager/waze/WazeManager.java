package com.torvatec.headupscreenapp.manager.waze;

import com.torvatec.headupscreenapp.activity.SettingActivity;
import com.torvatec.headupscreenapp.prefs.HUSProtocol;
import com.torvatec.headupscreenapp.utils.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes HUSProtocol packets {HEADER, type, length, data...} to the HUD socket. Callers are on
 * the main thread, where Android forbids network I/O, so packets are written in order on one
 * background thread. No answer is read.
 */
public class WazeManager {
    private static final String TAG = "WazeManager";

    private static WazeManager instance;

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private boolean isWazeOpened;
    private boolean isGarminOpened;

    public static synchronized WazeManager getInstance() {
        if (instance == null) {
            instance = new WazeManager();
        }
        return instance;
    }

    public void sendGPS(byte value) {
        send(HUSProtocol.GPS_PACKET_TYPE, HUSProtocol.GPS_PACKECT_ARRAY_LENGTH, new byte[]{value});
    }

    public void sendLeftLane(byte value) {
        send(HUSProtocol.LEFT_LANE_PACKET_TYPE, HUSProtocol.LEFT_LANE_ARRAY_LENGTH, new byte[]{value});
    }

    /**
     * 1 is WAZE_MODE_ON, 0 WAZE_MODE_OFF.
     */
    public void setWazeMode(int mode) {
        send(HUSProtocol.WAZE_MODE_PACKET_TYPE, HUSProtocol.WAZE_MODE_ARRAY_LENGTH, new byte[]{(byte) mode});
    }

    public void setTBTPacket(int value) {
        send((byte) HUSProtocol.TBT_PACKET_TYPE, HUSProtocol.TBT_PACKET_ARRAY_LENGTH, new byte[]{(byte) value});
    }

    /**
     * The ETA text as WazeActivity.convertDate gives it, e.g. "02:35PM". Up to
     * ETA_PACKET_LENGTH characters are sent; a shorter text is padded with zero bytes.
     */
    public void setETAPacket(String eta) {
        send(HUSProtocol.ETA_PACKET_TYPE, HUSProtocol.ETA_PACKET_ARRAY_LENGTH, eta.getBytes());
    }

    public void setDISTANCEPacket(int distance) {
        send(HUSProtocol.DISTANCE_PACKET_TYPE, HUSProtocol.DISTANCE_PACKET_ARRAY_LENGTH,
                SettingActivity.intToByteArray(distance));
    }

    public void setETADISTANCEPacket(int distance) {
        send(HUSProtocol.ETA_DISTANCE_PACKET_TYPE, HUSProtocol.ETA_DISTANCE_PACKET_ARRAY_LENGTH,
                SettingActivity.intToByteArray(distance));
    }

    public void setWazeOpened(boolean wazeOpened) {
        isWazeOpened = wazeOpened;
    }

    public void setGarminOpened(boolean garminOpened) {
        isGarminOpened = garminOpened;
    }

    public boolean isGarminOpened() {
        return isGarminOpened;
    }

    /**
     * The length byte is arrayLength - 3, the size of the data part.
     */
    private void send(byte type, int arrayLength, byte[] data) {
        final byte[] packet = new byte[arrayLength];
        packet[0] = HUSProtocol.HEADER;
        packet[1] = type;
        packet[2] = (byte) (arrayLength - 3);
        System.arraycopy(data, 0, packet, 3, Math.min(data.length, arrayLength - 3));
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Socket socket = SettingActivity.getSocket();
                if (socket != null && socket.isConnected()) {
                    try {
                        socket.getOutputStream().write(packet);
                    } catch (IOException e) {
                        Log.e(TAG, "Packet not sent: " + e.toString());
                    }
                }
            }
        });
    }
}
