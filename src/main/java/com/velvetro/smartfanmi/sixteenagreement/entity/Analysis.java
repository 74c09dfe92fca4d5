/*
 * Plain holder for the parts of one frame after the header, in frame order; setters fill it and
 * getters read it back.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 一条协议帧的各部分：包头之后依次为用户 id、命令 id1、命令 id2、版本、命令类型、数据体长度、加密标志、数据体
 */
public class Analysis {
    /**
     * Boxed ids stay null until set, unlike the byte fields below, which start at 0.
     */
    private Integer userId;
    private Integer cmdId1;
    private Short cmdId2;
    private byte[] version;
    /**
     * Two raw bytes; ByteUtil.byte2Int gives the command number, e.g. {0x01,0x02} -> 258.
     */
    private byte[] cmdType;
    /**
     * Signed byte: read it with ByteUtil.getInt(byte) for 0..255, since a length of 200 (0xC8)
     * reads as -56 directly.
     */
    private byte contentLength;
    private byte encrypt;
    private byte[] content;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getCmdId1() {
        return cmdId1;
    }

    public void setCmdId1(Integer cmdId1) {
        this.cmdId1 = cmdId1;
    }

    public Short getCmdId2() {
        return cmdId2;
    }

    public void setCmdId2(Short cmdId2) {
        this.cmdId2 = cmdId2;
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }

    public byte[] getCmdType() {
        return cmdType;
    }

    public void setCmdType(byte[] cmdType) {
        this.cmdType = cmdType;
    }

    public byte getContentLength() {
        return contentLength;
    }

    public void setContentLength(byte contentLength) {
        this.contentLength = contentLength;
    }

    public byte getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(byte encrypt) {
        this.encrypt = encrypt;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
