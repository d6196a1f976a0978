package com.allenliu.versionchecklib.v2;

public class AllenVersionChecker {
}
