/*
 * Reply to a mesh status query, holding the result code, the mesh group value and whether mesh is
 * on, each as a single Byte. toString gives a JSON-like object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdMeshSelectBack {
    private Byte resultCode; // 操作结果编号 1个字节
    private Byte meshGroup; // MESH分组值 0：表示不分组，开启后默认是0 1：MESH分组 1字节
    private Byte meshEnable; // 是否开启MESH 0：关闭 1：打开 1个字节

    public Byte getResultCode() {
        return resultCode;
    }

    public void setResultCode(Byte resultCode) {
        this.resultCode = resultCode;
    }

    public Byte getMeshGroup() {
        return meshGroup;
    }

    public void setMeshGroup(Byte meshGroup) {
        this.meshGroup = meshGroup;
    }

    public Byte getMeshEnable() {
        return meshEnable;
    }

    public void setMeshEnable(Byte meshEnable) {
        this.meshEnable = meshEnable;
    }

    @Override
    public String toString() {
        // The Byte values print as signed decimals, so a raw byte 0xFF shows as -1.
        return "{" +
                "\"resultCode\":" + resultCode +
                ",\"meshGroup\":" + meshGroup +
                ",\"meshEnable\":" + meshEnable +
                '}';
    }
}
