package com.bigkoo.pickerview;

public class TimePickerView {
}
