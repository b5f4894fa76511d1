package wxsh.cardmanager.beans;

/**
 * Data of the store QR code request; nothing in this app reads its fields.
 */
public class QrcodeBean {
}
