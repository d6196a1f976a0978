/*
 * Holds the three Alipay result fields copied from the raw result map. Keys other than
 * resultStatus, result and memo are ignored, and each field stays an empty string when its key is
 * absent or the map is null.
 */
package net.welvetec.mixin.ui.my.wallet;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus 为 "9000" 才是支付成功
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            // Null values become "", so the getters never return null.
            String value = entry.getValue() == null ? "" : entry.getValue();
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = value;
            } else if ("result".equals(entry.getKey())) {
                result = value;
            } else if ("memo".equals(entry.getKey())) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
