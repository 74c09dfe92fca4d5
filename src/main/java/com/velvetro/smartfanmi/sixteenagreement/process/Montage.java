/*
 * Serialises a JointCustom into a flat byte array. Its entries are copied into a list in index
 * order, and each value is then converted according to its type tag and appended. The output is
 * the plain concatenation of the entries' encodings, with no separators or length prefixes.
 */
package com.velvetro.smartfanmi.sixteenagreement.process;

import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointReturn;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接协议
 *
 */
public class Montage {

    /**
     * 对象转原始数组
     *
     * @param jc
     * @return
     */
    public static byte[] Assemble(JointCustom jc) {
        // Entries are read by index from 0 to getSize() minus one, which fixes the byte order of
        // the result.
        List<JointReturn> list = new ArrayList<JointReturn>();
        for (int i = 0; i < jc.getSize(); i++) {
            list.add(jc.get(i));
        }

        byte[] content = new byte[]{};
        for (JointReturn jr : list) {
            String type = jr.getType();
            // Each value is cast to the class its tag names, so a value of another class throws
            // ClassCastException. A tag that matches none of the six branches adds no bytes.
            if (type.equals(StaticConfig.TYPE_BYTE)) {
                byte[] temp = new byte[]{(Byte) jr.getValue()};
                content = ByteUtil.byteMerger(content, temp);
            } else if (type.equals(StaticConfig.TYPE_INT)) {
                byte[] temp = ByteUtil.getBytes((Integer) jr.getValue());
                content = ByteUtil.byteMerger(content, temp);
            } else if (type.equals(StaticConfig.TYPE_SHORT)) {
                byte[] temp = ByteUtil.getBytes((Short) jr.getValue());
                content = ByteUtil.byteMerger(content, temp);
            } else if (type.equals(StaticConfig.TYPE_HEXSTRING)) {
                byte[] temp = ByteUtil.hexStringToBytes((String) jr.getValue());
                content = ByteUtil.byteMerger(content, temp);
            } else if (type.equals(StaticConfig.TYPE_BTS)) {
                byte[] temp = (byte[]) jr.getValue();
                content = ByteUtil.byteMerger(content, temp);
            } else if (type.equals(StaticConfig.TYPE_STRING)) {
                // String.getBytes without a charset uses the platform default encoding.
                byte[] temp = ((String) jr.getValue()).getBytes();
                content = ByteUtil.byteMerger(content, temp);
            }
        }

        return content;
    }

}
