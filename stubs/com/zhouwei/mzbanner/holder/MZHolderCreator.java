package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<T> {
}
