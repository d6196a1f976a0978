package net.welvetec.mixin.dialog;

/**
 * 空投说明，PopupSuperAirdrop 传入 title、message；点背景关闭。界面和行为同 DialogExplainNormal。
 */
public class DialogAirdropInfo extends DialogExplainNormal {
}
