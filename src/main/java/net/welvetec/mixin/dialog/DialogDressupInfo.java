package net.welvetec.mixin.dialog;

/**
 * 装扮（座位框、座驾）说明，DressUpActivity 传入 title、message。界面和行为同 DialogExplainNormal。
 */
public class DialogDressupInfo extends DialogExplainNormal {
}
