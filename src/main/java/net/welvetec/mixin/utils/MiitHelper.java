/*
 * Turns the identifier SDK's support callback into one OAID string for an AppIdsUpdater. An
 * unsupported device, a null supplier or a null OAID each produce an empty string instead.
 */
package net.welvetec.mixin.utils;

import android.support.annotation.NonNull;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 移动安全联盟 OAID 回调，不支持的设备回调空串
 */
public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        String oaid = "";
        if (isSupport && supplier != null && supplier.getOAID() != null) {
            oaid = supplier.getOAID();
        }
        // With a null listener the result is dropped without any error.
        if (listener != null) {
            listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }
}
