/*
 * Receives either the parsed QR code data or an error message from QrcodePresenter.
 */
package wxsh.cardmanager.mvp.qrcode;

import wxsh.cardmanager.beans.QrcodeBean;

public interface QrcodeView {
    void showQrcode(QrcodeBean qrcodeBean);
    void showError(String msg);
}
