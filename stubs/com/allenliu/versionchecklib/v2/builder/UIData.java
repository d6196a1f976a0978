package com.allenliu.versionchecklib.v2.builder;

public class UIData {
}
