package net.welvetec.mixin.bean;

public class BeanServer {
}
