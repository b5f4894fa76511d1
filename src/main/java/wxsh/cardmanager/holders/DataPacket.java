/*
 * Pairs a ready flag with a byte array. getData returns the same array that was passed in, so
 * changes through either reference are shared.
 */
package wxsh.cardmanager.holders;

public class DataPacket {
    boolean ready;
    private byte[] data;

    public DataPacket(boolean ready, byte[] data) {
        this.ready = ready;
        this.data = data;
    }

    public boolean isReady() {
        return ready;
    }

    public byte[] getData() {
        return data;
    }
}
