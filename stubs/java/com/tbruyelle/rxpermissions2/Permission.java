/* STAND-IN for RxPermissions (com.tbruyelle.rxpermissions2, served only by JitPack): one permission's answer. */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    /**
     * Unlike RxPermissions' Permission, there is no shouldShowRequestPermissionRationale field.
     */
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
