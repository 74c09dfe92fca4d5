/*
 * Converts between raw protocol frames and Analysis objects. analysis checks a frame's size, its
 * two head bytes, its length byte and its trailing additive checksum, then cuts the fixed fields
 * back to back and keeps the rest before the tail as content. analysisUDP first strips a prefix
 * holding a count byte, a device id and an address, then parses the remainder the same way. joint
 * writes the fields in the same order with a computed length byte and checksum. minimumLength, the
 * size of a frame with empty content, guards both readers.
 */
package com.velvetro.smartfanmi.sixteenagreement.process;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.AnalysisUDP;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class Format {

    /**
     * 格式化一条完整的协议为实体类。
     *
     * @param bytes 完整的协议数据
     * @return 实体类
     */
    public static Analysis analysis(byte[] bytes) {
        // A frame shorter than minimumLength cannot hold every fixed field, so it is rejected
        // before any slicing.
        if (bytes == null || bytes.length < minimumLength()) {
            return null;
        }
        //输入的协议数据长度
        int lengthAll = bytes.length;
        //开始解析
        //校验数据头,取0开始到包头正常长度
        int _index = 0;
        // Each field is cut with bytesSplit from the current index to index plus its field length
        // minus one, and the index then advances by that length. The fields are therefore read in
        // the order head, length, user id, command id 1, command id 2, version, command type,
        // content length and encrypt.
        byte[] _head = ByteUtil.bytesSplit(bytes, _index, _index + StaticConfig.HEAD.getFieldLength() - 1);
        //正常的话，索引应该到达这里
        _index = _index + StaticConfig.HEAD.getFieldLength();
        //校验包头，这里如果包头为空，并且首尾字节不等于包头那么直接返回，不去除后面的校验
        if (_head == null || _head[0] != StaticConfig.FORMAT_HEAD[0] || _head[1] != StaticConfig.FORMAT_HEAD[1]) {
            return null;
        }

        // This stays null unless both the length check and the checksum check below pass, so any
        // mismatch returns null.
        Analysis analysis = null;
        //校验命令包长度
        byte[] _cmdLength = ByteUtil.bytesSplit(bytes, _index, _index + StaticConfig.CMDLENGTH.getFieldLength() - 1);
        //正常的话，索引应该到达这里
        _index = _index + StaticConfig.CMDLENGTH.getFieldLength();
        // Only the first byte of the length field is compared, and it is compared against the full
        // array length, head and checksum included.
        if (ByteUtil.getInt(_cmdLength[0]) == bytes.length) {
            byte[] calculation = new byte[1];
            // The checksum adds every byte except the last with byte wrap-around. For example,
            // 0x10, 0x20 and 0xF0 sum to 0x120, which keeps 0x20, and that value must equal the
            // final byte.
            for (int i = 0; i < bytes.length - 1; i++) {
                if (i == 0) {
                    calculation[0] = bytes[i];// 迭代定义第一个元素e1
                } else {
                    calculation[0] = (byte) (calculation[0] + bytes[i]);
                }
            }
            if (calculation[0] == bytes[bytes.length - 1]) {
                //从这里开始,取用户ID长度
                byte[] _userid = ByteUtil.bytesSplit(bytes, _index, _index + StaticConfig.USERID.getFieldLength() - 1);
                //正常的话，索引应该到达这里
                _index = _index + StaticConfig.USERID.getFieldLength();
                //截取命令id1
                byte[] _cmdId1 = ByteUtil.bytesSplit(bytes, _index, _index + StaticConfig.CMDID1.getFieldLength() - 1);
                //正常的话，索引应该到达这里
                _index = _index + StaticConfig.CMDID1.getFieldLength();

                //截取命令id2
                byte[] _cmdId2 = ByteUtil.bytesSplit(bytes, _index, _index + StaticConfig.CMDID2.getFieldLength() - 1);
                //正常的话，索引应该到达这里
                _index = _index + StaticConfig.CMDID2.getFieldLength();

                //截取版本数据
                byte[] version = ByteUtil.bytesSplit(bytes, _index, _index + StaticConfig.VERSION.getFieldLength() - 1);
                //保证索引走起来应该到达这里
                _index = _index + StaticConfig.VERSION.getFieldLength();

                //截取命令类型数据
                byte[] _cmdType = ByteUtil.bytesSplit(bytes, _index, _index + StaticConfig.CMDTYPE.getFieldLength() - 1);
                //保证索引走起来应该到达这里
                _index = _index + StaticConfig.CMDTYPE.getFieldLength();

                //截取数据体长度数据
                byte[] _contentLengthByte = ByteUtil.bytesSplit(bytes, _index,
                        _index + StaticConfig.COTENTLENGTH.getFieldLength() - 1);
                //保证索引走起来应该到达这里
                _index = _index + StaticConfig.COTENTLENGTH.getFieldLength();
                // Only the first byte of the content-length field is kept, and it is stored as
                // read; it does not bound the content.
                byte _contentLength = _contentLengthByte[0];

                //截取加密数据
                byte[] _encryptByte = ByteUtil.bytesSplit(bytes, _index,
                        _index + StaticConfig.ENCRYPT.getFieldLength() - 1);
                //保证索引走起来应该到达这里
                _index = _index + StaticConfig.ENCRYPT.getFieldLength();
                // After the encrypt byte the index sits at the start of the content, which runs to
                // just before the tail, so its size follows from the frame length alone.
                byte _encrypt = _encryptByte[0];

                //截取数据体数据
                byte[] content = ByteUtil.bytesSplit(bytes, _index,
                        bytes.length - StaticConfig.TAIL.getFieldLength() - 1);

                analysis = new Analysis();
                analysis.setUserId(ByteUtil.getInt(_userid));
                analysis.setCmdId1(ByteUtil.getInt(_cmdId1));
                analysis.setCmdId2(ByteUtil.getShort(_cmdId2));
                analysis.setVersion(version);
                analysis.setCmdType(_cmdType);
                analysis.setContentLength(_contentLength);
                analysis.setEncrypt(_encrypt);
                analysis.setContent(content);
            }
        }
        return analysis;
    }

    /**
     * 用于UDP服务器解析
     *
     * @param bytes
     * @return
     */
    public static AnalysisUDP analysisUDP(byte[] bytes) {
        // The first byte is a count that sets the size of the prefixed block, so fewer than two
        // bytes are rejected before it is read.
        if (bytes == null || bytes.length < 2) {
            return null;
        }
        // 输入的协议数据长度
        int lengthAll = bytes.length;
        // 开始解析
        int _index = 0;
        int temp = ByteUtil.getInt(ByteUtil.bytesSplit(bytes, _index, _index + 1)[0]);
        // The block spans indexes 0 to 8 plus the count and must end before the last input byte.
        // With 30 bytes and a count of 20, 8 + 20 = 28 is less than 30, so the check passes and
        // the block is 29 bytes; any bytes after it are ignored.
        if (temp < 0 || _index + 8 + temp >= bytes.length) {
            return null;
        }
        byte[] temp0 = ByteUtil.bytesSplit(bytes, _index, _index + 8 + temp);
        // The block must hold the count byte, two USERID-sized fields and a complete
        // minimum-length frame.
        if (temp0 == null
                || temp0.length < 1 + 2 * StaticConfig.USERID.getFieldLength() + minimumLength()) {
            return null;
        }
        // This skips the count byte. The next USERID-length bytes are the device id, which is
        // turned into its decimal string.
        _index = 1;
        int id = ByteUtil.getInt(ByteUtil.bytesSplit(temp0, _index, _index + StaticConfig.USERID.getFieldLength() - 1));
        String deviceid = new Integer(id).toString();
        _index = _index + StaticConfig.USERID.getFieldLength();
        // The following USERID-length bytes form the address, which is written as each byte's
        // ByteUtil.getInt value joined by dots.
        byte[] addrByte = ByteUtil.bytesSplit(temp0, _index, _index + StaticConfig.USERID.getFieldLength() - 1);// 正常的话，索引应该到达这里
        String ip = "";
        for (int i = 0; i < addrByte.length; i++) {
            if (i == addrByte.length - 1) {
                ip = ip + ByteUtil.getInt(addrByte[i]);
            } else {
                ip = ip + ByteUtil.getInt(addrByte[i]) + ".";
            }
        }
        _index = _index + StaticConfig.USERID.getFieldLength();
        // What remains of the block after the count byte and the two id fields is the frame
        // itself, and it is parsed below exactly as in analysis.
        byte[] temp1 = ByteUtil.bytesSplit(temp0, _index, temp0.length - 1);
        if (temp1 == null || temp1.length < minimumLength()) {
            return null;
        }
        // 开始解析
        // 校验数据头,取0开始到包头正常长度
        _index = 0;
        byte[] _head = ByteUtil.bytesSplit(temp1, _index, _index + StaticConfig.HEAD.getFieldLength() - 1);
        _index = _index + StaticConfig.HEAD.getFieldLength();
        if (_head == null) {
            return null;
        }
        if (_head[0] != StaticConfig.FORMAT_HEAD[0] || _head[1] != StaticConfig.FORMAT_HEAD[1]) {
            return null;
        }
        AnalysisUDP analysisUDP = null;
        // 校验命令包长度
        byte[] _cmdLength = ByteUtil.bytesSplit(temp1, _index, _index + StaticConfig.CMDLENGTH.getFieldLength() - 1);
        _index = _index + StaticConfig.CMDLENGTH.getFieldLength();
        // As in analysis, the first length byte must equal the frame's size, here the size of
        // temp1 and not the whole input.
        if (ByteUtil.getInt(_cmdLength[0]) == temp1.length) {
            byte[] calculation = new byte[1];
            for (int i = 0; i < temp1.length - 1; i++) {
                if (i == 0) {
                    calculation[0] = temp1[i];// 迭代定义第一个元素e1
                } else {
                    calculation[0] = (byte) (calculation[0] + temp1[i]);
                }
            }
            if (calculation[0] == temp1[temp1.length - 1]) {
                // 从这里开始,取用户ID长度
                byte[] _userid = ByteUtil.bytesSplit(temp1, _index, _index + StaticConfig.USERID.getFieldLength() - 1);
                _index = _index + StaticConfig.USERID.getFieldLength();
                // 截取命令id1
                byte[] _cmdId1 = ByteUtil.bytesSplit(temp1, _index, _index + StaticConfig.CMDID1.getFieldLength() - 1);
                _index = _index + StaticConfig.CMDID1.getFieldLength();
                // 截取命令id2
                byte[] _cmdId2 = ByteUtil.bytesSplit(temp1, _index, _index + StaticConfig.CMDID2.getFieldLength() - 1);
                _index = _index + StaticConfig.CMDID2.getFieldLength();
                // 截取版本数据
                byte[] version = ByteUtil.bytesSplit(temp1, _index, _index + StaticConfig.VERSION.getFieldLength() - 1);
                _index = _index + StaticConfig.VERSION.getFieldLength();
                // 截取命令类型数据
                byte[] _cmdType = ByteUtil.bytesSplit(temp1, _index, _index + StaticConfig.CMDTYPE.getFieldLength() - 1);
                _index = _index + StaticConfig.CMDTYPE.getFieldLength();
                // 截取数据体长度数据
                byte[] _contentLengthByte = ByteUtil.bytesSplit(temp1, _index,
                        _index + StaticConfig.COTENTLENGTH.getFieldLength() - 1);
                _index = _index + StaticConfig.COTENTLENGTH.getFieldLength();

                byte _contentLength = _contentLengthByte[0];
                // 截取加密数据
                byte[] _encryptByte = ByteUtil.bytesSplit(temp1, _index,
                        _index + StaticConfig.ENCRYPT.getFieldLength() - 1);
                _index = _index + StaticConfig.ENCRYPT.getFieldLength();

                byte _encrypt = _encryptByte[0];
                // 截取数据体数据
                byte[] content = ByteUtil.bytesSplit(temp1, _index,
                        temp1.length - StaticConfig.TAIL.getFieldLength() - 1);
                analysisUDP = new AnalysisUDP();
                analysisUDP.setUserId(ByteUtil.getInt(_userid));
                analysisUDP.setCmdId1(ByteUtil.getInt(_cmdId1));
                analysisUDP.setCmdId2(ByteUtil.getShort(_cmdId2));
                analysisUDP.setVersion(version);
                analysisUDP.setCmdType(_cmdType);
                analysisUDP.setContentLength(_contentLength);
                analysisUDP.setEncrypt(_encrypt);
                analysisUDP.setContent(content);
                // Adds the decimal device id string from the prefix to the parsed frame fields.
                analysisUDP.setDeviceId(deviceid);
            }
        }
        return analysisUDP;
    }

    /**
     * This is the sum of every fixed field length including the tail but excluding content, which
     * is the size of a frame whose content is empty.
     */
    private static int minimumLength() {
        return StaticConfig.HEAD.getFieldLength() + StaticConfig.CMDLENGTH.getFieldLength()
                + StaticConfig.USERID.getFieldLength() + StaticConfig.CMDID1.getFieldLength()
                + StaticConfig.CMDID2.getFieldLength() + StaticConfig.VERSION.getFieldLength()
                + StaticConfig.CMDTYPE.getFieldLength() + StaticConfig.COTENTLENGTH.getFieldLength()
                + StaticConfig.ENCRYPT.getFieldLength() + StaticConfig.TAIL.getFieldLength();
    }

    /**
     * 拼接协议。将实体类拼接成一条完整的协议数据。
     *
     * @param analysis 要拼接的实体类
     * @return 拼接完整的协议
     */
    public static byte[] joint(Analysis analysis) {
        byte[] _head = StaticConfig.FORMAT_HEAD;
        // analysis and its version, command type and content must be non-null, since their lengths
        // are read below. The three ids are encoded through ByteUtil.getBytes.
        byte[] _userId = ByteUtil.getBytes(analysis.getUserId());
        byte[] _cmdId1 = ByteUtil.getBytes(analysis.getCmdId1());
        byte[] _cmdId2 = ByteUtil.getBytes(analysis.getCmdId2());
        byte[] _version = analysis.getVersion();
        byte[] _cmdType = analysis.getCmdType();
        // The content-length byte is copied from analysis as given; it is not derived from the
        // content array.
        byte[] _contentLength = new byte[]{analysis.getContentLength()};
        byte[] _encrupt = new byte[]{analysis.getEncrypt()};
        byte[] _content = analysis.getContent();

        byte[] totalAll = new byte[]{};
        totalAll = ByteUtil.byteMerger(totalAll, _head);

        // 计算总长度
        int length = _head.length + _userId.length + _cmdId1.length + _cmdId2.length + _version.length + _cmdType.length
                + 1 + 1 + _content.length + 1 + 1;
        // The four added ones are the length byte, the content-length byte, the encrypt byte and
        // the checksum byte, so length equals the final array size. The cast keeps only its low
        // eight bits.
        byte[] _length = new byte[]{(byte) length};

        // The length byte goes directly after the head, at the position where analysis reads it.
        totalAll = ByteUtil.byteMerger(totalAll, _length);
        totalAll = ByteUtil.byteMerger(totalAll, _userId);
        totalAll = ByteUtil.byteMerger(totalAll, _cmdId1);
        totalAll = ByteUtil.byteMerger(totalAll, _cmdId2);
        totalAll = ByteUtil.byteMerger(totalAll, _version);
        totalAll = ByteUtil.byteMerger(totalAll, _cmdType);
        totalAll = ByteUtil.byteMerger(totalAll, _contentLength);
        totalAll = ByteUtil.byteMerger(totalAll, _encrupt);
        totalAll = ByteUtil.byteMerger(totalAll, _content);

        // 计算校验值(累计加和值)
        byte[] calculation = new byte[1];
        // The checksum is the wrapping byte sum of every byte written so far, the same sum that
        // analysis recomputes over all bytes but the last.
        for (int i = 0; i < totalAll.length; i++) {
            if (i == 0) {
                calculation[0] = totalAll[i];// 迭代定义第一个元素e1
            } else {
                calculation[0] = (byte) (calculation[0] + totalAll[i]);
            }
        }

        // Appending the checksum completes the frame, whose size matches the length byte whenever
        // that size fits in eight bits.
        totalAll = ByteUtil.byteMerger(totalAll, calculation);
        return totalAll;
    }

}
