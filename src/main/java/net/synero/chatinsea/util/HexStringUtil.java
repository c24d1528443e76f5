/*
 * Static, stateless conversions for building and reading byte messages: ints to and from byte
 * arrays, bytes to and from hex text, and joining, slicing or printing arrays.
 */
package net.synero.chatinsea.util;

/**
 * 字节与十六进制字符串转换，多字节整数一律高位在前（与 SeaFoodSupply 一致），十六进制为小写两位
 */
public class HexStringUtil {

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    private HexStringUtil() {
        // 工具类, 不允许实例化
    }

    /**
     * 取整数的低 8 位
     */
    public static byte intToByte(int value) {
        return (byte) value;
    }

    /**
     * 整型转化成 len 个字节，高位在前，超出部分截掉
     */
    public static byte[] intToByteArray(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len && i < 4; i++) {
            // Fills from the last index backward with successive low bytes. 0x1234 with len 3
            // gives {0x00, 0x12, 0x34}, and with len 1 only 0x34 survives. For len above 4 the
            // front bytes stay zero, even for negative values.
            bytes[(len - 1) - i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
        return bytes;
    }

    /**
     * 依次拼接多个字节数组
     */
    public static byte[] mergeByteArrays(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        // A null array among the arguments throws NullPointerException in this length pass.
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, pos, array.length);
            pos += array.length;
        }
        return result;
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift undoes sign extension: byte -1 shifts to -1 and masks to 15,
            // so it gives "ff".
            sb.append(HEX_CHARS[(b >> 4) & 0x0F]).append(HEX_CHARS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串（大小写均可）转字节数组；为 null、长度为奇数或含非十六进制字符时返回 null
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for any character that is not hex, and the check below
            // turns that into a null result; "0A" gives {10}.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * 从 offset 起截取 length 个字节；越界时抛出 IndexOutOfBoundsException
     */
    public static byte[] byteCut(byte[] src, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(src, offset, result, 0, length);
        return result;
    }

    /**
     * 字节转无符号整型
     */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * 1~4 个字节（高位在前）转整型；1~3 个字节按无符号处理
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each byte shifts the earlier ones left: {0x01, 0x00} gives 256, four 0xFF bytes give
            // -1, and an empty array gives 0. With more than 4 bytes, only the last 4 remain.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * 输出结果，如 {1, -1} 得到 "1,-1,"
     */
    public static String printBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(b).append(",");
        }
        return sb.toString();
    }
}
