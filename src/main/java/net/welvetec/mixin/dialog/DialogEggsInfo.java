package net.welvetec.mixin.dialog;

/**
 * 砸蛋玩法说明，PopupSmashEggs 只传入 message。界面和行为同 DialogExplainNormal。
 */
public class DialogEggsInfo extends DialogExplainNormal {
}
