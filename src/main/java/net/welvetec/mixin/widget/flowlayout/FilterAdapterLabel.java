/*
 * TagAdapter over plain Objects, so a raw list of any element type can be passed; subclasses still
 * provide getView.
 */
package net.welvetec.mixin.widget.flowlayout;

import java.util.List;

/**
 * 筛选标签的适配器，数据可以是任意类型（标题字符串等），用于 FilterItemFlowLayout。
 */
public abstract class FilterAdapterLabel extends TagAdapter<Object> {

    @SuppressWarnings("unchecked")
    public FilterAdapterLabel(List datas) {
        super(datas);
    }
}
