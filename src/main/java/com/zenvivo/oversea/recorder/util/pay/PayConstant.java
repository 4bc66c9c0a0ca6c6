/*
 * Holds the key and status codes used to read Alipay results, plus related identifiers.
 */
package com.zenvivo.oversea.recorder.util.pay;

public class PayConstant {
    public final static int BASE_ID = 0;
    public static final int RQF_PAY = BASE_ID + 1;
    public static final String PAY_RESULT = "resultStatus";
    public static final String ALIPAY_PAY_SUCCESS = "9000";
    public static final String ALIPAY_PAY_FAIL = "4000";
    public static final String ORDER_NUMBER = "orderNumber";
}
