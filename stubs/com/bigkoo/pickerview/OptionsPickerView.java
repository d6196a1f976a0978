package com.bigkoo.pickerview;

public class OptionsPickerView {
}
