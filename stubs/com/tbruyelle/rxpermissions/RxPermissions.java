package com.tbruyelle.rxpermissions;

public class RxPermissions {
}
