package com.syrazo.qrcode

/**
 * <P> 二维码扫描框架 </P>
 */
object QrCode {

    /**
     * Key under which the scanned text is passed as an extra.
     */
    val EXTRA_SCANNED_TEXT = "extra_scanned_text"

    /**
     * 扫码结果的回调 接口对象
     */
    val EXTRA_CALLBACK_METHOD = "extra_callback_method"

}
