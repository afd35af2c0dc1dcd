/*
 * Holds the custom device-state permission name as a string constant.
 */
package com.velmevan.pinganjie;

public final class Manifest {
    public static final class permission {
        /** 访问设备状态的权限
 */
        public static final java.lang.String DEVICE_STATE="com.ut.permission.DEVICE_STATE";
    }
}
