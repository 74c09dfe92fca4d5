/*
 * Reply to a mesh setting request, holding the result code and the resulting enable flag. Unlike
 * the query reply, it has no group value.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdMeshSetBack {
    private Byte resultCode; // 操作结果编号 1个字节
    private Byte meshEnable; // 是否开启MESH 0：关闭 1：打开 1个字节

    public Byte getResultCode() {
        return resultCode;
    }

    public void setResultCode(Byte resultCode) {
        this.resultCode = resultCode;
    }

    public Byte getMeshEnable() {
        return meshEnable;
    }

    public void setMeshEnable(Byte meshEnable) {
        this.meshEnable = meshEnable;
    }

    @Override
    public String toString() {
        // Both values are unquoted Bytes, so unset ones print as null.
        return "{" +
                "\"resultCode\":" + resultCode +
                ",\"meshEnable\":" + meshEnable +

                '}';
    }
}
