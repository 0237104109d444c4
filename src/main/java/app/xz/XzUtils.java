/*
 * Chooses one of three ad sources from an ad type, two placement strings and an open flag. When
 * the flag is false and GateChecker does not block, a non-empty center placement counts only if
 * the A/B switch is on. Type 1 checks the GP placement first, and other types check the center
 * placement first. Otherwise only a GP placement is possible, else OTHER.
 */
package app.xz;

import android.text.TextUtils;

import gate.GateChecker;

import app.event.DebugLog;

import san.config.AbTestConfig;

import status.ErrorStatus;

public class XzUtils {

    public enum XzType {
        XZ_CENTER,
        XZ_GP,
        OTHER,
    }

    // 根据广告类型和广告位选择广告来源
    public static XzType resolveXzType(int type, String xzPlacement, String xzPlacementGp, String defaultPlacement, boolean isXZOpen) {
        if (!isXZOpen && !GateChecker.isBlocked(false)) {
            boolean openCdnXz = AbTestConfig.isOpen(isNonEmpty(defaultPlacement) ? "" : "", !ErrorStatus.hasError());
            if (DebugLog.isEnabled()) {
                DebugLog.debug("XzUtils", "#getXzType openCdnXz = " + openCdnXz);
            }
            // For example, with both placements set and the switch on, type 1 gives XZ_GP and type
            // 0 gives XZ_CENTER.
            if (type == 7 && !TextUtils.isEmpty(xzPlacement) && openCdnXz) {
                return XzType.XZ_CENTER;
            }
            if (type == 1 && !TextUtils.isEmpty(xzPlacementGp)) {
                return XzType.XZ_GP;
            }
            if (!TextUtils.isEmpty(xzPlacement) && openCdnXz) {
                return XzType.XZ_CENTER;
            }
            if (!TextUtils.isEmpty(xzPlacementGp)) {
                return XzType.XZ_GP;
            }
            return XzType.OTHER;
        }

        // When the flag is true or the gate blocks, the center placement is ignored even if it is
        // set.
        if (!TextUtils.isEmpty(xzPlacementGp)) {
            return XzType.XZ_GP;
        }
        return XzType.OTHER;
    }

    public static XzType getXzType(int type, String xzPlacement, String xzPlacementGp, String defaultPlacement) {
        return resolveXzType(type, xzPlacement, xzPlacementGp, defaultPlacement, false);
    }

    public static boolean isXzCenter(String xzPlacement, String xzPlacementGp) {
        // Type 0 gives the center placement priority, so the result is true whenever that
        // placement is set and the switch is on.
        switch (getXzType(0, xzPlacement, xzPlacementGp, null)) {
            case XZ_CENTER:
                return true;
            case XZ_GP:
            case OTHER:
                return false;

        }
        return false;
    }

    public static boolean isNonEmpty(String str) {
        return !TextUtils.isEmpty(str) && !str.equals("");
    }
}
