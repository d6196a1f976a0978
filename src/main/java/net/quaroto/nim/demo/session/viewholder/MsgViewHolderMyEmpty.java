/*
 * Shows a chat message as a blank, centered row: no avatar, transparent bubbles on either side,
 * and the im_msg_empty layout with no data bound into it.
 */
package net.quaroto.nim.demo.session.viewholder;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import net.welvetec.mixin.R;

public class MsgViewHolderMyEmpty extends MsgViewHolderBase {

	public MsgViewHolderMyEmpty(BaseMultiItemFetchLoadAdapter adapter) {
		super(adapter);
	}

	@Override
	protected boolean isMiddleItem() {
		return true;
	}

	@Override
	protected boolean isShowHeadImage() {
		return false;
	}

	/**
	 * Both sides return the same transparent colour, so incoming and outgoing messages look alike.
	 */
	@Override
	protected int leftBackground() {
		return R.color.trans;
	}

	@Override
	protected int rightBackground() {
		return R.color.trans;
	}

	@Override
	protected void inflateContentView() {
	}

	@Override
	protected void bindContentView() {
	}

	@Override
	protected int getContentResId() {
		return R.layout.im_msg_empty;
	}

}
